/*
 * Shows the signed-in member's summary: name, level, total and current income, invitation and
 * customer counts, and avatar. onCreate binds the views, registers with EventBus, calls init and
 * then act. act posts to member/index and fills the labels from the reply. The reply also stores
 * income and cumInvitation, which the click handler forwards to QBActivity and LJYQActivity, so a
 * tap before the reply arrives forwards null.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.QBActivity;
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FXZXActivity extends BaseActivity {
    /**
     * Set only in act's reply and passed to QBActivity as the "income" extra.
     */
    private String income;

    @OnClick({R.id.iv_bac, R.id.tv_xm, R.id.ljkh, R.id.rl_ljyq, R.id.rl_qchc})
    void onButtonClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            case R.id.tv_xm:
                bundle.putString("income", income);
                openActivity(QBActivity.class, bundle);
                break;
            case R. id.rl_qchc:
                bundle.putString("type", "玩法介绍");
                bundle.putString("catid", "6");
                openActivity(ResultActivity.class, bundle);
                break;
            // Both ids fall through to one branch and open LJYQActivity with the invitation count
            // from the last reply.
            case R.id.ljkh:
            case R.id.rl_ljyq:
                bundle.putString("cumInvitation", cumInvitation);
                openActivity(LJYQActivity.class, bundle);
                break;
        }
    }
    @BindView(R.id.tv_Customer)
    TextView tv_Customer;


    @BindView(R.id.tv_Invitation)
    TextView tv_Invitation;


    @BindView(R.id.tv_income)
    TextView tv_income;

    @BindView(R.id.tv_level_name)
    TextView tv_level_name;


    @BindView(R.id.tv_sy)
    TextView tv_sy;

    @BindView(R.id.civ_p)
    CircleImageView civ_p;

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fxzx);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        EventBus.getDefault().register(this);
        init();
        // Runs after ButterKnife.bind, because the reply callback writes into the bound views.
        act();
    }

    @Override
    protected void onResload() {
        tv_title_top.setText("分销中心");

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

    /**
     * With sticky = true, EventBus hands over the last posted sticky EventBean as soon as register
     * is called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        eventBean.getType();
    }

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;


    public void act() {
        HashMap<String, String> map = new HashMap<>();
        new Router<>().CommonPost("member", "index", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                MemberBean bean = CommonCallback.buildGson().fromJson(response, MemberBean.class);
                String nick_name = bean.getData().getNickname();
                String tel = bean.getData().getTel();
                // Falls back to the phone number when the nickname is null or "".
                tv_nickname.setText(TextUtils.isEmpty(nick_name)?tel:nick_name);
                tv_sy.setText(bean.getData().getIncome_total());
                tv_level_name.setText(bean.getData().getLevel());
                // Appending "" turns the count into text; for example 3 becomes "3". The same
                // string is shown here and later passed to LJYQActivity.
                cumInvitation = bean.getData().getCumInvitation() +"";
                tv_Invitation.setText(cumInvitation);
                tv_Customer.setText(bean.getData().getCumCustomer() +"");
                income = bean.getData().getIncome();
                tv_income.setText(income);
                // headimgurl is appended to the backend host (Router.BURL), so the reply must hold a path
                // rather than a full URL.
                GlideImgManager.glideLoaderHeader(FXZXActivity.this, Router.BURL + bean.getData().getHeadimgurl(), civ_p);
            }
        });
    }

    /**
     * Written by act's reply and read by the click handler; null until the first reply arrives.
     */
    String cumInvitation;
}
