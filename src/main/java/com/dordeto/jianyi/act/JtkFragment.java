/*
 * Shows a titled screen of AE template pages, either as one page or as one tab per fetched type.
 * onCreateView inflates and binds the views and registers with EventBus. onInitData, an override
 * of BaseFragment's hook, reads the SDK's UIConfiguration to choose the AE and type URLs, then
 * either embeds one AEPageFragment or requests the type list and builds a tabbed ViewPager from
 * it. Each start with a non-empty auth value calls actv, which fetches membership data and sets
 * isVip and the app-wide VIP flag. onDestroy undoes the EventBus registration and releases the
 * type model.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.alvaza.base.lib.ui.ExtButton;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.AEPageFragment;
import com.dalrivio.publik.adapter.MyPagerAdapter;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.mvp.model.TypeDataModel;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.MemberBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.ShowImgDialog;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.sdk.dialog.ConfigData;

/**
 * 剪同款
 */

public class JtkFragment extends BaseFragment {

    @BindView(R.id.btnLeft)
    ExtButton btnLeft;
    @BindView(R.id.btnRight)
    ExtButton btnRight;
    @BindView(R.id.pageLayout)
    LinearLayout pageLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tablayout;

    @BindView(R.id.titlebar_layout)
    RelativeLayout titlebar_layout;
    @BindView(R.id.fragmentParent)
    FrameLayout fragmentParent;


    /**
     * Stays null unless the type-list path in onInitData runs, which is why onDestroy checks it
     * before calling recycle.
     */
    private TypeDataModel mModel;
    UIConfiguration uiConfiguration;
    ShowImgDialog showImgDialog;

    public static JtkFragment newInstance() {
        return new JtkFragment();
    }

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_jtk, container, false);
        // Fills the @BindView fields through JtkFragment_ViewBinding; every view field used later
        // is null until this runs.
        ButterKnife.bind(this, view);
        // Paired with unregister in onDestroy. Because the subscriber is sticky, the latest
        // EventBean is delivered at once on the main thread when it first registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;


    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {

        event.getType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The membership request repeats on every start while App holds a non-empty auth value;
        // without one, isVip keeps its last value.
        if (!TextUtils.isEmpty(App.getInstance().getAut())) {
            actv();
        }

    }

    @Override
    protected void onInitData() {

        titlebar_layout.setBackgroundColor(getResources().getColor(com.sr.uisdk.R.color.transparent));
        initView();
        // Final so the anonymous ICallBack below can capture it; it falls back to
        // ConfigData.APP_DATA when the SDK config has no AE URL.
        final String aeUrl;
        uiConfiguration = SdkEntry.getSdkService().getUIConfig();
        if (TextUtils.isEmpty(uiConfiguration.mAEUrl)) {
            aeUrl = ConfigData.APP_DATA;
        } else {
            aeUrl = uiConfiguration.mAEUrl;
        }
        // 没有AEType时直接显示单个AE页面
        if (TextUtils.isEmpty(uiConfiguration.mResTypeUrl) && (!TextUtils.isEmpty(uiConfiguration.mResTypeUrl) || !TextUtils.isEmpty(uiConfiguration.mAEUrl))) {
            pageLayout.setVisibility(View.GONE);
            fragmentParent.setVisibility(View.VISIBLE);
            changeFragment(R.id.fragmentParent, AEPageFragment.newInstance(false, "", aeUrl));
            // The loading dialog is closed on each finishing path: here, at the end of initPager
            // and in onFailed. This path never creates mModel.
            SysAlertDialog.cancelLoadingDialog();
            return;
        }
        String typeUrl = "";
        if (TextUtils.isEmpty(uiConfiguration.mResTypeUrl)) {
            typeUrl = ModeDataUtils.TYPE_URL;
        } else {
            typeUrl = uiConfiguration.mResTypeUrl;
        }
        // The tabbed layout is made visible before the request starts, and the single-page
        // container is hidden.
        pageLayout.setVisibility(View.VISIBLE);
        fragmentParent.setVisibility(View.GONE);
        mModel = new TypeDataModel(new ICallBack<TypeBean>() {
            @Override
            public void onSuccess(List<TypeBean> typeBeans) {
                // 第一个分类的id可能包含多个值，只保留第一个
                if (!typeBeans.isEmpty() && typeBeans.get(0).getId().contains(",")) {
                    // For example, an id of "12,34" becomes "12". Only the first type is checked,
                    // and an empty list skips the check, so get(0) cannot throw.
                    typeBeans.get(0).setId(typeBeans.get(0).getId().split(",")[0]);
                }
                initPager(typeBeans, aeUrl);
            }

            @Override
            public void onFailed() {
                // On failure only the dialog is closed; initPager never runs, so the pager gets no
                // adapter or tabs.
                SysAlertDialog.cancelLoadingDialog();
            }
        });

        // Passes "videoae" along with typeUrl; success or failure comes back through the ICallBack
        // above.
        mModel.getTypeList(typeUrl, "videoae");
    }


    /**
     * Returns early on a zero id or a null fragment. replace goes through the child fragment
     * manager so the page is nested in this fragment, and commit schedules the change rather than
     * applying it at once.
     */
    void changeFragment(int layoutID, Fragment fragment) {
        if (layoutID == 0 || fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fgTransaction = fragmentManager.beginTransaction();
        fgTransaction.replace(layoutID, fragment);
        fgTransaction.commit();
    }

    /**
     * titles and fragments are filled in one loop, so tab i and page i both come from typeBeans
     * entry i. An empty list gives an adapter with no pages, and the dialog is still closed.
     */
    private void initPager(List<TypeBean> typeBeans, String aeUrl) {
        int size = typeBeans.size();
        String[] titles = new String[size];
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            titles[i] = typeBeans.get(i).getName();
            fragments.add(AEPageFragment.newInstance(false, typeBeans.get(i), aeUrl));
        }
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager(), titles, fragments);
        tablayout.setTabsFromPagerAdapter(myPagerAdapter);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Keeps tabs and pages in step both ways: this listener moves the tab indicator on a
        // swipe, and the tab listener below scrolls the pager with animation when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setAdapter(myPagerAdapter);
        SysAlertDialog.cancelLoadingDialog();
    }


    /**
     * Hides both title-bar buttons and sets the fixed title; the left button keeps its
     * onBackPressed handler while hidden.
     */
    private void initView() {
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        tvTitle.setText("剪同款");
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mModel != null) {
            mModel.recycle();
        }
    }


    /**
     * Written by actv from each membership response; false until the first response arrives.
     */
    boolean isVip = false;

    public void actv() {
        HashMap<String, String> args = new HashMap<>();
        // Posts an empty argument map to "member"/"index"; the callback is built with the hosting
        // activity.
        new Router<>().CommonPost("member", "index", args, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                MemberBean memberBean = CommonCallback.buildGson().fromJson(response, MemberBean.class);
                isVip = true;
                // A null data object or level throws inside this block and is caught, leaving
                // isVip true and the app flag unchanged.
                try {

                    // Only the level "V0" clears isVip; any other value, e.g. "V1", leaves it
                    // true.
                    switch (memberBean.getData().getLevel()) {
                        case "V0":
                            isVip = false;
                            break;
                        default:
                            isVip = true;
                            break;
                    }
                    // The app-wide flag comes from the data's type field, not from the level, so
                    // it can differ from isVip.
                    App.getInstance().setISVIP(memberBean.getData().isType());

                } catch (Exception e) {
                }

            }
        });

    }
}
