/*
 * Shows media clips as cards with a cover, a type label, an optional duration and a delete button,
 * and marks the checked clip. Clips can be reordered by long-press drag. Through
 * RecyclerMoveListener, onItemMove is called for each drag step and reorders mList directly.
 * onItemMoveUp is called when the drag ends; it refreshes and notifies the listener once. Taps and
 * delete taps are forwarded with the current adapter position; the adapter never removes items
 * itself.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.listener.RecyclerMoveListener;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 媒体列表：封面、类型、时长，选中项加边框，可拖动排序
 */
public class MediaCheckedAdapter extends RecyclerView.Adapter<MediaCheckedAdapter.ViewHolder>
        implements RecyclerMoveListener {

    public interface OnItemClickListener {

        void onItemClick(int index);

        void onDelete(int index);

        /**
         * 拖动排序结束
         */
        void onMove();
    }

    private final List<MediaObject> mList = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * -1 means no clip is checked.
     */
    private int mLastCheck = -1;
    private boolean mHideMediaType;
    private boolean mHideDelete;
    private boolean mShowSS;
    private boolean mGif;
    /**
     * Set by any accepted move, so that onItemMoveUp reports a drag only when the order actually
     * changed.
     */
    private boolean mMoved;

    public void setHideMediaType(boolean hide) {
        mHideMediaType = hide;
    }

    public void setHideDelete(boolean hide) {
        mHideDelete = hide;
    }

    /**
     * 是否显示时长
     */
    public void setShowSS(boolean show) {
        mShowSS = show;
    }

    /**
     * GIF：时长以秒显示(一位小数)
     */
    public void setGif(boolean gif) {
        mGif = gif;
    }

    public void addAll(List<MediaObject> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indices are ignored silently; a valid index redraws only that row.
     */
    public void update(int index, MediaObject mediaObject) {
        if (index >= 0 && index < mList.size()) {
            mList.set(index, mediaObject);
            notifyItemChanged(index);
        }
    }

    public List<MediaObject> getList() {
        // Returns the live list, which reflects any drag reordering.
        return mList;
    }

    public void setLastCheck(int lastCheck) {
        mLastCheck = lastCheck;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_media_checked, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MediaObject mediaObject = mList.get(position);
        GlideUtils.setCover(holder.mIvCover, mediaObject.getMediaPath());
        holder.mTvType.setVisibility(mHideMediaType ? View.GONE : View.VISIBLE);
        holder.mTvType.setText(mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE
                ? R.string.vepub_media_video : R.string.vepub_media_image);
        holder.mTvDuration.setVisibility(mShowSS ? View.VISIBLE : View.GONE);
        // In GIF mode the duration is a floating-point number of seconds printed with one decimal,
        // so 1.5 shows as "1.5s" and 3 as "3.0s". Otherwise DateTimeUtils.stringForTime formats
        // it.
        holder.mTvDuration.setText(mGif ? String.format(Locale.getDefault(), "%.1fs", mediaObject.getDuration())
                : DateTimeUtils.stringForTime(mediaObject.getDuration()));
        holder.mTvDelete.setVisibility(mHideDelete ? View.GONE : View.VISIBLE);
        holder.mBorder.setSelected(position == mLastCheck);
        // Listeners are reattached on every bind and read getAdapterPosition when tapped, so they
        // report the position after any drag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Any index outside the list rejects the move and returns false.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mList.size() || toPosition >= mList.size()) {
            return false;
        }
        // Adjacent swaps shift the items in between by one place. Example: moving 0 to 2 in
        // [A,B,C] swaps 0 with 1 and then 1 with 2, giving [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        mMoved = true;
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping is disabled by isItemViewSwipeEnabled; when called, this only forwards to onDelete
     * and leaves the list unchanged.
     */
    @Override
    public boolean onItemRemove(int position) {
        if (mListener != null) {
            mListener.onDelete(position);
        }
        return true;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onItemMoveUp(int fromPosition, int toPosition) {
        // mMoved is cleared first, so a second release without a move does not fire again. The
        // full refresh rebinds every row, so positions and the checked border match the new order.
        if (mMoved) {
            mMoved = false;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onMove();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIvCover;
        private final TextView mTvType;
        private final TextView mTvDuration;
        private final TextView mTvDelete;
        private final View mBorder;

        ViewHolder(View itemView) {
            super(itemView);
            mIvCover = itemView.findViewById(R.id.iv_media_cover);
            mTvType = itemView.findViewById(R.id.tv_media_type);
            mTvDuration = itemView.findViewById(R.id.tv_media_duration);
            mTvDelete = itemView.findViewById(R.id.tv_media_delete);
            mBorder = itemView.findViewById(R.id.v_media_border);
        }
    }
}
