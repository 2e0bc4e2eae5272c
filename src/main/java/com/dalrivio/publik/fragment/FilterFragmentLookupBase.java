/*
 * Holds the state and host links shared by lookup filter screens: resource URLs, recorder mode,
 * preview view and the current filter. Hosts configure it through the setters before its view is
 * built. Subclasses call applyLookup, which stores the filter and sends it to RecorderCore in
 * recorder mode, or otherwise to the attached activity's IFilterHandler.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.view.View;

import com.alvaza.VirtualVideoView;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.publik.fragment.helper.IFilterHandler;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 滤镜(lookup)界面与宿主之间的接口：资源地址、预览、当前滤镜；选中的滤镜交给宿主(IFilterHandler)，录制时交给录制核心
 */
public abstract class FilterFragmentLookupBase extends BaseFragment {

    /**
     * 分类地址、滤镜数据地址
     */
    protected String mTypeUrl;
    protected String mDataUrl;
    /**
     * 是否用于录制
     */
    protected boolean mIsRecorder = false;
    /**
     * 是否隐藏底部菜单(取消、确定)
     */
    protected boolean mHideBottom = false;
    /**
     * 宿主的菜单布局(滤镜界面显示在其位置上)
     */
    protected View mFragmentView;
    protected VirtualVideoView mVirtualVideoView;
    protected IFilterHandler mFilterHandler;
    /**
     * 当前滤镜，null 为无滤镜
     */
    protected VisualFilterConfig mLookup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing IFilterHandler receives filters; for any other host applyLookup
        // just stores mLookup.
        if (context instanceof IFilterHandler) {
            mFilterHandler = (IFilterHandler) context;
        }
    }

    public void setUrl(String typeUrl, String dataUrl) {
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
    }

    public void setFragment(View fragmentView) {
        mFragmentView = fragmentView;
    }

    public void setVirtualVideoView(VirtualVideoView virtualVideoView) {
        mVirtualVideoView = virtualVideoView;
    }

    public void setRecorder() {
        mIsRecorder = true;
    }

    public void setHideBottom() {
        mHideBottom = true;
    }

    /**
     * 当前滤镜，null 为无滤镜
     */
    public VisualFilterConfig getLookup() {
        return mLookup;
    }

    /**
     * 再次打开时恢复选中的滤镜
     *
     * @param lookupIndex 滤镜在列表中的位置，-1 为无滤镜
     * @param groupId     滤镜所在分类
     */
    public abstract void restore(int lookupIndex, String groupId);

    /**
     * 应用滤镜：录制时设置给录制核心，否则交给宿主
     *
     * @param config   滤镜，null 为无滤镜
     * @param position 滤镜在列表中的位置
     * @param groupId  滤镜所在分类
     */
    protected void applyLookup(VisualFilterConfig config, int position, String groupId) {
        // mLookup is updated even when there is no receiver, so getLookup reports the last filter
        // passed here until recycle.
        mLookup = config;
        if (mIsRecorder) {
            // A null config clears the recorder's lookup path, and the strength is then left as it
            // was.
            RecorderCore.setLookupFilter(config != null ? config.getFilterFilePath() : null);
            if (config != null) {
                RecorderCore.setFilterValue(config.getDefaultValue());
            }
        } else if (mFilterHandler != null) {
            mFilterHandler.changeFilterLookup(config, position, groupId);
        }
    }

    /**
     * Drops the view and filter references, so getLookup returns null until a filter is applied
     * again.
     */
    public void recycle() {
        mFragmentView = null;
        mVirtualVideoView = null;
        mLookup = null;
    }
}
