/*
 * Shows a list of MediaObject items as square thumbnails with an optional duration label, delete
 * button and drag frame, and lets the user reorder by long-press drag and remove by swipe or by
 * the delete button through the RecyclerMoveListener callbacks. Thumbnails are cached as JPEG
 * files in the temp folder, named from an MD5 of the media path, show angle and clip rectangle. A
 * missing thumbnail is rendered on one worker thread and then loaded through Glide. Click and
 * delete listeners are made once per holder and only get a new position on each bind, which is why
 * reorder and delete end in a full refresh. setEnableEditClick must be called before the first
 * holder is created, and after purge no more covers are rendered.
 */
package com.pelvovik.demo.live.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.RecyclerMoveListener;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LiveBackgroundAdapter extends RecyclerView.Adapter<LiveBackgroundAdapter.ViewHolder> implements RecyclerMoveListener {
    private final RequestManager requestManager;
    private List<MediaObject> mMediaList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean bHideMediaType = false;
    private boolean bHideMediaDuration = false;
    private boolean bHideDelete = false;
    /**
     * Position whose drag frame onBindViewHolder shows; -1 shows none.
     */
    private int lastCheck = -1;
    /**
     * One worker thread renders covers, with up to 100 waiting tasks in blockingQueue; tasks
     * beyond that go to the rejection handler. Both fields become null after purge.
     */
    private ThreadPoolExecutor threadPoolExecutor;
    private boolean enableEditClick = true;
    private BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);
    /**
     * Smallest list size that deletion keeps; zero or less, as with the default -1, sets no limit.
     */
    private int mediaMinNum = -1;
    /**
     * Set when a drag starts and cleared in clearView, so the full refresh and onMove run once per
     * drag and never after a swipe.
     */
    private boolean drag = false;

    public LiveBackgroundAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
        // The empty handler drops a render task without an exception when the queue is full; that
        // item keeps the default image until it is bound again.
        RejectedExecutionHandler handler = (r, executor) -> {

        };
        threadPoolExecutor = new ThreadPoolExecutor(1, 1, 2
                , TimeUnit.SECONDS, blockingQueue, handler);
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item_background_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The delete listener is kept in the delete view's tag and the item listener in the
        // holder's own tag, so binding only updates their positions instead of creating new
        // listeners.
        final ViewDeleteClickListener listener = new ViewDeleteClickListener();
        holder.delete.setOnClickListener(listener);
        holder.delete.setTag(listener);
        // The holder gets an item listener only if the flag is set at create time;
        // onBindViewHolder reads the same flag to fetch it from the tag.
        if (enableEditClick) {
            final ViewClickListener itemClickListener = new ViewClickListener();
            holder.mImageView.setOnClickListener(itemClickListener);
            holder.setTag(itemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // An aspect ratio of 1 keeps every cell square.
        holder.mPreviewFrameLayout.setAspectRatio(1);
        if (enableEditClick) {
            ViewClickListener itemClickListener = (ViewClickListener) holder.getTag();
            itemClickListener.setPosition(position);
        }
        if (bHideDelete)
            holder.delete.setVisibility(View.GONE);
        else {
            ViewDeleteClickListener listener = (ViewDeleteClickListener) holder.delete.getTag();
            listener.setPosition(position);
        }
        if (position == lastCheck)
            holder.mFlDrag.setVisibility(View.VISIBLE);
        else
            holder.mFlDrag.setVisibility(View.GONE);

        final MediaObject mediaObject = getItem(position);
        // The type row is hidden only when both flags are set; with only the type hidden the row
        // stays visible and still shows the duration.
        if (bHideMediaDuration && bHideMediaType)
            holder.mRlType.setVisibility(View.GONE);
        else {
            holder.mRlType.setVisibility(View.VISIBLE);
            if (bHideMediaDuration) {
                holder.tvDuration.setVisibility(View.GONE);
            } else {
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText(DateTimeUtils.stringForTime(mediaObject.getDuration()));
            }
        }
        holder.mImageView.setBackground(null);
        // Cover file name is "temp_cover_" plus the MD5 of path, show angle and clip rectangle,
        // plus ".jpg". Rotating or cropping the same file therefore yields a new cache file
        // instead of reusing an old cover.
        StringBuilder builder = new StringBuilder();
        builder.append("temp_cover_").append(MD5.getMD5(mediaObject
                .getMediaPath() + "_" + mediaObject.getShowAngle() + "_" + mediaObject.getClipRectF()));
        builder.append(".jpg");
        final String dst = PathUtils.getFilePath(PathUtils.getRdTempPath(), builder.toString());
        if (!FileUtils.isExist(dst)) {
            // The placeholder stays while rendering. If purge has already run, the method returns
            // here and the placeholder stays.
            holder.mImageView.setImageResource(R.drawable.ve_default);
            if (threadPoolExecutor == null || blockingQueue == null)
                return;
            threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    final VirtualVideo mVirtualVideo = new VirtualVideo();
                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject.copy());
                    mVirtualVideo.addScene(scene);
                    // Width is fixed at 200 px and height follows the media's aspect ratio:
                    // 1920x1080 gives 200 / 1.777… = 112.5, cast to 112. A height of 0 or less
                    // skips the snapshot, but release still runs.
                    int width = 200;
                    int height = (int) (width / ((mediaObject.getWidth() + 0.0f) / mediaObject.getHeight()));
                    if (height > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // The file is written only when the snapshot reports success; the bitmap
                        // is recycled either way.
                        if (mVirtualVideo.getSnapshot(holder.mImageView.getContext(), 0.2f, bitmap, true)) {
                            BitmapUtils.saveBitmapToFile(bitmap, dst, false);
                        }
                        bitmap.recycle();
                    }
                    mVirtualVideo.release();
                }

                @Override
                public void onEnd() {
                    // While rendering, the holder may have been rebound to another item or
                    // detached, with adapter position -1, for which getItem returns null. The
                    // cover is set only if the holder still shows this same object.
                    if (getItem(holder.getAdapterPosition()) != mediaObject)
                        return;
                    // If no file was written, Glide is given the media path itself.
                    if (!FileUtils.isExist(dst))
                        setCover(holder.mImageView, mediaObject.getMediaPath());
                    else {
                        setCover(holder.mImageView, dst);
                    }
                }
            });
        } else setCover(holder.mImageView, dst);
    }


    @Override
    public int getItemCount() {
        return mMediaList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The two entries are swapped for each position change the drag reports. The positions
        // stored in the listeners stay stale until clearView refreshes.
        Collections.swap(mMediaList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Swipe removal goes through the same minimum-count check as the delete button; true is
        // returned even when nothing is removed.
        onDeleteMedia(position);
        return true;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        // After a drag, the full refresh rebinds every holder so the click and delete listeners
        // carry the new positions, then onMove is sent once.
        if (drag) {
            notifyDataSetChanged();
            drag = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMove();
            }
        }
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2 is the drag action state of ItemTouchHelper; a swipe leaves drag false, so clearView
        // skips the refresh for it.
        if (actionState == 2) {
            drag = true;
        }
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onItemMoveUp(int fromPosition, int toPosition) {

    }

    private void setCover(ImageView imageView, String path) {
        GlideUtils.setCover(requestManager, imageView, path, true, 150, 150, 2, R.drawable.ve_default);
    }

    private void onDeleteMedia(int position) {
        // With mediaMinNum 3 and three items the call returns with no removal, refresh or
        // onDelete.
        if (mediaMinNum > 0) {
            if (mMediaList.size() <= mediaMinNum)
                return;
        }
        // An out-of-range index throws inside remove and is only printed; the refresh and onDelete
        // still run with that index.
        try {
            mMediaList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDelete(position);
        }
    }

    public void setMediaMinNum(int mediaMinNum) {
        this.mediaMinNum = mediaMinNum;
    }

    /**
     * Returns null outside 0..size-1, which onEnd relies on for detached holders.
     */
    public MediaObject getItem(int position) {
        if (position < 0 || position > getItemCount() - 1)
            return null;
        return mMediaList.get(position);
    }

    public void setCheck(int position) {
        // Selecting the position already shown returns early and skips a full refresh.
        if (position == lastCheck)
            return;
        lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller that changes it must notify the adapter.
     */
    public List<MediaObject> getMediaList() {
        return mMediaList;
    }

    /**
     * Replaces the whole contents; a null or empty list leaves the adapter empty.
     */
    public void addAll(List<MediaObject> list) {
        mMediaList.clear();
        if (list != null && list.size() > 0) {
            mMediaList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(MediaObject mediaObject) {
        if (mediaObject == null)
            return;
        mMediaList.add(mediaObject);
        notifyDataSetChanged();
    }

    public void update(int position, MediaObject mediaObject) {
        if (position < 0 || mediaObject == null)
            return;
        try {
            // A position past the end makes set throw; it is printed and no refresh happens.
            mMediaList.set(position, mediaObject);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableEditClick(boolean enableEditClick) {
        this.enableEditClick = enableEditClick;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        PreviewFrameLayout mPreviewFrameLayout;
        ImageView mImageView;
        RelativeLayout mRlType;
        View delete;
        TextView tvDuration;
        FrameLayout mFlDrag;
        /**
         * Holds the ViewClickListener set in onCreateViewHolder, kept apart from the views' own
         * tags.
         */
        Object mTag;

        ViewHolder(View itemView) {
            super(itemView);
            mPreviewFrameLayout = (PreviewFrameLayout) itemView.findViewById(R.id.previewFrame);
            mRlType = (RelativeLayout) itemView.findViewById(R.id.rl_type);
            delete = itemView.findViewById(R.id.part_delete);
            tvDuration = (TextView) itemView.findViewById(R.id.item_duration);
            mImageView = (ImageView) itemView.findViewById(R.id.cover);
            mFlDrag = itemView.findViewById(R.id.fl_drag);
        }


        public Object getTag() {
            return mTag;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }
    }


    /**
     * Its position is reset on every bind, and a click reports that stored position to
     * onItemClick.
     */
    class ViewClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Deletes its bound position through onDeleteMedia, so the minimum-count rule applies.
     */
    class ViewDeleteClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onDeleteMedia(position);
        }
    }


    public void setHideMediaType(boolean bHideMediaType) {
        this.bHideMediaType = bHideMediaType;
    }

    public void setHideMediaDuration(boolean bHideMediaDuration) {
        this.bHideMediaDuration = bHideMediaDuration;
    }

    public void setHideDelete(boolean bHideDelete) {
        this.bHideDelete = bHideDelete;
    }

    public void clear() {
        // The else branch recreates the list if it is null, so later adds still work.
        if (mMediaList != null)
            mMediaList.clear();
        else
            mMediaList = new ArrayList<>();

        notifyDataSetChanged();
    }

    /**
     * Empties the queue and stops the worker with shutdownNow, which interrupts a render in
     * progress. The null fields then make onBindViewHolder stop after the placeholder.
     */
    public void purge() {
        if (blockingQueue != null) {
            blockingQueue.clear();
            blockingQueue = null;
        }
        threadPoolExecutor.purge();
        threadPoolExecutor.shutdownNow();
        threadPoolExecutor = null;
    }

    public void setOnItemClickListener(LiveBackgroundAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * onDelete gets the index passed for removal; onMove follows each finished drag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDelete(int position);

        void onMove();
    }
}
