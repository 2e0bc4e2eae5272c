/*
 * Shows the account and membership page. In onStart, if App's getAut() value is not empty, it
 * sends the "index/index" and "member/index" requests, and the member reply sets the avatar, level
 * text, button label and background. Otherwise it shows the "普通用户" state. Most buttons open no
 * screen: each one posts a sticky EventBean with a fixed numeric type on the default EventBus. The
 * VIP button opens VipActivity, and the two underlined links open ResultActivity. Registration in
 * onCreateView and unregistration in onDestroyView must stay paired. Permission results are
 * relayed to EasyPermissions.
 */
package com.dordeto.jianyi.act;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.VipAdapter;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.model.OneFrgBean;
import com.dordeto.jianyi.model.VipBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.app.App;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.CommonUtility;
import common.me.zjy.base.util.TimeDateUtils;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class TwoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks{




    private VipAdapter  adapter;
    VipBean.DataBean dataBean;
    private final int ALBUM_QUIK_REQUEST_CODE = 1050;
    int lastPos = 0;
    List<VipBean.DataBean> dataVip = null;

    /**
     * Both links fill the same two keys: a label under "type" and a category id under "catid".
     * tv_tk sends "会员须知" with "2", and tv_ys sends "隐私政策" with "1".
     */
    @OnClick({R.id.tv_tk, R.id.tv_ys})
    void onc2(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_tk:
                bundle.putString("type", "会员须知");
                bundle.putString("catid", "2");
                openActivity(ResultActivity.class, bundle);
                break;
            case R.id.tv_ys:
                bundle.putString("type", "隐私政策");
                bundle.putString("catid", "1");
                openActivity(ResultActivity.class, bundle);
                break;
            default:
                break;

        }
    }

    /**
     * Sets no arguments Bundle, so nothing from type reaches the returned instance.
     */
    public static TwoFragment newInstance(String type) {

        TwoFragment fragment = new TwoFragment();
        return fragment;
    }

    /**
     * These views are assigned by ButterKnife.bind in onCreateView, so they are null until then
     * and only valid while the view exists.
     */
    @BindView(R.id.tv_tk)
    TextView tv_tk;
    @BindView(R.id.tv_ys)
    TextView tv_ys;
    @BindView(R.id.tv_vip)
    TextView tv_vip;

    @BindView(R.id.iv__header)
    CircleImageView iv__header;
    @BindView(R.id.user_type)
    TextView user_type;
    @BindView(R.id.iv_vip_bac)
    ImageView iv_vip_bac;

    /**
     * Set in act1's callback: true once a member reply parses, and false again only when the level
     * maps to index 0.
     */
    boolean isVip= false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_two, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        return view;
    }


    /**
     * Every id in this annotation has its own case below. Some ids share a type: tv_18 and tv_19
     * both post 1028, tv_9 and tv_25 post 1034, and tv_22 and tv_28 post 1037.
     */
    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_01,R.id.tv_02,R.id.tv_03,R.id.tv_6,
            R.id.tv_5, R.id.tv_8,  R.id.tv_9, R.id.tv_18,  R.id.tv_7,
            R.id.tv_11, R.id.tv_12, R.id.tv_13, R.id.tv_14, R.id.tv_132, R.id.tv_17,R.id.tv_19,
            R.id.tv_131, R.id.tv_133, R.id.tv_21, R.id.tv_22, R.id.tv_23, R.id.tv_24, R.id.tv_25, R.id.tv_26, R.id.tv_vip, R.id.tv_28})

    void onc(View v) {
        switch (v.getId()) {
            case R.id.tv_01:
                // EventBus keeps one sticky event per event class. Since every button posts an
                // EventBean, each tap replaces the previous sticky one, and a subscriber that
                // registers later sees only the last tap.
                EventBus.getDefault().postSticky(new EventBean().setType(1033));
                break;
            case R.id.tv_02:
                EventBus.getDefault().postSticky(new EventBean().setType(1016));
                break;
            case R.id.tv_03:
                EventBus.getDefault().postSticky(new EventBean().setType(1005));
                break;
            case R.id.tv_1:
                EventBus.getDefault().postSticky(new EventBean().setType(1001));
                break;
            case R.id.tv_2:
                EventBus.getDefault().postSticky(new EventBean().setType(1039));
                break;
            case R.id.tv_3:
                EventBus.getDefault().postSticky(new EventBean().setType(1020));
                break;
            case R.id.tv_8:
                EventBus.getDefault().postSticky(new EventBean().setType(1017));

                break;
            case R.id.tv_6:
                EventBus.getDefault().postSticky(new EventBean().setType(1015));
                break;
            case R.id.tv_5:
                EventBus.getDefault().postSticky(new EventBean().setType(1021));
                break;
            case R.id.tv_7:
                EventBus.getDefault().postSticky(new EventBean().setType(1032));
                break;
            case R.id.tv_9:
                EventBus.getDefault().postSticky(new EventBean().setType(1034));
                break;
            case R.id.tv_11:
                EventBus.getDefault().postSticky(new EventBean().setType(10191));
                break;
            case R.id.tv_12:
                EventBus.getDefault().postSticky(new EventBean().setType(1024));
                break;
            case R.id.tv_13:
                EventBus.getDefault().postSticky(new EventBean().setType(10221));
                break;
            case R.id.tv_14:

                EventBus.getDefault().postSticky(new EventBean().setType(1023));
                break;
            case R.id.tv_17:

                EventBus.getDefault().postSticky(new EventBean().setType(1026));
                break;
            case R.id.tv_18:

                EventBus.getDefault().postSticky(new EventBean().setType(1028));
                break;

            case R.id.tv_19:

                EventBus.getDefault().postSticky(new EventBean().setType(1028));
                break;
            case R.id.tv_131:

                EventBus.getDefault().postSticky(new EventBean().setType(202203));
                break;
            case R.id.tv_133:

                EventBus.getDefault().postSticky(new EventBean().setType(202205));
                break;
            case R.id.tv_132:

                EventBus.getDefault().postSticky(new EventBean().setType(202204));
                break;
            case R.id.tv_21:

                EventBus.getDefault().postSticky(new EventBean().setType(1002));

                break;
            case R.id.tv_22:

                EventBus.getDefault().postSticky(new EventBean().setType(1037));
                break;
            case R.id.tv_23:
                EventBus.getDefault().postSticky(new EventBean().setType(1018));
                break;
            case R.id.tv_24:

                EventBus.getDefault().postSticky(new EventBean().setType(1014));
                break;
            case R.id.tv_25:

                EventBus.getDefault().postSticky(new EventBean().setType(1034));
                break;
            case R.id.tv_26:

                EventBus.getDefault().postSticky(new EventBean().setType(1035));
                break;


            case R.id.tv_28:
                EventBus.getDefault().postSticky(new EventBean().setType(1037));
                break;
            case R.id.tv_vip:
                openActivity(VipActivity.class);
                 break;

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView. Registering the same instance again when the view
        // is recreated would throw if this step were skipped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInitData() {
        tv_tk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tk.getPaint().setAntiAlias(true);//抗锯齿
        tv_ys.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_ys.getPaint().setAntiAlias(true);//抗锯齿




    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!App.getInstance().getAut().isEmpty()) {
            act();
            act1();
        }else{
            tv_vip.setText("升级VIP");
            user_type.setText("普通用户");
            GlideImgManager.glideLoader(getContext(), R.mipmap.new_vip_bac1, iv_vip_bac);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Reads the type and drops it; the fragment itself acts on no event.
        event.getType();
    }


    /**
     * Sends the device id from CommonUtility.getUniqueId and the app id. The reply string is
     * parsed into OneFrgBean inside the callback.
     */
    public void act() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone_flag", CommonUtility.getUniqueId(getActivity()));
        params.put("appid", App.getInstance().getAppid());
        new Router<String>().CommonPost("index", "index", params, getActivity()).execute(new CommonCallback<String>(getActivity()) {

            @Override
            public void onResponse(String t, int id) {

                OneFrgBean oneFrgBean = buildGson().fromJson(t, OneFrgBean.class);

            }
        });

    }

    /**
     * Sends an empty parameter map. Everything shown on the card comes from the MemberBean parsed
     * in the callback.
     */
    public void act1() {
        Map<String, String> params = new HashMap<String, String>();
        new Router<String>().CommonPost("member", "index", params, getActivity()).execute(new CommonCallback<String>(getActivity()) {

            @Override
            public void onResponse(String t, int id) {
                // Any exception in this block is caught and dropped. That covers a bad reply, null
                // data, a null level in the switch, or a non-numeric level_lasttime. Views already
                // set before the failing step keep their new values, and later steps are skipped.
                try {
                    MemberBean oneFrgBean = buildGson().fromJson(t, MemberBean.class);
                    String mName = oneFrgBean.getData().getNickname();
                    String mPhone = oneFrgBean.getData().getTel();
                    String mTime = oneFrgBean.getData().getExpire_time();
                    String mTime1 = "";
                    // Only a non-empty expire_time is formatted; null or "" leaves mTime1 as "".
                    if (!TextUtils.isEmpty(mTime)) {
                        mTime1 = TimeDateUtils.formatDateFromDatabaseTimeSF(mTime);
                    }

                    // The head image value is appended directly to the backend host (Router.BURL), so it must
                    // arrive as a path.
                    GlideImgManager.glideLoaderHeader(getActivity(), Router.BURL + oneFrgBean.getData().getHeadimgurl(), iv__header);
                    // isVip is set true before the level is known and cleared below only for index
                    // 0.
                    isVip =true;
                    String level_lasttime = oneFrgBean.getData().getLevel_lasttime();
                    // 会员等级序号,V0 表示普通用户
                    int levelIndex = 1;
                    // Maps "V0" to 0, keeps the default 1 for "V1", and maps "V2" to "V6" to 2
                    // through 6. Any other string gives -1. Example: "V3" gives 3 and isVip stays
                    // true, and "V9" gives -1, which also leaves isVip true.
                    switch (oneFrgBean.getData().getLevel()) {
                        case "V0":
                            levelIndex = 0;
                            break;
                        case "V1":
                            break;
                        case "V2":
                            levelIndex = 2;
                            break;
                        case "V3":
                            levelIndex = 3;
                            break;
                        case "V4":
                            levelIndex = 4;
                            break;
                        case "V5":
                            levelIndex = 5;
                            break;
                        case "V6":
                            levelIndex = 6;
                            break;
                        default:
                            levelIndex = -1;
                            break;
                    }
                    if (levelIndex == 0) {
                        isVip = false;
                    }

                    // This compares the level string again rather than using levelIndex. So any
                    // level other than "V0", unknown ones included, shows the renewal state.
                    if (oneFrgBean.getData().getLevel().equals("V0")) {
                        tv_vip.setText("升级VIP");
                        user_type.setText("普通用户");
                        GlideImgManager.glideLoader(getContext(), R.mipmap.new_vip_bac1, iv_vip_bac);

                    } else {
                        tv_vip.setText("续费");
                        // A level_lasttime of "0" shows "永久". Any other value goes through
                        // Long.valueOf, so "abc" throws here after tv_vip already reads "续费". In
                        // that case user_type, the background and the App flags stay unchanged.
                        user_type.setText("到期时间:" + (TextUtils.equals("0", level_lasttime) ? "永久" : TimeDateUtils.formatDateFromDatabase(Long.valueOf(level_lasttime))));
                         GlideImgManager.glideLoader(getContext(), R.mipmap.new_vip_bac3, iv_vip_bac);
                    }

                    // App's VIP flag comes from the reply's isType(), not from the level checked
                    // above. Both App values are stored only when every earlier step succeeded.
                    App.getInstance().setISVIP(oneFrgBean.getData().isType());
                    App.getInstance().setPhone(oneFrgBean.getData().getTel());


                }catch (Exception e){

                }
            }

        });

    }

    /**
     * EasyPermissions matches the results and calls onPermissionsGranted or onPermissionsDenied on
     * this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 设置权限结果回调方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Receives the permissions granted for requestCode and does nothing with them.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Receives the denied permissions for requestCode and does nothing with them.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Writes nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }
}
