/*
 * Shows image choices with covers loaded from a resource id or a path, and marks the selected one
 * (the inherited lastCheck) with an orange stroke. Clicking an item above position 1 whose file is
 * not on disk starts a download keyed by position. At most 10 downloads are pending at once, and
 * each pending row shows a loading view. When a download finishes, the item's local path is
 * stored, and the click listener receives the item if it is still selected. Positions 0 and 1 go
 * straight to the listener.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.ImageBean;
import com.pelvovik.ui.loading.LoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;

import java.util.ArrayList;

public class ImageAdapter extends BaseRVAdapter<ImageAdapter.ImageHolder> {
    private static final int MAX_DOWN = 10;
    private final Context mContext;
    private final ArrayList<ImageBean> mIStyleList = new ArrayList<>();
    private final RequestManager mRequestManager;
    /**
     * Pending download positions are kept as strings so that remove(String) removes by value. With
     * Integer elements, remove(int) would remove by index.
     */
    private final ArrayList<String> mDownPosition = new ArrayList<>();

    public ImageAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_image_layout, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Position 1 is never recorded as lastCheck, so it can be clicked repeatedly
                // without moving the highlight. Example: with lastCheck 3, tapping 5 with no local
                // file moves the highlight to 5 and starts a download, while tapping 1 keeps the
                // highlight on 3 and calls the listener at once.
                if (lastCheck != position || position == 1 || enableRepeatClick) {
                    if (position != 1)
                        lastCheck = position;
                    notifyDataSetChanged();

                    if (mOnItemClickListener != null) {
                        ImageBean iStyle = getItem(position);
                        String localPath = iStyle.getLocalPath();
                        // On a click, a download starts only when a listener is set. The listener
                        // is then called later from downFinished instead of here.
                        if (!FileUtils.isExist(localPath) && position > 1) {
                            startDown(position);
                        } else
                            mOnItemClickListener.onItemClick(position, iStyle);
                    }
                }
            }
        };
        layout.setOnClickListener(listener);
        layout.setTag(listener);

        return new ImageHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);

        holder.mImage.setStrokeColor(AppCompatResources.getColorStateList(mContext,
                lastCheck == position ? R.color.main_orange : R.color.transparent));

        ImageBean iStyle = getItem(position);
        if (iStyle.getCoverId() != 0) {
            GlideUtils.setCover(mRequestManager, holder.mImage, iStyle.getCoverId());
        } else {
            GlideUtils.setCover(mRequestManager, holder.mImage, iStyle.getCoverPath());
        }
        holder.mLoadingView.setVisibility(mDownPosition.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);

    }


    @Override
    public int getItemCount() {
        return mIStyleList.size();
    }

    public void addAll(ArrayList<ImageBean> stylePackages, int lastCheck) {
        mIStyleList.clear();
        if (stylePackages != null && stylePackages.size() > 0)
            this.mIStyleList.addAll(stylePackages);
        // lastCheck is taken as given, without checking it against the size of the new list.
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    /**
     * Selects the first item whose local path equals fileName and returns its index. An empty name
     * or no match selects 0. With paths a, b, c and fileName c, it returns 2.
     */
    public int setCheck(String fileName) {
        lastCheck = 0;
        if (!TextUtils.isEmpty(fileName)) {
            for (int i = 0; i < mIStyleList.size(); i++) {
                if (fileName.equals(mIStyleList.get(i).getLocalPath())) {
                    lastCheck = i;
                    break;
                }
            }
        } else
            lastCheck = 0;
        notifyDataSetChanged();
        return lastCheck;
    }

    private ImageBean getItem(int position) {
        return mIStyleList.get(position);
    }

    public void startDown(int position) {
        // A zero from checkNetworkInfo only shows a toast; the checks below still run.
        if (CoreUtils.checkNetworkInfo(mContext) == 0)
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        // Nothing starts for a position that is already pending or out of range, or once 10 are
        // pending.
        if (mDownPosition.contains(String.valueOf(position))
                || position < 0 || position >= mIStyleList.size())
            return;
        if (mDownPosition.size() >= MAX_DOWN)
            return;

        mDownPosition.add(String.valueOf(position));
        // Marking the position and redrawing first shows its loading view before the download
        // begins.
        notifyDataSetChanged();

        ImageBean iStyle = getItem(position);
        if (iStyle == null) return;

        String fileUrl = iStyle.getFileUrl();

        // The save path is built from the URL's MD5 hash.
        String savePath = PathUtils.getBackgroundPath(MD5.getMD5(fileUrl));

        downFile(position, fileUrl, savePath);
    }

    private void endDown(int position) {
        mDownPosition.remove(String.valueOf(position));
        notifyDataSetChanged();
    }


    public void closeDown() {
        mDownPosition.clear();
        DownLoadUtils.forceCancelAll();
    }
    private void downFile(int position, String fileUrl, String savePath) {
        // The position is passed as the download id, and every callback casts that id back to an
        // int to find the row.
        DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, position, fileUrl, savePath);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void onFailed(long id, int code) {
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String localPath) {
                // If the row now holds a different URL, the download only leaves the pending set.
                // An out-of-range position is handled by downFinished.
                int pos = (int) id;
                // The list may have been replaced since this download started.
                if (pos >= 0 && pos < mIStyleList.size()
                        && !TextUtils.equals(fileUrl, getItem(pos).getFileUrl())) {
                    endDown(pos);
                    return;
                }
                downFinished(pos, localPath);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }
        });
    }


    /**
     * Storing the local path lets a later click find the file with FileUtils.isExist and go
     * straight to the listener. The listener is called now only if the item is still selected.
     */
    private void downFinished(int position, String localPath) {
        if ( position < 0 || position >= mIStyleList.size() ) {
            endDown(position);
            return;
        }
        ImageBean iStyle = getItem(position);
        iStyle.setLocalPath(localPath);
        if (lastCheck == position && mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(position, iStyle);
        endDown(position);
    }


    static class ImageHolder extends RecyclerView.ViewHolder {
        ShapeableImageView mImage;
        LoadingView mLoadingView;

        ImageHolder(View layout) {
            super(layout);
            mImage = layout.findViewById(R.id.sdv_src);
            mLoadingView = layout.findViewById(R.id.loading);
        }
    }
}
