/*
 * Lists caption or sticker styles, chosen by mIsSub, and downloads a style the first time it is
 * tapped. A tap always selects the row, and a downloaded style is reported to the listener at
 * once. Otherwise onDown fetches a zip, and onDownloaded unzips it, reads config.json into the
 * StyleInfo and saves it to the matching in-memory list and database. The listener is told only if
 * the row is still selected. mDownloading holds the pids in progress, so a bind shows a progress
 * bar instead of the download marker and a repeated tap starts no second download.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.pelvovik.utils.net.StickerUtils;
import com.pelvovik.utils.net.SubUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 字幕(或贴纸)样式列表：图标，未下载的显示下载标记，下载中显示进度；下载完成后解压、读取样式配置并保存
 */
public class StyleAdapter extends BaseRVAdapter<StyleAdapter.StyleHolder> {

    private final Context mContext;
    /**
     * 字幕样式(否则为贴纸)
     */
    private final boolean mIsSub;
    private final List<StyleInfo> mList = new ArrayList<>();
    /**
     * 下载中的样式(pid)
     */
    private final Set<Integer> mDownloading = new HashSet<>();
    /**
     * Used only to find visible rows for progress updates; without it, downloads still run but
     * show no progress.
     */
    private RecyclerView mListView;

    public StyleAdapter(Context context, boolean isSub) {
        mContext = context;
        mIsSub = isSub;
    }

    /**
     * 列表控件，下载进度更新到其中可见的行
     */
    public void setListview(RecyclerView listView) {
        mListView = listView;
    }

    public void addAll(ArrayList<StyleInfo> list, int check) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = check;
        notifyDataSetChanged();
    }

    public void setCheckItem(int position) {
        setChecked(position);
    }

    public StyleInfo getItem(int position) {
        // Out-of-range positions, including -1, give null.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    /**
     * 样式 id 所在的位置，-1 为没有
     */
    public int getPosition(int pid) {
        for (int i = 0; i < mList.size(); i++) {
            // Matches on pid, and the first match wins.
            if (mList.get(i).pid == pid) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_style, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new StyleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        StyleInfo info = mList.get(position);
        GlideUtils.setCover(holder.mIcon, info.icon);
        boolean downloading = mDownloading.contains(info.pid);
        // The download marker shows only for styles that are neither downloaded nor downloading.
        holder.mState.setVisibility(info.isdownloaded || downloading ? View.GONE : View.VISIBLE);
        holder.mProgress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        holder.mBorder.setSelected(position == lastCheck);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 下载该位置的样式
     */
    public void onDown(int position, ImageView state, CircleProgressBarView pbar) {
        final StyleInfo info = getItem(position);
        // Styles already downloaded or in progress are skipped, so one pid never has two downloads
        // at a time.
        if (info == null || info.isdownloaded || mDownloading.contains(info.pid)) {
            return;
        }
        // A network check result of 0 stops here with a toast, before the pid is recorded.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
            return;
        }
        // Recorded before the download starts, so any bind during the download shows progress. The
        // state and bar views are optional; a tap passes null and relies on the redraw instead.
        mDownloading.add(info.pid);
        if (state != null) {
            state.setVisibility(View.GONE);
        }
        if (pbar != null) {
            pbar.setVisibility(View.VISIBLE);
            pbar.setProgress(0);
        }
        // The temporary zip name comes from an MD5 of the caption, so the same style always uses
        // the same path.
        String path = PathUtils.getTempFileNameForSdcard("temp_" + MD5.getMD5(info.caption), "zip");
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, info.pid, info.caption, path);
        downLoadUtils.setMethod(false);
        downLoadUtils.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long id, int progress) {
                // The row is looked up each time because it may have been scrolled away or
                // rebound; progress for a row with no visible holder is dropped.
                StyleHolder holder = findHolder(info);
                if (holder != null) {
                    holder.mProgress.setProgress(progress);
                }
            }

            @Override
            public void Finished(long id, String localPath) {
                onDownloaded(info, localPath);
            }

            @Override
            public void Canceled(long id) {
                // Removing the pid and redrawing brings back the download marker.
                mDownloading.remove(info.pid);
                notifyDataSetChanged();
            }
        });
    }

    private StyleHolder findHolder(StyleInfo info) {
        if (mListView == null) {
            return null;
        }
        // indexOf relies on StyleInfo equality; an item no longer in the list gives -1, which
        // matches no holder.
        RecyclerView.ViewHolder holder = mListView.findViewHolderForAdapterPosition(mList.indexOf(info));
        return holder instanceof StyleHolder ? (StyleHolder) holder : null;
    }

    /**
     * 解压到样式目录，读取 config.json，保存为已下载；仍选中时回调点击
     */
    private void onDownloaded(final StyleInfo info, String localPath) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private boolean mDone;

            @Override
            public void onBackground() {
                File zip = new File(localPath);
                // Each download unzips into its own folder, named by the hash of the zip path,
                // under the caption or sticker directory.
                File dir = new File(mIsSub ? PathUtils.getSubPath() : PathUtils.getSpecialPath(),
                        String.valueOf(localPath.hashCode()));
                try {
                    String dirPath = FileUtils.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
                    // An empty result counts as failure: mDone stays false and nothing is saved.
                    if (!TextUtils.isEmpty(dirPath)) {
                        File config = new File(dirPath, "config.json");
                        // The style's local path becomes the unzipped folder that holds
                        // config.json.
                        info.mlocalpath = config.getParent();
                        CommonStyleUtils.getConfig(config, info);
                        info.isdownloaded = true;
                        if (mIsSub) {
                            SubUtils.getInstance().putStyleInfo(info);
                            SubData.getInstance().replace(info);
                        } else {
                            StickerUtils.getInstance().replaceOAdd(info);
                            StickerData.getInstance().replace(info);
                        }
                        mDone = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The zip is deleted whether or not unzipping succeeded.
                zip.delete();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The pid is cleared in every case, so the row leaves the progress state even
                // after a failure.
                mDownloading.remove(info.pid);
                notifyDataSetChanged();
                int position = mList.indexOf(info);
                // Fires only if the style was saved and is still the selected row, so a user who
                // picked another style meanwhile is not switched back.
                if (mDone && position == lastCheck && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, info);
                }
            }
        });
    }

    class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            StyleInfo info = getItem(position);
            if (info == null) {
                return;
            }
            // The selection moves even for a style that is not yet downloaded, which lets onEnd
            // report it once it is ready.
            lastCheck = position;
            notifyDataSetChanged();
            if (info.isdownloaded) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, info);
                }
            } else {
                onDown(position, null, null);
            }
        }
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        final ExtListItemStyle mBorder;
        final ImageView mIcon;
        final ImageView mState;
        final CircleProgressBarView mProgress;

        StyleHolder(View itemView) {
            super(itemView);
            mBorder = itemView.findViewById(R.id.item_border);
            mIcon = itemView.findViewById(R.id.icon);
            mState = itemView.findViewById(R.id.ttf_state);
            mProgress = itemView.findViewById(R.id.ttf_pbar);
        }
    }
}
