/*
 * Shows a pager of four YHQFragment pages, one for each entry in mTitles, and keeps it in step
 * with a SegmentTabLayout. onCreate inflates the layout, binds the views, then opens the page
 * given by the intent's "type" extra, which defaults to 0. Picking a tab moves the pager and
 * swiping the pager moves the tab, while the iv_bac view closes the activity.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.fourfrg.YHQFragment;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;

public class YHQActivity extends BaseActivity {
    @BindView(R.id.tl_1)
    SegmentTabLayout activityTrainCommon;
    @BindView(R.id.activity_train_vp)
    ViewPager activityTrainVp;
    /**
     * The order of these titles sets the page positions, the tab labels and the argument each
     * page's fragment is built with, and the array length is the page count.
     */
    private String[] mTitles = {"未领取", "未使用", "已使用", "已过期"};

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    private MyPagerAdapter myPagerAdapter;
    int type = 0;

    @OnClick({R.id.iv_bac})
    void to(View v) {
        switch (v.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    String status = "1";
    String progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhq);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // inflated layout and stay null until this call.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, YHQActivity.this.getResources().getColor(R.color.defbac), 0);
        // For example, a type of 2 opens the third page and selects the third tab.
        type = getIntent().getIntExtra("type", 0);
        initViewPager(type);

        tv_title_top.setText("优惠券");
    }


    @Override
    protected void onResload() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 准备fragment
    private void initViewPager(final int currentItem) {
        // vp添加adapter
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter must be set first, since ViewPager ignores setCurrentItem while it has no
        // adapter, and it clamps an out-of-range index to 0..3.
        activityTrainVp.setAdapter(myPagerAdapter);
        activityTrainVp.setCurrentItem(currentItem);

        activityTrainCommon.setTabData(mTitles);
        // Tab taps drive the pager; reselecting the current tab does nothing.
        activityTrainCommon.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                activityTrainVp.setCurrentItem(position);
            }


            @Override
            public void onTabReselect(int position) {
            }
        });


        // Page changes drive the tab. This listener is added after setCurrentItem, so the first
        // page was never reported to it.
        activityTrainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                activityTrainCommon.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Selects the starting tab by hand, because the first page selection happened before the
        // page-change listener existed.
        activityTrainCommon.setCurrentTab(currentItem);


    }

    // vp的Adapter
    class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position exists in the
         * FragmentManager yet; otherwise the existing instance is reused.
         */
        @Override
        public Fragment getItem(int position) {
            return YHQFragment.getInstance(mTitles[position]);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }
    }


}
