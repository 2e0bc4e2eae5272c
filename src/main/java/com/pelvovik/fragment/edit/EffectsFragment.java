package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.models.EffectInfo;

import java.util.ArrayList;

/**
 * 特效：按分类加载特效(specialeffects)，选中的特效从播放位置起加一段(3秒，不超过结尾)；
 * 编辑已有的特效(setEffectInfo)时只换特效，保留它的时间段
 */
public class EffectsFragment extends BaseFragment {

    private final static String TYPE_URL = "param_type_url";
    private final static String DATA_URL = "param_data_url";
    private final static String MIN_VER = "param_min_ver";

    private VideoHandlerListener mListener;
    private String mTypeUrl, mDataUrl;
    private int mMinVer;

    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private SortModelEx mSortModel;
    private SortAdapter mSortAdapter;
    private EditDataPageAdapter mPageAdapter;
    private RecyclerView mRvSort;
    private ViewPager2 mViewPager;
    private CustomLoadingView mLoadingView;
    private int mCurFragmentItem = 0;

    /**
     * 正在编辑的特效：setEffectInfo 传入的已有特效，或本次新加的
     */
    private EffectInfo mEffectInfo;
    private boolean mIsChange = false;

    public static EffectsFragment newInstance(String typeUrl, String dataUrl, int minVer) {
        EffectsFragment fragment = new EffectsFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        args.putInt(MIN_VER, minVer);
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
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_effects, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.effect);
        initView();
        loadSort();
        return mRoot;
    }

    private void initView() {
        mRvSort = $(R.id.effect_sort);
        mViewPager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mSortModel != null) {
                    mSortModel.getApiSort(mMinVer);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, object) -> {
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            mCurFragmentItem = position;
        });
    }

    private void loadSort() {
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mSortModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "specialeffects", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String e) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(e);
                }

                @Override
                public void onSort(ArrayList<ISortApi> sorts) {
                    mISortApis.clear();
                    mISortApis.addAll(sorts);
                    mSortAdapter.addAll(mISortApis, 0);
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                        return;
                    }
                    initPager();
                }
            });
            mSortModel.getApiSort(mMinVer);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initPager() {
        mRvSort.setVisibility(mISortApis.size() <= 1 ? View.GONE : View.VISIBLE);
        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }
        mPageAdapter = new EditDataPageAdapter(this, mISortApis, mDataUrl, "specialeffects", true, 1,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onData(int id, ArrayList dataList) {
                        if (id == mCurFragmentItem) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        // 已下载的特效注册到引擎
                        for (Object object : dataList) {
                            EffectFilterInfo info = (EffectFilterInfo) object;
                            if (!TextUtils.isEmpty(info.getLocalPath())
                                    && EffectManager.getInstance().getRegistered(info.getFile()) == 0
                                    && EffectManager.getInstance().init(info)) {
                                EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                            }
                        }
                    }

                    @Override
                    public void onItemClick(int position, Object t, ISortApi sortApi) {
                        Object item = mPageAdapter.getObject(mCurFragmentItem, position);
                        if (item instanceof EffectFilterInfo) {
                            onEffectItem((EffectFilterInfo) item, sortApi.getId());
                        }
                    }
                });
        mPageAdapter.setVideo(mListener.getEditor(), mListener.getEditorVideo());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                mSortAdapter.setCurrent(mISortApis.get(position).getId());
                mRvSort.scrollToPosition(position);
            }
        });
    }

    /**
     * 选中一个(已下载的)特效
     */
    private void onEffectItem(EffectFilterInfo item, String category) {
        int filterId = EffectManager.getInstance().getRegistered(item.getFile());
        if (filterId == 0) {
            if (!EffectManager.getInstance().init(item)) {
                onToast(getString(R.string.error_format));
                return;
            }
            filterId = item.getCoreFilterId();
            EffectManager.getInstance().add(item.getFile(), filterId);
        }
        if (!mIsChange) {
            mIsChange = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.effect), 6);
        }
        EffectsTag tag = new EffectsTag(item.getFile(), item.getName(), item.getType(), filterId);
        tag.setLocalPath(item.getLocalPath());
        tag.setCategory(category);
        tag.setResourceId(item.getResourceId());
        tag.setDataId(item.getId());
        if (mEffectInfo == null) {
            float start = Utils.ms2s(mListener.getCurrentPosition());
            float end = Math.min(start + 3, Utils.ms2s(mListener.getDuration()));
            mEffectInfo = new EffectInfo();
            mEffectInfo.setTimelineRange(start, end);
            mEffectInfo.setFilterId(filterId);
            mEffectInfo.setTag(tag);
            mListener.onEffect(mEffectInfo, item.getName(), Utils.s2ms(end - start));
        } else {
            mEffectInfo.setFilterId(filterId);
            mEffectInfo.setTag(tag);
            mListener.onChangeEffectFilter();
        }
    }

    /**
     * 编辑已有的特效
     */
    public void setEffectInfo(EffectInfo effectInfo) {
        mEffectInfo = effectInfo;
    }

    /**
     * 结束这次编辑(特效已在列表中)
     */
    public void onSave() {
        mIsChange = false;
        mEffectInfo = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mIsChange = false;
        }
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        onSave();
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPageAdapter != null) {
            mPageAdapter.recycler();
        }
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }
}
