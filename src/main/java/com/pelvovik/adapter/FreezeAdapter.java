/*
 * Download hooks for freeze effects plus a click path. The constructor installs its own item click
 * listener, which sends items that need a snapshot through snapshot and sends the rest straight to
 * OnCallBack with a null path. Downloads are zips unpacked into a directory named by the file
 * URL's MD5, recorded in EffectData and registered with EffectManager. snapshot gets the player
 * and thumbnail video from the callback, grabs the frame at the playback time on a pool thread,
 * and reports the saved image path when done. Subclasses choose which items need a snapshot
 * through isSnapshot.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.bumptech.glide.RequestManager;
import com.pelvovik.database.EffectData;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.utils.PathUtils;

import java.io.IOException;

/**
 * 定格：第 0 项为 "无"；未下载的先下载；选中定格时先截取播放位置的画面，
 * 再把截图路径交给回调
 */
public class FreezeAdapter extends BaseDownAdapter<EffectFilterInfo> {

    private OnCallBack mCallBack;

    public FreezeAdapter(Context context, RequestManager requestManager) {
        super(context, requestManager);
        // Replacing this listener through setOnItemClickListener would cut off the snapshot path.
        // While no callback is set, clicks are dropped.
        setOnItemClickListener((OnItemClickListener<EffectFilterInfo>) (position, item) -> {
            if (mCallBack == null) {
                return;
            }
            if (isSnapshot(position, item)) {
                snapshot(position);
            } else {
                mCallBack.onItemClick(position, null);
            }
        });
    }

    public void setCallback(OnCallBack callBack) {
        mCallBack = callBack;
    }

    public void setCheckItem(int position) {
        setChecked(position);
    }

    /**
     * 是否需要截取定格画面：除 "无" 外都要
     */
    protected boolean isSnapshot(int position, EffectFilterInfo item) {
        return position > 0;
    }

    /**
     * 没有文件的 ("无"、"无特效") 不用下载
     */
    @Override
    protected boolean isDownloaded(EffectFilterInfo item) {
        return TextUtils.isEmpty(item.getFile()) || FileUtils.isExist(item.getLocalPath());
    }

    @Override
    protected String getDownUrl(EffectFilterInfo item) {
        return item.getFile();
    }

    @Override
    protected String getDownPath(String url) {
        return PathUtils.getDownloadZip(MD5.getMD5(url));
    }

    /**
     * 解压后记下本地目录并存入数据库，注册到引擎
     */
    @Override
    protected void onDownFinished(EffectFilterInfo item, String localPath) {
        try {
            // The unzip target is named from the file URL, while the zip itself sits at a separate
            // path, so deleting the zip afterwards leaves the unpacked files in place.
            String dir = FileUtils.unzip(localPath, PathUtils.getDownloadPath(MD5.getMD5(item.getFile())));
            if (!TextUtils.isEmpty(dir)) {
                item.setLocalPath(dir);
                EffectData.getInstance().replace(item);
                // The effect is added to the engine only when EffectManager accepts it; if init
                // fails, the effect stays saved in the database.
                if (EffectManager.getInstance().init(mContext, item)) {
                    EffectManager.getInstance().add(item.getFile(), item.getCoreFilterId());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileUtils.deleteAll(localPath);
    }

    @Override
    protected String getResourceId(EffectFilterInfo item) {
        return item.getResourceId();
    }

    @Override
    protected void onBindItem(DataHolder holder, EffectFilterInfo item) {
        setCover(holder, item.getCover());
        holder.mTvName.setVisibility(View.VISIBLE);
        holder.mTvName.setText(item.getName());
    }

    /**
     * 在后台截取播放位置的画面 (按视频比例，短边不超过 720)，完成后回调截图路径；截取失败时路径为 null
     */
    private void snapshot(final int position) {
        final VirtualVideo virtualVideo = mCallBack.getThumbVirtualVideo();
        final VirtualVideoView player = mCallBack.getPlayer();
        // Without a video or a player, the click is still reported, with a null path.
        if (virtualVideo == null || player == null) {
            mCallBack.onItemClick(position, null);
            return;
        }
        // 定格不允许在 0 时间点
        final float time = Math.max(0.1f, player.getCurrentPosition());
        // Width over height, or 1 when the height is unknown; with a ratio of 1 the bitmap is 720
        // by 720.
        final float ratio = player.getVideoHeight() > 0 ? (float) player.getVideoWidth() / player.getVideoHeight() : 1f;
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String mPath;

            @Override
            public void onBackground() {
                // The short side is MAX_SIDE: a ratio of 16/9 gives 1280 by 720, and 9/16 gives
                // 720 by 1280.
                int width = ratio > 1 ? (int) (MAX_SIDE * ratio) : MAX_SIDE;
                int height = (int) (width / ratio);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // mPath stays null when the frame cannot be captured, so onEnd reports null.
                if (virtualVideo.getSnapshot(mContext, time, bitmap, true)) {
                    mPath = PathUtils.getTempFileNameForSdcard("temp_freeze", "jpg");
                    BitmapUtils.saveBitmapToFile(bitmap, mPath);
                }
                // The bitmap is freed whether it was saved or discarded.
                bitmap.recycle();
            }

            @Override
            public void onEnd() {
                // 截图期间选中项已变化时不再回调
                if (position == lastCheck && mCallBack != null) {
                    mCallBack.onItemClick(position, mPath);
                }
            }
        });
    }

    private static final int MAX_SIDE = 720;

    public interface OnCallBack {
        /**
         * @param path 定格画面的截图，不需要或失败时为 null
         */
        void onItemClick(int position, String path);

        VirtualVideoView getPlayer();

        VirtualVideo getThumbVirtualVideo();
    }

}
