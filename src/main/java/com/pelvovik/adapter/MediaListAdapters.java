/*
 * Grid of images and videos to pick from, backed by its own list of ImageItem that addAll
 * replaces. Each holder's listeners are set once when the holder is created and look up their row
 * with getBindingAdapterPosition at event time. A touch listener records the latest MotionEvent on
 * the holder, and a following long click passes that event, together with the row's screen
 * location, to ClickListener.onLongView. Binding loads the thumbnail through the fetcher, shows a
 * duration only for videos, and shows the item's selected flag on both the add button and the row.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.pelvovik.R;
import com.pelvovik.model.ImageItem;
import com.dalrivio.publik.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片、视频选择列表
 */
public class MediaListAdapters extends MediaListAdapter<MediaListAdapters.MediaHolder> {

    private final Context mContext;
    private final GalleryImageFetcher mFetcher;
    private final ArrayList<ImageItem> mList = new ArrayList<>();

    public MediaListAdapters(Context context, GalleryImageFetcher fetcher, boolean hideText) {
        mContext = context;
        mFetcher = fetcher;
    }

    public void addAll(List<ImageItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ImageItem getItem(int position) {
        return mList.get(position);
    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 释放
     */
    public void recycle() {
        // Empties the backing list but does not notify the RecyclerView.
        mList.clear();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pelvovik_ui_item_media_list, parent, false);
        MediaHolder holder = new MediaHolder(view);
        holder.mIvAdd.setOnClickListener(v -> {
            // The position is read at click time. Clicks that arrive while it is NO_POSITION are
            // dropped. The select argument asks for the opposite of the current flag; this adapter
            // never flips the flag itself.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mClickListener != null) {
                mClickListener.onAdd(pos, !mList.get(pos).selected);
            }
        });
        view.setOnTouchListener((v, event) -> {
            // Returning false leaves the event to the normal click and long-click handling; the
            // stored event is the one the long click below reports.
            holder.mLastEvent = event;
            return false;
        });
        view.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mClickListener != null) {
                int[] location = new int[2];
                // After this call, location[0] and location[1] hold the row's left and top edges
                // on screen.
                v.getLocationOnScreen(location);
                mClickListener.onLongView(pos, holder.mLastEvent, location);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        ImageItem item = mList.get(position);
        mFetcher.loadImage(item.image, holder.mIvCover);
        if (item.image instanceof IVideo) {
            holder.mTvDuration.setVisibility(View.VISIBLE);
            // Visibility is set on both branches because a recycled holder may come from a video
            // row or a non-video row.
            holder.mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(((IVideo) item.image).getDuration()));
        } else {
            holder.mTvDuration.setVisibility(View.GONE);
        }
        // The add button shows when no picking screen is attached, or when the screen asks for it.
        holder.mIvAdd.setVisibility(mIAdapterListener == null || mIAdapterListener.isShowAddBtn() ? View.VISIBLE : View.GONE);
        holder.mIvAdd.setSelected(item.selected);
        holder.itemView.setSelected(item.selected);
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        ImageView mIvAdd;
        TextView mTvDuration;
        MotionEvent mLastEvent;

        MediaHolder(View view) {
            super(view);
            mIvCover = view.findViewById(R.id.iv_cover);
            mIvAdd = view.findViewById(R.id.iv_add);
            mTvDuration = view.findViewById(R.id.tv_duration);
        }
    }

}
