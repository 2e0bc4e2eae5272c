/*
 * Lets the user pick a transition between scenes from category pages, set its length with a seek
 * bar, and send it to the host activity. onCreateView inflates the layout and calls initView,
 * initRecycler and init in that order, since init fills the sort adapter that initRecycler
 * creates. init starts the category load, and a successful load builds the pager in initViewPage.
 * A tap on an item runs onSelectedImp, then getTransition and fixTransition, then
 * switchTransition, which stamps the duration and hands the list to the listener. The methods
 * share the selection state (page index, category ids, checked position and the current
 * transition), and setMax must be called again whenever the allowed length changes.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.TransitionManager;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.TransitionTagInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 转场
 */
public class TransitionFragment extends BaseFragment {

    private static final String DATA_URL = "data_url";
    private static final String TYPE_URL = "type_url";
    private static final String MIN_VER = "param_min_ver";
    private String mDataUrl;
    private String mTypeUrl;
    private int mMinVer;
    /**
     * Host activity, cast in onAttach; it supplies the scene count and the parameter handler, and
     * receives the transitions.
     */
    private VideoHandlerListener mListener;

    private RecyclerView mRvSort;
    private ViewPager2 mViewPager;
    private CustomLoadingView mLoadingView;
    private ExtTextView mBtnRandom;
    /**
     * When set, the next switchTransition picks a random transition instead of applying
     * mTransition; getRandomTransition clears it again.
     */
    private boolean mIsRandom = false;
    private SeekBar mSbDuration;
    private TextView mTvDuration;

    private SortAdapter mSortAdapter;

    /**
     * Category strip data: a leading "none" entry with id "0", followed by the loaded categories.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Loaded categories only, one pager page each, so strip position p matches page p - 1.
     */
    private final ArrayList<ISortApi> mISortApiList = new ArrayList<>();
    /**
     * Id of the category shown in the pager.
     */
    private String mCurrentID;
    /**
     * Category id of the checked item, used to clear or move the check mark in the page adapter.
     */
    private String mCheckID;
    /**
     * Index of the checked item inside its category page, read by getTransition.
     */
    private int mCheckPosition;

    private Transition mTransition;
    private SortModelEx mTransitionModelEx;
    private LinearLayout mLlTime;
    private EditDataPageAdapter mPageAdapter;
    /**
     * Current pager page, kept in step with the strip as an index into mISortApiList.
     */
    private int mCurFragmentItem = 0;
    /**
     * Chosen length, between MIN and MIN + mDurationScope; it is written into every transition
     * sent out.
     */
    private float mDuration = 1.0f;
    private final float MIN = 0.1f;
    /**
     * Span of the seek bar above MIN. With the defaults the range is 0.1 to 2.0, and setMax
     * recomputes it.
     */
    private float mDurationScope = 1.9f;
    private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");
    /**
     * Whether a media step has already been saved since the fragment was last shown, so that only
     * the first change saves one.
     */
    private boolean mIsChange = false;


    /**
     * @param dataUrl 数据地址
     * @param typeUrl 分类地址
     */
    public static TransitionFragment newInstance(String dataUrl, String typeUrl, int minVer) {
        TransitionFragment pipFragment = new TransitionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_URL, dataUrl);
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putInt(MIN_VER, minVer);
        pipFragment.setArguments(bundle);
        return pipFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mDataUrl = arguments.getString(DATA_URL);
            mTypeUrl = arguments.getString(TYPE_URL);
            mMinVer = arguments.getInt(MIN_VER);
        }
    }

    private boolean isPad = false;
    private boolean orientation = true;
    private int count = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Both branches set orientation to false and differ only in layout and in the count later
        // passed to EditDataPageAdapter: 5 on a pad, 4 otherwise.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            orientation = false;
            count = 5;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_transition, container, false);
        } else {
            orientation = false;
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_transition, container, false);
        }
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(getText(R.string.transition));
        // Confirming goes through onBackPressed, which clears mTransition and reports
        // onSure(false).
        $(R.id.btnSure).setOnClickListener(v->onBackPressed());
        initView();
        initRecycler();
        init();
        return mRoot;
    }

    private void init() {
        mPageName = getString(R.string.transition);
        // With no transition passed in through setMax, starts from an empty "none" transition of
        // length 1.0.
        if (mTransition == null) {
            mTransition = new Transition(TransitionType.TRANSITION_NULL);
            mTransition.setDuration(1.0f);
        }
        if (TextUtils.isEmpty(mTransition.getTitle())) {
            mTransition.setTitle(getString(R.string.vemultitrack_none));
        }

        // Puts the "none" entry in the strip at once, so it shows before the network load
        // finishes.
        mISortApis.add(0, new ISortApi("0", Integer.toString(R.drawable.none_p), Integer.toString(R.drawable.none_n)));
        mSortAdapter.addAll(mISortApis, 1);
        mSortAdapter.setNone(true);
        mSortAdapter.setSelectNone(true);

        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mTransitionModelEx = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "transition", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> arrayList) {
                    // Rebuilds both lists from scratch, which keeps the "none" entry from being
                    // duplicated on a reload.
                    mISortApis.clear();
                    mISortApiList.clear();
                    mISortApis.add(0, new ISortApi("0", Integer.toString(R.drawable.none_p), Integer.toString(R.drawable.none_n)));
                    if (arrayList != null) {
                        mISortApis.addAll(arrayList);
                        mISortApiList.addAll(arrayList);
                    }
                    mSortAdapter.addAll(mISortApis, 0);
                    mSortAdapter.setCurrent(mCheckID);

                    // An empty result is treated as a failure, so the loading view shows the "no
                    // data" error instead of an empty pager.
                    if (mISortApiList.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        initViewPage();
                    }
                }

                @Override
                public void onFailed(String errStr) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(errStr);
                }
            });
            mTransitionModelEx.getApiSort(mMinVer);
        } else {
            // Without both URLs nothing is loaded; the error is shown through the two-argument
            // loadError, unlike the loading failure.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initView() {
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Retry from the loading view works only once the model exists; returning false
                // tells the view nothing was started.
                if (mTransitionModelEx != null) {
                    mTransitionModelEx.getApiSort(mMinVer);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });

        mRvSort = (RecyclerView) $(R.id.sort_transition);
        mViewPager = (ViewPager2) $(R.id.viewpager);
        mBtnRandom = (ExtTextView) $(R.id.btn_random);
        mTvDuration = (TextView) $(R.id.tvTransitionDuration);
        // Random marks the next switch as random, clears the current check mark and applies at
        // once to the current scene only.
        mBtnRandom.setOnClickListener(v -> {
            mIsRandom = true;
            if (mPageAdapter != null) {
                mPageAdapter.setPosition(mCheckID, -1);
            }
            switchTransition(false);
        });

        $(R.id.btnApplyAll).setVisibility(View.VISIBLE);
        // Applies the current transition to every scene (see switchTransition).
        $(R.id.btnApplyAll).setOnClickListener(v -> switchTransition(true));

        mSbDuration = (SeekBar) $(R.id.sbTransitionTime);
        mSbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    // Maps progress linearly onto MIN to MIN + scope. With a max of 100 and the
                    // default scope, progress 50 gives 1.9 × 0.5 + 0.1 = 1.05. Only user drags
                    // change the value.
                    double v = mDurationScope * (i / (seekBar.getMax() + 0.0f)) + MIN;
                    mTvDuration.setText(getString(R.string.long_s, mDecimalFormat.format(v)));
                    mDuration = (float) v;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new length is applied once, when the drag ends, not on every step.
                switchTransition(false);
            }
        });
        mTvDuration.setText(getString(R.string.long_s, mDecimalFormat.format(mDuration)));
        // The inverse mapping. With a max of 100 and duration 1.0, 100 × 0.9 / 1.9 = 47.37 is
        // truncated to 47.
        mSbDuration.setProgress((int) (mSbDuration.getMax() * (mDuration - MIN) / mDurationScope));
        mLlTime = (LinearLayout) $(R.id.ll_time);
    }

    private void initRecycler() {
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mSortAdapter.setNone(true);
        mRvSort.setAdapter(mSortAdapter);

        // The lambda's second parameter hides the field, so this.mCurrentID is the field. Strip
        // position 0 is "none"; any other position maps to pager page position - 1.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, mCurrentID) -> {
            if (position == 0) {
                mSortAdapter.setSelectNone(true);
                if (mPageAdapter != null) {
                    // Clears the check using the previous category id, before the none transition
                    // replaces the selection.
                    mPageAdapter.setPosition(this.mCurrentID, -1);
                }
                mIsRandom = false;
                mBtnRandom.setSelected(false);
                transitionNone();
                switchTransition(false);
            } else {
                this.mCurrentID = mCurrentID;
                int i = position - 1;
                if (mViewPager.getCurrentItem() != i) {
                    mViewPager.setCurrentItem(i, true);
                }
                if (mPageAdapter != null) {
                    // Moves the page adapter's check from the old page index to the new one before
                    // the field is updated.
                    mPageAdapter.setChecked(mCurFragmentItem, i);
                    mPageAdapter.scrollToPosition(i, 0);
                }
                mCurFragmentItem = i;
            }
        });
    }

    private void initViewPage() {
        if (mPageAdapter != null) {
            // Releases the previous page adapter when categories are reloaded.
            mPageAdapter.recycler();
        }
        if (null != mTransition) {
            Object tag = mTransition.getTag();
            if (tag instanceof TransitionTagInfo) {
                TransitionTagInfo transitionTagInfo = (TransitionTagInfo) tag;
                String sortId = transitionTagInfo.getSortId();
                mCurrentID = sortId;
                mSortAdapter.setCurrent(sortId);
                // The strip index includes the "none" entry, so subtracting one gives the page; -1
                // (no match) is clamped to 0 below.
                mCurFragmentItem = mSortAdapter.getChecked() - 1;
            }
        }
        if (mCurFragmentItem < 0) {
            mCurFragmentItem = 0;
        }
        mPageAdapter = new EditDataPageAdapter(this, mISortApiList, mDataUrl, "transition", orientation,count, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onData(int position, ArrayList arrayList) {
                // Only the visible page's data reaching it hides the loading view and restores the
                // selection; other pages load silently.
                if (position == mCurFragmentItem) {
                    mLoadingView.setVisibility(View.GONE);
                    mCurrentID = mISortApiList.get(position).getId();
                    restoreSelected();
                }
            }

            @Override
            public void onItemClick(int position, Object o, ISortApi iSortApi) {
                mPageAdapter.setPosition(iSortApi.getId(), position);
                mCurrentID = iSortApi.getId();
                mCheckID = mCurrentID;
                mCheckPosition = position;
                // Records the item's category and position first, because getTransition reads them
                // through mCurFragmentItem and mCheckPosition.
                onSelectedImp();
            }
        });
        // The pager always opens on page 0; restoreSelected later moves it to the saved category
        // once that page's data arrives.
        mCurFragmentItem = 0;
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                mCurrentID = mISortApiList.get(position).getId();
                mSortAdapter.setCurrent(mCurrentID);
                // A category for page p sits at strip index p + 1. Pages 0 and 1 scroll to index
                // p, keeping the entry before them in view; later pages scroll to the category's
                // own index.
                if (position <= 1) {
                    mRvSort.scrollToPosition(position);
                } else {
                    mRvSort.scrollToPosition(position + 1);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onSelectedImp() {
        // Ignores taps while isRunning is false.
        if (!isRunning) {
            return;
        }
        mSortAdapter.setCurrent(mCurrentID);
        Transition transition = getTransition();
        // A null result (not downloaded, no network, bad format) leaves the current transition and
        // the host unchanged.
        if (transition != null) {
            mTransition = transition;
            switchTransition(false);
        }
    }

    private Transition getTransition() {
        // Reads the item at mCheckPosition on page mCurFragmentItem; both must be set before this
        // call.
        TransitionInfo transitionInfo = (TransitionInfo) mPageAdapter.getObject(mCurFragmentItem, mCheckPosition);
        if (transitionInfo == null) {
            return null;
        }
        if (transitionInfo.getType() == null) {
            // An item without a type that is neither stored locally nor built in cannot be used
            // yet. With no network (checkNetworkInfo returns 0) a toast asks the user to check it;
            // otherwise onDown is called for that item, and null is returned either way.
            if (!transitionInfo.isExistFile(getContext()) && !transitionInfo.isBuiltIn()) {
                if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                    onToast(R.string.please_check_network);
                } else {
                    mPageAdapter.onDown(mCurFragmentItem, mCheckPosition);
                }
                return null;
            } else {
                return fixTransition(transitionInfo);
            }
        } else {
            return fixTransition(transitionInfo);
        }
    }


    private Transition getRandomTransition() {
        // Cleared first so only one switch is random.
        mIsRandom = false;
        // Without a page adapter there is nothing to draw from, so the "none" transition is
        // returned.
        if (mISortApiList == null || mPageAdapter == null) {
            Transition transition = new Transition(TransitionType.TRANSITION_NULL);
            transition.setTitle(getString(R.string.vemultitrack_none));
            TransitionTagInfo transitionTagInfo = new TransitionTagInfo();
            transitionTagInfo.setPath(transition.getTitle());
            transition.setTag(transitionTagInfo);
            return transition;
        }
        // Math.random() is below 1, so the index is always in 0..size-1. With 4 categories, 0.8
        // gives index 3.
        int currentrang = (int) (Math.random() * mISortApiList.size());
        mCurrentID = mISortApiList.get(currentrang).getId();
        mCheckID = mCurrentID;
        // Picks a random item index within the chosen category's item count from getNum.
        mCheckPosition = (int) (Math.random() * mPageAdapter.getNum(currentrang));
        if (mViewPager.getCurrentItem() != currentrang) {
            mViewPager.setCurrentItem(currentrang, true);
        }
        if (mPageAdapter != null) {
            mPageAdapter.setChecked(mCurFragmentItem, currentrang);
            mPageAdapter.scrollToPosition(currentrang, 0);
            mPageAdapter.setPosition(mCheckID, mCheckPosition);
        }

        // Updated before getTransition, which reads the page index from this field.
        mCurFragmentItem = currentrang;
        mSortAdapter.setCurrent(mCurrentID);
        return getTransition();
    }

    private Transition fixTransition(TransitionInfo item) {
        Transition transition = TransitionManager.getInstance().fixTransition(getContext(), item, item.getId());
        // A transition flagged as an error is dropped with a format toast, so callers get null.
        if (transition.isIsError()) {
            onToast(getString(R.string.error_format));
            transition = null;
        }

        return transition;
    }

    // 时间变了，需要调用此方法重新加
    public void setMax(float max, Transition transition) {
        // For a limit of 3.0 the scope becomes 2.9, so the seek bar covers 0.1 to 3.0.
        mDurationScope = max - MIN;
        mTransition = transition;
        if (null != transition) {
            mDuration = transition.getDuration();
        }
        // Clamps the stored length to the new limit; a 5.0 transition under a limit of 3.0 becomes
        // 3.0, and with a max of 100 the bar goes to 100.
        mDuration = Math.min(mDuration, max);
        if (mTvDuration != null) {
            mTvDuration.setText(getString(R.string.long_s, mDecimalFormat.format(mDuration)));
        }
        if (mSbDuration != null) {
            mSbDuration.setProgress((int) (mSbDuration.getMax() * (mDuration - MIN) / mDurationScope));
        }
        restoreSelected();
    }

    private void switchTransition(boolean isAll) {
        ArrayList<Transition> transitions = new ArrayList<>();
        if (mIsRandom) {
            //随机
            Transition transition = getRandomTransition();
            // A failed random pick sets mTransition to null and sends nothing to the host.
            mTransition = transition;
            if (transition == null) {
                return;
            }
            if (isAll) {
                // Adds the same Transition object once per scene, so every scene receives one
                // shared instance; a scene count of 0 leaves the list empty and the method returns
                // below.
                for (int i = 0; i < mListener.getSceneNum(); i++) {
                    transitions.add(mTransition);
                }
            } else {
                transitions.add(transition);
            }
        } else {
            if (mTransition == null) {
                // Falls back to "none" so a transition is always sent.
                transitionNone();
            }

            if (isAll) {
                for (int i = 0; i < mListener.getSceneNum(); i++) {
                    transitions.add(mTransition);
                }
            } else {
                transitions.add(mTransition);
            }
        }

        if (transitions.size() <= 0) {
            return;
        }

        for (Transition transition : transitions) {
            if (null != transition) {
                // The current seek bar length overrides any length the transition carried.
                transition.setDuration(mDuration);
            }
        }
        if (!mIsChange) {
            mIsChange = true;
            // Saves a media step only before the first change since the fragment was last shown.
            mListener.getParamHandler().onSaveMediaStep(getString(R.string.transition));
        }
        showTime();
        mListener.onTransition(transitions);
    }

    private void transitionNone() {
        mTransition = new Transition(TransitionType.TRANSITION_NULL);
        mTransition.setTitle(getString(R.string.vemultitrack_none));
        TransitionTagInfo transitionTagInfo = new TransitionTagInfo();
        // The tag's path is set to the localized "none" title.
        transitionTagInfo.setPath(mTransition.getTitle());
        mTransition.setTag(transitionTagInfo);
    }

    private void restoreSelected() {
        showTime();
        if (mRvSort != null && mPageAdapter != null) {
            if (null != mTransition) {
                Object tag = mTransition.getTag();
                // Only a transition tagged with TransitionTagInfo can be matched back to a
                // category and item; anything else falls through and clears the item check.
                if (tag instanceof TransitionTagInfo) {
                    TransitionTagInfo info = (TransitionTagInfo) tag;
                    String sortId = info.getSortId();
                    mCurrentID = sortId;
                    mCheckID = sortId;
                    mSortAdapter.setCurrent(sortId);
                    // Page is strip index minus one for the "none" entry, clamped to 0 when the
                    // category is not found.
                    mCurFragmentItem = Math.max(0, mSortAdapter.getChecked() - 1);
                    mViewPager.setCurrentItem(mCurFragmentItem, true);
                    mPageAdapter.setChecked(mCurFragmentItem, mCurFragmentItem);

                    // Checks the item by its resource id on the restored page.
                    mPageAdapter.setPosition(mCurFragmentItem, info.getResourceId());
                    return;
                }
            }
            mSortAdapter.setLastCheck(1);
            mPageAdapter.setPosition(mCheckID, -1);
        }
    }

    private void showTime() {
        if (mLlTime == null) {
            return;
        }
        // A null or "none" transition hides the length controls (INVISIBLE, which keeps their
        // space) and highlights "none" in the strip.
        if (mTransition == null || mTransition.getType() == TransitionType.TRANSITION_NULL) {
            mLlTime.setVisibility(View.INVISIBLE);
            mSortAdapter.setSelectNone(true);
        } else {
            mLlTime.setVisibility(View.VISIBLE);
            mSortAdapter.setSelectNone(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTransitionModelEx != null) {
            // Releases the category model's resources.
            mTransitionModelEx.recycle();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, the next change saves a new media step.
            mIsChange = false;
        }
    }

    @Override
    public int onBackPressed() {
        mTransition = null;
        // The fragment always reports false to onSure and returns -1.
        mListener.onSure(false);
        return -1;
    }

}
