/*
 * Registers a phone account after sending an SMS code, and opens the two policy pages. Text
 * watchers copy the phone, password, code and re_tel inputs into fields, and the checkbox handler
 * keeps isOk. The code view runs act2, which posts send_sms and starts a 60-second countdown on
 * that view. The submit view checks isOk and the inputs, then act posts the registration with the
 * app id, a device id and any bind_key. onResload must run before act2, since it creates mTimer
 * and reads bind_key from the intent.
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
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.model.CommonBean;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.CommonUtility;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity {
    @BindView(R.id.tv_xm)
    EditText tv_xm;
    @BindView(R.id.tv_xx)
    EditText tv_xx;
    @BindView(R.id.tv_to_yk)
    TextView tv_to_yk;
    @BindView(R.id.type_im)
    ImageView type_im;
    @BindView(R.id.tv_yzm)
    TextView tv_yzm;

    private String TAG = "XTTZActivity";

    String appid;
    String tel;
    String passwd;
    String code;
    /**
     * Optional; it is sent only when the field holds text.
     */
    String re_tel;
    /**
     * Starts empty, but onResload replaces it with the intent extra, which may be null; act sends
     * it only when non-empty.
     */
    private String bind_key="";
    /**
     * Mirrors the cb checkbox, so it stays false until the user checks it, and until then
     * submission is blocked.
     */
    boolean isOk=false;
    private CountDownTimer mTimer;

    @OnCheckedChanged(R.id.cb)
    public void OnCheckedChangeListener(boolean isChecked) {
        isOk=isChecked;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnTextChanged(value = R.id.tv_xm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void TextChanged(Editable textChangedEvent){
        tel=textChangedEvent.toString();
    }

    @OnTextChanged(value = R.id.tv_xx, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_xx(Editable textChangedEvent){
        passwd=textChangedEvent.toString();
    }

    @OnTextChanged(value = R.id.tv_ok_yzm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_ok_yzm(Editable textChangedEvent){
        code=textChangedEvent.toString();
    }

    @OnTextChanged(value = R.id.tv_ok_tjm, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void tv_ok_tjm(Editable textChangedEvent){
        re_tel=textChangedEvent.toString();
    }

    @OnClick({R.id.tv_to_yk, R.id.tv_wjmm, R.id.tv_ys, R.id.tv_yzm})
    void onc(View view) {
        Bundle bundle=new Bundle();
        switch (view.getId()) {
            case R.id.tv_to_yk:
                // The agreement check runs first, then phone, format, password and code. The first
                // failure shows its toast and returns, so act runs only when every check passes.
                // re_tel is not checked.
                if (!isOk){
                    showToast("请先阅读并同意《用户协议》和《隐私政策》");
                    return;
                }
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
                // Both policy views open ResultActivity with a title and a catid: 2 here and 1 for
                // tv_ys.
                bundle.putString("type","会员须知");
                bundle.putString("catid","2");
                openActivity(ResultActivity.class,bundle);
                break;
            case R.id.tv_ys:
                bundle.putString("type","隐私政策");
                bundle.putString("catid","1");
                openActivity(ResultActivity.class,bundle);
                break;
            case R.id.tv_yzm:
                // Requesting a code needs only a valid phone number, not the agreement or the
                // password.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regist);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onResload() {
        bind_key=getIntent().getStringExtra("bind_key");
        // The null check creates the timer once, so repeated onResload calls reuse the same
        // instance.
        if (mTimer==null) {
            mTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so with 59,500 ms left the view shows 59S.
                    tv_yzm.setText(String.valueOf(millisUntilFinished / 1000) + "S");
                }

                @Override
                public void onFinish() {
                    // Re-enables the view that act2 disabled, so a new code can be requested after
                    // 60 seconds.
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

    public void act() {
        Map<String, String> map = new HashMap<>();
        map.put("tel",tel);
        map.put("passwd",passwd);
        map.put("code",code);
        if (!TextUtils.isEmpty(re_tel)){
            map.put("re_tel",re_tel);
        }

        if (!TextUtils.isEmpty(bind_key)){
            map.put("bind_key",bind_key);
        }
        map.put("appid", App.getInstance().getAppid());
        // phone_flag carries the device id returned by CommonUtility.getUniqueId.
        map.put("phone_flag",CommonUtility.getUniqueId(RegistActivity.this));
        new Router().CommonPost("register","index", map,RegistActivity.this).execute(new CommonCallback<String>(this) {

            @Override
            public void onResponse(String response, int id) {
                CommonBean model = buildGson().fromJson(response,
                        CommonBean.class);
                // The errmsg is shown, and LoginChoiceActivity opened only for an errcode of
                // SUCCESS. A refused registration stays on this screen.
                showToast(model.getErrmsg());
                if (TextUtils.equals(model.getErrcode(), "SUCCESS")) {
                    openActivity(LoginChoiceActivity.class);
                }
            }
        });
    }

    public void act2() {

        final Map<String, String> map = new HashMap<>();
        map.put("tel",tel);

        new Router().CommonPost("send_sms","index", map,RegistActivity.this).execute(new CommonCallback<String>(this) {

            @Override
            public void onResponse(String response, int id) {
                CommonBean model = buildGson().fromJson(response,
                        CommonBean.class);
                    // Runs for any reply, whatever the errcode. The view stays locked for the full
                    // countdown, and the server's errmsg is shown as a toast.
                    tv_yzm.setEnabled(false);
                    mTimer.start();
                showToast(model.getErrmsg());
            }
        });
    }

}
