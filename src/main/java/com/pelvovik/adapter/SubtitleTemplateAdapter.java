/*
 * Shows subtitle templates as cover tiles and downloads each template's zip before it can be used.
 * The row listener, created once and kept in the view tag, selects and reports an item, while the
 * cover listener, rebuilt on every bind, starts a download for templates not yet down and
 * otherwise forwards the click to the row listener. Download state is tracked by position strings
 * in mDownList and mDownFailList, and each change redraws the list so the spinner or retry icon
 * shows. A finished zip is unpacked into the template's local path and applied if still selected.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.loading.LoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SubtitleTemplateAdapter extends BaseRVAdapter<SubtitleTemplateAdapter.TemplateHolder> {
    /**
     * At most this many downloads may be in progress; further startDown calls return without
     * downloading.
     */
    private static final int MAX_DOWN = 10;
    //圆角大小
    private static final int ROUNDED_CORNER = 20;
    private final Context mContext;
    private RequestManager mRequestManager;
    private final ArrayList<WordTemplateInfo> mTemplateList = new ArrayList<>();
    private final ArrayList<String> mDownList = new ArrayList<>();
    private final ArrayList<String> mDownFailList = new ArrayList<>();

    public SubtitleTemplateAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subtitle_template, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // enableRepeatClick lets a click on the already selected tile report it again; the
                // list is redrawn even when nothing changed.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                    }
                }
                notifyDataSetChanged();
            }
        };
        root.setOnClickListener(listener);
        root.setTag(listener);
        return new TemplateHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // The cover listener is rebuilt each bind with the current position and holder, so it can
        // reach the row listener kept in holder.itemView's tag.
        OnDownLoadListener onDownLoadListener = new OnDownLoadListener();
        onDownLoadListener.setPosition(position, holder);
        holder.mIvCover.setOnClickListener(onDownLoadListener);
        String icon = mTemplateList.get(position).getIcon();
        // A case-insensitive ".gif" anywhere in the icon picks the animated loader, e.g.
        // "a.GIF?x=1"; an empty icon takes the still-image path.
        if (!TextUtils.isEmpty(icon) && icon.toLowerCase().contains(".gif")) {
            GlideUtils.setCoverGif(mRequestManager, holder.mIvCover, icon, ROUNDED_CORNER);
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, icon, ROUNDED_CORNER);
        }

        // Selection is shown only through the border's selected state.
        holder.mBorderView.setSelected(lastCheck == position);

        // Keys match the position strings used by startDown; downloading takes priority over a
        // recorded failure.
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
        return mTemplateList.size();
    }

    @Override
    public void setChecked(int position) {
        // After the base call, a valid lastCheck also triggers its download, which startDown skips
        // for templates already down.
        super.setChecked(position);
        //下载
        if (lastCheck >= 0 && lastCheck < mTemplateList.size()) {
            startDown(lastCheck);
        }
    }

    public int getPosition(String resourceId) {
        // First index whose resource id matches, or -1 for an empty id or no match.
        if (TextUtils.isEmpty(resourceId)) {
            return -1;
        }
        int i = -1;
        int size = getItemCount();
        for (int j = 0; j < size; j++) {
            if (resourceId.equals(getItem(j).getResourceId())) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * 添加全部数据
     *
     * @param wordTemplateInfoList
     */
    public void addAll(ArrayList<WordTemplateInfo> wordTemplateInfoList, int lastCheckPosition) {
        mTemplateList.clear();
        if (wordTemplateInfoList != null && wordTemplateInfoList.size() > 0) {
            mTemplateList.addAll(wordTemplateInfoList);
        }
        // The position is stored as given, with no range check; bind and click code compare
        // against it directly.
        this.lastCheck = lastCheckPosition;
        notifyDataSetChanged();
    }

    public WordTemplateInfo getItem(int position) {
        // Valid indexes are 0 to size-1; anything else, including the -1 left by a failed
        // download, yields null.
        if (position >= 0 && position <= getItemCount() - 1) {
            return mTemplateList.get(position);
        }
        return null;
    }

    /**
     * 开始下载
     *
     * @param position
     */
    public void startDown(int position) {
        // No network only shows a toast; the checks below still run.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // The request stops if the position is busy, out of range, MAX_DOWN is reached, the item
        // is missing or already down, or it has no URL.
        if (mDownList.contains(String.valueOf(position))) {
            return;
        }
        if (position < 0 || position >= mTemplateList.size()) {
            return;
        }
        if (mDownList.size() >= MAX_DOWN) {
            return;
        }
        WordTemplateInfo item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.isDown()) {
            return;
        }
        String url = item.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();
        // The zip name comes from MD5.getMD5 of the URL inside the download folder, so one URL
        // always maps to the same file.
        String pathname = PathUtils.getFilePath(PathUtils.getRdDownLoad(), "subtitleTemplate_" + MD5.getMD5(url) + ".zip");
        downFile(position, url, pathname);
    }

    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(final int position, final String url, final String filePath) {
        // The position doubles as the download id that the callbacks cast back to int.
        DownLoadUtils mDownLoadUtils = new DownLoadUtils(mContext, position, url, filePath);
        mDownLoadUtils.setConfig(0, 50, 100);
        mDownLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int error_code) {
                // A failure marks the position once and, if it was selected, resets lastCheck to
                // -1 before the spinner is removed.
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
                // A cancel only clears the busy mark, leaving no retry icon.
                endDown((int) id);
            }
        });
    }

    private void downFinished(final int position, String filePath) {
        // Any earlier failure mark is dropped first; an out-of-range position only clears its busy
        // mark.
        mDownFailList.remove(String.valueOf(position));
        if (position < 0 || position >= mTemplateList.size()) {
            endDown(position);
            return;
        }
        WordTemplateInfo templateInfo = mTemplateList.get(position);
        String targetPath = null;
        try {
            // The zip unpacks into the template's own local path; an IOException leaves targetPath
            // null, so the zip is kept and nothing is applied, while the busy mark is still
            // cleared below.
            targetPath = FileUtils.unzip(mContext, filePath, templateInfo.getLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(targetPath)) {
            FileUtils.deleteAll(filePath);
            // The template is applied only if it is still the selected position when unpacking
            // ends.
            if (lastCheck == position && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
            }
        }
        endDown(position);
    }

    class TemplateHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;
        ImageView mIvCover;
        LoadingView mLoadingView;
        ImageView mIvFailAgain;

        TemplateHolder(@NonNull View itemView) {
            super(itemView);
            mBorderView = itemView.findViewById(R.id.item_border);
            mIvCover = (ImageView) Utils.$(itemView, R.id.iv_cover);
            mLoadingView = itemView.findViewById(R.id.loading);
            mIvFailAgain = itemView.findViewById(R.id.iv_fail_again);

            mBorderView.setRoundRadius(ROUNDED_CORNER);
            // The retry icon is loaded once per holder; binds only toggle its visibility.
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
        }
    }

    private class OnDownLoadListener implements View.OnClickListener {
        private int position;
        private TemplateHolder holder;

        void setPosition(int mPosition, TemplateHolder holder) {
            position = mPosition;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // A downloaded template goes through the row listener from the tag, with its position
            // set here first since nothing else in this adapter sets it. Otherwise it is selected
            // and downloaded; setChecked already calls startDown, so the direct call returns early
            // once the position is in mDownList.
            if (getItem(position).isDown()) {
                BaseItemClickListener clickListener = (BaseItemClickListener) holder.itemView.getTag();
                clickListener.setPosition(position);
                clickListener.onClick(holder.itemView);
            } else {
                setChecked(position);
                startDown(position);
            }
        }
    }
}
