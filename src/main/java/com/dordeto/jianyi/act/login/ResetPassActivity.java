/*
 * Password-reset screen: the user enters a phone number, a new password and an SMS code, asks for
 * a code, then submits. Text watchers copy each field into tel, passwd and code after every edit,
 * and the click handler reads those strings rather than the views. onResload prefills the phone
 * from the "phone" intent extra and builds a 60-second timer; act2 posts the code request and
 * starts that timer, and act posts the reset. ButterKnife.bind in onCreate must run before these
 * handlers can fire.
 */
package com.dordeto.jianyi.act.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.model.CommonBean;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.CommonUtility;

import java.util.HashMap;
import java.util.Map;

public class ResetPassActivity extends BaseActivity {
    @BindView(R.id.tv_xm)
    EditText tv_xm;
    @BindView(R.id.tv_xx)
    EditText tv_xx;
    @BindView(R.id.tv_to_yk)
    TextView tv_to_yk;
    @BindView(R.id.tv_yzm)
    TextView tv_yzm;
    @BindView(R.id.type_im)
    ImageView type_im;
    /**
     * Counts down on tv_yzm after a code request; built once in onResload and started in act2.
     */
    private CountDownTimer mTimer;
    private String TAG = "XTTZActivity";
    /**
     * tel, passwd and code hold the latest field text and stay null until the field first changes
     * or is prefilled.
     */
    String tel;
    String code;
    String appid;
    String passwd;
    String re_tel;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @OnTextChanged(value = R.id.tv_xm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void TextChanged(Editable editable) {
        // An emptied field gives "", which the checks in onc reject the same way as null.
        tel = editable.toString();
    }
    @OnTextChanged(value = R.id.tv_xx, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_xx(Editable editable) {
        passwd = editable.toString();
    }
    @OnClick({R.id.tv_to_yk, R.id.tv_wjmm, R.id.tv_yzm})
    void onc(View v) {
        // Dispatches on the id of the clicked view, since all three bound views share this
        // handler.
        switch (v.getId()) {
            case R.id.tv_to_yk:
                // The checks run in order (empty phone, phone format, empty password, empty code),
                // and the first failure toasts and returns without a request; e.g. a valid phone
                // with no password stops at the third check.
                if (TextUtils.isEmpty(tel)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!CommonUtility.isPhone(tel)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(passwd)) {
                    showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                act();
                break;
            case R.id.tv_wjmm:
                // tv_wjmm opens ResultActivity with a type and catid in the extras and sends
                // nothing to the server.
                Bundle bundle = new Bundle();
                bundle.putString("type", "会员须知");
                bundle.putString("catid", "2");
                openActivity(ResultActivity.class, bundle);
                break;
            case R.id.tv_yzm:
                // A code request checks only the phone number; password and code are not needed
                // yet.
                if (TextUtils.isEmpty(tel)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!CommonUtility.isPhone(tel)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                act2();
                break;
        }
    }
    @OnTextChanged(value = R.id.tv_ok_yzm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_ok_yzm(Editable editable) {
        code = editable.toString();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset);
        // Binding must follow setContentView so the layout's views exist to be found.
        ButterKnife.bind(this);
        init();
    }
    @Override
    protected void onResload() {
        // setText fires the tv_xm watcher, which sets tel again from the field's text; a missing
        // extra leaves the field empty and tel "".
        tel = getIntent().getStringExtra("phone");
        tv_xm.setText(tel);
        // The guard keeps a single timer if onResload runs again.
        if (mTimer == null) {
            mTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction, e.g. 45800 ms left shows "45S".
                    tv_yzm.setText(String.valueOf(millisUntilFinished / 1000) + "S");
                }
                @Override
                public void onFinish() {
                    // The button is re-enabled only when the countdown ends.
                    tv_yzm.setEnabled(true);
                    tv_yzm.setText("重新获取");
                }
            };
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //忘记密码
    public void act() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", tel);
        map.put("newpasswd", passwd);
        map.put("code", code);
        // re_tel is sent only when non-empty, so the request omits the key otherwise.
        if (!TextUtils.isEmpty(re_tel)) {
            map.put("re_tel", re_tel);
        }
        // Any response reaching onResponse shows its errmsg. Only an errcode of SUCCESS opens
        // LoginChoiceActivity; a refused reset stays on this screen.
        new Router<>().CommonPost("register", "editpwd", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                CommonBean bean = CommonCallback.buildGson().fromJson(response, CommonBean.class);
                showToast(bean.getErrmsg());
                if (TextUtils.equals(bean.getErrcode(), "SUCCESS")) {
                    openActivity(LoginChoiceActivity.class);
                }
            }
        });
    }
    //获取验证码
    public void act2() {
        Map<String, String> map = new HashMap<>();
        map.put("tel", tel);
        new Router<>().CommonPost("send_sms", "index", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                CommonBean bean = CommonCallback.buildGson().fromJson(response, CommonBean.class);
                // The button is disabled and the countdown started for any response reaching
                // onResponse, whatever its errcode, so a refused request also locks the button for
                // 60 seconds.
                tv_yzm.setEnabled(false);
                // Needs mTimer to be built by onResload first, or this call throws a
                // NullPointerException.
                mTimer.start();
                showToast(bean.getErrmsg());
            }
        });
    }
}
