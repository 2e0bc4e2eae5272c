/*
 * Shows animation items (media, stickers, subtitles) in a downloadable list, binding each item's
 * cover and name. Clicks always go straight to the listener, so the caller decides when to
 * download. A downloaded archive is saved next to the item's animation folder with a ".zip"
 * suffix, unzipped into that folder, and then deleted.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.utils.PathUtils;

import java.io.IOException;
import java.util.List;

/**
 * 动画 (媒体、贴纸、字幕)：第 0 项为 "无"；点击即回调，由调用方决定是否下载；
 * 下载的压缩包解压到动画的本地路径
 */
public class AnimDataAdapter extends BaseDownAdapter<AnimInfo> {

    public AnimDataAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // With download-on-click off, a click on an item that is not downloaded still reaches the
        // item click listener, and a download starts only when startDown is called.
        mDownOnClick = false;
    }

    /**
     * 没有网络文件的 ("无") 不用下载
     */
    @Override
    protected boolean isDownloaded(AnimInfo item) {
        return item.isDownloaded() || TextUtils.isEmpty(item.getInternetFile());
    }

    @Override
    protected String getDownUrl(AnimInfo item) {
        return item.getInternetFile();
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getAnimPath(url) + ".zip";
    }

    @Override
    protected void onDownFinished(AnimInfo item, String localPath) {
        // An item with no local path gets the same base path that getDownPath used for the zip, so
        // the archive unzips into the folder it was saved next to.
        if (TextUtils.isEmpty(item.getLocalFilePath())) {
            item.setLocalFilePath(PathUtils.getAnimPath(item.getInternetFile()));
        }
        try {
            FileUtils.unzip(localPath, item.getLocalFilePath());
            // The item is marked downloaded only after a successful unzip. On an IOException it
            // stays not downloaded, so a later startDown retries.
            item.setDownloaded(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The zip is removed whether or not unzipping succeeded.
        FileUtils.deleteAll(localPath);
    }

    @Override
    protected String getResourceId(AnimInfo item) {
        return item.getResourceId();
    }

    @Override
    protected void onBindItem(DataHolder holder, AnimInfo item) {
        setCover(holder, item.getCover());
        holder.mTvName.setVisibility(View.VISIBLE);
        holder.mTvName.setText(item.getName());
    }

    /**
     * 替换数据，选中项不变
     */
    public void addStyles(List<AnimInfo> list) {
        addAll(list, lastCheck);
    }

    /**
     * 按资源 id 选中，没有时选中第 0 项 ("无")
     */
    public void setCheckItem(String resourceId) {
        // getPosition returns -1 for a null or unknown id, and Math.max turns that into 0. For
        // example, an id that is not in the list gives -1, which becomes 0, so "none" is selected.
        setChecked(Math.max(0, getPosition(resourceId)));
    }

}
