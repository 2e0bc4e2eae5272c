/*
 * Shows a membership purchase screen: a horizontal list of membership levels fetched from the
 * server, the signed-in user's profile, and buttons that open payment or policy pages. onCreate
 * binds the views and then builds the list. That fires the level request (act) and, when a token
 * exists, the member request (act1); without a token it closes and opens login. A tap on a level
 * stores it in dataBean and marks it chosen. The pay button reads dataBean and the agreement
 * checkbox state in isOk before opening the payment page with the level's id, title and price.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.login.LoginActivity;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dordeto.jianyi.adapter.VipAdapter;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.model.VipBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VipActivity extends BaseActivity {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    private VipAdapter adapter;
    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.tv_dqsj)
    TextView tv_dqsj;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tv_ln)
    TextView tv_ln;
    @BindView(R.id.tv_ys)
    TextView tv_ys;
    /**
     * Mirrors the agreement checkbox and starts unchecked, so the pay button refuses to proceed
     * until the box has been ticked.
     */
    boolean isOk = false;
    String status = "1";
    /**
     * Adapter index of the currently chosen level; act() resets it to 0 because the first item is
     * preselected after each load.
     */
    int lastPos = 0;
    String ln_price = "";
    String progress;

    @OnCheckedChanged(R.id.is_OK)
    public void OnCheckedChangeListener(boolean isok) {
        isOk = isok;
    }

    @OnClick({R.id.iv_bac, R.id.tv_tk, R.id.tv_to_yk, R.id.tv_ys, R.id.vip_1, R.id.vip_2, R.id.vip_3, R.id.vip_4, R.id.vip_5, R.id.vip_6, R.id.vip_7, R.id.vip_8, R.id.rl_ln})
    void onc(View view) {
        Bundle mBundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            // The vip_1 to vip_8 buttons each post a sticky EventBus event with its own type code,
            // and do nothing else. A sticky event is also delivered to a subscriber that registers
            // later.
            case R.id.vip_1:
                EventBus.getDefault().postSticky(new EventBean().setType(1010));
                break;
            case R.id.vip_2:
                EventBus.getDefault().postSticky(new EventBean().setType(1011));
                break;
            case R.id.vip_3:
                EventBus.getDefault().postSticky(new EventBean().setType(1002));
                break;
            case R.id.vip_4:
                EventBus.getDefault().postSticky(new EventBean().setType(1014));
                break;
            case R.id.vip_5:
                EventBus.getDefault().postSticky(new EventBean().setType(1032));
                break;
            case R.id.vip_6:
                EventBus.getDefault().postSticky(new EventBean().setType(10191));
                break;
            case R.id.vip_7:
                EventBus.getDefault().postSticky(new EventBean().setType(1031));
                break;
            case R.id.vip_8:
                EventBus.getDefault().postSticky(new EventBean().setType(1033));
                break;
            // Both policy buttons open ResultActivity and differ only in the title under "type"
            // and the catid sent with it.
            case R.id.tv_ys:
                mBundle.putString("type", "隐私政策");
                mBundle.putString("catid", "1");
                openActivity(ResultActivity.class, mBundle);
                break;
            case R.id.tv_tk:
                mBundle.putString("type", "会员须知");
                mBundle.putString("catid", "2");
                openActivity(ResultActivity.class, mBundle);
                break;
            // The agreement check comes first, so with the box unticked the user sees the
            // agreement prompt even if no level is chosen.
            case R.id.tv_to_yk:
                if (!isOk) {
                    showToast("请先阅读并同意《用户协议》和《隐私政策》");
                    return;
                }
                // dataBean stays null until a level list loads or the user taps an item.
                if (dataBean == null) {
                    showToast("请选择购买项");
                    return;
                }
                mBundle.putString("levelid", dataBean.getId());
                mBundle.putString("level_title", dataBean.getLevel_title());
                mBundle.putString("price", dataBean.getPrice());
                openActivity(DDZFActivity.class, mBundle);
                break;
            // An empty auth token sends the user to the login choice screen instead of the payment
            // page.
            case R.id.rl_ln:
                if (TextUtils.isEmpty(App.getInstance().getAut())) {
                    openActivity(LoginChoiceActivity.class);
                } else {
                    mBundle.putString("levelid", dataBeanLN.getId());
                    mBundle.putString("level_title", dataBeanLN.getLevel_title());
                    mBundle.putString("price", dataBeanLN.getPrice());
                    openActivity(DDZFActivity.class, mBundle);
                }
                break;
        }
    }

    @Override
    protected void onResload() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // The bind call must follow setContentView, because the @BindView fields are looked up in
        // the layout that was just set.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        initRcyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initRcyclerView() {
        // The list is horizontal and takes no focus, so it does not grab focus from the rest of
        // the screen.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VipAdapter(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tap moves the choice from the old item to the new one. For example, with
                // lastPos 0 and a tap on position 2, item 0 is cleared, item 2 is set, and lastPos
                // becomes 2. notifyDataSetChanged then redraws both items, and the price label
                // shows the new item's price.
                dataBean = (VipBean.DataBean) adapter.getItem(position);
                if (lastPos != -1) {
                    ((VipBean.DataBean) adapter.getItem(lastPos)).setChoice(false);
                }
                lastPos = position;
                dataBean.setChoice(true);
                adapter.notifyDataSetChanged();
                tv_money.setText("立即以￥" + dataBean.getPrice() + "开通");
            }
        });
        adapter.openLoadAnimation();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);
        // The level request is sent before the token check, so it goes out even when the screen is
        // about to close for login.
        act();
        if (!App.getInstance().getAut().isEmpty()) {
            act1();
        } else {
            finish();
            openActivity(LoginActivity.class);

        }

    }

    public void act() {
        HashMap<String, String> map = new HashMap<>();
        new Router<>().CommonPost("member", "level", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                VipBean vipBean = buildGson().fromJson(response, VipBean.class);
                try {
                    lastPos = 0;
                    // Reverse, then swap the first two. A server list [A,B,C] becomes [C,B,A] and
                    // then [B,C,A], so B is shown first and preselected.
                    Collections.reverse(vipBean.getData());
                    Collections.swap(vipBean.getData(), 0, 1);
                    dataBean = vipBean.getData().get(0);
                    vipBean.getData().get(0).setChoice(true);
                    adapter.setNewData(vipBean.getData());
                    // Only the i == 0 pass does anything, so the label is set once, to the
                    // preselected item's price, whenever the list is non-empty.
                    for (int i = 0; i < vipBean.getData().size(); i++) {
                        if (i == 0) {
                            tv_money.setText("立即以￥" + dataBean.getPrice() + "开通");
                        }
                    }
                } catch (Exception e) {
                    // a malformed or too short level list is ignored
                }
            }

        });
    }


    public void act1() {
        HashMap<String, String> map = new HashMap<>();
        new Router<>().CommonPost("member", "index", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // The display name falls back to the phone number when the nickname is empty. A
                // level of "V0" is shown as "VIP not opened"; any other level is shown followed by
                // a user suffix.
                MemberBean memberBean = buildGson().fromJson(response, MemberBean.class);
                String nickname = memberBean.getData().getNickname();
                String tel = memberBean.getData().getTel();
                tv_user.setText(TextUtils.isEmpty(nickname) ? tel : nickname);
                tv_dqsj.setText(memberBean.getData().getLevel().equals("V0") ? "VIP未开通" : memberBean.getData().getLevel() + "用户");
                // The avatar URL is the server path from the response prefixed with Router.BURL.
                GlideImgManager.glideLoaderHeader(VipActivity.this, Router.BURL + memberBean.getData().getHeadimgurl(), iv_head);
                isVip = true;
                // The member's type flag and phone are copied into the App singleton, where other
                // screens can read them.
                App.getInstance().setISVIP(memberBean.getData().isType());
                App.getInstance().setPhone(memberBean.getData().getTel());
            }

        });
    }

    /**
     * dataBean is the level the pay button buys; dataBeanLN is the level that the rl_ln button
     * sends to the payment page.
     */
    VipBean.DataBean dataBean, dataBeanLN;
    boolean isVip =false ;
}
