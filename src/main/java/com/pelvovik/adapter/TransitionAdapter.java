/*
 * Supplies transition items to the inherited download adapter. Built-in items, or items whose
 * files already exist, count as downloaded; all others are fetched as a zip named by the MD5 of
 * their URL. When a download ends, the zip is unpacked into a folder keyed by the same hash. That
 * folder is stored on the item and saved to TransitionData, and the zip is then removed.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.pelvovik.database.TransitionData;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.IOException;
import java.util.List;

/**
 * 转场：点击即回调，由调用方决定是否下载；下载的压缩包解压为转场的本地目录并存入数据库
 */
public class TransitionAdapter extends BaseDownAdapter<TransitionInfo> {

    public TransitionAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // Clears the inherited click-download flag. The Glide-only constructor also passes through
        // here, so both constructors get the same setting.
        mDownOnClick = false;
    }

    public TransitionAdapter(Context context) {
        this(context, Glide.with(context));
    }

    /**
     * 内置转场无需下载
     */
    @Override
    protected boolean isDownloaded(TransitionInfo item) {
        // Built-in items short-circuit, so isExistFile is never called for them.
        return item.isBuiltIn() || item.isExistFile(mContext);
    }

    @Override
    protected String getDownUrl(TransitionInfo item) {
        return item.getUrl();
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getDownloadZip(MD5.getMD5(url));
    }

    @Override
    protected void onDownFinished(TransitionInfo item, String localPath) {
        try {
            // The zip name and the target folder both come from the MD5 of the same URL, so a
            // repeat download of one URL unpacks over the same folder.
            String dir = FileUtils.unzip(localPath, PathUtils.getDownloadPath(MD5.getMD5(item.getUrl())));
            if (!TextUtils.isEmpty(dir)) {
                item.setLocalPath(dir);
                TransitionData.getInstance().replace(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the try, so the zip is deleted whether unpacking worked, returned an empty
        // path or threw. On failure the item keeps its old local path and nothing is saved.
        FileUtils.deleteAll(localPath);
    }

    @Override
    protected String getResourceId(TransitionInfo item) {
        return item.getResourceId();
    }

    @Override
    protected void onBindItem(DataHolder holder, TransitionInfo item) {
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setVisibility(View.VISIBLE);
        holder.mTvName.setText(item.getName());
    }

    public void addData(List<TransitionInfo> list, int check) {
        addAll(list, check);
    }

}
