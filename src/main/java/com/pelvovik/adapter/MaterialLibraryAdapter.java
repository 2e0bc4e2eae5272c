/*
 * Shows a grid of downloadable material clips grouped under full-width title rows, and downloads a
 * clip's file before it can be picked or previewed. getItemViewType and the span lookup both read
 * isTitle, so title rows use their own holder and span three columns while clips span one. Tapping
 * a clip, or its preview button, whose file is not yet at PathUtils.getMaterialPath starts a
 * download instead. mDownList and mDownFailList hold the positions, as strings, that are
 * downloading or have failed, and onBindViewHolder turns them into loading, retry or download
 * badges. When a download finishes for the clip still selected, the click callback fires then.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.activity.TrimMediaActivity;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

public class MaterialLibraryAdapter extends BaseRVAdapter<MaterialLibraryAdapter.MaterialHolder> {

    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_TITLE = 2;
    /**
     * Upper bound on positions in mDownList at once; startDown drops further requests without
     * feedback.
     */
    private static final int MAX_DOWN = 10;

    private final ArrayList<MaterialLibrary> mMaterialList = new ArrayList<>();
    /**
     * Positions are stored as strings, so remove(String.valueOf(p)) removes by value; a position
     * stays here from startDown until a failure, cancel or finish calls endDown.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions whose last download failed; an entry is cleared only when a later download of that
     * position finishes.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();

    private static int ROUNDED_CORNER;
    private RequestManager mRequestManager;
    private final Context mContext;

    public MaterialLibraryAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    @Override
    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MaterialHolder holder = null;
        if (viewType == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
            holder = new HolderNormal(view);
            // Only clip rows get a listener; title rows keep a null tag, which onBindViewHolder
            // uses to tell the two kinds apart.
            BaseItemClickListener listener = new BaseItemClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    // Selection moves even when a download starts instead, so downFinished can
                    // deliver this tap once the file arrives.
                    lastCheck = position;
                    MaterialLibrary info = mMaterialList.get(position);
                    String output = PathUtils.getMaterialPath(info.getUrl());
                    // With no local file the callback and redraw are skipped here; startDown's own
                    // redraw shows the loading state.
                    if (!PathUtils.fileExists(output)) {
                        startDown(position);
                        return;
                    }
                    mOnItemClickListener.onItemClick(position, info);
                    notifyDataSetChanged();
                }
            };
            holder.itemView.setOnClickListener(listener);
            holder.itemView.setTag(listener);

        } else if (viewType == ITEM_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_title, parent, false);
            holder = new HolderTitle(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(MaterialHolder holder, int position) {
        MaterialLibrary info = mMaterialList.get(position);
        BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
        // A null tag marks a title row, so only its text is bound.
        if (listener == null) {
            holder.mTvTitle.setText(info.getTitle());
        } else {
            listener.setPosition(position);
            GlideUtils.setCover(mRequestManager, holder.mIvCover, info.getCoverUrl(), ROUNDED_CORNER);

            // A new preview handler is set on each bind, capturing this bind's position.
            holder.mIvPreview.setOnClickListener(view -> {
                lastCheck = position;
                String path = mMaterialList.get(position).getUrl();
                String output = PathUtils.getMaterialPath(path);
                if (!PathUtils.fileExists(output)) {
                    startDown(position);
                    return;
                }
                try {
                    MediaObject mediaObject = new MediaObject(output);
                    // Opens the trim screen for the local file with request code 991; if
                    // MediaObject rejects the file, the exception is caught and nothing follows,
                    // not even a redraw.
                    TrimMediaActivity.onImportTrim(mContext, mediaObject, 991);
                    notifyDataSetChanged();
                } catch (InvalidArgumentException ignored) {
                }
            });

            boolean isDowning = mDownList.contains(String.valueOf(position));
            holder.mLoadingView.setVisibility(isDowning ? View.VISIBLE : View.GONE);

            // Badge order: a downloading position shows only the spinner; otherwise an existing
            // file shows no badge, a recorded failure shows the retry icon, and anything else
            // shows the download icon. For example, position 4 in mDownFailList with no file on
            // disk shows retry.
            if(isDowning){
                holder.mLoadingView.setVisibility(View.VISIBLE);
                holder.mIvDown.setVisibility(View.GONE);
                holder.mIvFailAgain.setVisibility(View.GONE);
            }else{
                holder.mLoadingView.setVisibility(View.GONE);

                if(PathUtils.fileExists(PathUtils.getMaterialPath(info.getUrl()))){
                    holder.mIvDown.setVisibility(View.GONE);
                    holder.mIvFailAgain.setVisibility(View.GONE);
                }else{
                    if(mDownFailList.contains(String.valueOf(position))){
                        holder.mIvDown.setVisibility(View.GONE);
                        holder.mIvFailAgain.setVisibility(View.VISIBLE);
                    }else{
                        holder.mIvDown.setVisibility(View.VISIBLE);
                        holder.mIvFailAgain.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Assumes a GridLayoutManager; the cast throws for any other layout manager, and with none
        // attached no span lookup is set.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take 3 spans, clip rows take 1.
                return mMaterialList.get(position).isTitle() ? 3 : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Titles and clips get different view types so onCreateViewHolder inflates a matching
        // layout and holder for each.
        return mMaterialList.get(position).isTitle() ? ITEM_TYPE_TITLE : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mMaterialList.size();
    }

    public MaterialLibrary getItem(int position) {
        // Returns null for any index outside 0 to size()-1.
        if (position < 0 || position >= mMaterialList.size()) {
            return null;
        }
        return mMaterialList.get(position);
    }

    /**
     * Replaces the list but keeps lastCheck and both download lists, whose entries stay keyed by
     * position.
     */
    public void addAll(ArrayList<MaterialLibrary> pptInfoList) {
        mMaterialList.clear();
        if (pptInfoList != null && pptInfoList.size() > 0) {
            mMaterialList.addAll(pptInfoList);
        }
        notifyDataSetChanged();
    }

    static class MaterialHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        ExtRoundRectSimpleDraweeView mIvCover;
        TextView mTvTime;
        ImageView mIvDown;
        ImageView mIvFailAgain;
        ImageView mIvPreview;

        LoadingView mLoadingView;

        MaterialHolder(View view) {
            super(view);
        }
    }

    class HolderNormal extends MaterialHolder {

        HolderNormal(View view) {
            super(view);

            mIvCover = view.findViewById(R.id.iv_cover);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvDown = view.findViewById(R.id.iv_down);
            mIvPreview = view.findViewById(R.id.btn_preview);

            mLoadingView = view.findViewById(R.id.loading);
            mLoadingView.setRound(0);

            mIvFailAgain = Utils.$(view, R.id.iv_fail_again);

            // The retry icon is loaded through Glide with the same corner radius as the cover.
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again_big, ROUNDED_CORNER);
            mIvCover.setCornersRadius(ROUNDED_CORNER);
        }
    }

    static class HolderTitle extends MaterialHolder {

        HolderTitle(View view) {
            super(view);

            mTvTitle = view.findViewById(R.id.tv_title);
        }
    }

    public void startDown(int position) {
        // Shows a network toast when the connectivity check returns 0, then goes on to the guards
        // below.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // Positions already downloading or out of range return here, so repeated taps during a
        // download do not start a second one.
        if (mDownList.contains(String.valueOf(position)) || (position < 0 || position >= mMaterialList.size())) {
            return;
        }
        if (mDownList.size() >= MAX_DOWN) {
            return;
        }
        // Marked before the download begins so the redraw shows the spinner straight away.
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();

        MaterialLibrary info = getItem(position);
        if (info == null) {
            return;
        }
        String path = info.getUrl();
        String output = PathUtils.getMaterialPath(path);
        downFile(position, path, output);
    }

    /**
     * Clears the downloading mark and redraws; every download outcome ends here.
     */
    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Empties the downloading marks and cancels all downloads through DownLoadUtils, without a
     * redraw.
     */
    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(final int position, String src, String output) {
        // The position is handed over as the download id, and each callback below casts its id
        // back to that position.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, src, output);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onFailed(long id, int errorCode) {
                // A failure is recorded once per position, and a selection waiting on this
                // download is reset to -1 so no callback fires for it later.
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
            public void onProgress(long id, int progress) {

            }

            @Override
            public void Finished(long id, String SavePath) {
                downFinished((int) id);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }

    private void downFinished(int position) {
        // A successful download removes any earlier failure mark for this position.
        mDownFailList.remove(String.valueOf(position));
        // An out-of-range position still has its downloading mark removed, but no callback is
        // made.
        if (position < 0 || position >= mMaterialList.size()) {
            endDown(position);
            return;
        }
        MaterialLibrary info = getItem(position);
        // Only the clip still selected is reported: tap clip 5, its download finishes, and
        // onItemClick(5, info) fires; if clip 7 was tapped meanwhile, finishing 5 only clears its
        // spinner.
        if (lastCheck == position) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, info);
            }
        }
        endDown(position);
    }
}
