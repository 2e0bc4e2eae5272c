/*
 * Fills the download hooks of BaseDownAdapter for image items. An item counts as downloaded when
 * its local file exists. Otherwise its file URL is saved under the background directory at a name
 * made from the URL's MD5, and the finished path is written back into the item so the next check
 * passes. Rows show only the cover.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.View;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.model.ImageBean;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

/**
 * 书本样式：图片列表，未下载的先下载，下载完成后回调选中项
 */
public class BooksStyleAdapter extends BaseDownAdapter<ImageBean> {

    public BooksStyleAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
    }

    @Override
    protected boolean isDownloaded(ImageBean item) {
        return FileUtils.isExist(item.getLocalPath());
    }

    @Override
    protected String getDownUrl(ImageBean item) {
        return item.getFileUrl();
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getBackgroundPath(MD5.getMD5(url));
    }

    @Override
    protected void onDownFinished(ImageBean item, String localPath) {
        item.setLocalPath(localPath);
    }

    @Override
    protected void onBindItem(DataHolder holder, ImageBean item) {
        // A nonzero cover id wins over the cover path, and the name label is always hidden.
        if (item.getCoverId() != 0) {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCoverId());
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCoverPath());
        }
        holder.mTvName.setVisibility(View.GONE);
    }

}
