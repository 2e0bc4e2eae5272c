/*
 * Lets the user pick a lookup filter from a horizontal category strip, a horizontal list of that
 * category's filters and a strength bar. onViewCreated asks SortModel for categories. onSort then
 * selects the category of the current filter, or the first one, and loadGroup requests its
 * filters, which arrive in onData. Choosing a filter or releasing the strength bar builds a
 * VisualFilterConfig and passes it to applyLookup in the base class. Cancel reverts to the state
 * saved at the last confirm or restore, and confirm saves the current one. setUrl must run before
 * onViewCreated, because the model reads mTypeUrl and mDataUrl there.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.VisualFilterConfig;
import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;
import com.dalrivio.publik.mvp.model.SortModel;
import com.dalrivio.publik.utils.RecyclerUtil;
import com.pelvovik.adapter.FilterLookupAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.WebFilterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 滤镜(lookup)界面：上方为分类，下方为该分类的滤镜(未下载的先下载)，选中后可调强度
 */
public abstract class AbstractFilterFragmentLookup extends FilterFragmentLookupBase {

    private static final String TYPE_FILTER = "filter2";

    /**
     * 选中滤镜所在分类、在列表中的位置(-1 为无滤镜)
     */
    protected String mGroupId = "";
    /**
     * mCheckPosition only has meaning inside mGroupId, because the same index in another category
     * refers to a different filter.
     */
    protected int mCheckPosition = -1;
    /**
     * 确定时的滤镜位置(取消时恢复)
     */
    protected int recoedId = -1;
    /**
     * 上次点击的滤镜位置
     */
    protected int lastItemId = -1;
    protected LinearLayoutManager linearLayoutManager;
    protected SortAdapter mSortAdapter;
    protected FilterLookupAdapter mAdapter;
    protected SeekBar mStrengthBar;
    protected TextView seekbatText;

    private LinearLayoutManager mSortLayoutManager;
    private SortModel mSortModel;
    /**
     * 滤镜列表当前显示的分类
     */
    private String mShowGroupId;
    /**
     * 确定时的滤镜及其分类
     */
    private VisualFilterConfig mSureLookup;
    private String mSureGroupId = "";

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSortModel = new SortModel(new SortModel.SortAndDataCallBack() {
            @Override
            public void onSort(ArrayList<ISortApi> sortApis) {
                // An unknown or empty mGroupId gives -1, which Math.max turns into the first
                // category.
                int index = Math.max(0, indexOfSort(sortApis, mGroupId));
                mSortAdapter.addAll(sortApis, index);
                if (!sortApis.isEmpty()) {
                    loadGroup(sortApis.get(index).getId());
                }
            }

            @Override
            public void onData(List datas, String sortid) {
                // Responses for a category the user has since left are dropped. The check mark is
                // shown only when the listed category is the one that holds the chosen filter.
                if (TextUtils.equals(sortid, mShowGroupId)) {
                    mAdapter.addAll(datas, TextUtils.equals(sortid, mGroupId) ? mCheckPosition : -1);
                }
            }

            @Override
            public void onSuccess(List list) {
            }

            @Override
            public void onFailed() {
            }
        }, mTypeUrl, mDataUrl, TYPE_FILTER);
        mSortModel.getApiSort();
    }

    private void initView() {
        RecyclerView rvSort = $(R.id.rvSort);
        mSortLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvSort.setLayoutManager(mSortLayoutManager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        // A category click only changes which filters are listed, and the applied filter stays
        // until a filter item is clicked.
        mSortAdapter.setOnItemClickListener((position, item) -> loadGroup((String) item));
        rvSort.setAdapter(mSortAdapter);

        RecyclerView rvFilter = $(R.id.rvFilter);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilter.setLayoutManager(linearLayoutManager);
        mAdapter = new FilterLookupAdapter(getContext(), Glide.with(this));
        mAdapter.setNewFilter(true);
        mAdapter.setOnItemClickListener((position, item) -> onLookup(position, (WebFilterInfo) item));
        rvFilter.setAdapter(mAdapter);

        mStrengthBar = $(R.id.sbar_strength);
        seekbatText = $(R.id.tvFilterValue);
        mStrengthBar.setMax(100);
        mStrengthBar.setProgress(100);
        seekbatText.setText(String.format(Locale.getDefault(), "%d", 100));
        // With no filter chosen the strength bar starts disabled, and onLookup enables it.
        mStrengthBar.setEnabled(mCheckPosition >= 0);
        mStrengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekbatText.setText(String.format(Locale.getDefault(), "%d", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 强度在松手时生效
                if (mLookup != null) {
                    // Applies a copy of mLookup with progress / 100 as its value, so progress 75
                    // gives 0.75. While no filter is chosen nothing is applied.
                    VisualFilterConfig config = mLookup.copy();
                    config.setDefaultValue(seekBar.getProgress() / 100f);
                    applyLookup(config, mCheckPosition, mGroupId);
                }
            }
        });
        // 录制时不调强度
        $(R.id.ll_sbar).setVisibility(mIsRecorder ? View.GONE : (mCheckPosition >= 0 ? View.VISIBLE : View.INVISIBLE));

        // The cancel and confirm bar is hidden either by this argument or by setHideBottom.
        boolean goneBottomMenu = getArguments() != null && getArguments().getBoolean("param_gone_bottom_menu", false);
        $(R.id.bottom_menu).setVisibility(goneBottomMenu || mHideBottom ? View.GONE : View.VISIBLE);
        ((TextView) $(R.id.tvBottomTitle)).setText(R.string.filter);
        $(R.id.ivCancel).setOnClickListener(v -> {
            // 恢复确定时的滤镜
            mCheckPosition = recoedId;
            mGroupId = mSureGroupId;
            applyLookup(mSureLookup, recoedId, mSureGroupId);
            getActivity().onBackPressed();
        });
        $(R.id.ivSure).setOnClickListener(v -> {
            // Confirm only records the current state, because the filter was already applied when
            // it was chosen.
            recoedId = mCheckPosition;
            mSureLookup = mLookup;
            mSureGroupId = mGroupId;
            getActivity().onBackPressed();
        });
    }

    /**
     * 选中滤镜：按当前强度应用
     */
    private void onLookup(int position, WebFilterInfo info) {
        // position indexes the category now on screen, so mGroupId moves to mShowGroupId.
        mCheckPosition = position;
        lastItemId = position;
        mGroupId = mShowGroupId;
        VisualFilterConfig config = new VisualFilterConfig(info.getLocalPath());
        // A newly chosen filter takes the strength bar's current value instead of resetting it to
        // 100.
        config.setDefaultValue(mStrengthBar.getProgress() / 100f);
        mStrengthBar.setEnabled(true);
        if (!mIsRecorder) {
            $(R.id.ll_sbar).setVisibility(View.VISIBLE);
        }
        applyLookup(config, position, mGroupId);
    }

    /**
     * 显示某分类的滤镜
     */
    private void loadGroup(String groupId) {
        mShowGroupId = groupId;
        ISortApi sortApi = mSortAdapter.get(indexOfSort(null, groupId));
        // indexOfSort can return -1 here. The category name is sent only when the adapter returns
        // an entry for that index, otherwise null.
        mSortModel.getFilterData(groupId, sortApi != null ? sortApi.getName() : null);
    }

    private int indexOfSort(List<ISortApi> list, String groupId) {
        // A null list means the categories already held by mSortAdapter are searched.
        if (list == null) {
            list = new ArrayList<>();
            for (int i = 0; i < mSortAdapter.getItemCount(); i++) {
                list.add(mSortAdapter.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), groupId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 选中滤镜变化后刷新：显示其分类的滤镜并选中
     */
    protected void setChangeView() {
        if (mSortAdapter == null) {
            return;
        }
        // When the chosen filter's category is not the one on screen, that category is loaded and
        // onData applies the check mark. Otherwise the mark is set directly in the current list.
        if (!TextUtils.isEmpty(mGroupId) && !TextUtils.equals(mGroupId, mShowGroupId) && mSortModel != null) {
            loadGroup(mGroupId);
        } else {
            mAdapter.setChecked(mCheckPosition);
        }
    }

    /**
     * 分类列表滚动到某分类
     */
    protected void itemSlide(String groupId) {
        int index = indexOfSort(null, groupId);
        // An unknown category is ignored instead of scrolling to -1.
        if (index >= 0) {
            RecyclerUtil.smoothRv(index, mSortLayoutManager, getContext());
        }
    }

    @Override
    public void restore(int lookupIndex, String groupId) {
        // Sets both the current and the confirmed state, so a cancel after restore returns to this
        // filter. mSureLookup takes whatever mLookup holds at this moment.
        mCheckPosition = lookupIndex;
        recoedId = lookupIndex;
        lastItemId = lookupIndex;
        mGroupId = groupId;
        mSureGroupId = groupId;
        mSureLookup = mLookup;
        // Before onCreateView only the fields change, and onSort later uses mGroupId to pick the
        // category.
        if (mRoot != null) {
            setChangeView();
            mSortAdapter.setCurrent(groupId);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (mSortModel != null) {
            mSortModel.recycle();
        }
        if (mAdapter != null) {
            mAdapter.closeDown();
        }
    }
}
