/*
 * Shows sticker styles as icon rows. Tapping the icon of a style that is not yet downloaded
 * fetches its zip, unzips it, reads its config.json, stores the style through StickerData and then
 * reports it as clicked. Selection lives in lastCheck and is refreshed with a BACKGROUND payload,
 * so only the old and new rows rebind their border. mHolder is the single row whose progress bar
 * every download callback drives. mDownPosition holds the positions being downloaded, stored as
 * strings. A download runs through startDown, then downFile, then downFinished or endDown.
 */
package com.dalrivio.publik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.pelvovik.database.StickerData;
import com.pelvovik.model.StyleInfo;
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
import java.util.List;

/**
 * sticker data 适配器
 */
public class CoverStickerDataAdapter extends BaseRVAdapter<CoverStickerDataAdapter.StickerDataHolder> {
    /**
     * Upper bound on entries in mDownPosition: startDown returns early once ten positions are
     * recorded.
     */
    private static final int MAX_DOWN = 10;
    /**
     * Payload marker passed to notifyItemChanged so that the partial bind only updates the border
     * selection.
     */
    private static final int BACKGROUND = 101;
    private final ArrayList<StyleInfo> mStyleInfoList = new ArrayList<>();
    private final ArrayList<String> mDownPosition = new ArrayList<>();

    private StickerDataHolder mHolder;
    private final Context mContext;
    private final boolean mIsCustomApi;

    public CoverStickerDataAdapter(Context context, boolean isCustomApi) {
        // The first row starts out checked.
        lastCheck = 0;
        mIsCustomApi = isCustomApi;
        this.mContext = context;
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "style_cache_dir");
        cacheParams.setMemCacheSizePercent(0.05f);
        cacheParams.setFormat(Bitmap.CompressFormat.PNG);
    }

    @NonNull
    @Override
    public StickerDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sticker, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onClick(View v) {
                // Selects and reports the row only when it is not already checked, unless
                // enableRepeatClick is set.
                if (enableRepeatClick || lastCheck != position) {
                    setChecked(position);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }
            }
        };
        convertView.setOnClickListener(listener);
        convertView.setTag(listener);
        return new StickerDataHolder(convertView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull StickerDataHolder holder, int position) {
        OnDownLoadListener onClickListener = new OnDownLoadListener();
        onClickListener.setPosition(position, holder);
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);

        // When the checked row's style is not yet downloaded, the previous mHolder's bar is reset
        // and hidden. This row's bar then becomes the one downloads report to.
        if (position == lastCheck && !getItem(position).isdownloaded) {
            if (mHolder != null) {
                mHolder.pBarView.setProgress(0);
                mHolder.pBarView.setVisibility(View.INVISIBLE);
            }
            mHolder = holder;
            holder.pBarView.setVisibility(View.VISIBLE);
        }
        // Icon taps go through OnDownLoadListener, which downloads first if needed. Taps elsewhere
        // on the row use the plain click listener.
        holder.mIcon.setOnClickListener(onClickListener);
        holder.mBorderView.setSelected(lastCheck == position);
        StyleInfo info = mStyleInfoList.get(position);
        if (info != null) {
            if (mIsCustomApi) { //自定义
                // With the custom API the icon value goes straight to Glide. Otherwise it is
                // treated as a local file path and loaded only if that file exists.
                GlideUtils.setGlideCover(holder.mIcon, info.icon);
            } else {
                String icon = info.icon;
                File file = new File(icon);
                if (file.exists()) {
                    GlideUtils.setGlideCover(holder.mIcon, PathUtils.getFilePath(file));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StickerDataHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The first payload is cast to int, so payloads sent to this adapter must be Integer
            // values.
            int mode = (int) payloads.get(0);
            if (mode == BACKGROUND) {
                holder.mBorderView.setSelected(lastCheck == position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mStyleInfoList.size();
    }

    @Override
    public void setChecked(int lastCheck) {
        // Example: with lastCheck 2, setChecked(5) stores 5 and sends BACKGROUND to rows 2 and 5
        // only. Passing the current index changes nothing.
        if (lastCheck != this.lastCheck) {
            int last = this.lastCheck;
            this.lastCheck = lastCheck;
            notifyItemChanged(last, BACKGROUND);
            notifyItemChanged(this.lastCheck, BACKGROUND);
        }
    }

    /**
     * Replaces all styles and makes position the checked row without a range check. Null or empty
     * input leaves the list empty.
     */
    public void addStyles(ArrayList<StyleInfo> list, int position) {
        this.lastCheck = position;
        mStyleInfoList.clear();
        if (list != null && list.size() > 0) {
            mStyleInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by pid that returns the first matching index, or -1 when none matches.
     */
    public int getPosition(int pid) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).pid == pid)
                return i;
        }
        return -1;
    }

    public StyleInfo getItem(int position) {
        if (position >= 0 && position < mStyleInfoList.size())
            return mStyleInfoList.get(position);
        return null;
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
            // For a style not yet downloaded, this row becomes the progress target, is selected
            // and starts its download instead of reporting a click. For a downloaded style, the
            // tap is forwarded to the row's click listener with the same position.
            if (!getItem(position).isdownloaded) {
                mHolder = holder;
                setChecked(position);
                startDown(position);
                return;
            }
            BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
            listener.setPosition(position);
            listener.onClick(holder.itemView);
        }
    }

    private void startDown(final int position) {
        // Shows a toast when no network is reported.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // Because positions are kept as strings here, the same position cannot be queued twice.
        if (mDownPosition.contains(String.valueOf(position)))
            return;
        if (position < 0 || position >= mStyleInfoList.size()) {
            return;
        }
        if (mDownPosition.size() >= MAX_DOWN) {
            return;
        }
        mDownPosition.add(String.valueOf(position));
        notifyDataSetChanged();
        StyleInfo info = getItem(position);
        if (info == null)
            return;
        // The temp zip name comes from an MD5 of the caption, and the caption is also passed as
        // the download URL in downFile.
        String end = "temp_" + MD5.getMD5(info.caption);
        String tempFileName = PathUtils.getTempFileNameForSdcard(end, "zip");
        downFile(position, info.caption, tempFileName);
    }

    private void endDown(int position) {
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void closeDown() {
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(int position, String url, String path) {
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, url, path);
        // Progress is drawn on mHolder, so mHolder must be set before this call. Each callback
        // casts the id back to int and uses it as the list position given to the constructor.
        downLoadUtils.setConfig(0L, 50, 100);
        mHolder.pBarView.setProgress(0);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int code) {
                endDown((int) id);
                mHolder.pBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onProgress(long id, int progress) {
                mHolder.pBarView.setVisibility(View.VISIBLE);
                mHolder.pBarView.setProgress(progress);
            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id, path);
                mHolder.pBarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
                mHolder.pBarView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * An out-of-range position only clears the download entry. Otherwise the zip is extracted into
     * a folder under the special path, named after the path's hashCode. The config.json there is
     * parsed into the style, the zip is deleted, the style is saved and the listener receives it
     * as a click.
     */
    private void downFinished(int position, String path) {
        if (position < 0 || position >= mStyleInfoList.size()) {
            endDown(position);
            return;
        }
        StyleInfo info = mStyleInfoList.get(position);
        File unZip = new File(path);
        if (FileUtils.isExist(unZip)) {
            try {
                File outDir = new File(PathUtils.getRdSpecialPath(), String.valueOf(path.hashCode()));
                String outDirs = PathUtils.getFilePath(outDir);
                outDirs = FileUtils.unzip(PathUtils.getFilePath(unZip), outDirs);
                if (!TextUtils.isEmpty(outDirs)) {
                    File config = new File(outDirs, "config.json");
                    // The style's local path is the folder that holds config.json.
                    info.mlocalpath = config.getParent();
                    CommonStyleUtils.getConfig(config, info);
                    info.isdownloaded = true;
                    FileUtils.deleteAll(unZip);
                    StickerData.getInstance().replace(info);
                    info.isdownloaded = true;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, info);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        endDown(position);
    }

    static class StickerDataHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;
        ImageView mIcon;
        CircleProgressBarView pBarView;

        StickerDataHolder(View view) {
            super(view);
            mBorderView = view.findViewById(R.id.item_border);
            mIcon = view.findViewById(R.id.icon);
            pBarView = view.findViewById(R.id.ttf_pbar);
        }
    }
}
