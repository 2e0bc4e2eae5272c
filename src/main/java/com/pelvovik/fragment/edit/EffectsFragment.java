/*
 * Lists special effects by category through SortPagerHelper and adds the chosen effect to the
 * timeline. Downloaded effects in each loaded page are registered with EffectManager. Picking an
 * effect registers it if needed and saves one undo step per showing. It then either creates a new
 * EffectInfo at the playhead, lasting up to 3 seconds, or swaps the filter of the effect being
 * edited. setEffectInfo must be called before a pick to edit an existing effect. onSave, or back,
 * clears it so the next pick creates a new effect.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ISortApi;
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

    private SortPagerHelper mSortPager;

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
        // The arguments are read here, so they are ready before onCreateView builds the pager
        // helper.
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
        // Must follow initView, which creates mSortPager.
        mSortPager.loadSort();
        return mRoot;
    }

    private void initView() {
        // Passes "specialeffects" as the resource type and onBackPressed as the close callback,
        // plus the selection listener below.
        mSortPager = new SortPagerHelper(this, $(R.id.effect_sort), $(R.id.viewpager), $(R.id.loading),
                mTypeUrl, mDataUrl, "specialeffects", mMinVer, this::onBackPressed,
                new DataSelectionFragment.OnSelectionListener() {
                    @Override
                    public void onData(int id, ArrayList dataList) {
                        // 已下载的特效注册到引擎
                        for (Object object : dataList) {
                            // Assumes every entry in the page is an EffectFilterInfo.
                            EffectFilterInfo info = (EffectFilterInfo) object;
                            // Registers only files that have a local path, are not registered yet
                            // (0 means none) and pass init, so no file is added twice.
                            if (!TextUtils.isEmpty(info.getLocalPath())
                                    && EffectManager.getInstance().getRegistered(info.getFile()) == 0
                                    && EffectManager.getInstance().init(info)) {
                                EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
                            }
                        }
                    }

                    @Override
                    public void onItemClick(int position, Object t, ISortApi sortApi) {
                        // The item is looked up from the adapter's current page by position, not
                        // taken from t.
                        Object item = mSortPager.getPageAdapter().getObject(mSortPager.getCurrentItem(), position);
                        if (item instanceof EffectFilterInfo) {
                            onEffectItem((EffectFilterInfo) item, sortApi.getId());
                        }
                    }
                });
        mSortPager.setVideo(mListener.getEditor(), mListener.getEditorVideo());
    }

    /**
     * 选中一个(已下载的)特效
     */
    private void onEffectItem(EffectFilterInfo item, String category) {
        // 0 means not registered. The effect is registered on demand, and a file that fails init
        // only shows a format error toast.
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
            // Undo steps for effects use mode 6, and only the first pick in a showing saves one.
            mListener.getParamHandler().onSaveStep(getString(R.string.effect), 6);
        }
        // The tag carries the file, name, type, filter id, path, category, resource id and data id
        // of the chosen effect.
        EffectsTag tag = new EffectsTag(item.getFile(), item.getName(), item.getType(), filterId);
        tag.setLocalPath(item.getLocalPath());
        tag.setCategory(category);
        tag.setResourceId(item.getResourceId());
        tag.setDataId(item.getId());
        if (mEffectInfo == null) {
            // After conversion to seconds, a playhead of 10 and a duration of 11.5 give start 10
            // and end min(13, 11.5) = 11.5, and the length is passed back as 1.5 s in
            // milliseconds.
            float start = Utils.ms2s(mListener.getCurrentPosition());
            float end = Math.min(start + 3, Utils.ms2s(mListener.getDuration()));
            mEffectInfo = new EffectInfo();
            mEffectInfo.setTimelineRange(start, end);
            mEffectInfo.setFilterId(filterId);
            mEffectInfo.setTag(tag);
            mListener.onEffect(mEffectInfo, item.getName(), Utils.s2ms(end - start));
        } else {
            // Editing keeps the existing time range and changes only the filter and tag.
            mEffectInfo.setFilterId(filterId);
            mEffectInfo.setTag(tag);
            mListener.onChangeEffectFilter();
        }
    }

    /**
     * 编辑已有的特效
     */
    public void setEffectInfo(EffectInfo effectInfo) {
        // Passing null makes the next pick create a new effect.
        mEffectInfo = effectInfo;
    }

    /**
     * 结束这次编辑(特效已在列表中)
     */
    public void onSave() {
        mIsChange = false;
        // Clearing the target makes the next pick add a new effect instead of replacing this one.
        mEffectInfo = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the undo flag resets; an effect being edited stays the target.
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
        // Releases the helper's resources; it is null if the view was never created.
        if (mSortPager != null) {
            mSortPager.recycle();
        }
    }
}
