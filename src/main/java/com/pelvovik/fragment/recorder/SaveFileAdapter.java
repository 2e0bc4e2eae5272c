/*
 * Lists saved file paths as cover thumbnails, each with a delete button, and reports taps and
 * deletes to an OnSaveListener by position. Each row's click listener is created once in
 * onCreateViewHolder and stored as the view's tag, so onBindViewHolder can give it the current
 * position. addAll replaces the whole list.
 */
package com.pelvovik.fragment.recorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.adapter.BaseRVAdapter;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveFileAdapter extends BaseRVAdapter<SaveFileAdapter.MediaCheckedHolder> {

    private final ArrayList<String> mSaveFileList = new ArrayList<>();
    private RequestManager mRequestManager;
    private OnSaveListener mSaveListener;

    public SaveFileAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }


    @NonNull
    @Override
    public MediaCheckedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recorder_save, parent, false);
        // Tapping the already recorded item does nothing. Position 0 is never stored in lastCheck
        // here, so tapping it still reports a click but leaves the previous selection in place.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (lastCheck != position) {
                    if (position != 0) {
                        lastCheck = position;
                    }
                    notifyDataSetChanged();
                    if (mSaveListener != null) {
                        mSaveListener.onClickItem(position);
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new MediaCheckedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaCheckedHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        // The list index matches the adapter position, so paths must be in display order.
        String path = mSaveFileList.get(position);
        setCover(holder.mIvCover, path);
        // Reports the position the row was bound with; the listener is expected to remove the
        // entry and call addAll.
        holder.mIvDelete.setOnClickListener(v -> {
            if (null != mSaveListener) {
                mSaveListener.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSaveFileList.size();
    }

    private void setCover(ImageView ivCover, String path) {
        // Loads the thumbnail through GlideUtils with the shared RequestManager, passing the
        // ve_default drawable.
        GlideUtils.setCover(mRequestManager, ivCover, path, true, 150, 150, 10, R.drawable.ve_default);
    }

    /**
     * A null or empty list clears the adapter, and the whole list is redrawn.
     */
    public void addAll(List<String> imageList) {
        mSaveFileList.clear();
        if (imageList != null && imageList.size() > 0) {
            mSaveFileList.addAll(imageList);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the cover and delete views, which are looked up once per inflated row.
     */
    static class MediaCheckedHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        ImageView mIvDelete;

        MediaCheckedHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setSaveListener(OnSaveListener saveListener) {
        this.mSaveListener = saveListener;
    }

    public interface OnSaveListener {
        void onClickItem(int position);
        void onDelete(int position);
    }
}
