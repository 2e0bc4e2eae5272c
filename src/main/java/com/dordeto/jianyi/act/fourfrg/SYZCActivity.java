/*
 * Withdrawal screen: it shows the available balance taken from the "amounts" intent extra, lets
 * the user request an SMS code for the stored phone number, and submits an amount and code to
 * "member"/"take" after local checks. Two text-change handlers keep take_cash and code equal to
 * the current contents of their inputs, and onc validates those fields before calling act(). A
 * 60-second CountDownTimer built in onResload is started by the SMS request's response callback,
 * which disables the code button until onFinish re-enables it. EventBus registration in onCreate
 * is paired with unregistration in onDestroy.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dorlera.edit.R;
import com.dordeto.jianyi.model.CommonBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SYZCActivity extends BaseActivity {

    private String TAG = "XTTZActivity";

    @BindView(R.id.tv_xm)
    TextView tv_xm;
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    @BindView(R.id.tv_yzm)
    TextView tv_yzm;
    @BindView(R.id.tv_to_yk)
    TextView tv_to_yk;

    /**
     * One handler serves the back arrow, the send-code button and the submit button.
     */
    @OnClick({R.id.iv_bac, R.id.tv_yzm,R.id.tv_to_yk})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            case R.id.tv_yzm:
                act2();
                break;
            case R.id.tv_to_yk:
                // Checks run in this order and stop at the first one that fails: zero balance,
                // empty or non-numeric amount, balance under 10, amount above balance, zero amount,
                // empty code.
                // Zero is matched only as the exact strings "0.00", "0.0" and "0".
                if (TextUtils.equals("0.00", amounts)||TextUtils.equals("0.0", amounts)||TextUtils.equals("0", amounts)) {
                    showToast("没有可提现余额");
                } else if (TextUtils.isEmpty(take_cash) || !isNumber(take_cash)) {
                    // Any string that Double.valueOf accepts passes, so "1e2" is treated as 100.0
                    // by the comparisons below.
                    showToast("请输入金额");
                } else if (Double.valueOf(amounts)<10) {
                    // The minimum of 10 applies to the balance, not the amount: with a balance of
                    // 9.5 and an amount of 5, the check stops here.
                    showToast("余额不足");
                }else if (Double.valueOf(take_cash) > Double.valueOf(amounts)) {
                    // Worked case: balance "25.5" and amount "30" pass the first three checks,
                    // then stop here because 30.0 > 25.5.
                    showToast("提现金额大于可提现金额");
                }else if (TextUtils.equals("0.00", take_cash)||TextUtils.equals("0.0", take_cash)||TextUtils.equals("0", take_cash)){
                    showToast("提现金额需大于0");
                }else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else
                    act();
                break;

        }
    }

    /**
     * With the TEXT_CHANGED callback this runs on every edit, so code always holds the full
     * current text of tv_code.
     */
    @OnTextChanged(value = {R.id.tv_code}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void afterTextChanged1(Editable et_password) {
        code = et_password.toString();
    }

    /**
     * The text of tv_sjh is the withdrawal amount that onc checks and act() sends as take_cash.
     */
    @OnTextChanged(value = {R.id.tv_sjh}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void afterTextChanged3(Editable et_account) {
        take_cash = et_account.toString();
    }

    String mobile ;

    String code;

    @BindView(R.id.tv_sjh)
    EditText tv_sjh;
    @BindView(R.id.et_ktye)
    TextView et_ktye;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_f_syzc);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        init();
    }

    private CountDownTimer mTimer;
    /**
     * Replaced in onResload by the intent extra; if that extra is missing it becomes null, and the
     * "" + concatenation then displays "null".
     */
    private String amounts="";
    /**
     * Starts as "", so an untouched amount input is caught by the isEmpty check in onc.
     */
    String take_cash = "";
    @Override
    protected void onResload() {
        amounts = getIntent().getStringExtra("amounts");
        et_ktye.setText(""+amounts);
        tv_title_top.setText("转出");
        // The timer is created only once, so a later onResload call does not replace a countdown
        // that is already running.
        if (mTimer == null) {
            // Runs 60000 ms with 1000 ms ticks; onTick shows whole seconds by integer division, so
            // 42600 ms remaining is shown as "42S".
            mTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_yzm.setText(String.valueOf(millisUntilFinished / 1000) + "S");
                }
                @Override
                public void onFinish() {
                    // Re-enables the button that act2's response callback disabled.
                    tv_yzm.setEnabled(true);
                    tv_yzm.setText("重新获取");
                }
            };
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBean event) {
        event.getType();
    }

    /**
     * Returns false only on NumberFormatException; onc checks isEmpty first, so neither null nor
     * "" reaches this method.
     */
    private static boolean isNumber(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sends code and take_cash exactly as typed; the response body is not parsed, and any response
     * delivered to onResponse shows the success toast.
     */
    public void act() {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("code", code);
        mMap.put("take_cash", take_cash);
        new Router<>().CommonPost("member", "take", mMap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                showToast("提现成功");
            }
        });
    }


    public void act2() {
        Map<String, String> mMap = new HashMap<>();
        // The phone number comes from the App singleton, not from anything typed on this screen.
        mMap.put("tel", App.getInstance().getPhone());
        new Router<>().CommonPost("send_sms", "index", mMap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                CommonBean data = CommonCallback.buildGson().fromJson(response, CommonBean.class);
                // The button is disabled and the countdown started inside onResponse, once the
                // server answers, not at click time.
                tv_yzm.setEnabled(false);
                mTimer.start();
            }
        });
    }
}
