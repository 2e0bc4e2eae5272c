/*
 * Lets the user paint particle effects onto the video by touch and pick which particle effect to
 * use. Categories fill a horizontal sort list and a ViewPager2 of item pages. Tapping an item
 * unpacks and parses its particle config into mCurrentInfo. A ParticleView added to the host
 * container then turns each touch stroke into a copy of that info, emitted along the finger path
 * while the video plays. The size, speed and density fields are shared by the inline seek bars,
 * the reset button and the ParticleSettingFragment overlay, and are written into the particle at
 * each touch-down.
 */
package com.pelvovik.fragment.particle;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.ParticleManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ParticleConfigInfo;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.ParticleView;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The host activity supplies playback, the drawing container and the editor through
 * VideoHandlerListener. Settings are shown either inline (mLlSetting) or as a child fragment
 * overlay.
 */
public class ParticleFragment extends BaseFragment {
    /**
     * Set in onAttach from the host context, so the hosting activity must implement
     * VideoHandlerListener or the cast throws ClassCastException.
     */
    private VideoHandlerListener mListener;
    /**
     * Created lazily on the first onClickSetting and reused afterwards.
     */
    private ParticleSettingFragment mParticleSettingFragment;
    private LinearLayout mLlSetting;

    private ExtSeekBar2 mBarSize;
    private ExtSeekBar2 mBarDensity;

    public static ParticleFragment newInstance() {
        return new ParticleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every other method dereferences mListener without a null check, so they all rely on this
        // cast having succeeded.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_particle, container, false);
        // initView must run first, because initData and init use the adapters, loading view and
        // layouts that it looks up.
        initView();
        initData();
        init();
        return mRoot;
    }

    /**
     * 初始化点击绘制效果
     */
    private void init() {
        // Each call adds a fresh overlay to the host container. init runs again from
        // onHiddenChanged when the fragment is shown, and onBackPressed clears the container with
        // removeAllViews.
        ParticleView particleView = new ParticleView(getContext());
        particleView.setListener(new ParticleView.ParticleTouchListener() {
            // Holds the stroke in progress. It is null between strokes, and also when no particle
            // is selected, so move and up events are ignored.
            ParticleInfo particleInfo;

            @Override
            public void onTouchDown(float x, float y) {
                mListener.onVideoPause();
                // A touch on the video closes the settings overlay first, so the overlay never
                // stays open over a stroke.
                if (mCurrentFragment != null) hideFragment();
                particleInfo = null;
                if (mCurrentInfo == null) return;
                // The shared fractions are written into mCurrentInfo's particle before copying, so
                // the copy starts with the current slider values.
                mCurrentInfo.getParticle().setSize(mSize);
                mCurrentInfo.getParticle().setSpeed(mSpeed);
                mCurrentInfo.getParticle().setDensity(mDensity);
                particleInfo = mCurrentInfo.copy();
                particleInfo.setId(Utils.getId());
                // The config is copied separately from the info. The new id keeps each stroke
                // distinct from the template and from earlier strokes.
                particleInfo.setConfig(mCurrentInfo.getConfig().copy());
                float current = Utils.ms2s(mListener.getCurrentPosition());
                particleInfo.startEmit(mListener.getEditorVideo(), new PointF(x, y), current);
                // Playback resumes only after emission has started at the paused position, so the
                // stroke's start time matches the frame it began on.
                mListener.onVideoStart();
            }

            @Override
            public void onTouchMove(float x, float y) {
                if (particleInfo == null) return;
                int time = mListener.getCurrentPosition();
                // Once playback reaches the end of the video the stroke is closed early, with a
                // toast, instead of recording past the end.
                if (time >= mListener.getDuration()) {
                    onToast("已达最大时间");
                    onEnd();
                    return;
                }
                particleInfo.emitPosition(new PointF(x, y));
            }

            @Override
            public void onTouchUp() {
                onEnd();
            }

            private void onEnd() {
                mListener.onVideoPause();
                if (particleInfo != null) {
                    // 满足视频时长，结束时间取当前时间
                    float end = Utils.ms2s(Math.min(mListener.getDuration(), mListener.getCurrentPosition()));
                    particleInfo.endEmit(end);
                    // Short strokes are discarded. For example, a stroke ended with a duration of
                    // 0.6 is below 1.0, so its particle is deleted from the editor and never
                    // reaches the param handler.
                    if (particleInfo.getDuration() < 1.0f) {
                        onToast("时间太短");
                        mListener.getEditorVideo().deleteParticle(particleInfo.getParticle());
                    } else {
                        mListener.getParamHandler().addParticle(particleInfo);
                        // Seeking to the stroke's end time leaves the playhead where the stroke
                        // finished, ready for the next stroke.
                        mListener.onSeekTo(Utils.s2ms(end), true);
                    }
                }
                particleInfo = null;
            }
        });
        mListener.getContainer().addView(particleView);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Resetting this flag lets restoreSelect run once more after the next page data arrives.
        mIsRestore = false;
        UIConfiguration uiConfiguration = SdkEntry.getSdkService().getUIConfig();
        mTypeUrl = uiConfiguration.mResTypeUrl;
        mDataUrl = uiConfiguration.getEffectUrl();
        // Without both URLs nothing can load, so an error is shown and the pager is never built.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mParticleModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl,
                "particle", new SortModel.SortCallBack() {

            @Override
            public void onSort(ArrayList<ISortApi> data) {
                mISortApis.clear();
                mISortApis.addAll(data);

                mSortAdapter.addAll(mISortApis, 0);
                mSortAdapter.setCurrent(mCheckId);
                if (mISortApis.size() <= 0) {
                    onFailed(getString(R.string.data_null));
                } else {
                    initPager();
                }
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.loadError(msg);
            }

        });

        // One category is put in directly, so the pager is built at once in its single-category
        // layout. onSort replaces this list whenever it delivers data.
        mISortApis.add(new ISortApi("1", "测试"));

        mSortAdapter.addAll(mISortApis, 0);
        mSortAdapter.setCurrent(mCheckId);

        initPager();
    }

    private void initView() {
        $(R.id.btnSure).setOnClickListener(view -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_particle);

        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Returning true only when a model exists tells the loading view that a reload was
                // actually started.
                if (mParticleModel != null) {
                    mParticleModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }

        });

        mTvHint = (TextView) $(R.id.tvHint);
        mFragmentContainer = $(R.id.fragment);

        /*************************Sort**********************************/

        initSort();

        mLlSetting = (LinearLayout) $(R.id.llSetting);
        mBarSize = (ExtSeekBar2) $(R.id.bar_size);
        mBarDensity = (ExtSeekBar2) $(R.id.bar_density);
        mBarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the field. For example, progress 30 on a bar whose max is
                // 100 gives mSize 0.3.
                if (fromUser) {
                    mSize = (progress * 1.0f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBarDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mDensity = (progress * 1.0f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mRlSortMenu = (RelativeLayout) $(R.id.rlSort);
        mRlBottomMenu = (RelativeLayout) $(R.id.rlBottomMenu);
        mTvTip = (TextView) $(R.id.tvTip);
        // Puts all three fractions back to 0.5. The two inline bars are set to 50, which matches
        // 0.5 only when their max is 100. Because setProgress is not a user change, the listeners
        // leave the fields alone.
        $(R.id.btnReset).setOnClickListener(view -> {
            mSize = 0.5f;
            mSpeed = 0.5f;
            mDensity = 0.5f;
            if (mBarSize != null) {
                mBarSize.setProgress(50);
                mBarDensity.setProgress(50);
            }
        });
        $(R.id.ivSure).setOnClickListener(view -> onBackPressed());
    }

    private RelativeLayout mRlSortMenu;
    private RelativeLayout mRlBottomMenu;
    private TextView mTvTip;

    private RecyclerView mRvSort;
    private ViewPager2 mViewPager;

    private SortAdapter mSortAdapter;
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Index of the current category page, kept in step with both the sort list and the ViewPager2.
     */
    private int mCurFragmentItem = 0;
    private String mCurrentId;
    private EditDataPageAdapter mPageAdapter;
    /**
     * Sort id of the last tapped item, re-marked in the sort list whenever categories reload.
     */
    private String mCheckId;

    /**
     * Position of the chosen item within its category page. setParticle uses it to fetch the item.
     */
    private int mCheckPosition;
    private String mTypeUrl;
    private String mDataUrl;

    private View mFragmentContainer;
    private BaseFragment mCurrentFragment;
    private TextView mTvHint;
    private CustomLoadingView mLoadingView;
    private SortModelEx mParticleModel;

    /**
     * 初始化分类导航
     */
    private void initSort() {
        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);


        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, data) -> {
            mCurrentId = data;
            // Despite its name, current is true when the tapped category differs from the page
            // shown, and only then does the pager move.
            boolean current = mViewPager.getCurrentItem() != position;
            if (current) mViewPager.setCurrentItem(position, true);
            if (mPageAdapter != null) {
                // The old index is passed before mCurFragmentItem is updated, so the adapter can
                // move the checked mark from the previous page to the new one.
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });

    }

    /**********************************初始化片段滑动******************************/

    /**
     * 初始化粒子viewPager
     */
    private void initPager() {
        CategoryConfig categoryConfig = new CategoryConfig();
        categoryConfig.typeUrl = mTypeUrl;
        categoryConfig.dataUrl = mDataUrl;
        categoryConfig.type = "particle";
        // With at most one category the sort menu is hidden, the inline settings and tip are
        // shown, and items lie in a horizontal row with isNone set. With more, a four-column grid
        // is used.
        if (mISortApis.size() <= 1) {
            mRlSortMenu.setVisibility(View.GONE);
            mLlSetting.setVisibility(View.VISIBLE);
            mRlBottomMenu.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            categoryConfig.isHorizontal = true;
            categoryConfig.isNone = true;
        } else {
            mRlSortMenu.setVisibility(View.VISIBLE);
            mLlSetting.setVisibility(View.GONE);
            mRlBottomMenu.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            categoryConfig.spanCount = 4;
        }

        if (mPageAdapter != null) {
            // Any previous adapter is released before a new one replaces it.
            mPageAdapter.recycler();
        }
        if (mCurrentInfo != null) {
            // Reopening with a particle already chosen brings its category page back. getChecked
            // can be negative when the id is not found, and the next step clamps that to 0.
            mSortAdapter.setCurrent(mCurrentInfo.getSortApi().getId());
            mCurFragmentItem = mSortAdapter.getChecked();
        }
        if (mCurFragmentItem < 0) mCurFragmentItem = 0;

        mPageAdapter = new EditDataPageAdapter(this, mISortApis, categoryConfig, new DataSelectionFragment.OnSelectionListener() {

            @Override
            public void onData(int position, ArrayList data) {
                // Data for pages other than the visible one is ignored, so only the shown page
                // ends the loading state and triggers restoreSelect.
                if (position != mCurFragmentItem) return;
                mLoadingView.setVisibility(View.GONE);
                mCurrentId = mISortApis.get(position).getId();
                restoreSelect();
            }

            @Override
            public void onItemClick(int position, Object object, ISortApi typeApi) {
                // The time checked with isCanAdd is the playhead when nothing is selected yet, or
                // the selected particle's timeline start converted to milliseconds. Items are not
                // selectable when the host refuses that time.
                int start = mCurrentInfo == null ? mListener.getCurrentPosition() : Utils.s2ms(mCurrentInfo.getTimelineStart());
                if (!mListener.isCanAdd(start)) return;
                mCurrentId = typeApi.getId();
                mCheckId = mCurrentId;
                mCheckPosition = position;
                setParticle(typeApi);
                mPageAdapter.setPosition(mCurrentId, mCheckPosition);
            }

        });
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                // Page swipes keep the sort list's highlight and scroll position in step with the
                // pager.
                mCurrentId = mISortApis.get(position).getId();
                mSortAdapter.setCurrent(mCurrentId);
                mRvSort.scrollToPosition(position);
            }
        });

    }

    /**
     * 设置当前使用的粒子
     *
     * @param data 分类数据
     */
    private void setParticle(ISortApi data) {
        // The item is read from the current page at mCheckPosition, so callers must set both
        // fields before calling.
        ICategoryApi category = (ICategoryApi) mPageAdapter.getObject(mCurFragmentItem, mCheckPosition);
        // An item with id "-1" clears the selection, after which touch strokes do nothing.
        if ("-1".equals(category.getId())) {
            mCurrentInfo = null;
            return;
        }

        if (!FileUtils.isExist(category.getLocalPath())) return;
        // Tapping the already selected item while the bottom menu is hidden opens the settings
        // overlay instead of reloading the particle.
        if (mCurrentInfo != null && mCurrentInfo.getCategoryApi().getId().equals(category.getId())
                && mRlBottomMenu.getVisibility() == View.GONE) {
            onClickSetting();
            return;
        }
        // The archive is unpacked once into a folder derived from the item's file and local path.
        // Later selections reuse that folder, and an unzip failure is reported and aborts the
        // selection.
        String parent = PathUtils.getParticlePath(category.getFile() + category.getLocalPath());
        if (!FileUtils.isExist(parent)) {
            try {
                FileUtils.unzip(category.getLocalPath(), parent);
            } catch (IOException e) {
                onToast(e.toString());
                return;
            }
        }

        // A config that cannot be parsed leaves mCurrentInfo unchanged.
        ParticleConfigInfo config = ParticleManager.getInstance().parsingConfig(parent);
        if (config == null) {
            onToast(getString(R.string.unknown_mistake));
            return;
        }

        // An existing info object is updated in place, so its earlier settings are kept while it
        // is re-pointed at the new category and item.
        if (mCurrentInfo == null) {
            mCurrentInfo = new ParticleInfo(data, category);
        } else {
            mCurrentInfo.setParticle(data, category);
        }
        mCurrentInfo.setLocalPath(parent);
        mCurrentInfo.setConfig(config.getConfig(null));
    }

    private ParticleInfo mCurrentInfo;
    /**
     * Fractions from 0 to 1, set by either settings UI and applied to the particle at each
     * touch-down.
     */
    private float mSize = 0.5f;
    private float mSpeed = 0.5f;
    private float mDensity = 0.5f;

    /**
     * 显示粒子设置
     */
    private void onClickSetting() {
        if (mParticleSettingFragment == null) {
            mParticleSettingFragment = ParticleSettingFragment.newInstance();
            // The overlay's sliders write the same fields as the inline bars, so whichever changed
            // last wins.
            mParticleSettingFragment.setListener(new ParticleSettingFragment.OnParticleSettingListener() {
                @Override
                public void onChangeSize(float progress) {
                    mSize = progress;
                }

                @Override
                public void onChangeSpeed(float progress) {
                    mSpeed = progress;
                }

                @Override
                public void onChangeDensity(float progress) {
                    mDensity = progress;
                }

            });
        }
        changeFragment(mParticleSettingFragment);
        mTvHint.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏片段
     */
    private void hideFragment() {
        if (mCurrentFragment != null) {
            // commitAllowingStateLoss keeps the hide from throwing if it runs after the fragment's
            // state was saved.
            getChildFragmentManager().beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        mCurrentFragment = null;
        mTvHint.setVisibility(View.GONE);
        mFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * 切换片段
     *
     * @param fragment 切换的片段
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null) return;
        FragmentManager fm = getChildFragmentManager();
        if (mCurrentFragment != null) {
            fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        // A fragment that is not yet added is removed and then added to R.id.fragment. One that is
        // already added is only shown again, so it is never added twice.
        if (!fragment.isAdded()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fm.beginTransaction().add(R.id.fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        mFragmentContainer.setVisibility(View.VISIBLE);
        mCurrentFragment = fragment;
    }

    private boolean mIsRestore = false;

    /**
     * 恢复已经选中的项
     */
    private void restoreSelect() {
        // Runs once per initData and only after the pager exists. Later page loads do not override
        // what the user has selected since.
        if (mIsRestore || mPageAdapter == null) return;
        mIsRestore = true;
        if (mCurrentInfo != null) {
            mCheckId = mCurrentInfo.getSortApi().getId();
            mSortAdapter.setCurrent(mCheckId);
            // The pager is moved to the stored particle's category only if that category is still
            // in the list. Otherwise it stays on mCurFragmentItem.
            if (mSortAdapter.getChecked() >= 0) {
                mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());
                mCurFragmentItem = mSortAdapter.getChecked();
                mRvSort.scrollToPosition(mCurFragmentItem);
            }
            mViewPager.setCurrentItem(mCurFragmentItem, false);
            mPageAdapter.setPosition(mCurFragmentItem, mCurrentInfo.getCategoryApi().getId());

            // Records where the stored item sits in its page, so a repeat tap on it in setParticle
            // finds the same item.
            mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, mCurrentInfo.getCategoryApi().getId());
        } else {
            // With nothing selected, the first category is selected and its item check is cleared
            // by passing -1.
            mSortAdapter.setLastCheck(0);
            mRvSort.scrollToPosition(0);
            mViewPager.setCurrentItem(0, true);
            mPageAdapter.setChecked(mCurFragmentItem, 0);
            mCurrentId = mSortAdapter.getCurrent();
            mPageAdapter.setPosition(mCurrentId, -1);
            mPageAdapter.scrollToPosition(0, 0);
            mCurFragmentItem = 0;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The drawing overlay is added again each time this fragment becomes visible.
        if (!hidden) init();
    }

    @Override
    public int onBackPressed() {
        // The first back press only closes an open settings overlay. The next one removes the
        // drawing overlay and ends the mode with onSure(true). Both paths return -1.
        if (mCurrentFragment != null) {
            hideFragment();
            return -1;
        }
        mListener.getContainer().removeAllViews();
        mListener.onSure(true);
        return -1;
    }

}
