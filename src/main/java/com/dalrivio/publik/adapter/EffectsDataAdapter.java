/*
 * Shows the effect filters of one sort as a RecyclerView list and turns a tap into an applied
 * effect. A tap either hands a locally present effect to the callback or downloads, unzips and
 * registers it first. Freeze-frame effects also need a snapshot cover, which is captured on a
 * thread pool and handed back to the handler before registering. The selection (lastCheck plus
 * lastCheckedSortIndex) and the download map mDownloading are shared by binding, clicks and
 * download callbacks. A checked row is only highlighted while currentSortIndex matches its sort.
 * setCallback must be called before any tap; freeze-frame effects need a FreezeCallback, because
 * the code casts to it.
 */
package com.dalrivio.publik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.pelvovik.database.EffectData;
import com.dalrivio.publik.model.DownLoadInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.manager.EffectManager;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The list shows one sort at a time, so a saved row index is only meaningful together with the
 * sort index it was saved under.
 */
public class EffectsDataAdapter extends BaseRVAdapter<EffectsDataAdapter.EffectsHolder> {

    private Context mContext;
    /**
     * Replaced as a whole by addAll; positions held by listeners and downloads index into it.
     */
    private ArrayList<EffectFilterInfo> mEffectList = new ArrayList<>();

    //动效页面的查看索引位置
    private int currentSortIndex = -1;
    //动效页面的被记录索引位置
    private int lastCheckedSortIndex = -1;

    /**
     * Receives taps on ready effects and supplies the player; freeze-frame paths cast it to
     * FreezeCallback.
     */
    private ICallBack mCallback;

    /**
     * 下载信息集合
     */
    private SparseArray<DownLoadInfo> mDownloading = null;

    /**
     * Caption colors for unselected and selected rows, resolved once here instead of on every
     * bind.
     */
    private int mColorNormal;
    private int mColorSelected;

    public EffectsDataAdapter(Context context) {
        this.mContext = context;
        final Resources resources = context.getResources();
        mColorNormal = resources.getColor(R.color.transparent_white);
        mColorSelected = resources.getColor(R.color.theme_color);
    }

    public int getCurrentSortIndex() {
        return currentSortIndex;
    }

    /**
     * Changing the sort does not clear the checked row; binding shows it as checked only while
     * this value equals lastCheckedSortIndex.
     */
    public void setCurrentSortIndex(int sortId) {
        this.currentSortIndex = sortId;
    }

    public int getCheckedSortIndex() {
        return lastCheckedSortIndex;
    }

    @Override
    public EffectsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_effect_item, parent, false);
        EffectsHolder holder = new EffectsHolder(v);
        // One listener per holder, stored as the view's tag so onBindViewHolder can point it at a
        // new position without allocating.
        ViewClickListener imgClickListener = new ViewClickListener();
        holder.mImageView.setOnClickListener(imgClickListener);
        holder.mImageView.setTag(imgClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(EffectsHolder holder, int position) {
        EffectFilterInfo info = mEffectList.get(position);
        ViewClickListener clickListener = (ViewClickListener) holder.mImageView.getTag();
        clickListener.setPosition(position);
        holder.mText.setText(info.getName());
        // Time-type effects store their cover as a number, which is parsed and passed as an int; a
        // non-numeric cover here throws NumberFormatException.
        if (mContext.getString(R.string.effcet_time).equals(info.getType())) {
            GlideUtils.setCover(holder.mImageView, Integer.parseInt(info.getCover()));
        } else
            GlideUtils.setCover(holder.mImageView, info.getCover());
        updateCheckProgress(holder, position);
    }

    /**
     * Derives the row's progress, checked state and download icon from the download map and the
     * saved selection.
     */
    private void updateCheckProgress(EffectsHolder holder, int position) {
        EffectFilterInfo info = mEffectList.get(position);
        DownLoadInfo downLoadInfo = null;
        // Downloads are keyed by the hash of the effect URL, the same key that down uses when it
        // creates the entry.
        int key = Utils.getHash(info.getUrl());
        if (mDownloading != null) {
            downLoadInfo = mDownloading.get(key);
        }
        // A row that is not downloading shows progress 100, which reads as complete.
        if (downLoadInfo != null) {
            holder.mImageView.setProgress(downLoadInfo.getProgress());
        } else {
            holder.mImageView.setProgress(100);
        }
        // The index alone is not enough: index 3 checked in sort 1 must not light up index 3 in
        // sort 2.
        if (lastCheck != -1 && position == lastCheck && currentSortIndex == lastCheckedSortIndex) {
            holder.mImageView.setChecked(true);
            holder.mText.setTextColor(mColorSelected);
        } else {
            holder.mImageView.setChecked(false);
            holder.mText.setTextColor(mColorNormal);
        }
        //没有本地路径且不在下载中时显示下载图标
        boolean needDown = info.getLocalPath() == null && (downLoadInfo == null || downLoadInfo.getProgress() == 100);

        // The icon is shown when the effect has no local path and no download is running; an entry
        // still sitting at progress 100 also counts as not running.
        holder.ivDown.setVisibility(needDown ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list clears the adapter; the saved selection is left as it was.
     */
    public void addAll(ArrayList<EffectFilterInfo> list) {
        mEffectList.clear();
        if (list != null && list.size() > 0) {
            mEffectList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the first item with this core filter id as checked in the current sort; with no match
     * the selection stays and the list is only redrawn.
     */
    public void setEffectChecked(int coreFilterId) {
        for (int i = 0; i < mEffectList.size(); i++) {
            if (mEffectList.get(i).getCoreFilterId() == coreFilterId) {
                lastCheckedSortIndex = currentSortIndex;
                lastCheck = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setCallback(ICallBack mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public int getItemCount() {
        return mEffectList.size();
    }

    /**
     * Returns null outside 0..count-1; for example, with 5 items, position 5 gives null.
     */
    public EffectFilterInfo getItem(int position) {
        EffectFilterInfo filterInfo = null;
        if (position >= 0 && position <= getItemCount() - 1) {
            filterInfo = mEffectList.get(position);
        }
        return filterInfo;
    }

    /**
     * Routes a tap: apply at once, snapshot and register, or download first.
     */
    class ViewClickListener extends BaseRVAdapter<EffectsHolder>.BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A second tap on the checked index is ignored unless repeat clicks are enabled.
            if (lastCheck == position && !enableRepeatClick) {
                return;
            }
            // The old row is redrawn only if it belongs to the sort on screen; otherwise it is not
            // bound.
            if (lastCheck != -1 && lastCheckedSortIndex == currentSortIndex) {
                notifyItemChanged(lastCheck);
            }
            lastCheck = position;
            lastCheckedSortIndex = currentSortIndex;
            notifyItemChanged(position);

            final int sort = currentSortIndex;
            final EffectFilterInfo info = getItem(position);
            final int key = Utils.getHash(info.getUrl());
            // A local file means the effect is already unpacked, so no download is needed.
            if (FileUtils.isExist(info.getLocalPath())) {
                // If the callback says the freeze is being revoked, the effect is applied directly
                // and no new cover is taken.
                if (isFreeze(info.getType())) {
                    if (((FreezeCallback) mCallback).isRevokeFreeze(info))
                        mCallback.onItemClick(info);
                    else {
                        // The snapshot is taken off the main thread, and registration is posted
                        // back to the handler. The last argument is false, so the database is not
                        // written again for an effect that is already stored.
                        creatThumb(pic ->
                                {
                                    if (!((Activity) mContext).isDestroyed())
                                        mHandler.post(() -> registerFilter(info, key, sort, position, pic, false));
                                }
                        );

                    }

                } else {
                    mCallback.onItemClick(info);
                }
            } else if (info.getName().equals(mContext.getString(R.string.effect_time_slow))
                    || info.getName().equals(mContext.getString(R.string.effect_time_repeat))) {
                // These two time effects have no local file and still need no download.
                mCallback.onItemClick(info);
            } else {
                // Anything else not present locally is downloaded and applied when done.
                down(v.getContext(), position, info);
            }
        }
    }

    /**
     * Downloads the effect archive, unzips it into the filter folder, then registers it.
     */
    private void down(final Context context, final int position, final EffectFilterInfo info) {
        final int key = Utils.getHash(info.getUrl());
        if (mDownloading == null) {
            mDownloading = new SparseArray<>();
        }
        // A second tap on an effect that is already downloading does nothing but log.
        if (mDownloading.get(key) == null) {
            final DownLoadUtils downLoadUtils = new DownLoadUtils(context, key, info.getFile(), getDstPath(info.getFile()));
            // The sort and position are saved when the download starts, so progress refreshes the
            // row only while that sort is still shown.
            final DownLoadInfo downLoadInfo = new DownLoadInfo(currentSortIndex, position, downLoadUtils);
            mDownloading.put(key, downLoadInfo);
            // The listener looks entries up with its id cast to int, so it only finds the entry
            // when that id equals the key given to DownLoadUtils.
            downLoadUtils.DownFile(new IDownListener() {
                @Override
                public void Finished(final long id, String path) {
                    DownLoadInfo downLoadInfo = null;
                    // The entry is removed before unzipping, so the row no longer counts as
                    // downloading.
                    if (mDownloading != null) {
                        int key = (int) id;
                        downLoadInfo = mDownloading.get(key);
                        mDownloading.remove(key);
                    }
                    if (downLoadInfo != null) {
                        final int sortId = downLoadInfo.getSortId();
                        final int downPosition = downLoadInfo.getPosition();
                        // Stops when the hosting activity is gone, since the callback would update
                        // views that no longer exist.
                        if (((Activity) mContext).isDestroyed())
                            return;
                        try {
                            // Each archive unpacks into a folder in the filter path named after
                            // the hash of the downloaded file path.
                            final String tempFile = new File(PathUtils.getFilterPath(),
                                            String.valueOf(path.hashCode()))
                                            .getAbsolutePath();
                            final String unzip = FileUtils.unzip(path, tempFile);
                            // Freeze-frame effects need a cover snapshot first; other types
                            // register right away on the listener's thread.
                            if (isFreeze(info.getType()))
                                creatThumb(pic ->
                                {
                                    if (((Activity) mContext).isDestroyed())
                                        return;
                                    mHandler.post(() -> {
                                        // The list may have been replaced by addAll during the
                                        // download, so the object now listed with the same URL
                                        // receives the local path; if none matches, the original
                                        // is used.
                                        final EffectFilterInfo info1 = getActualEffectInfo(info);
                                        info1.setLocalPath(unzip);
                                        registerFilter(info1, id, sortId, downPosition, pic, true);
                                        if (sortId == currentSortIndex) {
                                            notifyItemChanged(position);
                                        }
                                    });
                                });
                            else {
                                // Same lookup as the freeze path, so the listed object holds the
                                // unzip path.
                                final EffectFilterInfo info1 = getActualEffectInfo(info);
                                info1.setLocalPath(unzip);
                                registerFilter(info1, id, sortId, downPosition, null, true);
                                if (sortId == currentSortIndex) {
                                    notifyItemChanged(position);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onProgress(long id, int process) {
                    setDownProgress((int) id, process);
                }

                @Override
                public void onFailed(long id, int reason) {
                    // Reason -1 shows the network hint here, and setDownFailed shows a hint as
                    // well.
                    int key = (int) id;
                    if (reason == -1) {
                        Utils.autoToastNormal(context, R.string.please_check_network);
                    }
                    if (mDownloading != null) {
                        mDownloading.remove(key);
                    }
                    setDownFailed(key);
                }

                @Override
                public void Canceled(long id) {//取消
                    Log.e(TAG, "Canceled: xxx" + id);
                    if (mDownloading != null) {
                        mDownloading.remove((int) id);
                    }
                    setDownFailed((int) id);
                }
            });
        } else {
            Log.e(TAG, "download " + info.getFile() + "  is mDownloading");
        }
    }

    /**
     * Matches by URL, not identity, and falls back to the passed object when no listed item
     * matches.
     */
    private EffectFilterInfo getActualEffectInfo(EffectFilterInfo info) {
        for (EffectFilterInfo info1 : mEffectList) {
            if (TextUtils.equals(info1.getUrl(), info.getUrl())) {
                return info1;
            }
        }
        return info;
    }


    /**
     * Initializes the effect in EffectManager, adds it by file and core filter id, stores the
     * cover path, and saves it to EffectData only when newly downloaded. It then marks the
     * download done and applies the effect if it is still the checked one.
     */
    private void registerFilter(EffectFilterInfo info, long id, int sort, int position, String pic, boolean updateDb) {
        EffectManager.getInstance().init(mContext, info);
        EffectManager.getInstance().add(info.getFile(), info.getCoreFilterId());
        info.setFreeZePath(pic);
        // Already stored effects pass false so the database record is not rewritten on every tap.
        if (updateDb) {
            EffectData.getInstance().replace(info);
        }
        EffectManager.getInstance().addEffectFilter(info);
        setDownEnd((int) id);
        /*确保覆盖的选中状态不会被取消 */
        if (lastCheckedSortIndex == sort && lastCheck == position) {
            mCallback.onItemClick(info);
        }
    }


    /**
     * Refreshes only when the download's sort is the visible one, because its saved position
     * indexes that sort's list.
     */
    private void setDownProgress(int key, int process) {
        DownLoadInfo downLoadInfo = null;
        if (mDownloading != null) {
            downLoadInfo = mDownloading.get(key);
        }
        if (downLoadInfo != null) {
            downLoadInfo.setProgress(process);
            if (downLoadInfo.getSortId() == currentSortIndex) {
                notifyItemChanged(downLoadInfo.getPosition());
            }
        }
    }

    private void setDownEnd(int key) {
        setDownProgress(key, 100);
    }

    /**
     * Progress 100 returns the row to its idle look, so the download icon can show again.
     */
    private void setDownFailed(int key) {
        DownLoadInfo downLoadInfo = mDownloading.get(key);
        if (downLoadInfo != null) {
            downLoadInfo.setProgress(100);
            if (downLoadInfo.getSortId() == currentSortIndex) {
                notifyItemChanged(downLoadInfo.getPosition());
            }
        }
        Utils.autoToastNormal(mContext, R.string.please_check_network);
    }


    /**
     * Holds the caption, the cover view that draws progress and checked state, and the download
     * icon.
     */
    class EffectsHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ExtRoundRectSimpleDraweeView mImageView;
        ImageView ivDown;

        public EffectsHolder(View itemView) {
            super(itemView);
            mText = (TextView) Utils.$(itemView, R.id.tvItemCaption);
            mImageView = (ExtRoundRectSimpleDraweeView) Utils.$(itemView, R.id.ivItemImage);
            ivDown = (ImageView) Utils.$(itemView, R.id.ivDown);
        }
    }

    /**
     * Compares against two literal type strings; a null type throws NullPointerException.
     */
    public static final boolean isFreeze(String type) {
        return type.equals("定格") || type.equals("Freeze-Frame");
    }

    /**
     * The target file name is the MD5 of the passed string inside the filter folder, so the same
     * source always maps to the same file.
     */
    private String getDstPath(String url) {
        String path = PathUtils.getFilterPath() + "/";
        String name = MD5.getMD5(url);
        return path + name;
    }

    /**
     * getPlayer supplies the video size used to shape freeze-frame snapshots.
     */
    public interface ICallBack {
        void onItemClick(EffectFilterInfo info);

        VirtualVideoView getPlayer();
    }

    /**
     * Needed for freeze-frame effects: the revoke check, the video to snapshot and the snapshot
     * time.
     */
    public interface FreezeCallback extends ICallBack {
        boolean isRevokeFreeze(EffectFilterInfo info);

        VirtualVideo getThumbVirtualVideo();

        /**
         * The value is run through Utils.ms2s and raised to at least 0.1 before use.
         */
        int getSnapAtTime();
    }

    /**
     * Only used to post work back to the looper of the thread that created the adapter;
     * handleMessage adds nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //region 截取定格封面

    private void creatThumb(IThumbCallBack callBack) {
        // Runs on the thread pool and reports the saved JPEG path, or null when the snapshot
        // fails. Callers must post any UI work back themselves.
        ThreadPoolUtils.executeEx(() -> {
            final VirtualVideo virtualVideo = ((FreezeCallback) mCallback).getThumbVirtualVideo();
            final float time = Math.max(0.1f, Utils.ms2s(((FreezeCallback) mCallback).getSnapAtTime()));//定格不允许在0时间点
            float ratio = 1f;
            try {
                // If the player or its size cannot be read, the ratio stays 1 and a square
                // snapshot is taken.
                ratio = (float) mCallback.getPlayer().getVideoWidth() / (mCallback.getPlayer().getVideoHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            int size = BaseSdkEntry.getSdkService().getExportConfig().getVideoMinSide();
            // The longer side of the bitmap ends up equal to the export minimum side. With a
            // minimum of 720: a 720x1280 video has ratio 0.5625 and gives 405x720, while a
            // 1280x720 video gives 720x405.
            if (!(ratio > 1)) {
                size = (int) (size * ratio);
            }
            Bitmap snapshot = Bitmap.createBitmap(size, (int) (size / ratio), Bitmap.Config.ARGB_8888);
            String storageSnapPic = null;
            // The JPEG is only written when getSnapshot reports success; otherwise the callback
            // gets null.
            if (virtualVideo.getSnapshot(mContext, time, snapshot, true)) {
                storageSnapPic = PathUtils.getTempFileNameForSdcard("temp_ding_ge", "jpg");
                BitmapUtils.saveBitmapToFile(snapshot, storageSnapPic);
            }
            // The bitmap is recycled once it is saved, or after a failed snapshot, so it must not
            // be used past this point.
            snapshot.recycle();
            callBack.onSuccess(storageSnapPic);
        });
    }

    private interface IThumbCallBack {
        void onSuccess(String path);
    }
    //endregion 截取封面
}
