/*
 * Filter panel for recording and live streaming. SortPagerHelper loads the "filter2" categories
 * and pages, and a tap on a downloaded WebFilterInfo becomes a lookup VisualFilterConfig inside
 * one reused FilterInfo that is handed to OnFilterListener. The strength bar stays disabled until
 * a filter is chosen; after that it rescales the lookup's default value and pauses preview while
 * dragged. When a page's data arrives, the chosen filter is marked again, and closing only calls
 * the host's onSure.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.fragment.edit.SortPagerHelper;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.utils.IMediaParamImp;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;

/**
 * 录制、直播的滤镜：按分类加载 lookup 滤镜(filter2)，选中的滤镜与强度交给宿主；调节按钮切换到调色页
 */
public class RecorderFilterFragment extends BaseFragment {

    private final static String TYPE_URL = "param_type_url";
    private final static String DATA_URL = "param_data_url";

    public interface OnFilterListener {
        /**
         * 选中滤镜或改了强度
         */
        void onFilter(FilterInfo filterInfo);

        void videoStart();

        void videoPause();

        /**
         * 切换到调色
         */
        void onToning();
    }

    private String mTypeUrl, mDataUrl;
    private OnFilterListener mFilterListener;
    /**
     * The host activity must implement OnRecorderFragmentListener; the cast in onAttach throws
     * otherwise.
     */
    private OnRecorderFragmentListener mListener;

    private SortPagerHelper mSortPager;
    private SeekBar mSbStrength;
    /**
     * 当前的滤镜(查找表及其分类、资源id)
     */
    private FilterInfo mFilterInfo;

    public static RecorderFilterFragment newInstance(String typeUrl, String dataUrl) {
        RecorderFilterFragment fragment = new RecorderFilterFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnRecorderFragmentListener) context;
        // The URLs are read on attach, before initView passes them to SortPagerHelper. Missing
        // arguments leave them null, and the loading view then shows the URL error.
        Bundle args = getArguments();
        if (args != null) {
            mTypeUrl = args.getString(TYPE_URL);
            mDataUrl = args.getString(DATA_URL);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recorder_filter;
    }

    @Override
    public void initView(View rootView) {
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        $(R.id.tv_adjust).setOnClickListener(v -> {
            if (mFilterListener != null) {
                mFilterListener.onToning();
            }
        });
        mSbStrength = $(R.id.sbar_strength);
        mSbStrength.setEnabled(false);
        mSbStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags are applied, mapped to 0..1; for example, progress 30 of max
                    // 100 gives 0.3.
                    onStrength(progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Preview pauses while the bar is dragged and restarts when it is released.
                if (mFilterListener != null) {
                    mFilterListener.videoPause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mFilterListener != null) {
                    mFilterListener.videoStart();
                }
            }
        });
        // minVer -1 goes to getApiSort as given, and cancelling on the loading view closes this
        // panel.
        mSortPager = new SortPagerHelper(this, $(R.id.filter_sort), $(R.id.viewpager), $(R.id.loading),
                mTypeUrl, mDataUrl, "filter2", -1, this::onBackPressed,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onData(int id, ArrayList dataList) {
                        // When the current page's data arrives, the item whose resource id matches
                        // the chosen filter is marked again, so the selection stays visible after
                        // that page is rebuilt.
                        if (id == mSortPager.getCurrentItem() && mFilterInfo != null && mFilterInfo.getMediaParamImp().getResourceId() != null) {
                            mSortPager.getPageAdapter().setPosition(id, mFilterInfo.getMediaParamImp().getResourceId());
                        }
                    }

                    @Override
                    public void onItemClick(int position, Object t, ISortApi sortApi) {
                        // 未下载的由列表先下载，下载完成后回调到这里
                        if (t instanceof WebFilterInfo) {
                            // Only WebFilterInfo items are handled; the tapped position is marked
                            // in its category before the filter is built.
                            mSortPager.getPageAdapter().setPosition(sortApi.getId(), position);
                            onFilterItem((WebFilterInfo) t, sortApi.getId());
                        }
                    }
                });
        mSortPager.loadSort();
    }

    /**
     * 选中一个(已下载的)滤镜
     */
    private void onFilterItem(WebFilterInfo info, String sortId) {
        // A filter whose local file is missing is ignored, and the previous filter stays in place.
        if (!FileUtils.isExist(info.getLocalPath())) {
            return;
        }
        // The FilterInfo is created once and then changed in place, so the listener receives the
        // same object on every update.
        if (mFilterInfo == null) {
            mFilterInfo = new FilterInfo(new IMediaParamImp());
        }
        VisualFilterConfig lookup = new VisualFilterConfig(info.getLocalPath());
        // The new lookup starts at the bar's current strength, so switching filters keeps the
        // chosen intensity.
        lookup.setDefaultValue(mSbStrength.getProgress() * 1f / mSbStrength.getMax());
        IMediaParamImp param = mFilterInfo.getMediaParamImp();
        param.setTypeId(sortId);
        param.setResourceId(info.getNetworkId());
        param.setLookupConfig(lookup);
        mFilterInfo.setLookupConfig(lookup);
        mFilterInfo.setToningNmae(info.getName());
        mSbStrength.setEnabled(true);
        if (mFilterListener != null) {
            mFilterListener.onFilter(mFilterInfo);
        }
    }

    private void onStrength(float strength) {
        // Guards against calls made before any filter has been chosen.
        if (mFilterInfo == null || mFilterInfo.getLookupConfig() == null) {
            return;
        }
        mFilterInfo.getLookupConfig().setDefaultValue(strength);
        if (mFilterListener != null) {
            mFilterListener.onFilter(mFilterInfo);
        }
    }

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onSure();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pager's adapter and category model; null if initView never ran.
        if (mSortPager != null) {
            mSortPager.recycle();
        }
    }
}
