/*
 * Edits one profile field, either a nickname or a phone number, chosen by the "type" intent extra.
 * The result goes back over EventBus rather than through a result intent. onCreate binds the
 * views, registers on the default bus and styles the status bar. onResload fills in the title,
 * hint, input type and starting text from the "type" and "note" extras. Each keystroke copies the
 * text into content through the bound watcher, and the confirm button posts an EventBean of type
 * 100011 carrying the field kind and that text before closing.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.util.KeyboradUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DPBJtoActivity extends BaseActivity {
    /**
     * 1 means nickname and 2 means phone number. The value stays 0 when the extra is missing, and
     * then the layout's own title, hint and input type are left in place.
     */
    int type = 0;

    @BindView(R.id.tv_titel)
    TextView tv_titel;
    @BindView(R.id.et_nickname)
    EditText et_nickname;
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    /**
     * Mirror of the edit box text, kept up to date by TextChanged. It is empty until the first
     * text change.
     */
    String content = "";

    @OnClick({R.id.iv_bac, R.id.tv_to})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            case R.id.tv_to:
                // The whitch value carries the field kind (1 or 2), so a subscriber can tell a
                // nickname from a phone number. The object is the text as it stands at the moment
                // of the click.
                EventBus.getDefault().post(new EventBean().setType(100011).setWhitch(type).setObject(content));
                finish();
                break;
        }
    }

    @OnTextChanged(value = R.id.et_nickname, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void TextChanged(Editable editable) {
        // Runs on every change, including the one that setText(note) causes, so content matches
        // what is shown.
        content = editable.toString();
    }

    /**
     * Starting text taken from the "note" extra. getStringExtra returns null when the intent has
     * no such extra.
     */
    String note = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_dp_bj_sz);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. The bus holds a reference to this activity until
        // then.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        KeyboradUtils.hideSoftInput(this);
    }

    /**
     * Gives register a subscriber method to find, since EventBus rejects registering a class that
     * has none. The event itself is not acted on here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean bean) {
        bean.getType();
    }

    @Override
    protected void onResload() {
        et_nickname.setEnabled(true);
        et_nickname.setFocusable(true);
        et_nickname.setFocusableInTouchMode(true);
        et_nickname.requestFocus();
        tv_title_top.setText("设置");
        type = getIntent().getIntExtra("type", 0);
        note = getIntent().getStringExtra("note");
        switch (type) {
            case 1:
                tv_titel.setText("昵称");
                et_nickname.setHint("请填写昵称");
                et_nickname.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                tv_titel.setText("手机号");
                et_nickname.setHint("请填写手机号");
                et_nickname.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
        // Setting the text fires the bound watcher, so content now holds the note and the
        // selection below lands at its end. For example, a 5-character note puts the cursor at 5,
        // and a missing note leaves an empty box with the cursor at 0.
        et_nickname.setText(note);
        et_nickname.setSelection(content.length());
    }
}
