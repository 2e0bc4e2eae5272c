/*
 * Base for editing fragments. It reads the small-screen and hide-menu arguments in onCreate, takes
 * the host's title bar callback on attach and finds an optional title view once the view exists.
 * The remaining helpers size timeline thumbnail strips, clamp or test times against MOInfo ranges,
 * scroll lists and swap child fragments.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;

import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.ui.edit.OSDThumbNailLines;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.MOInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 编辑功能Fragment基类: 小屏功能模式(参数 Small_function)及主界面标题栏回调
 */
public class RBaseFragment extends BaseFragment {
    /**
     * 小屏功能模式
     */
    protected boolean isSmallFunction = false;
    /**
     * 隐藏底部菜单(参数 param_gone_bottom_menu)
     */
    protected boolean bGoneMenu = false;
    /**
     * 进度取时间线的滚动位置(首次滚动结束后)，否则取播放器位置
     */
    protected boolean enableScrollListener = false;
    /**
     * 宿主实现 IMainBarCallBack 时的标题栏回调，否则为null
     */
    protected IMainBarCallBack mBarCallBack;
    /**
     * 布局中的标题(R.id.tvTitle)，没有时为null
     */
    protected TextView tvTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IMainBarCallBack leaves mBarCallBack null.
        if (context instanceof IMainBarCallBack) {
            mBarCallBack = (IMainBarCallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both flags keep their false defaults.
        if (args != null) {
            isSmallFunction = args.getBoolean("Small_function", false);
            bGoneMenu = args.getBoolean("param_gone_bottom_menu", false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
    }

    /**
     * 标题栏左键：返回
     */
    public void onLeftClick() {
        onBackPressed();
    }

    /**
     * 标题栏右键(确定)，由子类处理
     */
    public void onRightClick() {
    }

    /**
     * 时间线：按时长设置缩略图条的宽高，两端各留白 x (首尾帧可滚到 x 处)
     */
    protected void fixThumbNail(int x, ThumbNailLines line, int duration, TimelineHorizontalScrollView scrollView) {
        line.setScrollView(scrollView);
        // setDuration returns the strip's content width and height, and the shared overload turns
        // these into layout sizes.
        fixThumbNail(x, line, line.setDuration(duration, x));
    }

    protected void OSDfixThumbNail(int x, OSDThumbNailLines line, int duration, TimelineHorizontalScrollView scrollView) {
        line.setScrollView(scrollView);
        fixThumbNail(x, line, line.setDuration(duration, x));
    }

    private void fixThumbNail(int x, RangSeekBarBase line, int[] size) {
        ViewGroup.LayoutParams params = line.getLayoutParams();
        // The width adds the padding on both sides and each margin takes it away again, so the
        // content starts exactly x from the edge. For example, x 300, padding 20 and size {1000,
        // 60} give width 1040, margins 280 and content beginning at 300.
        params.width = size[0] + 2 * line.getpadding();
        params.height = size[1];
        // Margins are set only when the layout params support them.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int margin = x - line.getpadding();
            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, 0, margin, 0);
        }
        line.setLayoutParams(params);
    }

    /**
     * 进度移到该项的时间范围内
     */
    protected int getFixBeginTime(int progress, MOInfo info) {
        // Clamps progress into [start, end]. For example, with start 1000 and end 5000, 6000
        // becomes 5000 and 500 becomes 1000.
        if (progress < info.getStart()) {
            return info.getStart();
        }
        if (progress > info.getEnd()) {
            return info.getEnd();
        }
        return progress;
    }

    /**
     * 是否有项的时间范围包含该位置
     */
    protected boolean containsItem(List<MOInfo> list, int position) {
        for (MOInfo info : list) {
            // Both ends count as inside, and an empty list gives false.
            if (info.getStart() <= position && position <= info.getEnd()) {
                return true;
            }
        }
        return false;
    }

    protected void scrollToPosition(int position, RecyclerView recyclerView) {
        // Negative positions are ignored, so -1 does nothing.
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 在本界面的容器中显示子界面 (替换原有的)
     */
    protected void changeFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the state is saved, with the
        // risk that it is lost if the fragment is later restored.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 非会员：交给应用打开开通会员
     */
    protected void showVIP() {
        // Posts a plain String event, which is handled by whichever subscriber takes String events
        // on the default EventBus.
        EventBus.getDefault().post("开通会员");
    }
}
