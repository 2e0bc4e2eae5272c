/*
 * Signs a user in with a phone number and password, and sends failures on to registration or
 * password reset. Text watchers copy the two inputs into tel and passwd as they change. The submit
 * view runs onc's checks, and act posts the login request only when they pass. A success stores
 * the returned result and the phone number in App and opens MainActivity, while onStart clears
 * that result and the VIP flag whenever this screen becomes visible. Any bind_key from the
 * launching intent travels with the login request and with the bundle handed to the follow-up
 * screen.
 */
package com.dordeto.jianyi.act.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.MainActivity;
import com.dordeto.jianyi.model.CommonBean;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.CommonUtility;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.tv_xm)
    EditText tv_xm;
    @BindView(R.id.tv_xx)
    EditText tv_xx;
    String tv_xmStr;
    @BindView(R.id.tv_to_yk)
    TextView tv_to_yk;
    @BindView(R.id.type_im)
    ImageView type_im;
    @BindView(R.id.cb_p)
    CheckBox cb_p;
    @BindView(R.id.cb_code)
    CheckBox cb_code;
    @BindView(R.id.tv_to_zc)
    TextView tv_to_zc;

    private String TAG = "XTTZActivity";

    /**
     * tel and passwd stay null until the matching field first changes. The after-text watchers
     * keep them equal to the field contents, so onc validates these copies rather than reading the
     * views.
     */
    String tel;
    String passwd;
    String mobile;
    /**
     * Comes from the launching intent and may be null; it is sent only when non-empty.
     */
    String bind_key;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each return to this screen discards the value act stores after a
        // successful login, along with the VIP flag.
        App.getInstance().setAut("");
        App.getInstance().setISVIP(false);
    }

    @OnTextChanged(value = R.id.tv_xm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void TextChanged(Editable textChangedEvent){
        tel=textChangedEvent.toString();
    }

    @OnTextChanged(value = R.id.tv_xx, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_xx(Editable textChangedEvent){
        passwd=textChangedEvent.toString();
    }

    @OnClick({R.id.tv_to_yk, R.id.tv_to_zc})
    void onc(View view) {
        switch (view.getId()) {
            // Goes to registration without a bundle, so bind_key is not passed on from this path.
            case R.id.tv_to_zc:
                openActivity(RegistActivity.class);

                break;
            case R.id.tv_to_yk:
                // Checks stop at the first failure: an empty tel shows its toast and returns
                // before the format and password checks, and act runs only when all three pass.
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


               act();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ybt_login);
        ButterKnife.bind(this);
        init();
        // A missing extra leaves bind_key null, which act and the dialog handler treat the same as
        // an empty key.
        bind_key=getIntent().getStringExtra("bind_key");
        tv_to_zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        tv_to_zc.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void onResload() {
        // setText fires the tv_xm watcher, so once the bindings exist, tel also takes the number
        // saved by a previous successful login.
        tv_xm.setText(App.getInstance().getZYZH());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Posts tel, passwd and a non-empty bind_key to the login endpoint. The callback parses the
     * reply as CommonBean and compares errcode with SUCCESS.
     */
    public void act() {
        Map<String, String> map = new HashMap<>();
        map.put("tel",tel);
        map.put("passwd",passwd);
        if (!TextUtils.isEmpty(bind_key)){
            map.put("bind_key",bind_key);
        }

        new Router().CommonPost("login","index", map,LoginActivity.this).execute(new CommonCallback<String>(this) {

            @Override
            public void onResponse(String response, int id) {
                CommonBean model = buildGson().fromJson(response,
                        CommonBean.class);
                if (TextUtils.equals(model.getErrcode(),"SUCCESS")){
                    // setZYZH saves tel so that onResload can refill the phone field on a later
                    // visit.
                    App.getInstance().setAut(model.getResult());
                    App.getInstance().setZYZH(tel);
                    openActivity(MainActivity.class);
                }else {
                    String msg="是否找回密码";
                    String btn_zt="找回密码";
                    // Only these two exact errmsg texts switch the dialog to a register prompt;
                    // any other failure offers password reset. The same test is repeated in the
                    // button handler, so both must change together.
                    if (TextUtils.equals(model.getErrmsg(),"手机账号不存在") || TextUtils.equals(model.getErrmsg(),"该手机号未注册,请注册后登录！")){
                        msg="是否注册";
                        btn_zt="注册";
                    }
                    // Held in commonDialog so that the button listeners can dismiss it before
                    // navigating.
                    commonDialog = new MaterialDialog(LoginActivity.this)
                            .setTitle(model.getErrmsg())
                            .setMessage(msg)
                            .setPositiveButton(btn_zt, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                 commonDialog.dismiss();
                                    Bundle bundle=new Bundle();
                                    if (!TextUtils.isEmpty(bind_key)){
                                        bundle.putString("bind_key",bind_key);
                                    }
                                    // Carries tel under phone, with bind_key only when non-empty,
                                    // to whichever screen the errmsg test selects.
                                    bundle.putString("phone",tel);
                                    if (TextUtils.equals(model.getErrmsg(),"手机账号不存在") || TextUtils.equals(model.getErrmsg(),"该手机号未注册,请注册后登录！")){
                                        openActivity(RegistActivity.class,bundle);
                                    }else {
                                        openActivity(ResetPassActivity.class,bundle);
                                    }

                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show();
                }
            }
        });
    }

}
