/*
 * Backs a RecyclerView of font entries and downloads the font file behind an entry on request. The
 * entry whose code is "-1" shows its text name, and every other entry shows an icon loaded by
 * Glide; the row at the inherited lastCheck index is drawn as selected. onDown reads the entry
 * from mDataList, so addData must have filled it first. It records the position in mDownPosition,
 * and the download callbacks remove it again. A finished download sets local_path, unpacking a zip
 * if needed, saves the entry through TTFData, and reports the entry to the click listener as if it
 * had been tapped.
 */
package com.dalrivio.lite.demo.zishuo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.database.TTFData;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FontAdapter extends BaseRVAdapter<FontAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<TtfInfo> mDataList = new ArrayList<>();
    /**
     * Positions with a download in progress; onDown checks it to avoid starting a second download
     * for the same row.
     */
    private final ArrayList<Integer> mDownPosition = new ArrayList<>();

    public FontAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.veliteuisdk_item_subtitle_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TtfInfo item = mDataList.get(position);

        // The "-1" entry has no icon, so its name is shown instead.
        if ("-1".equals(item.code)) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mIvIcon.setVisibility(View.GONE);
        } else {
            holder.mName.setVisibility(View.GONE);
            holder.mIvIcon.setVisibility(View.VISIBLE);
            GlideUtils.setGlideCover(holder.mIvIcon, item.icon);
        }
        holder.mBorder.setSelected(lastCheck == position);
        // The lambda captures this bind's position and item, so a tap reports the pair as it was
        // when bound.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public TtfInfo getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Replaces the whole list; passing null leaves it empty.
     */
    public void addData(ArrayList<TtfInfo> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void onDown(final int position) {
        // A result of 0 from checkNetworkInfo means there is no network, so the user gets a toast
        // and nothing starts.
        if (mContext != null
                && CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, com.dalrivio.publik.R.string.please_check_network);
            return;
        }
        for (Integer down : mDownPosition) {
            // Unboxes the Integer and compares values, so position 3 matches a stored 3.
            if (down == position) {
                return;
            }
        }
        final TtfInfo iconInfo = getItem(position);
        if (iconInfo.isdownloaded()) {
            return;
        }
        // Added before the download starts, so repeat calls for this row return early at the loop
        // above.
        mDownPosition.add(position);
        String local_path;
        // A URL such as ".../font.zip" downloads to a temp zip named from the code; any other URL
        // downloads straight to "<code>.ttf" in the TTF folder.
        if (iconInfo.url.contains(".zip") || iconInfo.url.contains("zipp")) {
            local_path = PathUtils.getTempFileNameForSdcard("temp_" + iconInfo.code, "zip");
        } else {
            local_path = new File(PathUtils.getTtfPath(), iconInfo.code + ".ttf").getAbsolutePath();
        }

        DownLoadUtils down = new DownLoadUtils(mContext, iconInfo.id, iconInfo.url, local_path);
        down.DownFile(new IDownListener() {
            @Override
            public void onFailed(long taskid, int code) {
                // The cast selects remove(Object), which removes the value: for position 3 it
                // removes the stored 3, not the element at index 3.
                mDownPosition.remove((Integer) position);
                notifyDataSetChanged();
            }

            @Override
            public void onProgress(long taskid, int progress) {
                LogUtil.i(TAG, "onProgress:" + taskid + " >" + progress);
            }

            @Override
            public void Canceled(long taskid) {
                Log.e(TAG, "Canceled: " + taskid);
                notifyDataSetChanged();
            }

            @Override
            public void Finished(long taskid, String local_path) {
                LogUtil.i(TAG, "Finished:" + taskid + " >" + local_path + " >" + mContext);
                mDownPosition.remove((Integer) position);
                // A path ending in "ttf" is used as is; anything else is treated as a zip to
                // unpack into the TTF folder.
                if (local_path.endsWith("ttf")) {
                    iconInfo.local_path = local_path;
                } else {
                    try {
                        // First looks for "<code>.ttf" in the unpacked folder and checks that it
                        // exists.
                        String path = FileUtils.unzip(local_path, PathUtils.getTtfPath());
                        iconInfo.local_path = new File(path, iconInfo.code + ".ttf").getAbsolutePath();
                        if (!FileUtils.isExist(iconInfo.local_path)) {
                            // fall back to the first ttf file found in the unzipped folder
                            File dir = new File(path);
                            File[] listFiles = dir.listFiles(file -> file.getAbsolutePath().toLowerCase().endsWith("ttf"));
                            if (listFiles != null && listFiles.length > 0) {
                                iconInfo.local_path = listFiles[0].getAbsolutePath();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Stores the updated entry, with its new local_path, in the font database.
                TTFData.getInstance().replace(iconInfo);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, iconInfo);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvIcon;
        private final ExtListItemStyle mBorder;
        private final TextView mName;

        public ViewHolder(View view) {
            super(view);
            mIvIcon = view.findViewById(R.id.icon);
            mBorder = view.findViewById(R.id.border);
            mName = view.findViewById(R.id.name);
        }
    }
}
