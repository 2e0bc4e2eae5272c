/*
 * Payment screen for one purchase level. onResload reads the level id, title and price from the
 * intent, fills the labels and calls act2 to show the best usable coupon and the amount due. The
 * method rows set pay_type and paytype together. The confirm button runs act, which posts the
 * order and then, by pay_type, launches the Alipay or WeChat Pay SDK or goes straight to
 * MainActivity. EventBus is registered for the screen's lifetime so that an EventBean of type 9
 * also leads to MainActivity, and HTTP calls tagged with this activity are cancelled on destroy.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.CommonBean;
import com.dordeto.jianyi.model.OrderPlaceBean;
import com.dordeto.jianyi.model.WxBean;
import com.dordeto.jianyi.model.YHQBean;
import com.dordeto.jianyi.util.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DDZFActivity extends BaseActivity {

    String act;
    @BindView(R.id.rl_xxzf)
    RelativeLayout rl_xxzf;
    int zfType =0;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    @BindView(R.id.tv_my)
    TextView tv_my;

    String moneyStr = "";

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
        // These extras must be read before act2 runs, because act2 parses price as a number.
        levelid = getIntent().getStringExtra("levelid");
        level_title = getIntent().getStringExtra("level_title");
        price = getIntent().getStringExtra("price");
        tv_my.setText("商品总和：￥" + price + "元");
        tv_name.setText("商品名称：" + level_title);
        tv_title_top.setText("支付");
        act2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddzf);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only type 9 is acted on; every other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        if (event.getType() == 9) {
            toDetail();
        }
    }

    @BindView(R.id.tv_service_name)
    TextView tv_service_name;
    @BindView(R.id.tv_sjzf)
    TextView tv_sjzf;

    @BindView(R.id.checkbox_wx)
    CheckBox checkbox_wx;
    @BindView(R.id.checkbox_zfb)
    CheckBox checkbox_zfb;
    @BindView(R.id.checkbox_xx)
    CheckBox checkbox_xx;


    String levelid = "";
    String level_title = "";
    String price = "";

    /**
     * Sent as the second argument of the "pay" request. Its default "ali" matches the default
     * pay_type of 1, so confirming without picking a row pays by Alipay.
     */
    String paytype = "ali";
    String yyqStr = "";

    @OnClick({R.id.iv_bac,  R.id.rl_xxzf, R.id.rl_wx, R.id.rl_zfb, R.id.tv_to_yk, R.id.rl_p})
    void rl_wydl(View view) {
        // Each method row keeps three values in step: the checkbox shown, pay_type for the branch
        // in act, and paytype for the request. Taps on rl_p reach no case and do nothing.
        switch (view.getId()) {

            case R.id.iv_bac:
                finish();
                break;
            case R.id.rl_xxzf:
                pay_type = 3;
                checkbox_wx.setChecked(false);
                checkbox_zfb.setChecked(false);
                checkbox_xx.setChecked(true);
                zfType = 2;
                paytype = "offline";
                break;
            case R.id.rl_wx:
                checkbox_wx.setChecked(true);
                checkbox_zfb.setChecked(false);
                checkbox_xx.setChecked(false);
                zfType = 0;
                pay_type = 2;
                paytype = "wx";
                break;
            case R.id.rl_zfb:
                pay_type = 1;
                checkbox_wx.setChecked(false);
                checkbox_zfb.setChecked(true);
                checkbox_xx.setChecked(false);
                zfType = 1;
                paytype = "ali";
                break;
            case R.id.tv_to_yk:

                act();
                break;

        }
    }

    /**
     * Selects the branch in act: 1 is Alipay and 2 is WeChat. 3 is offline, which matches no case
     * there, so after a successful offline order the screen stays open.
     */
    private int pay_type = 1;

    /**
     * Copies the server's signed parameters into the WeChat request field by field, turning the
     * timestamp into a string. Only the send result is printed; the payment outcome is not handled
     * in this method.
     */
    private void reqwx(WxBean.DataBean.WxAppApiParametersBean wxBean) {
        PayReq req = new PayReq();
        req.appId = wxBean.getAppid();
        req.partnerId = wxBean.getPartnerid();
        req.prepayId = wxBean.getPrepayid();
        req.packageValue = wxBean.getPackageX();
        req.nonceStr = wxBean.getNoncestr();
        req.timeStamp = wxBean.getTimestamp() + "";
        req.sign = wxBean.getSign();
        System.out.println("send return :" + App.getInstance().api.sendReq(req));
    }

    /**
     * 发起调用支付
     */
    public void reqZfb(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and toDetail
        // follows whatever the result.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DDZFActivity.this);
                // 调用支付接口
                alipay.pay(orderInfo, true);
                toDetail();
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void toDetail() {
        openActivity(MainActivity.class);
        finish();
    }

    public void act() {
        Map<String, String> params = new HashMap<>();
        params.put("levelid", levelid + "");
        Router<String> router = new Router<String>();
        router.CommonPost("pay", paytype, params, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // The same response is parsed first as CommonBean for the error code and then
                // again as the bean for the chosen method.
                CommonBean c = buildGson().fromJson(response, CommonBean.class);
                if (TextUtils.equals("FAIL", c.getErrcode())) {
                    DDZFActivity.this.showToast(c.getErrmsg());
                } else {
                    //非余额支付需要拉起第三方支付
                    switch(pay_type) {
                        case 1:


                                String by24 = response;
                                OrderPlaceBean opb = buildGson().fromJson(by24, OrderPlaceBean.class);
                                // When the response has no Alipay parameters there is nothing to
                                // launch, so the screen goes straight to MainActivity; the WeChat
                                // branch does the same.
                                if(opb.getData().getAliAppApiParameters()==null){
                                    toDetail();
                                }else {
                                    reqZfb(opb.getData().getAliAppApiParameters());
                                }


                            break;
                        case 2:
                            String by24wx =response;
                            WxBean wxBBBean =buildGson().fromJson(by24wx, WxBean.class);
                            if(wxBBBean.getData().getWxAppApiParameters()==null){
                                toDetail();
                            }else {
                                reqwx(wxBBBean.getData().getWxAppApiParameters());
                            }
                            break;

                    }
                }
            }
        });
    }

    public void act2() {
        Map<String, String> params = new HashMap<>();
        // status "1" is sent as the filter for the user's coupon list.
        params.put("status", "1");
        Router<String> router = new Router<String>();
        router.CommonPost("ticket", "myticket", params, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // Any parse or number error inside is caught and dropped, which leaves the coupon
                // and total labels unchanged.
                try {
                    final YHQBean yhqBean = buildGson().fromJson(response, YHQBean.class);

                    List< YHQBean.DataBean>  yhqlist = yhqBean.getData();

                    List< YHQBean.DataBean> u_yhqlist = new ArrayList<>() ;

                    for (int i = 0; i < yhqlist.size(); i++) {
                        // A coupon applies when the price is at least its minimum and its express
                        // flag is 0. With price 100, a minimum of 50 gives 50 and is kept, while a
                        // minimum of 120 gives -20 and is dropped.
                        double mZK =  Double.valueOf(price)-Double.valueOf(yhqlist.get(i).getMin());

                        if(mZK>=0 && yhqlist.get(i).getExpress_flag()==0){
                            u_yhqlist.add(yhqlist.get(i));
                        }
                    }
                    if (u_yhqlist.size()>0){//有优惠券
                        // Sorts in descending order of getPrice's compareTo, so entry 0 is the
                        // coupon shown as the deduction.
                        Collections.sort(u_yhqlist, new Comparator<YHQBean.DataBean>() {
                        @Override
                        public int compare(YHQBean.DataBean logTime, YHQBean.DataBean t1) {

                            return t1.getPrice().compareTo(logTime.getPrice());
                        }
                    });

                        tv_service_name.setText("优惠券抵扣：-￥"+   u_yhqlist.get(0).getPrice()+"元");
                        // The amount due is the price minus that coupon, computed as doubles; 100
                        // and 20 show as ￥80.0元.
                        tv_sjzf.setText("￥"+(Double.valueOf(price)-Double.valueOf(u_yhqlist.get(0).getPrice()))+"元");

                    }
                    else{

                        tv_service_name.setVisibility(View.GONE);
                        tv_sjzf.setText("￥"+Double.valueOf(price)+"元");
                    }
                }catch ( Exception e){

                }
            }
        });
    }

}
