/*
 * Fills the download-and-select list from BaseDownAdapter with sticker StyleInfo items. The
 * overrides give the downloaded flag, use caption as the download URL, and store the zip under a
 * name built from that URL's MD5. When a download finishes, the zip is unpacked into a folder
 * named by the same hash, and the item is marked downloaded with that folder and written to
 * StickerData. The zip is then removed. Icons load from the network when isCustomApi is set, and
 * otherwise from a local file.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.database.StickerData;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 贴纸：点击即回调，由调用方决定是否下载；下载的压缩包解压后记为已下载并存入数据库
 */
public class StickerDataAdapter extends BaseDownAdapter<StyleInfo> {

    /**
     * 图标为网络地址 (否则为本地文件)
     */
    private final boolean isCustomApi;

    public StickerDataAdapter(Context context, boolean isCustomApi, RequestManager requestManager) {
        super(context, requestManager);
        this.isCustomApi = isCustomApi;
        // Set after super() so it replaces whatever value the base constructor left.
        mDownOnClick = false;
    }

    @Override
    protected boolean isDownloaded(StyleInfo item) {
        return item.isdownloaded;
    }

    /**
     * 贴纸的文件地址在 caption
     */
    @Override
    protected String getDownUrl(StyleInfo item) {
        return item.caption;
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getDownloadZip(MD5.getMD5(url));
    }

    @Override
    protected void onDownFinished(StyleInfo item, String localPath) {
        try {
            // The target folder uses the MD5 of caption, the same string hashed for the zip name,
            // so one sticker maps to one folder.
            String dir = FileUtils.unzip(localPath, new File(PathUtils.getDownloadPath(MD5.getMD5(item.caption))).getAbsolutePath());
            // An empty result leaves the item not downloaded and unsaved; the zip is still deleted
            // below.
            if (!TextUtils.isEmpty(dir)) {
                item.mlocalpath = dir;
                item.isdownloaded = true;
                StickerData.getInstance().replace(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Called on success, on an empty unzip result and after an IOException alike.
        FileUtils.deleteAll(localPath);
    }

    @Override
    protected String getResourceId(StyleInfo item) {
        return item.resourceId;
    }

    @Override
    protected void onBindItem(DataHolder holder, StyleInfo item) {
        String icon = item.icon;
        if (isCustomApi) {
            // Network icons whose address contains "gif", in any letter case, load as animated
            // images; all others load as still images.
            if (!TextUtils.isEmpty(icon) && icon.toLowerCase().contains("gif")) {
                GlideUtils.setCoverGif(mRequestManager, holder.mIvCover, icon, 0);
            } else {
                GlideUtils.setCover(mRequestManager, holder.mIvCover, icon);
            }
        } else if (FileUtils.isExist(icon)) {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, icon);
        }
        // Sticker rows show only the icon; the name view is always hidden.
        holder.mTvName.setVisibility(View.GONE);
    }

    public void addStyles(List<StyleInfo> list, int check) {
        addAll(list, check);
    }

}
