/*
 * Backs a RecyclerView of sticker styles: each row shows an icon, a selection border and a
 * circular progress ring, and a tap on a row or its icon selects it and reports to the item click
 * listener. onDown fetches an item's zip, onItemDownloaded unzips it and parses its config.json on
 * a pool thread, then marks the item downloaded and announces it by local broadcast. The map of
 * active downloads, keyed by pid, is shared by binding, the download callbacks and
 * clearDownloading. Partial rebinds use the PROGRESS and BACKGROUND payloads so that only the ring
 * or only the border is refreshed.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.pelvovik.database.StickerData;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.utils.net.StickerUtils;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.CommonStyleUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerDataAdapter extends BaseRVAdapter<StickerDataAdapter.StickerDataHolder> {
    private ArrayList<StyleInfo> mArrStyleInfo = new ArrayList<>();
    private RequestManager mRequestManager;
    /**
     * PROGRESS and BACKGROUND are payload tags passed to notifyItemChanged and read back in the
     * three-argument onBindViewHolder.
     */
    private int PROGRESS = 100;
    private int BACKGROUND = 101;
    public boolean isCustomApi = false;
    /**
     * An entry exists only while a download for that pid is in flight; its presence drives ring
     * visibility, and the map size caps downloads at two.
     */
    private HashMap<Long, LineProgress> maps = new HashMap<>();
    private Context mContext;

    public StickerDataAdapter(Context context, RequestManager requestManager, boolean isCustomApi) {
        // Selection starts on position 0 here; addStyles later sets it to -1 or to a given index.
        lastCheck = 0;
        this.mRequestManager = requestManager;
        this.isCustomApi = isCustomApi;
        mContext = context;
        TAG = "StickerDataAdapter";
    }

    @Override
    public StickerDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.vepub_item_sticker_data_layout, parent, false);
        // One listener is made per created view and kept as its tag, so binding only updates its
        // position and onDownLoadListener can reach it.
        ViewClickListener viewClickListener = new ViewClickListener();
        view.setOnClickListener(viewClickListener);
        view.setTag(viewClickListener);
        return new StickerDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerDataHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // The icon listener is rebuilt on every bind so it carries this binding's position and
        // holder.
        onDownLoadListener listener = new onDownLoadListener();
        listener.setP(position, holder.mProgressBarView,holder);
        holder.mIcon.setOnClickListener(listener);
        holder.mBorderView.setSelected(lastCheck == position);
        StyleInfo item = mArrStyleInfo.get(position);
        if (item != null) {
            // With the custom API an icon whose text contains "gif" in any case, such as "a.GIF",
            // goes through the animated loader; otherwise the icon is a local path and is loaded
            // only if that file exists.
            if (isCustomApi) {
                String icon = item.icon;
                if (!TextUtils.isEmpty(icon)&&icon.toLowerCase().contains("gif")){
                    GlideUtils.setCoverGif(mRequestManager, holder.mIcon, icon);
                }else{
                    GlideUtils.setGlideCover(mRequestManager, holder.mIcon, icon);
                }
            } else {
                File file = new File(item.icon);
                if (file.exists())
                    GlideUtils.setGlideCover(mRequestManager, holder.mIcon, item.icon);
            }

            // Downloaded items never show the ring, so the progress lookup is skipped.
            if (item.isdownloaded) {
                holder.mProgressBarView.setVisibility(View.GONE);
                return;
            }
            // The pid is widened to long because keys are stored as Long; a lookup with a boxed
            // Integer would never match.
            if (maps.containsKey((long) item.pid)) {
                holder.mProgressBarView.setVisibility(View.VISIBLE);
                holder.mProgressBarView.setProgress(maps.get((long) item.pid).getProgress());
            } else {
                holder.mProgressBarView.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onBindViewHolder(@NonNull StickerDataHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; otherwise only the first payload is read and unboxed to
        // an int tag.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int type = (int) payloads.get(0);
            StyleInfo item = mArrStyleInfo.get(position);
            if (type == PROGRESS) {
                if (maps.containsKey((long) item.pid)) {
                    holder.mProgressBarView.setVisibility(View.VISIBLE);
                    holder.mProgressBarView.setProgress(maps.get((long) item.pid).getProgress());
                } else {
                    holder.mProgressBarView.setVisibility(View.GONE);
                }
            } else if (type == BACKGROUND) {
                holder.mBorderView.setSelected(lastCheck == position);
            }
        }
    }

    public void updateIcon() {// 更新自定义icon
        notifyDataSetChanged();
    }

    /**
     * The caller's list is copied into the adapter's own list, and -1 leaves no row selected.
     */
    public void addStyles(ArrayList<StyleInfo> stickers) {
        lastCheck = -1;
        mArrStyleInfo.clear();
        for (StyleInfo style : stickers) {
            mArrStyleInfo.add(style);
        }
        notifyDataSetChanged();
    }

    public void addStyles(ArrayList<StyleInfo> fontlist, int last) {
        lastCheck = last;
        mArrStyleInfo.clear();
        for (StyleInfo info : fontlist) {
            mArrStyleInfo.add(info);
        }
        notifyDataSetChanged();
    }


    /**
     * Linear scan by pid; returns -1 when no item matches.
     */
    public int getPosition(int pid) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (getItem(i).pid == pid) {
                return i;
            }
        }
        return -1;
    }


    public int getCheckId() {
        return lastCheck;
    }

    /**
     * Out-of-range positions, including -1, give null rather than throwing.
     */
    public StyleInfo getItem(int p) {
        if (p >= 0 && p < mArrStyleInfo.size())
            return mArrStyleInfo.get(p);
        return null;
    }

    /**
     * Both the old and the new position are refreshed with BACKGROUND so that only their borders
     * redraw.
     */
    public void setCheckItem(int position) {
        if (position != lastCheck) {
            int last = lastCheck;
            lastCheck = position;
            notifyItemChanged(last, BACKGROUND);
            notifyItemChanged(lastCheck, BACKGROUND);
        }
    }

    /**
     * Starts a download for the item at position, after three checks: fewer than two active
     * downloads, a network state other than 0, and no entry already in the map for this pid.
     */
    public void onDown(final int position, CircleProgressBarView pBar) {
        // at most two downloads at the same time
        if (maps.size()<2){
            int networkState = CoreUtils.checkNetworkInfo(mContext);
            if (networkState == 0) {
                Utils.autoToastNormal(mContext, R.string.please_check_network);
            } else {
                final StyleInfo info = getItem(position);
                if (info != null&&!maps.containsKey((long)info.pid)){
                    // The temp zip name is the MD5 of the caption, so two items with the same
                    // caption share one temp path.
                    String name = "temp_" + MD5.getMD5(info.caption);
                    String path = PathUtils.getTempFileNameForSdcard(name, "zip");
                    DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, info.pid, info.caption, path);
                    downLoadUtils.setMethod(false);
                    downLoadUtils.DownFile(new IDownFileListener() {
                        @Override
                        public void onProgress(long id, int v) {
                            // Updates for ids no longer in the map, such as after
                            // clearDownloading, are dropped.
                            LineProgress lineProgress =
                                    maps.get(id);
                            if (lineProgress != null) {
                                lineProgress.setProgress(v);
                                maps.put(id, lineProgress);
                                updateProgress(id);
                            }
                        }

                        // The not-loading broadcast is sent only once no other download remains in
                        // the map.
                        @Override
                        public void Canceled(long id) {
                            maps.remove(id);
                            notifyItemChanged(position, PROGRESS);
                            if (maps.size()==0){
                                sendLoading(mContext, false);
                            }
                        }

                        @Override
                        public void Finished(long id, String localPath) {
                            onItemDownloaded(info, position, id, localPath);
                        }
                    });
                    // The entry is recorded with the position and 0 progress, and the passed ring
                    // is shown at once without waiting for a rebind.
                    maps.put((long) info.pid, new LineProgress(position, 0));
                    pBar.setVisibility(View.VISIBLE);
                    pBar.setProgress(0);
                    notifyItemChanged(position, PROGRESS);
                    sendLoading(mContext, true);
                }else {
                    Log.e(TAG, "onDown: isdownloading "+(info != null ? info.pid : position));
                    Utils.autoToastNormal(mContext,R.string.dialog_download_ing);
                }
            }
        }else{
            Utils.autoToastNormal(mContext,R.string.download_thread_limit_msg);
        }

    }

    /**
     * Unzips the downloaded file into a folder under the special path named by the hash of
     * localPath (a hash can be negative, giving a name such as "-123"), and then parses the config
     * off the main path. Every failure branch sends a not-loading broadcast so listeners stop
     * showing activity.
     */
    private void onItemDownloaded(final StyleInfo info, final int position, final long did, String localPath) {
        final File file = new File(localPath);
        if (FileUtils.isExist(file)) {
            File unFile;
            try {
                unFile = new File(PathUtils.getSpecialPath(), String.valueOf(localPath.hashCode()));
                String zipPath = unFile.getAbsolutePath();
                final String dirpath = FileUtils.unzip(file.getAbsolutePath(), zipPath);
                if (!TextUtils.isEmpty(dirpath)) {
                    ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            File configFile = new File(dirpath, "config.json");
                            // The folder that holds config.json becomes the item's local path
                            // before getConfig fills in the other fields.
                            info.mlocalpath = configFile.getParent();
                            CommonStyleUtils.getConfig(configFile, info);

                        }

                        @Override
                        public void onEnd() {
                            super.onEnd();
                            // Removing the entry before notifying makes the PROGRESS rebind hide
                            // the ring.
                            maps.remove(did);
                            notifyItemChanged(position, PROGRESS);
                            sendLoading(mContext, false);
                            // The flag is set and both stores are updated before the broadcast, so
                            // receivers get the finished item.
                            info.isdownloaded = true;
                            file.delete();
                            Intent intent = new Intent("Sticker_download_success");
                            StickerUtils.getInstance().replaceOAdd(info);
                            StickerData.getInstance().replace(info);
                            intent.putExtra("_group_item", info);
                            intent.putExtra("downloaded_item_position", position);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    });
                } else {
                    maps.remove(did);
                    notifyItemChanged(position, PROGRESS);
                    sendLoading(mContext, false);
                }

            } catch (IOException e) {
                e.printStackTrace();
                maps.remove(did);
                notifyItemChanged(position, PROGRESS);
                sendLoading(mContext, false);
            }
        } else {
            sendLoading(mContext, false);
        }
    }


    /**
     * Uses the position captured when the download started, not a fresh lookup by pid.
     */
    private void updateProgress(long id) {
        notifyItemChanged(maps.get(id).getPosition(), PROGRESS);
    }

    public void onDestory() {
        if (mArrStyleInfo != null) {
            mArrStyleInfo.clear();
        }
        clearDownloading();
    }

    /**
     * The map is emptied before all downloads are cancelled, so progress callbacks that arrive
     * later find no entry.
     */
    public void clearDownloading() {
        if (maps != null && maps.size() > 0) {
            maps.clear();
            DownLoadUtils.forceCancelAll();
        }
    }

    class StickerDataHolder extends RecyclerView.ViewHolder {
        private ExtListItemStyle mBorderView;
        private ImageView mIcon;
        private CircleProgressBarView mProgressBarView;

        StickerDataHolder(View itemView) {
            super(itemView);
            mBorderView = itemView.findViewById(R.id.item_border);
            mProgressBarView = itemView.findViewById(R.id.ttf_pbar);
            mIcon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Tells local listeners whether downloading is going on, through a boolean extra on a fixed
     * action string.
     */
    private void sendLoading(Context context, boolean downloading) {
        Intent intent = new Intent("at least 1 downloading");
        intent.putExtra("item_is_downloading", downloading);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    ///--------------OnItemClickListener--------------------///
    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing; any other row becomes
            // selected and is passed to the click listener.
            int lastCheckPosition = StickerDataAdapter.this.lastCheck;
            if (lastCheckPosition != position) {
                setCheckItem(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }

        }
    }

    /**
     * Holds the adapter position captured at download start and the last progress value reported
     * for it.
     */
    private class LineProgress {
        private int position;
        private int progress;

        public int getPosition() {
            return this.position;
        }

        public int getProgress() {
            return this.progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public LineProgress(int position, int progress) {
            this.position = position;
            this.progress = progress;
        }
    }


    /**
     * Forwards an icon tap to the row's ViewClickListener with this binding's position, so tapping
     * the icon behaves like tapping the row.
     */
    private class onDownLoadListener implements View.OnClickListener {
        private int p;
        private CircleProgressBarView pbar;
        private StickerDataHolder holder;

        public void setP(int p, CircleProgressBarView pbar, StickerDataHolder holder) {
            this.p = p;
            this.pbar = pbar;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            ViewClickListener tag = (ViewClickListener) holder.itemView.getTag();
            tag.setPosition(p);
            tag.onClick(holder.itemView);
        }

    }

    @Override
    public int getItemCount() {
        return mArrStyleInfo.size();
    }
}
