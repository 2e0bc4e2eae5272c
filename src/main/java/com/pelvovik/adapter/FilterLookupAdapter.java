/*
 * Download hooks for lookup filters. An item is ready when its local file exists; otherwise its
 * URL is fetched into the download directory under the URL's MD5, and the saved path is written to
 * the item and stored through FilterData. Items are matched by their network id. Rows show the
 * cover, and the name appears only in the new style, with an optional background.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.View;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.database.FilterData;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.List;

/**
 * 滤镜 (lookup)：封面和名称，未下载的先下载，下载完成后存入数据库并回调选中项
 */
public class FilterLookupAdapter extends BaseDownAdapter<WebFilterInfo> {

    /**
     * 新样式：显示名称
     */
    private boolean mNewFilter = false;
    /**
     * 名称背景色，0 为不设置
     */
    private int mTvBackColor = 0;

    public FilterLookupAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    public void setNewFilter(boolean newFilter) {
        mNewFilter = newFilter;
    }

    public void setTvBackColor(int color) {
        mTvBackColor = color;
    }

    @Override
    protected boolean isDownloaded(WebFilterInfo item) {
        return FileUtils.isExist(item.getLocalPath());
    }

    @Override
    protected String getDownUrl(WebFilterInfo item) {
        return item.getUrl();
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getDownloadPath(MD5.getMD5(url));
    }

    @Override
    protected void onDownFinished(WebFilterInfo item, String localPath) {
        item.setLocalPath(localPath);
        FilterData.getInstance().replace(item);
    }

    @Override
    protected String getResourceId(WebFilterInfo item) {
        return item.getNetworkId();
    }

    @Override
    protected void onBindItem(DataHolder holder, WebFilterInfo item) {
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setText(item.getName());
        if (mTvBackColor != 0) {
            // The background is set only when a colour was given; with 0, the layout's own
            // background stays.
            holder.mTvName.setBackgroundColor(mTvBackColor);
        }
        //新样式显示名称
        holder.mTvName.setVisibility(mNewFilter ? View.VISIBLE : View.GONE);
    }

    /**
     * 选中第 position 项 (不回调)
     */
    public void onItemChecked(int position) {
        setChecked(position);
    }

    /**
     * @param isNew 是否替换原有数据 (否则追加)
     */
    public void addAll(boolean isNew, List<WebFilterInfo> list, int check) {
        // With isNew, the two-argument addAll handles the call. Otherwise the items are appended
        // to the current list, a null list adds nothing, and the checked index and full redraw
        // still apply.
        if (isNew) {
            addAll(list, check);
            return;
        }
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

}
