/*
 * Shows course categories as tabs over a ViewPager, with one page per category. onCreate binds the
 * views, registers on the default bus and calls act, which posts a course/index request. On
 * response, act parses a JCBean, keeps its category list, builds one tab entry per category name
 * and then builds the pager at page 0. The tab titles and MyPagerAdapter share that category list,
 * so the pager is set up only after the list is filled. Listeners on both sides then keep the tab
 * and pager selection in step.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.threefrg.RYGLFragment;
import com.dordeto.jianyi.model.JCBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.TabEntity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JCActivity extends BaseActivity {
    @BindView(R.id.activity_train_common)
    CommonTabLayout activityTrainCommon;
    @BindView(R.id.activity_train_vp)
    ViewPager activityTrainVp;

    @OnClick({R.id.iv_bac})
    void to(View view) {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    private String[] mTitles = {"玩法学院", "基础教程"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jc);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);

        // Paired with unregister in onDestroy, so the bus stops holding this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
        act();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean bean) {
        bean.getType();
    }

    /**
     * Rebuilt from the category list on each response, in the same order as the pager pages, so
     * tab i and page i are always the same category.
     */
    private ArrayList<CustomTabEntity> mTabEntities_time = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;

    /**
     * Must run after category is set, because the adapter reads that list for its count, titles
     * and pages. selectedId is a page index, where 0 is the first category.
     */
    private void initViewPager(int selectedId) {
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        activityTrainVp.setAdapter(myPagerAdapter);
        activityTrainVp.setCurrentItem(selectedId);
        activityTrainCommon.setTabData(mTabEntities_time);
        // Tapping a tab moves the pager, and the page listener below moves the tab when the user
        // swipes, so both stay on the same index. Reselecting a tab does nothing.
        activityTrainCommon.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                activityTrainVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        activityTrainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                activityTrainCommon.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Filled from the server response and null until then. It is the single source for tab titles,
     * page titles and page fragments.
     */
    List<JCBean.ResultBean.CategoryBean> category;

    public void act() {
        // The request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        new Router<>().CommonPost("course", "index", params, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // Gson maps the response body onto JCBean, and its category list becomes the
                // shared source for the tabs and pages.
                JCBean bean = CommonCallback.buildGson().fromJson(response, JCBean.class);
                category = bean.getResult().getCategory();
                // Cleared first so that a repeated response does not append a second set of tabs.
                // For example, two categories stay two tabs rather than becoming four.
                mTabEntities_time.clear();
                for (int i = 0; i < category.size(); i++) {
                    mTabEntities_time.add(new TabEntity().setTitle(category.get(i).getCatname()));
                }
                // The pager always starts on the first category.
                initViewPager(0);
            }
        });
    }

    /**
     * Reads the activity's category field each time it is called, so its count, titles and pages
     * follow whatever that list holds.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the same name as the tab at this position.
            return category.get(position).getCatname();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is an RYGLFragment built for its category id. FragmentPagerAdapter asks
            // for a position only when the fragment manager has no fragment stored for it yet.
            return RYGLFragment.getInstance(category.get(position).getCatid());
        }

        @Override
        public int getCount() {
            // Zero categories gives an empty pager.
            return category.size();
        }
    }

    @Override
    protected void onResload() {

    }
}
