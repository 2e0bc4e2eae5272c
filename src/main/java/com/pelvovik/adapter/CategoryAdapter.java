/*
 * Download hooks for category items. Items with id "-1" and items whose local file exists need no
 * download; the others fetch their file into a zip path named by the URL's MD5, and the saved path
 * is written back to the item. Rows show the cover and the name, and the name is hidden only when
 * the config asks.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.View;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

/**
 * 分类素材 (粒子等)：封面和名称，未下载的先下载，下载完成后回调选中项
 */
public class CategoryAdapter extends BaseDownAdapter<ICategoryApi> {

    /**
     * May be null, in which case the name stays visible.
     */
    private final CategoryConfig mConfig;

    public CategoryAdapter(Context context, CategoryConfig config, RequestManager requestManager) {
        super(context, requestManager);
        mConfig = config;
    }

    /**
     * id 为 "-1" 的是 "无"，不用下载
     */
    @Override
    protected boolean isDownloaded(ICategoryApi item) {
        return "-1".equals(item.getId()) || FileUtils.isExist(item.getLocalPath());
    }

    @Override
    protected String getDownUrl(ICategoryApi item) {
        return item.getFile();
    }

    @Override
    protected String getDownPath(String url) {
        // The same URL always maps to the same zip path, so a repeated download targets one file.
        return PathUtils.getDownloadZip(MD5.getMD5(url));
    }

    @Override
    protected void onDownFinished(ICategoryApi item, String localPath) {
        item.setLocalPath(localPath);
    }

    @Override
    protected void onBindItem(DataHolder holder, ICategoryApi item) {
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setVisibility(mConfig != null && mConfig.hideName ? View.GONE : View.VISIBLE);
        holder.mTvName.setText(item.getName());
    }

}
