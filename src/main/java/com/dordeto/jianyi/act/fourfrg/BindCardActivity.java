/*
 * Collects a real name, an ID card number, a bank card number, the issuing bank and the card's
 * region, and posts them to the server's member/auth endpoint once the user has ticked a consent
 * checkbox. Text-change callbacks copy each input into a String field as the user types. The
 * submit click checks consent and then each field, and calls act2 only if all are set. onCreate
 * binds the views, registers with EventBus and builds the consent text with coloured spans and a
 * clickable privacy-policy link; onDestroy unregisters.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.model.CommonBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCardActivity extends BaseActivity {



    /**
     * Mirrors the consent checkbox through OnCheckedChangeListener; while it is false the submit
     * branch stops with a toast.
     */
    boolean isOk = false;

    @OnClick({R.id.iv_bac, R.id.rl_tc})
    void onButtonClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            case R.id.rl_tc:
                // The checks run in a fixed order and the first one that fails shows its toast and
                // returns, so one tap shows at most one message. TextUtils.isEmpty treats null
                // like "", so a field the user never edited still blocks submission.
                if (!isOk) {
                    showToast("请先查看并同意隐私权政策");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idcard)) {
                    showToast("请输入身份证");
                    return;
                }
                if (TextUtils.isEmpty(bankNo)) {
                    showToast("请输入银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(bankname)) {
                    showToast("请输入发卡银行");
                    return;
                }
                if (TextUtils.isEmpty(bankaddress)) {
                    showToast("银行发卡地区");
                    return;
                }
                // Reached only when consent is given and all five fields are non-empty.
                act2();
                break;

        }
    }

    @BindView(R.id.cb)
    CheckBox cb;

    @OnCheckedChanged(R.id.cb)
    public void OnCheckedChangeListener(boolean checked) {
        isOk = checked;
    }

    @BindView(R.id.sv_main_content)
    NestedScrollView sv_main_content;

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    /**
     * AFTER_TEXT_CHANGED fires after every edit, so name always holds the field's full current
     * text, including "" after the field is cleared.
     */
    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onNameTextChanged(Editable editable) {
        name = editable.toString();
    }

    @OnTextChanged(value = R.id.et_idcard, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onIdcardTextChanged(Editable editable) {
        idcard = editable.toString();
    }

    @OnTextChanged(value = R.id.et_bankno, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onBankNoTextChanged(Editable editable) {
        bankNo = editable.toString();
    }

    @OnTextChanged(value = R.id.tv_bankname, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onBanknameTextChanged(Editable editable) {
        bankname = editable.toString();
    }

    @OnTextChanged(value = R.id.tv_bankaddress, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onBankaddressTextChanged(Editable editable) {
        bankaddress = editable.toString();
    }

    /**
     * These five fields hold the latest text of the inputs and stay null until their callback
     * first fires; act2 sends them as they are.
     */
    String name;
    String idcard;
    String bankNo;
    String bankname;
    String bankaddress;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onResload() {
        StatusBarUtil.setStatusBarTextColor(this);
        tv_title_top.setText("绑定银行卡信息");
        // The span offsets below are fixed UTF-16 character indices into this literal, so any
        // change to the wording shifts what each span covers. An end past the text's length makes
        // setSpan throw.
        SpannableStringBuilder cdspan = new SpannableStringBuilder("阅读并同意：为了让您正常地使用余额提现功能，我们将依照国家法律法规对您的提现账户进行实名管理并履行反洗钱职责，您同意因此向我们提供您的身份证信息（个人敏感信息）和\u00a0银行卡信息（个人敏感信息）。我们将严格按照法律法规的要求保护您的个人信息安全，您可以查看我们的《隐私权政策》以了解更多的信息。");
        // Grey is applied first over the whole range; the red and blue spans added later cover
        // parts of it and are drawn over it.
        cdspan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c888)), 0, 145,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cdspan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 67, 80,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cdspan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 82, 95,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cdspan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.my_lan)), 129, 136,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The clickable span uses the same 129–136 range as the blue colour, so the tappable part
        // and the coloured part match.
        cdspan.setSpan(new TextClick2(), 129, 136, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        cb.setText(cdspan);
        cb.setTextSize(12);

        // Without LinkMovementMethod the ClickableSpan inside the checkbox text would not receive
        // taps.
        cb.setMovementMethod(LinkMovementMethod.getInstance());
        // Puts the scroll view back at the top.
        sv_main_content.scrollTo(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_bindcard);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        // EventBus.register needs at least one @Subscribe method on the class, which
        // onMessageEvent provides. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        onResload();
    }

    /**
     * Opens ResultActivity with the "type" and "catid" extras that select the privacy-policy
     * content.
     */
    private class TextClick2 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "隐私政策");
            bundle.putString("catid", "1");
            openActivity(ResultActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        eventBean.getType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the five fields as form values under the keys idcard, bankname, bankno, name and
     * bankaddress.
     */
    public void act2() {
        Map<String, String> map = new HashMap<>();
        map.put("idcard", idcard);
        map.put("bankname", bankname);
        map.put("bankno", bankNo);
        map.put("name", name);
        map.put("bankaddress", bankaddress);
        new Router<>().CommonPost("member", "auth", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed as CommonBean. Its errmsg is shown and the screen closes on
                // any reply that reaches onResponse, whatever the message says.
                CommonBean bean = CommonCallback.buildGson().fromJson(response, CommonBean.class);
                BindCardActivity.this.showToast(bean.getErrmsg());
                BindCardActivity.this.finish();
            }
        });
    }
}
