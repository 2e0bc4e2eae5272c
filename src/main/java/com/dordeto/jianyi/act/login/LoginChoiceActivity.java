/*
 * Shows the login choices. WeChat login and phone login are blocked with a toast until the
 * agreement box is ticked, while reset password and the privacy policy open without that check.
 * The check-box handler keeps isOk in step with the box, and onc switches on the clicked view's
 * id.
 */
package com.dordeto.jianyi.act.login;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.ResultActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;

/**
 * 登录方式选择：微信登录或手机号登录，忘记密码，隐私政策。需先勾选同意协议。
 */
public class LoginChoiceActivity extends BaseActivity {

    /**
     * 与cb勾选框一致，未勾选时不能登录
     */
    boolean isOk = false;

    @OnCheckedChanged(R.id.cb)
    public void OnCheckedChangeListener(boolean isChecked) {
        isOk = isChecked;
    }

    @OnClick({R.id.ll_wx, R.id.ll_phone, R.id.rl_wj, R.id.tv_wjmm, R.id.tv_ys})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.ll_wx:
                if (!isOk) {
                    showToast("请先阅读并同意隐私政策");
                    return;
                }
                // The WeChat API object is created here on demand if it was not set up earlier.
                if (App.api == null) {
                    App.getInstance().initWx();
                }
                SendAuth.Req req = new SendAuth.Req();
                // The scope snsapi_userinfo asks WeChat for user-info authorization, and the state
                // "login" is returned with the response.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                // sendReq returns false when the request cannot be handed to WeChat, and the user
                // is then told to install it.
                if (!App.api.sendReq(req)) {
                    showToast("请先安装微信");
                }
                break;
            case R.id.ll_phone:
                if (!isOk) {
                    showToast("请先阅读并同意隐私政策");
                    return;
                }
                openActivity(LoginActivity.class);
                break;
            // Both forget-password views open the reset screen, and neither needs consent.
            case R.id.rl_wj:
            case R.id.tv_wjmm:
                openActivity(ResetPassActivity.class);
                break;
            case R.id.tv_ys:
                // type carries the privacy-policy title and catid is "1"; both reach
                // ResultActivity as extras.
                Bundle bundle = new Bundle();
                bundle.putString("type", "隐私政策");
                bundle.putString("catid", "1");
                openActivity(ResultActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_choice);
        // bind must follow setContentView so the ids it looks up are already in the view tree.
        ButterKnife.bind(this);
        init();
    }
}
