/*
 * Download hooks for flower text styles. Items with no URL, or whose local path exists, need no
 * download. The others fetch a zip, unzip it into the item's local path and delete the zip. Rows
 * show only the cover, and items are matched by id.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvovik.model.flower.Flower;

import java.io.IOException;

/**
 * 花字：第 0 项为 "无"；未下载的先下载 (压缩包解压到花字的本地目录)，下载完成后回调选中项
 */
public class FlowerAdapter extends BaseDownAdapter<Flower> {

    public FlowerAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    /**
     * 封面经该 context 的 Glide 加载
     */
    public FlowerAdapter(Context context) {
        this(context, Glide.with(context));
    }

    /**
     * 没有地址的 ("无") 不用下载
     */
    @Override
    protected boolean isDownloaded(Flower item) {
        return TextUtils.isEmpty(item.getUrl()) || FileUtils.isExist(item.getLocalPath());
    }

    @Override
    protected String getDownUrl(Flower item) {
        return item.getUrl();
    }

    @Override
    protected String getDownPath(String url) {
        // A Flower built from the URL alone supplies the local path, and the zip goes at that path
        // plus ".zip".
        return new Flower(url, null, null, null).getLocalPath() + ".zip";
    }

    @Override
    protected void onDownFinished(Flower item, String localPath) {
        try {
            FileUtils.unzip(localPath, item.getLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not unzip succeeded, so the zip never stays on disk.
        FileUtils.deleteAll(localPath);
    }

    @Override
    protected String getResourceId(Flower item) {
        return item.getId();
    }

    @Override
    protected void onBindItem(DataHolder holder, Flower item) {
        setCover(holder, item.getCover());
        holder.mTvName.setVisibility(View.GONE);
    }

    public void setIndex(int index) {
        setChecked(index);
    }

    /**
     * 按资源 id 选中，没有时不选中
     */
    public void setCheckItem(String id) {
        setChecked(getPosition(id));
    }

}
