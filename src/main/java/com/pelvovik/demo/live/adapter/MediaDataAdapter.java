/*
 * Shows MediaInfo covers in a selectable list and downloads an item's file to its local path when
 * it is selected and the file is missing. Positions being downloaded and positions that failed are
 * kept as strings in mDownList and mDownFailList, and onBindViewHolder turns them into the loading
 * view and the retry icon. At most MAX_DOWN downloads run at once. When a download for the
 * still-selected position finishes, the item click listener is called with that item. Taps on the
 * whole item go through the single-click listener, while taps on the icon first check whether the
 * file is already on disk.
 */
package com.pelvovik.demo.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.demo.live.MediaInfo;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.loading.LoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MediaDataAdapter extends BaseRVAdapter<MediaDataAdapter.StickerDataHolder> {
    private final Context mContext;
    private final ArrayList<MediaInfo> mMediaInfoList = new ArrayList<>();
    /**
     * Positions are stored as strings so that remove(String.valueOf(p)) removes by value; passing
     * an int would make remove take an index instead.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    private final ArrayList<String> mDownFailList = new ArrayList<>();
    private static final int ROUNDED_CORNER = 3;
    private static final int BACKGROUND = 101;//列表背景色刷新
    private static final int MAX_DOWN = 10;//最大同时下载数目
    private final RequestManager mRequestManager;

    public MediaDataAdapter(Context context, RequestManager requestManager) {
        // The adapter starts with the first item selected.
        lastCheck = 0;
        mContext = context;
        mRequestManager = requestManager;
    }

    @NotNull
    @Override
    public StickerDataHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {

                // Acts when repeat clicks are enabled or the tapped position differs from the
                // current one. setChecked runs before the callback, so the listener already sees
                // the new selection.
                if (enableRepeatClick || lastCheck != position) {
                    setChecked(position);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }

            }
        };
        view.setOnClickListener(itemClickListener);
        // Kept in the view tag so that OnDownLoadListener can reuse the same listener.
        view.setTag(itemClickListener);
        return new StickerDataHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerDataHolder holder, int position) {
        // A new listener per bind, holding this holder and its position.
        OnDownLoadListener listener = new OnDownLoadListener();
        listener.setPosition(position, holder);
        holder.mIcon.setOnClickListener(listener);

        MediaInfo MediaInfo = mMediaInfoList.get(position);
        if (MediaInfo != null) {
            GlideUtils.setCover(mRequestManager, holder.mIcon, MediaInfo.getCoverPath());
        }
        String value = String.valueOf(position);
        // The border is marked selected only while the item is both downloading and selected;
        // every other state clears it.
        if (mDownList.contains(value)) {//正在下载
            holder.mBorderView.setSelected(lastCheck == position);
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else {
            holder.mBorderView.setSelected(false);
            holder.mLoadingView.setVisibility(View.GONE);
            if (mDownFailList.contains(value)) {//下载失败
                holder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFailAgain.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(StickerDataHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind. Otherwise the first payload is cast to int, and only
        // BACKGROUND does anything: it clears the border.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int flag = (int) payloads.get(0);
            switch (flag) {
                case BACKGROUND:
                    holder.mBorderView.setSelected(false);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMediaInfoList.size();
    }

    @Override
    public void setChecked(int position) {
        // For example, with lastCheck 2, setChecked(5) sends the BACKGROUND payload to items 2 and
        // 5, which only clears their borders, then calls startDown(5). Selecting the current
        // position skips the notifications but still calls startDown, so it retries a failed
        // download.
        if (position != lastCheck) {
            int lastPosition = lastCheck;
            this.lastCheck = position;
            notifyItemChanged(lastPosition, BACKGROUND);
            notifyItemChanged(lastCheck, BACKGROUND);
        }
        if (lastCheck >= 0 && lastCheck < mMediaInfoList.size()) {
            startDown(lastCheck);
        }
    }

    /**
     * Replaces items and selection together; current is not range-checked here, but setChecked and
     * startDown check it later.
     */
    public void addDataAll(ArrayList<MediaInfo> stickerList, int current) {
        this.lastCheck = current;
        mMediaInfoList.clear();
        if (stickerList != null && stickerList.size() > 0) {
            mMediaInfoList.addAll(stickerList);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first item whose resource id equals effectID; -1 for no match and for
     * a null or empty id.
     */
    public int getPosition(String effectID) {
        if (TextUtils.isEmpty(effectID)) {
            return -1;
        }
        int position = -1;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (effectID.equals(getItem(i).getResourceId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    public MediaInfo getItem(int position) {
        if (position < 0 || position >= mMediaInfoList.size()) {
            return null;
        }
        return mMediaInfoList.get(position);
    }

    public void startDown(int position) {
        // With no network only a toast is shown and the checks below still run.
        if (CoreUtils.checkNetworkInfo(mContext) == 0)
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        // Checks in order: already downloading, out of range, MAX_DOWN downloads already running;
        // each returns without notice. When the local file already exists nothing is marked and no
        // callback fires.
        if (mDownList.contains(String.valueOf(position)))
            return;
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (mDownList.size() >= MAX_DOWN)
            return;
        MediaInfo sticker;
        if ((sticker = getItem(position)) != null) {
            if (!FileUtils.isExist(sticker.getLocalPath())) {
                mDownList.add(String.valueOf(position));
                notifyDataSetChanged();
                downFile(position, sticker.getUrlPath(), sticker.getLocalPath());
            }
        }
    }

    private void endDown(int position) {
        // The full refresh redraws the loading view and retry icon for that position.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void closeDown() {
        // Forgets every in-progress position, then cancels all downloads through DownLoadUtils.
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(int position, String url, String localPath) {
        // The position is passed as the download id, and each callback returns it as callback,
        // cast back to int.
        DownLoadUtils manager = new DownLoadUtils(mContext, position, url, localPath);
        manager.setConfig(0, 50, 100);
        manager.DownFile(new IDownListener() {

            @Override
            public void onProgress(long callback, int progress) {
            }

            @Override
            public void onFailed(long callback, int errorStatus) {
                // A failure is recorded once. If the failed item was selected, the selection
                // becomes -1, so the click callback cannot fire for it later.
                if (!mDownFailList.contains(String.valueOf(callback))) {
                    mDownFailList.add(String.valueOf(callback));
                }
                if (lastCheck == callback)
                    lastCheck = -1;
                endDown((int) callback);

            }


            @Override
            public void Finished(long callback, String cacheFilePath) {
                downFinished((int) callback, cacheFilePath);
            }

            @Override
            public void Canceled(long callback) {
                endDown((int) callback);
            }
        });
    }

    //文件下载结束
    private void downFinished(int position, String cacheFilePath) {
        // The range check covers a list replaced by addDataAll while the download ran.
        mDownFailList.remove(String.valueOf(position));
        if (position < 0 || position >= mMediaInfoList.size()) {
            endDown(position);
            return;
        }
        MediaInfo sticker = mMediaInfoList.get(position);
        // The click callback fires only if the file exists and the position is still selected.
        if (FileUtils.isExist(cacheFilePath) && position == lastCheck) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, sticker);
            }
        }
        endDown(position);

    }


    class StickerDataHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;             //背景
        ImageView mIcon;
        LoadingView mLoadingView;
        ImageView mIvFailAgain;

        StickerDataHolder(View itemView) {
            super(itemView);
            mBorderView = (ExtListItemStyle) itemView.findViewById(R.id.item_border);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mLoadingView = itemView.findViewById(R.id.loading);
            mIvFailAgain = (ImageView) Utils.$(itemView, R.id.iv_fail_again);
            // Border, background, retry image and loading corner are styled once per holder, not
            // on every bind.
            mBorderView.setRoundRadius(ROUNDED_CORNER);
            mBorderView.setBackColor(ContextCompat.getColor(mContext, R.color.bg_gray));
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
            mLoadingView.setRound(ROUNDED_CORNER);
        }
    }

    private class OnDownLoadListener implements View.OnClickListener {
        private int position;
        private StickerDataHolder holder;

        void setPosition(int position, StickerDataHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // If the file exists, this reuses the item listener from the tag with this position,
            // so the same repeat-click and selection rules apply as tapping the item. Otherwise
            // setChecked already starts the download, and the startDown that follows returns early
            // once the position is in mDownList.
            if (FileUtils.isExist(getItem(position).getLocalPath())) {
                BaseItemClickListener itemClickListener = (BaseItemClickListener) holder.itemView.getTag();
                itemClickListener.setPosition(position);
                itemClickListener.onClick(holder.itemView);
            } else {
                setChecked(position);
                startDown(position);
            }
        }
    }
}
