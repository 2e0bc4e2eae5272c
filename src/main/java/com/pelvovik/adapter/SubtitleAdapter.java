/*
 * Shows subtitle styles as a grid of covers, choosing a pad or phone row layout, and downloads
 * each style's package before it can be applied. A cover click either selects the style and starts
 * its download, or selects an already downloaded style and notifies the item listener. Downloads
 * are tracked by position strings in mDownList (in progress, capped at MAX_DOWN) and mDownFailList
 * (last attempt failed), and each change redraws the list so binds show the spinner or retry icon.
 * A finished zip is unpacked, its config read into the StyleInfo, saved through SubData, and
 * applied if still selected.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.SubData;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.CommonStyleUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 字幕adapter
 */
public class SubtitleAdapter extends BaseRVAdapter<SubtitleAdapter.StyleHolder> {
    /**
     * Upper bound on downloads in progress; startDown ignores new requests once mDownList holds
     * this many positions.
     */
    private static final int MAX_DOWN = 10;
    //圆角大小
    private static final int ROUNDED_CORNER = 3;
    private final Context mContext;
    private RequestManager mRequestManager;
    /**
     * When true, covers load straight from item.icon; otherwise icon is treated as a local file
     * path and loaded only if that file exists.
     */
    private final boolean mIsCustomApi;
    private final ArrayList<StyleInfo> mStyleInfoList = new ArrayList<>();
    /**
     * Positions, as decimal strings, whose download is in progress; a position shows the loading
     * view while it is listed here.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions, as decimal strings, whose latest download failed; downFinished removes an entry
     * again on success, and binds show the retry icon only for entries that are not also
     * downloading.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param context
     */
    public SubtitleAdapter(Context context, boolean isCustomApi, RequestManager requestManager) {
        this.mIsCustomApi = isCustomApi;
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root;
        // The pad flag from the SDK UI config decides which row layout is inflated; both layouts
        // must supply every id StyleHolder looks up.
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pad_subtitle, parent, false);
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subtitle, parent, false);
        }
        return new StyleHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, final int position) {
        // A new listener is made on every bind so the click carries the position this holder
        // currently shows.
        OnDownLoadListener onDownLoadListener = new OnDownLoadListener();
        onDownLoadListener.setPosition(position);
        holder.mSrc.setOnClickListener(onDownLoadListener);
        // Selection is shown both as the selected state and as a border colour: the title bar
        // colour for lastCheck, grey for every other row.
        holder.mBorderView.setSelected(lastCheck == position);
        if (lastCheck == position) {//选中边框
            holder.mBorderView.setBackColor(ContextCompat.getColor(mContext, R.color.fragment_titlebar_bg));
        } else {//未选中边框
            holder.mBorderView.setBackColor(ContextCompat.getColor(mContext, R.color.bg_gray));
        }
        StyleInfo item = getItem(position);
        if (item != null) {
            if (mIsCustomApi) {
                GlideUtils.setCover(mRequestManager, holder.mSrc, item.icon, ROUNDED_CORNER);
            } else {
                String icon = item.icon;
                // In the non-custom mode a missing icon file means no image load is issued for
                // this bind.
                if (new File(icon).exists()) {
                    GlideUtils.setCover(mRequestManager, holder.mSrc, icon, ROUNDED_CORNER);
                }
            }
        }

        // Download state is keyed by the position as a string, e.g. position 3 becomes "3",
        // matching the keys added in startDown and onFailed. Downloading wins over failed, so a
        // retried position shows the spinner and hides the retry icon.
        String key = String.valueOf(position);
        if (mDownList.contains(key)) {
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else {
            holder.mLoadingView.setVisibility(View.GONE);
            if (mDownFailList.contains(key)) {
                holder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFailAgain.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mStyleInfoList.size();
    }

    @Override
    public void setChecked(int position) {
        // After the base call, a valid lastCheck also starts its download; the bounds check covers
        // lastCheck being -1 or past the end of the list.
        super.setChecked(position);
        //下载
        if (lastCheck >= 0 && lastCheck < mStyleInfoList.size()) {
            startDown(lastCheck);
        }
    }

    /**
     * 根据resourceId获取item的下标值
     *
     * @return 返回-1，resourceId无效<br>
     * 返回>=0，找到对应的下标值
     */
    public int getPosition(String resourceId) {
        // Returns the first matching index, or -1 for an empty id or no match; e.g. with ids [a,
        // b, b], "b" gives 1.
        if (TextUtils.isEmpty(resourceId)) {
            return -1;
        }
        int i = -1;
        int size = getItemCount();
        for (int j = 0; j < size; j++) {
            if (resourceId.equals(getItem(j).resourceId)) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * 添加全部数据
     *
     * @param styleInfos
     * @param lastCheckId 选中的id
     */
    public void addAll(ArrayList<StyleInfo> styleInfos, int lastCheckId) {
        // Replaces the whole list; a null or empty argument leaves it empty. lastCheckId is stored
        // directly as a position, and the download and failure lists keep their existing position
        // keys.
        mStyleInfoList.clear();
        if (styleInfos != null && styleInfos.size() > 0) {
            mStyleInfoList.addAll(styleInfos);
        }
        lastCheck = lastCheckId;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including -1, give null instead of throwing.
     */
    public StyleInfo getItem(int position) {
        if (position >= 0 && position < mStyleInfoList.size()) {
            return mStyleInfoList.get(position);
        }
        return null;
    }

    /**
     * 开始下载
     *
     * @param position
     */
    public void startDown(int position) {
        // With no network a toast is shown, and the request still goes on through the checks
        // below.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // Guards in order: already downloading, out of range, MAX_DOWN reached, then a missing or
        // already downloaded item; any of these ends the call without a download.
        if (mDownList.contains(String.valueOf(position))) {
            return;
        }
        if (position < 0 || position >= mStyleInfoList.size()) {
            return;
        }
        if (mDownList.size() >= MAX_DOWN) {
            return;
        }
        StyleInfo item = getItem(position);
        if (item == null || item.isdownloaded) {
            return;
        }
        // The position is marked busy and the list redrawn before the download starts, so the
        // spinner appears at once. The caption serves as the download URL, and its MD5.getMD5
        // value names the zip path.
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        downFile(position, item.caption, PathUtils.getDownloadZip(MD5.getMD5(item.caption)));
    }

    /**
     * 停止下载
     */
    private void endDown(int position) {
        // Clears the busy mark for one position only; the failure list is left alone, so onFailed
        // adds its entry before calling this.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * 释放下载中的资源
     */
    public void closeDown() {
        // Forgets every in-progress position and asks DownLoadUtils to cancel all downloads; no
        // redraw is requested here.
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * 下载文件
     *
     * @param position 位置
     * @param url      下载url
     * @param filePath 保存路径
     */
    private void downFile(final int position, final String url, final String filePath) {
        // The position is passed as the download id, and every callback below casts id back to int
        // to find the item.
        DownLoadUtils mDownLoadUtils = new DownLoadUtils(mContext, position, url, filePath);
        //设置下载的conf信息
        mDownLoadUtils.setConfig(0, 50, 100);
        //下载
        mDownLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int error_code) {
                // A failure is recorded once per position; if the failed item was selected,
                // lastCheck is reset to -1 so that style is no longer chosen.
                String key = String.valueOf(id);
                if (!mDownFailList.contains(key)) {
                    mDownFailList.add(key);
                }
                if (lastCheck == id) {
                    lastCheck = -1;
                }
                endDown((int) id);
            }

            @Override
            public void onProgress(long id, int pre) {
            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id, path);
            }

            @Override
            public void Canceled(long id) {
                // A cancel only clears the busy mark, so the item shows neither spinner nor retry
                // icon.
                endDown((int) id);
            }
        });
    }

    /**
     * 已下载
     */
    private void downFinished(int position, String filePath) {
        // A success drops any earlier failure mark before the result is checked.
        mDownFailList.remove(String.valueOf(position));
        if (position >= 0 && position < mStyleInfoList.size()) {
            StyleInfo item = mStyleInfoList.get(position);
            File zipFile = new File(filePath);
            if (FileUtils.isExist(zipFile) && item != null) {
                try {
                    //解压路径
                    String cacheDir = PathUtils.getFilePath(PathUtils.getRdSubPath(), String.valueOf(filePath.hashCode()));
                    String unzipPath = FileUtils.unzip(PathUtils.getFilePath(zipFile), cacheDir);
                    if (!TextUtils.isEmpty(unzipPath)) {
                        // The unpacked folder is expected to hold config.json; mlocalpath gets its
                        // parent folder and CommonStyleUtils.getConfig fills the item from it,
                        // before the item is marked downloaded, the zip deleted and the record
                        // saved through SubData.
                        File file = new File(unzipPath, "config.json");
                        item.mlocalpath = file.getParent();
                        CommonStyleUtils.getConfig(file, item);
                        item.isdownloaded = true;
                        FileUtils.deleteAll(zipFile);
                        SubData.getInstance().replace(item);

                        // 下载完成后自动选中
                        if (position == lastCheck && mOnItemClickListener != null) {
                            // Fires only when the finished position is still lastCheck, so a
                            // download the user has moved away from does not switch the style.
                            mOnItemClickListener.onItemClick(position, getItem(position));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The busy mark is cleared whether or not unpacking worked; after an IOException the
            // item stays not downloaded and a later click retries it.
            endDown(position);
        } else {
            endDown(position);
        }
    }

    /**
     * ViewHolder
     */
    class StyleHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;
        ExtRoundRectSimpleDraweeView mSrc;
        LoadingView mLoadingView;
        ImageView mIvFailAgain;

        /**
         * ViewHolder
         *
         * @param itemView 根视图
         */
        StyleHolder(@NonNull View itemView) {
            super(itemView);
            // Cover and border share ROUNDED_CORNER so their corners line up; the retry icon is
            // loaded once here because binds only toggle its visibility.
            mBorderView = (ExtListItemStyle) Utils.$(itemView, R.id.item_border);
            mSrc = (ExtRoundRectSimpleDraweeView) Utils.$(itemView, R.id.sdv_src);
            mLoadingView = itemView.findViewById(R.id.loading);
            mIvFailAgain = (ImageView) Utils.$(itemView, R.id.iv_fail_again);

            mSrc.setCornersRadius(ROUNDED_CORNER);
            mBorderView.setRoundRadius(ROUNDED_CORNER);

            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
        }
    }

    public static final String DOWNLOADED_ITEM_POSITION = "downloaded_item_position";
    public static final String ACTION_SUCCESS_CAPTION = "Caption_download_success";

    /**
     * 下载监听
     */
    private class OnDownLoadListener implements View.OnClickListener {
        private int position;

        void setPosition(int mPosition) {
            position = mPosition;
        }

        @Override
        public void onClick(View v) {
            // Not downloaded: select and download, and downFinished applies it if it is still
            // lastCheck; startDown runs via setChecked and again directly, and the second call
            // returns early once the first has put the position in mDownList. Downloaded: only a
            // change of selection notifies the listener, so tapping the current style again does
            // nothing.
            if (!getItem(position).isdownloaded) {
                setChecked(position);
                startDown(position);
            } else {
                if (lastCheck != position) {
                    setChecked(position);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }
            }
        }
    }

}
