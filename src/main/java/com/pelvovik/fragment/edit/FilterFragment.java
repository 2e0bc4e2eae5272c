/*
 * Lists lookup filters by category and applies the chosen one, with a strength, in one of three
 * edit modes from the param handler. Mode 1 targets the first media of the current scene, mode 5 a
 * picture-in-picture media from setPipObject, and mode 7 a FilterInfo span on the timeline. In
 * every mode the choice is kept in an IMediaParamImp, either the media's VideoOb params or the
 * span's own, and onConfigChange pushes it to the target. init runs on view creation and on every
 * reshow to pick the params for the mode. In mode 7 with no span, it prepares a new span that is
 * added only on the first pick. OnClickFASwitch passes the current span to the adjust page, and
 * setFilterAndToninginfo brings it back.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.utils.IMediaParamImp;
import com.pelvovik.utils.helper.VideoObHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜：按分类加载 lookup 滤镜(filter2)，选中的滤镜加到当前场景的第一个媒体(模式1)、画中画(模式5)，
 * 或作为时间线上的一段滤镜(模式7)。滑杆调节强度，调节按钮切换到调节页。
 * 滤镜记在媒体的 VideoOb 调色参数(分类、资源id、lookup)里，媒体的其它滤镜(调节、美颜...)保留。
 */
public class FilterFragment extends BaseFragment {

    private final static String TYPE_URL = "param_type_url";
    private final static String DATA_URL = "param_data_url";
    private final static String MIN_VER = "param_min_ver";
    private final static String FILTERANDTONING = "filter_toning";

    /**
     * 滤镜与调节页互相切换
     */
    public interface OnClickFASwitch {
        void onFilter(FilterInfo info);

        void onAdjust(FilterInfo filterInfo);
    }

    private VideoHandlerListener mListener;
    private String mTypeUrl, mDataUrl;
    private int mMinVer;
    /**
     * 由调节页进入：编辑调节页的那一段滤镜，不新增
     */
    private boolean mIsFilterAndToning = false;

    private SortPagerHelper mSortPager;
    private SeekBar mSbStrength;

    /**
     * Cached scene for mode 1; switchScene and onBackPressed clear it so it is fetched again.
     */
    private Scene mScene;
    private MediaObject mPIPObject;
    private FilterInfo mFilterInfo;
    private IMediaParamImp mMediaParamImp;
    /**
     * mIsAdd：mFilterInfo 是新建的、选中滤镜时才加入；mIsChange：本次已保存撤销步骤
     */
    private boolean mIsAdd = false;
    private boolean mIsChange = false;
    /**
     * Makes updateFilter go out only once per span; addItem and onBackPressed reset it.
     */
    private boolean isRevise = false;
    private OnClickFASwitch mOnClickFASwitch;

    public static FilterFragment newInstance(String typeUrl, String dataUrl, int minVer, boolean isFilterAndToning) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        args.putInt(MIN_VER, minVer);
        args.putBoolean(FILTERANDTONING, isFilterAndToning);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        Bundle args = getArguments();
        if (args != null) {
            mTypeUrl = args.getString(TYPE_URL);
            mDataUrl = args.getString(DATA_URL);
            mMinVer = args.getInt(MIN_VER);
            // Missing arguments leave the flag false.
            mIsFilterAndToning = args.getBoolean(FILTERANDTONING, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_filter, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.filter);
        $(R.id.tv_adjust).setOnClickListener(v -> {
            if (mOnClickFASwitch != null) {
                // Passes the current span, which is null outside mode 7.
                mOnClickFASwitch.onAdjust(mFilterInfo);
            }
        });
        initView();
        // init runs before loadSort so that onData can preselect the filter already stored in
        // mMediaParamImp.
        init();
        mSortPager.loadSort();
        return mRoot;
    }

    private void initView() {
        mSbStrength = $(R.id.sbar_strength);
        mSbStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Drags apply live; onStopTrackingTouch applies the final value once more.
                    onStrength(progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onStrength(seekBar.getProgress() * 1f / seekBar.getMax());
            }
        });
        mSortPager = new SortPagerHelper(this, $(R.id.filter_sort), $(R.id.viewpager), $(R.id.loading),
                mTypeUrl, mDataUrl, "filter2", mMinVer, this::onBackPressed,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onData(int id, ArrayList dataList) {
                        // 当前媒体已有的滤镜选中
                        if (id == mSortPager.getCurrentItem() && mMediaParamImp != null && mMediaParamImp.getResourceId() != null) {
                            mSortPager.getPageAdapter().setPosition(id, mMediaParamImp.getResourceId());
                        }
                    }

                    @Override
                    public void onItemClick(int position, Object t, ISortApi sortApi) {
                        // 未下载的由列表先下载，下载完成后回调到这里
                        if (t instanceof WebFilterInfo) {
                            // Highlights the picked item first, then applies it.
                            mSortPager.getPageAdapter().setPosition(sortApi.getId(), position);
                            onFilterItem((WebFilterInfo) t, sortApi.getId());
                        }
                    }
                });
    }

    /**
     * 每次显示：按编辑模式取要改的调色参数
     */
    private void init() {
        // Each showing may save one new undo step.
        mIsChange = false;
        int mode = mListener.getParamHandler().getEditMode();
        if (mode == 1) {
            if (mScene == null) {
                initScene();
            }
        } else if (mode == 5) {
            if (mPIPObject != null) {
                mMediaParamImp = getParam(mPIPObject);
            }
        } else if (mode == 7) {
            // A span opened from the adjust page is set through setFilterAndToninginfo instead of
            // being created here.
            if (mFilterInfo == null && !mIsFilterAndToning) {
                // 新的一段滤镜：当前位置起3秒，选中滤镜时才加入
                int min = mListener.getCurrentPosition();
                // For example, position 5000 and duration 6200 give a span of 5000 to 6200 ms;
                // otherwise the span is 3000 ms long.
                int max = Math.min(min + 3000, mListener.getDuration());
                mMediaParamImp = new IMediaParamImp();
                mFilterInfo = new FilterInfo(mMediaParamImp, min, max);
                mIsAdd = true;
            } else if (mFilterInfo != null) {
                mMediaParamImp = getFilterParam(mFilterInfo);
            }
        }
        // Refreshes the bar for whichever params were picked, or disables it if there are none.
        resetStrength();
    }

    private void initScene() {
        mScene = mListener.getCurrentScene();
        if (mScene != null && !mScene.getAllMedia().isEmpty()) {
            mMediaParamImp = getParam(mScene.getAllMedia().get(0));
        }
    }

    /**
     * 媒体 VideoOb 上的调色参数，没有则新建并挂上
     */
    private IMediaParamImp getParam(MediaObject object) {
        // The params are created once and stored on the VideoOb, so later openings find the same
        // filter.
        VideoOb vob = VideoObHelper.initVideoOb(object);
        IMediaParamImp param = vob.getMediaParamImp();
        if (param == null) {
            param = new IMediaParamImp();
            vob.setMediaParamImp(param);
        }
        return param;
    }

    private IMediaParamImp getFilterParam(FilterInfo info) {
        // Creates the span's params on first use so the caller never gets null.
        if (info.getMediaParamImp() == null) {
            info.setMediaParamImp(new IMediaParamImp());
        }
        return info.getMediaParamImp();
    }

    private void resetStrength() {
        if (mSbStrength == null) {
            return;
        }
        // The bar is disabled until a lookup exists. No lookup, or a NaN strength, shows full
        // strength; otherwise 0.4 on a max of 100 shows 40.
        VisualFilterConfig lookup = mMediaParamImp == null ? null : mMediaParamImp.getLookupConfig();
        mSbStrength.setEnabled(lookup != null);
        mSbStrength.setProgress(lookup == null || Float.isNaN(lookup.getDefaultValue()) ? mSbStrength.getMax()
                : (int) (lookup.getDefaultValue() * mSbStrength.getMax()));
    }

    /**
     * 选中一个(已下载的)滤镜
     */
    private void onFilterItem(WebFilterInfo info, String sortId) {
        // Ignored when there is no target or the downloaded file is missing.
        if (mMediaParamImp == null || !FileUtils.isExist(info.getLocalPath())) {
            return;
        }
        saveStep();
        VisualFilterConfig lookup = new VisualFilterConfig(info.getLocalPath());
        // A new lookup takes the current bar strength, so 70 of 100 gives 0.7.
        lookup.setDefaultValue(mSbStrength.getProgress() * 1f / mSbStrength.getMax());
        mMediaParamImp.setTypeId(sortId);
        mMediaParamImp.setResourceId(info.getNetworkId());
        mMediaParamImp.setLookupConfig(lookup);
        // Only the first filter chosen names the span.
        if (mFilterInfo != null && TextUtils.isEmpty(mFilterInfo.getToningNmae())) {
            mFilterInfo.setToningNmae(info.getName());
        }
        mSbStrength.setEnabled(true);
        onConfigChange();
    }

    private void onStrength(float strength) {
        if (mMediaParamImp == null || mMediaParamImp.getLookupConfig() == null) {
            return;
        }
        saveStep();
        // Changes the stored lookup in place; applyLookup hands the media a copy.
        mMediaParamImp.getLookupConfig().setDefaultValue(strength);
        onConfigChange();
    }

    /**
     * 第一次改动保存撤销步骤(模式1、5)
     */
    private void saveStep() {
        if (!mIsChange) {
            mIsChange = true;
            int mode = mListener.getParamHandler().getEditMode();
            // Mode 7 saves no undo step here; mode 5 saves one only when a PIP media is set.
            if (mode == 1 || (mode == 5 && mPIPObject != null)) {
                mListener.getParamHandler().onSaveStep(getString(R.string.filter), mode);
            }
        }
    }

    /**
     * 把滤镜应用到目标
     */
    private void onConfigChange() {
        int mode = mListener.getParamHandler().getEditMode();
        if (mode == 1) {
            if (mScene == null) {
                initScene();
            }
            if (mScene != null && !mScene.getAllMedia().isEmpty()) {
                applyLookup(mScene.getAllMedia().get(0), mMediaParamImp.getLookupConfig());
            }
        } else if (mode == 5) {
            if (mPIPObject != null) {
                applyLookup(mPIPObject, mMediaParamImp.getLookupConfig());
            }
        } else if (mode == 7 && mFilterInfo != null) {
            // The first pick adds the pending span; later picks on an existing span send
            // updateFilter once, and every pick sends onChangeEffectFilter.
            if (mIsAdd) {
                mIsAdd = false;
                mListener.getParamHandler().addFilterInfo(mFilterInfo, true);
            } else if (!isRevise) {
                isRevise = true;
                mListener.getParamHandler().updateFilter(mFilterInfo, true);
            }
            mListener.onChangeEffectFilter();
        }
    }

    /**
     * 替换媒体的 lookup 滤镜，其它滤镜保留
     */
    private void applyLookup(MediaObject object, VisualFilterConfig lookup) {
        List<VisualFilterConfig> list = new ArrayList<>();
        if (lookup != null) {
            // The copied lookup goes first and every other filter follows; a null lookup only
            // removes the old one.
            list.add(lookup.copy());
        }
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config.getId() != VisualFilterConfig.FILTER_ID_LOOKUP) {
                list.add(config);
            }
        }
        try {
            object.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 面板已显示时再点滤镜：结束当前这段，新建一段(模式7)
     */
    public void addItem() {
        // Only mode 7 starts a new span.
        if (mListener.getParamHandler().getEditMode() != 7) {
            return;
        }
        mFilterInfo = null;
        mMediaParamImp = null;
        isRevise = false;
        // Clearing the flag lets init create the new span instead of waiting for one from the
        // adjust page.
        mIsFilterAndToning = false;
        init();
    }

    public void setPipObject(MediaObject object) {
        mPIPObject = object;
        if (object != null) {
            // The PIP media's params are taken at once and the bar is refreshed.
            mMediaParamImp = getParam(object);
            resetStrength();
        }
    }

    public void setFilterInfo(FilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        if (filterInfo != null) {
            // mIsAdd and the bar are left unchanged here; the next init refreshes the bar.
            mMediaParamImp = getFilterParam(filterInfo);
        }
    }

    /**
     * 由调节页切换来：编辑同一段
     */
    public void setFilterAndToninginfo(FilterInfo info) {
        mFilterInfo = info;
        // The span already exists, so it is marked as not pending.
        mIsAdd = false;
        mMediaParamImp = getFilterParam(info);
        resetStrength();
    }

    public void setOnClickFASwitch(OnClickFASwitch onClickFASwitch) {
        mOnClickFASwitch = onClickFASwitch;
    }

    @Override
    public void switchScene() {
        // Only mode 1 depends on the scene; mListener is null before onAttach.
        if (mListener != null && mListener.getParamHandler().getEditMode() == 1) {
            mScene = null;
            initScene();
            resetStrength();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        }
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        // An existing span is selected again; an unused pending span in mode 7 clears the
        // selection with -1.
        if (mFilterInfo != null && !mIsAdd) {
            mListener.onSelectData(mFilterInfo.getId());
        } else if (mListener.getParamHandler().getEditMode() == 7) {
            mListener.onEditSelectData(-1);
        }
        // Clears all state except mPIPObject, so the next showing starts fresh.
        mFilterInfo = null;
        mMediaParamImp = null;
        mScene = null;
        mIsAdd = false;
        isRevise = false;
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper's resources; it is null if the view was never created.
        if (mSortPager != null) {
            mSortPager.recycle();
        }
    }
}
