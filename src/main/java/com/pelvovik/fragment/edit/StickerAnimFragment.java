/*
 * Lets the user pick enter, exit or loop animations for one sticker and adjust their timing.
 * onAttach stores the host listener and the two URLs. onCreateView picks the pad or phone layout,
 * then initView wires the two-headed time bar and the loop seek bar. After that, init asks
 * SortModel for the animation categories. When categories arrive, onSort renames them and tags
 * their types, and initPager builds one page per category. An item click runs onSelectedAnim,
 * which updates the three working AnimInfo fields; setAnim then writes those fields back to the
 * sticker and asks the host to preview a time range. mIsChange makes sure only one undo step is
 * saved each time the fragment is shown.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.DoubleHeadedDragBar;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

/**
 * 动画
 */
public class StickerAnimFragment extends BaseFragment {

    /**
     * Argument keys for the category URL and the data URL; newInstance writes them and onAttach
     * reads them back.
     */
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";

    /**
     * Created in init only when both URLs are non-empty; it is reused by the loading view's reload
     * and recycled in onDestroy.
     */
    private SortModel mAnimSortModel;

    private ExtSeekBar2 mBarCycleDuration;

    private StickerInfo mStickerInfo;

    private VideoHandlerListener mListener;

    private RecyclerView mRvSort;
    private SortAdapter mSortAdapter;
    private ViewPager2 mViewPager;
    private final ArrayList<ISortApi> mISortApiList = new ArrayList<>();

    private EditDataPageAdapter mPageAdapter;

    /**
     * Both values are handed to EditDataPageAdapter: the pad layout uses horizontal with 4, the
     * phone layout vertical with 1.
     */
    private boolean mOrientation;//true vertical;false horizontal
    private int mCount;//4-列数

    /**
     * Upper bound of mBarTime in seconds; it starts at 10 and setStickerInfo replaces it with the
     * sticker's own length.
     */
    private float MAX_DURATION = 10f;
    private final float MIN_DURATION = 0.1f;
    /**
     * Scale of the loop seek bar: seconds = progress / max * 3.0, so with a max of 100 a progress
     * of 50 gives 1.5 s.
     */
    private static final float CYCLE_DURATION = 3.0f;//周期持续时间
    /**
     * Index of the page shown in mViewPager; category clicks, onPageSelected and restoreSelect
     * each keep it in step.
     */
    private int mCurFragmentItem = 0;//当前的标签页
    private String mCurrentID;//当前ID

    //动画选择范围
    private DoubleHeadedDragBar mBarTime;

    //是否更改过
    private boolean mIsChange = false;

    //本地列表
    private final ArrayList<AnimInfo> mAnimInfoList = new ArrayList<>();

    /**
     * Working copies of the sticker's three animations, pushed to the sticker only in setAnim.
     * Enter and exit may coexist, but choosing a loop clears both and choosing either clears the
     * loop.
     */
    private AnimInfo mInAnimInfo;
    private AnimInfo mOutAnimInfo;
    private AnimInfo mGroupAnimInfo;
    /**
     * Parsed from the category's type string, which onSort sets to "1", "2" or "3".
     */
    private int mTypeAnim;//1-入场 2-出场 3-循环动画
    /**
     * Item index inside the current page; index 0 is the entry that removes the animation, and it
     * needs no download or registration.
     */
    private int mCheckPosition;//当前位置
    private CustomLoadingView mLoadingView;
    private boolean isPad = false;

    public static StickerAnimFragment newInstance(String url, String dataUrl) {
        StickerAnimFragment fragment = new StickerAnimFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, url);
        args.putString(DATA_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private String mTypeUrl, mDataUrl;

    /**
     * The host context is cast to VideoHandlerListener, so a host that does not implement it
     * throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignment inside the condition also records isPad, which onBackPressed reads later.
        if (isPad = SdkEntry.getSdkService().getUIConfig().isPad()) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_sticker_anim, container, false);
            mOrientation = false;
            mCount = 4;
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_sticker_anim, container, false);
            mOrientation = true;
            mCount = 1;
        }

        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_sticker_anim);
        // initView must come first, because init uses mRvSort and mLoadingView, and its click
        // handler toggles the bars that initView finds.
        initView();
        init();

        return mRoot;
    }

    private void init() {
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvSort.setAdapter(mSortAdapter);
        // Switches the page to match the clicked category, moves the check mark, and then decides
        // which timing bar fits that category.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, item) -> {
            mCurrentID = item;
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            if (mPageAdapter != null) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;

            // Index 2 is taken to be the loop category, so only the cycle bar can show here, and
            // only when a loop animation exists.
            if (position == 2) {
                //循环动画类型
                //隐藏时间条
                mBarTime.setVisibility(View.GONE);
                //判断是否已经添加动画
                if (mGroupAnimInfo == null) {
                    mBarCycleDuration.setVisibility(View.GONE);
                } else {
                    mBarCycleDuration.setVisibility(View.VISIBLE);
                }
            } else {
                mBarCycleDuration.setVisibility(View.GONE);//入场 出场
                if (mInAnimInfo == null && mOutAnimInfo == null) {
                    //隐藏时间条
                    mBarTime.setVisibility(View.GONE);
                } else {
                    //显示时间条
                    mBarTime.setVisibility(View.VISIBLE);
                }
            }
        });

        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            // The callback runs on every request, including each reload from the loading view.
            mAnimSortModel = new SortModel(getContext(), mTypeUrl, mDataUrl, "ani_sticker", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String error) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(error);
                }

                @Override
                public void onSort(ArrayList<ISortApi> data) {
                    // Clearing first stops a reload from adding the categories twice.
                    mISortApiList.clear();
                    mISortApiList.addAll(data);
                    for (ISortApi item : mISortApiList) {
                        // Category names "in", "out" and "repeat" become localized titles and
                        // types 1, 2 and 3; any other category keeps its name and type.
                        if ("in".equals(item.getName())) {
                            item.setName(getString(R.string.edit_menu_anim_in));
                            item.setType(String.valueOf(1));
                        } else if ("out".equals(item.getName())) {
                            item.setName(getString(R.string.edit_menu_anim_out));
                            item.setType(String.valueOf(2));
                        } else if ("repeat".equals(item.getName())) {
                            item.setName(getString(R.string.edit_menu_anim_repeat));
                            item.setType(String.valueOf(3));
                        }
                    }
                    mSortAdapter.addAll(mISortApiList, 0);
                    // The list is final, so the null test always passes; an empty result is turned
                    // into a failure with the data_null message.
                    if ((mISortApiList != null) && (mISortApiList.size() > 0)) {

                        initPager();

                    } else {
                        this.onFailed(getString(R.string.data_null));
                    }
                }
            });
            mAnimSortModel.getApiSort();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }

        // Tells the host which sticker is being edited, if one was set before the view was
        // created.
        if (mStickerInfo != null)
            mListener.onSelectData(mStickerInfo.getId());
    }

    private void initView() {
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Reload works only once a model exists, so with missing URLs the loading view is
                // told that nothing was restarted.
                if (mAnimSortModel != null) {
                    mAnimSortModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });

        mRvSort = (RecyclerView) $(R.id.rv_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);

        mBarTime = (DoubleHeadedDragBar) $(R.id.dbar_time);

        mBarTime.setPoint(BitmapFactory.decodeResource(getResources(), R.drawable.ic_double_bar_left),
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_double_bar_right), 20);

        mBarTime.setMinValue(MIN_DURATION);
        mBarTime.setMaxValue(MAX_DURATION);

        // A head is drawn only when the matching animation exists; otherwise its current progress
        // is left as it is.
        if (mInAnimInfo == null)
            mBarTime.setIsDrawLeft(false);
        else
            mBarTime.setLeftProgress(mInAnimInfo.getAnimDuration());

        if (mOutAnimInfo == null)
            mBarTime.setIsDrawRight(false);
        else
            mBarTime.setRightProgress(mOutAnimInfo.getAnimDuration());

        mBarTime.addDoubleListener(new DoubleHeadedDragBar.OnDoubleDragListener() {

            // Remembers which head moved last, so onUp previews the enter animation (1) or the
            // exit animation (2).
            boolean left = false;

            @Override
            public void onLeft(float left) {
                this.left = true;
                if (mInAnimInfo != null) {
                    mInAnimInfo.setAnimDuration(left);
                }
            }

            @Override
            public void onRight(float right) {
                this.left = false;
                if (mOutAnimInfo != null) {
                    mOutAnimInfo.setAnimDuration(right);
                }
            }

            @Override
            public void onDown() {
                // Playback is paused as soon as a head is touched; the undo step is saved only on
                // the first touch after the fragment was shown.
                mListener.onVideoPause();
                if (!mIsChange) {
                    mIsChange = true;
                    //保存操作
                    mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_anim), 31);

                }
            }

            @Override
            public void onUp() {
                //预览入场或者出场
                setAnim(left ? 1 : 2);
            }
        });

        mBarCycleDuration = (ExtSeekBar2) $(R.id.bar_cycle_duration);
        mBarCycleDuration.setProColor(0xFFFFFFFF);
        mBarCycleDuration.setHideBackground(true);
        // Maps the stored loop length back to a position on the bar; with no loop, the bar shows
        // one third of its range, which reads as 1.0 s.
        if (mGroupAnimInfo != null) {
            mBarCycleDuration.setProgress((int) (mGroupAnimInfo.getCycleDuration() / CYCLE_DURATION * mBarCycleDuration.getMax()));
        } else {
            mBarCycleDuration.setProgress((int) (mBarCycleDuration.getMax() * 0.33333333333f));
        }
        mBarCycleDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser test keeps setProgress calls made in code from overwriting the loop
                // length. Progress 0 is raised to 0.01 s so the loop never gets a zero length.
                if (mGroupAnimInfo != null && fromUser) {
                    float value = progress * 1.0f / mBarCycleDuration.getMax() * CYCLE_DURATION;
                    if (value <= 0f) {
                        value = 0.01f;
                    }
                    mGroupAnimInfo.setCycleDuration(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //应用到选中的对象
                if (mGroupAnimInfo != null) {
                    setAnim(3);
                }
            }
        });
    }

    /**
     * Can run again after a reload, so the old page adapter is recycled before the new one
     * replaces it.
     */
    private void initPager() {

        // The category strip is hidden when there is one category or none.
        mRvSort.setVisibility(mISortApiList.size() <= 1 ? View.GONE : View.VISIBLE);

        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }

        mPageAdapter = new EditDataPageAdapter(this, mISortApiList, mDataUrl, "ani_sticker", mOrientation, mCount, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onData(int position, ArrayList data) {
                // Only the visible page's data hides the loading view and restores the sticker's
                // saved selection.
                if (position == mCurFragmentItem) {
                    mLoadingView.setVisibility(View.GONE);
                    mCurrentID = mISortApiList.get(position).getId();
                    restoreSelect();
                }
            }

            // The clicked item's category decides the animation type, and mCheckPosition records
            // which item it was.
            @Override
            public void onItemClick(int position, Object data, ISortApi api) {
                //选中一个
                mPageAdapter.setPosition(api.getId(), position);
                mCurrentID = api.getId();
                mTypeAnim = Integer.parseInt(api.getType());
                mCheckPosition = position;
                onSelectedAnim();
            }
        });
        // The pager always restarts on the first page; restoreSelect moves it later, once that
        // page's data arrives.
        mCurFragmentItem = 0;
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        // Keeps every category page alive offscreen; onSort only calls this with at least one
        // category, which meets ViewPager2's minimum of one.
        mViewPager.setOffscreenPageLimit(mISortApiList.size());//设置viewpager的缓存页面
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping re-reads the matching animation from the sticker and marks its item.
                // When the category has no animation, item 0 is marked instead.
                mCurFragmentItem = position;
                mCurrentID = mISortApiList.get(mCurFragmentItem).getId();
                mSortAdapter.setCurrent(mCurrentID);
                mRvSort.scrollToPosition(position);

                //选中你的点中
                ISortApi api = mSortAdapter.getItem();
                AnimInfo animInfo = null;
                if (api != null) {
                    int type = Integer.parseInt(api.getType());
                    if (type == 1) {
                        mInAnimInfo = mStickerInfo.getInAnimInfo();
                        animInfo = mInAnimInfo;
                    } else if (type == 2) {
                        mOutAnimInfo = mStickerInfo.getOutAnimInfo();
                        animInfo = mOutAnimInfo;
                    } else if (type == 3) {
                        mGroupAnimInfo = mStickerInfo.getGroupAnimInfo();
                        animInfo = mGroupAnimInfo;
                    }
                    if (animInfo != null) {
                        // Looks up where the stored resource sits in this page, so that a later
                        // selection acts on the right item.
                        mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, animInfo.getResourceId());
                        mPageAdapter.setPosition(mCurFragmentItem, animInfo.getResourceId());
                    } else {
                        mPageAdapter.setPosition(mCurrentID, 0);
                    }
                }
                // Runs even when the sort adapter returns no item, so the bars still match the
                // working fields.
                showTime();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 选中一个动画
     */
    private void onSelectedAnim() {

        // Stops early when no sticker is set or while isRunning is false.
        if (mStickerInfo == null)
            return;

        if (!isRunning)
            return;

        mSortAdapter.setCurrent(mCurrentID);

        AnimInfo info = (AnimInfo) mPageAdapter.getObject(mCurFragmentItem, mCheckPosition);
        if (info == null)
            return;

        // Picking an item that is not yet downloaded only starts the download; nothing is applied
        // for that click.
        if (mCheckPosition != 0 && !info.isDownloaded()) {
            mPageAdapter.onDown(mCurFragmentItem, mCheckPosition);
            return;
        }

        if (!mIsChange) {
            mIsChange = true;
            //保存操作
            mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_anim), 31);

        }

        // If an animation with the same code was registered before, a copy of it is used, so every
        // choice of that code plays the same way.
        AnimInfo animInfo = getAnimInfo(info);
        animInfo.setAnimType(mTypeAnim);

        //保存到本地
        if (mCheckPosition != 0 && animInfo.getAnimId() == -1 && !registered(animInfo)) {
            return;
        }


        if (mTypeAnim == 1) {
            // Takes the left head's value as the duration, but uses 1.0 s when the head sits at or
            // below the 0.1 s minimum.
            animInfo.setAnimDuration(mBarTime.getLeftProgress() <= MIN_DURATION ? 1.0f : mBarTime.getLeftProgress());
            // Item 0 removes the enter animation and hides the left head.
            mInAnimInfo = mCheckPosition == 0 ? null : animInfo;
            mGroupAnimInfo = null;
            if (mInAnimInfo != null) {
                mBarTime.setLeftProgress(mInAnimInfo.getAnimDuration());
            } else {
                mBarTime.setIsDrawLeft(false);
            }
        } else if (mTypeAnim == 2) {
            animInfo.setAnimDuration(mBarTime.getRightProgress() <= MIN_DURATION ? 1.0f : mBarTime.getRightProgress());
            mOutAnimInfo = mCheckPosition == 0 ? null : animInfo;
            mGroupAnimInfo = null;
            if (mOutAnimInfo != null) {
                mBarTime.setRightProgress(mOutAnimInfo.getAnimDuration());
            } else {
                mBarTime.setIsDrawRight(false);
            }
        } else if (mTypeAnim == 3) {
            // A loop replaces both enter and exit, so both heads are hidden.
            mInAnimInfo = null;
            mOutAnimInfo = null;
            mBarTime.setIsDrawLeft(false);
            mBarTime.setIsDrawRight(false);

            mGroupAnimInfo = mCheckPosition == 0 ? null : animInfo;
        }

        setAnim(mTypeAnim);
    }

    /**
     * 设置当前选中的动画
     *
     * @param type 1-入场动画 2-出场动画 3-循环动画
     */
    private void setAnim(int type) {
        // Writes all three working fields to the sticker and then works out a preview window in
        // milliseconds. Any type other than 1–3 previews from the current position to itself.
        mStickerInfo.setInAnimInfo(mInAnimInfo);
        mStickerInfo.setOutAnimInfo(mOutAnimInfo);
        mStickerInfo.setGroupAnimInfo(mGroupAnimInfo);

        mStickerInfo.animInfoAll();

        //预览当前操作的
        int startTime = mListener.getCurrentPosition();
        int endTime = startTime;

        if (type == 1) {
            //入场动画
            // 特效的开始位置
            startTime = (int) mStickerInfo.getStart();
            //如果没有入场动画
            if (mInAnimInfo == null) {
                // With no enter animation the window ends 50 ms before it starts; the values are
                // passed to onPreview unchanged.
                endTime = startTime - 50;
            } else {
                // For example, with the sticker starting at 2000 ms and s2ms giving 1500, the
                // window is 2000 to 3450 after the 50 ms is taken off the end.
                endTime = startTime + Utils.s2ms(mInAnimInfo.getAnimDuration());
                endTime = endTime - 50;
            }

        } else if (type == 2) {
            //出场
            endTime = (int) mStickerInfo.getEnd() - 50;
            //如果没有出场动画
            if (mOutAnimInfo == null) {
                // Exit windows always end 50 ms before the sticker ends. With an exit animation
                // they start one duration earlier; without one they start 50 ms after the sticker
                // starts.
                startTime = (int) (mStickerInfo.getStart() + 50);
            } else {
                startTime = endTime - Utils.s2ms(mOutAnimInfo.getAnimDuration());
            }
        } else if (type == 3) {
            // A loop previews the whole sticker span, again ending 50 ms early.
            startTime = (int) mStickerInfo.getStart();
            endTime = (int) mStickerInfo.getEnd() - 50;
        }
        mListener.onRefresh(true);
        mListener.onPreview(-1, startTime, endTime);
        showTime();
    }

    //根据code 获取当前的AnimInfo然后进行统一的播放或者规范动画，否者播放的动画不一致
    private AnimInfo getAnimInfo(AnimInfo info) {
        int code = info.getCode();
        for (AnimInfo animInfo : mAnimInfoList) {
            if (animInfo.getCode() == code) {
                info = animInfo.copy();
                break;
            }
        }
        return info;
    }

    //记录当前选择的动画信息
    private void setAnimInfo(AnimInfo animInfo) {
        if (animInfo == null) return;
        mAnimInfoList.add(animInfo);
    }

    /**
     * 是否已经注册
     */
    private boolean registered(AnimInfo animInfo) {
        // Only a registered animation is recorded, so the copy used by getAnimInfo always comes
        // from a successful registration.
        boolean registered = TemplateUtils.registeredAnim(animInfo);
        if (registered)
            setAnimInfo(animInfo);
        return registered;
    }

    //显示时间栏
    private void showTime() {
        // Can be reached before initView has run, so it does nothing until the time bar exists.
        if (mBarTime == null) {
            return;
        }

        if (mStickerInfo == null) {
            mBarTime.setVisibility(View.GONE);
            return;
        }

        // A loop takes priority: the cycle bar shows and the time bar hides. Otherwise the time
        // bar shows when enter or exit exists.
        if (mGroupAnimInfo == null) {
            if (mInAnimInfo == null && mOutAnimInfo == null) {
                mBarTime.setVisibility(View.GONE);
            } else {
                mBarTime.setVisibility(View.VISIBLE);
            }
            mBarCycleDuration.setVisibility(View.GONE);
        } else {
            mBarTime.setVisibility(View.GONE);
            mBarCycleDuration.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复选中的位置
     */
    private void restoreSelect() {
        // Searches in order enter, exit, loop; the first one found decides which category becomes
        // current.
        AnimInfo animInfo = mInAnimInfo == null ? mOutAnimInfo : mInAnimInfo;
        if (animInfo == null) {
            animInfo = mGroupAnimInfo;
        }

        // With no animation at all, everything returns to the first category, its item 0 is
        // marked, and the type is reset to enter.
        if (animInfo == null) {//无
            mSortAdapter.setLastCheck(0);
            mRvSort.scrollToPosition(0);
            mViewPager.setCurrentItem(0, true);

            mPageAdapter.setChecked(mCurFragmentItem, 0);
            //设置当前的ID
            mCurrentID = mSortAdapter.getCurrent();
            mPageAdapter.setPosition(mCurrentID, 0);//0-表示不需要下载
            mPageAdapter.scrollToPosition(0, 0);

            mCurFragmentItem = 0;
            mTypeAnim = 1;

        } else {
            mTypeAnim = animInfo.getAnimType();
            // Types 1, 2 and 3 map to category indices 0, 1 and 2; a negative checked index is
            // raised to 0.
            if (mTypeAnim == 1) {//入场
                mSortAdapter.setLastCheck(0);
            } else if (mTypeAnim == 2) {//出场
                mSortAdapter.setLastCheck(1);
            } else if (mTypeAnim == 3) {//循环
                mSortAdapter.setLastCheck(2);
            }

            mCurFragmentItem = mSortAdapter.getChecked();

            if (mCurFragmentItem < 0) {
                mCurFragmentItem = 0;
            }

            mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());

            mRvSort.scrollToPosition(mCurFragmentItem);

            mViewPager.setCurrentItem(mCurFragmentItem, false);

            // Marks the stored animation's item inside its category page.
            mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, animInfo.getResourceId());
            mPageAdapter.setPosition(mCurFragmentItem, animInfo.getResourceId());

        }

        showTime();

    }

    /**
     * Can be called before or after the view exists. Without the bar, only the fields are stored,
     * and initView reads them later. MAX_DURATION becomes the sticker length in seconds.
     */
    public void setStickerInfo(StickerInfo stickerInfo) {
        this.mStickerInfo = stickerInfo;
        if (this.mStickerInfo != null) {
            mInAnimInfo = this.mStickerInfo.getInAnimInfo();
            mOutAnimInfo = this.mStickerInfo.getOutAnimInfo();
            mGroupAnimInfo = this.mStickerInfo.getGroupAnimInfo();

            MAX_DURATION = Utils.ms2s(mStickerInfo.getDuration());

            if (mBarTime != null) {
                mBarTime.setMaxValue(MAX_DURATION);
                mBarTime.setMinValue(MIN_DURATION);

                if (mInAnimInfo == null)
                    mBarTime.setIsDrawLeft(false);
                else
                    mBarTime.setLeftProgress(mInAnimInfo.getAnimDuration());

                if (mOutAnimInfo == null)
                    mBarTime.setIsDrawRight(false);
                else
                    mBarTime.setRightProgress(mOutAnimInfo.getAnimDuration());

                if (mGroupAnimInfo != null) {
                    // Same mapping as in initView: loop seconds / 3.0 * max, or one third of the
                    // range when there is no loop.
                    mBarCycleDuration.setProgress((int) (mGroupAnimInfo.getCycleDuration() / CYCLE_DURATION * mBarCycleDuration.getMax()));
                } else {
                    mBarCycleDuration.setProgress((int) (mBarCycleDuration.getMax() * 0.33333333333f));
                }
            }
        }
    }

    /**
     * Confirms to the host without applying, re-selects the sticker on pad layouts, and then drops
     * the sticker reference.
     */
    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        if (mStickerInfo != null && isPad)
            mListener.onSelectData(mStickerInfo.getId());
        mStickerInfo = null;
        return -1;
    }

    /**
     * Each time the fragment is shown, mIsChange is reset so the next edit saves a new undo step.
     * The selection is restored only once pages exist.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mIsChange = false;
            if (mPageAdapter != null)
                restoreSelect();
            if (mStickerInfo != null)
                mListener.onSelectData(mStickerInfo.getId());
        }
    }

    /**
     * Lets the category model release its resources when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnimSortModel != null) {
            mAnimSortModel.recycle();
        }
    }

}
