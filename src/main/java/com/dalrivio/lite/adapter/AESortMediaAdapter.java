/*
 * Shows an ordered strip of scene thumbnails that the user can reorder by dragging; the last entry
 * is a trailing slot that drag moves, remove and the data views all leave out. It implements
 * RecyclerMoveListener so a touch helper drives onSelectedChanged, onItemMove and clearView: swaps
 * happen in mArrItems while the drag runs, and a full refresh plus an onMove callback follow when
 * it ends. Each data row shows the first media of its scene with a one-based number, a duration
 * taken from lOrderTime at the same index and a type icon, and missing thumbnails are generated on
 * a single shared background thread. lastCheck marks the selected row, which gets the drag frame
 * and an edit or replace hint.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.LayerInfo;
import com.pelvovik.listener.RecyclerMoveListener;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AESortMediaAdapter extends RecyclerView.Adapter<AESortMediaAdapter.ViewHolder>
        implements RecyclerMoveListener {
    private List<Scene> mArrItems = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only its first entry is read; its width and height decide whether the selected row offers
     * edit or replace.
     */
    private List<AEFragmentInfo> mRepeatAEList = new ArrayList<>();
    /**
     * Position of the most recently long-pressed row, set by the long-click listeners in
     * onBindViewHolder; it is -1 until any long press.
     */
    private int mLongItem = -1;
    /**
     * Index of the selected row, compared with each position during binding; -1 selects no row.
     */
    public int lastCheck = -1;
    /**
     * Overwritten by updateCheckProgress when the selected row is bound and passed along on cover
     * clicks; setEdit can also set it.
     */
    public boolean isEdit;
    /**
     * Timing entries indexed like mArrItems; binding reads the duration at every data position, so
     * it must hold at least as many entries as there are data rows.
     */
    private List<LayerInfo> lOrderTime = new ArrayList<>();

    /**
     * Both the queue and the executor are static, so every instance shares one worker thread and
     * up to 100 waiting tasks; the empty rejection handler drops tasks beyond that, leaving those
     * rows on the default image.
     */
    private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1,
            2, TimeUnit.SECONDS, blockingQueue, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        }
    });

    public void setEdit(boolean change) {
        isEdit = change;
    }

    /**
     * Whether swipe-to-remove is allowed; it is off until setSwipe(true).
     */
    private boolean mIsSwipe = false;
    /**
     * Set when the touch helper reports a drag start and cleared in clearView, so the refresh and
     * onMove callback run only after a real drag, not after a plain selection.
     */
    private boolean DRAG = false;


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        //屏蔽最后的位置
        if (fromPosition != mArrItems.size() - 1 && toPosition != mArrItems.size() - 1) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    //互换集合中的两个位置，正序
                    Collections.swap(mArrItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    //互换集合中的两个位置，逆序
                    Collections.swap(mArrItems, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemRemove(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDelete(position);
        }
        return true;

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mLongItem != mArrItems.size() - 1;//最后一项去掉
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsSwipe;
    }

    public void setSwipe(boolean mIsSwipe) {
        this.mIsSwipe = mIsSwipe;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        clearView(viewHolder, (RecyclerView) viewHolder.itemView.getParent());
    }

    @Override
    public void onItemMoveUp(int fromPosition, int toPosition) {
    }

    /**
     * After a drag, refreshes the whole list so row numbers and listener positions match the new
     * order; if the RecyclerView is computing a layout the refresh is posted to run later, because
     * RecyclerView rejects change notifications during layout. The drag frame is hidden on every
     * call.
     */
    public void clearView(RecyclerView.ViewHolder viewHolder, final RecyclerView recyclerView) {
        if (DRAG) {
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                notifyDataSetChanged();
            }
            DRAG = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMove();
            }
        }
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        if (i == ItemTouchHelper.ACTION_STATE_DRAG) {//设置item拖拽开始状态为true
            DRAG = true;
        }
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.VISIBLE);
            Utils.onVibrator(viewHolder.itemView.getContext());
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick();
        }
    }

    /**
     * Replaces the contents rather than appending; null or empty input leaves the list empty.
     */
    public void addAll(List<Scene> items) {
        mArrItems.clear();
        if (null != items && items.size() > 0) {
            mArrItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so changes the caller makes later appear at the next
     * bind.
     */
    public void addRepeatAEList(List<AEFragmentInfo> repeatAEFragmentInfo) {
        mRepeatAEList = repeatAEFragmentInfo;
    }

    public void setOrderTime(List<LayerInfo> orderTime) {
        lOrderTime = orderTime;
    }


    public void remove(int position) {
        // Only indexes below size-1 are removed, so the trailing slot is never removed here.
        if (position >= 0 && position < mArrItems.size() - 1) {
            mArrItems.remove(position);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself; changes made through it are not announced to the view.
     */
    public List<Scene> getArrItems() {
        return mArrItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == mLayoutInflater) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_sort_media,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Each click listener is created once per holder and kept in its view's tag;
        // onBindViewHolder reads it back to set the current position.
        ViewDeleteClickListener viewDeleteClickListener = new ViewDeleteClickListener();
        viewHolder.delete.setOnClickListener(viewDeleteClickListener);
        viewHolder.delete.setTag(viewDeleteClickListener);

        ViewClickListener itemClickListener = new ViewClickListener();
        viewHolder.mBtnAdd.setOnClickListener(itemClickListener);
        viewHolder.mBtnAdd.setTag(itemClickListener);

        ViewImgClickListener itemImgClickListener = new ViewImgClickListener();
        viewHolder.mImageView.setOnClickListener(itemImgClickListener);
        viewHolder.mImageView.setTag(itemImgClickListener);

        return viewHolder;
    }


    public void resetUpdateIndex(int index) {
        lastCheck = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        updateCheckProgress(holder, position);
        ViewClickListener addListener = (ViewClickListener) holder.mBtnAdd.getTag();
        addListener.setPosition(position);
        ViewImgClickListener objectListener = (ViewImgClickListener) holder.mImageView.getTag();
        objectListener.setPosition(position);

        // The last position is the trailing slot, so its add button, data area and number are
        // hidden; for the other rows the number is one-based, so position 0 shows 1.
        if (position >= mArrItems.size() - 1) {
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.GONE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.VISIBLE);
            ViewDeleteClickListener listener = (ViewDeleteClickListener) holder.delete.getTag();
            listener.setPosition(position);
            holder.tvNum.setText(Integer.toString(position + 1));

            final MediaObject mediaObject = getItem(position);
            if (null != mediaObject) {
                holder.buttomLayout.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText(DateTimeUtils.stringForTime(lOrderTime.get(position)
                        .getDuration()));
                holder.ivType.setVisibility(View.VISIBLE);
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                } else {
                    Object tag = mediaObject.getTag();
                    if (tag instanceof VideoOb) {
                        final VideoOb videoOb = (VideoOb) tag;
                        if (videoOb != null && videoOb.isExtPic == 1) {//自定义文字标签
                            holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                        } else {
                            holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                        }
                    } else
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                }

                final String dst = Utils.getMediaThumbPath(mediaObject);

                // When the thumbnail file is missing, the default image is shown and generation
                // from a copy of the media is queued on the shared thread.
                if (!FileUtils.isExist(dst)) {
                    holder.mImageView.setImageResource(R.drawable.vepub_ve_default);
                    threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            Utils.getMediaThumb(mediaObject.copy(), dst);
                        }

                        @Override
                        public void onEnd() {
                            // The holder may have been recycled before the task ends, so the cover
                            // is set only if the holder still sits at a data row bound to the same
                            // media object; if no thumbnail file was produced, the media path
                            // itself is loaded.
                            int p = holder.getAdapterPosition();
                            if (p < 0 || p >= mArrItems.size() - 1 || getItem(p) != mediaObject) {
                                return;
                            }
                            if (!FileUtils.isExist(dst))
                                setCover(holder.mImageView, mediaObject.getMediaPath());
                            else setCover(holder.mImageView, dst);
                        }
                    });
                } else setCover(holder.mImageView, dst);
            }
        }

        //记住点击的位置，如果最后，不让拖动
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;
                return false;
            }
        });
        // The add button records the long press the same way as the row, using the position
        // captured at bind time; both return false so the long press is not consumed.
        holder.mBtnAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;
                return false;
            }
        });

    }

    private void setCover(ImageView mImageView, String path) {
        // Every cover is loaded at a fixed 150 by 150 size with the default drawable passed along.
        GlideUtils.setCover(mImageView, path, true,
                150, 150, 2,
                R.drawable.vepub_ve_default);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    public MediaObject getItem(int i) {
        // Returns the first media of the scene at i, or null when i is outside 0 to count-1.
        if (i < 0 || i > (getItemCount() - 1))
            return null;

        return mArrItems.get(i).getAllMedia().get(0);
    }

    /**
     * Time of the previous cover click in milliseconds, used by onClickOpter to ignore rapid
     * repeats.
     */
    long nLastTime;

    public void onClickOpter(int position, boolean isLong, boolean isEdit) {
        // Acts only when more than 500 ms have passed since the previous click, and the time is
        // updated even for ignored clicks: with clicks at 0, 300 and 900 ms, the one at 300 is
        // ignored and the one at 900 acts, since 600 ms passed after 300.
        if (System.currentTimeMillis() - nLastTime > 500) {//判断是否连续快速点击,此时500毫秒无效
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemImgClick(position, isLong, isEdit);
                lastCheck = position;
                notifyDataSetChanged();

            }
        }
        nLastTime = System.currentTimeMillis();
    }


    public void purge() {
        // Removes cancelled tasks from the queue of the executor that every instance shares.
        threadPoolExecutor.purge();
    }

    /**
     * On the selected row it shows the check, drag frame and hint: edit when the repeat list is
     * empty or its first entry has positive width and height, otherwise replace, with isEdit
     * overwritten to match. Every other row hides all of these.
     */
    public void updateCheckProgress(ViewHolder holder, int position) {

        if (position == lastCheck) {
            holder.mImageView.setChecked(true);
            holder.mFlDrag.setVisibility(View.VISIBLE);
            if (mRepeatAEList.size() > 0) {
                int w = mRepeatAEList.get(0).getWidth();
                int h = mRepeatAEList.get(0).getHeight();
                if (w > 0 && h > 0) {
                    isEdit = true;
                    holder.edit_or_th.setText(R.string.veliteuisdk_click_edit);
                } else {
                    isEdit = false;
                    holder.edit_or_th.setText(R.string.veliteuisdk_click_replace);
                }
            } else {
                isEdit = true;
                holder.edit_or_th.setText(R.string.veliteuisdk_click_edit);
            }
            holder.edit_or_th.setVisibility(View.VISIBLE);
            holder.edit_or_th_img.setVisibility(View.VISIBLE);
        } else {
            holder.mFlDrag.setVisibility(View.GONE);
            holder.mImageView.setChecked(false);
            holder.edit_or_th.setVisibility(View.GONE);
            holder.edit_or_th_img.setVisibility(View.GONE);
        }
    }


    public void reset() {
        // Selects the first row rather than clearing the selection.
        lastCheck = 0;
        this.notifyDataSetChanged();
    }

    /**
     * onItemClick comes from the add button, onItemImgClick from the cover, onDelete from the
     * delete control or a swipe, onMove after a drag ends and onLongClick on each drag selection
     * change.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemImgClick(int position, boolean isLong, boolean isEdit);

        void onDelete(int position);

        void onMove();


        void onLongClick();

    }

    class ViewDeleteClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDelete(position);
            }
        }
    }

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

    class ViewImgClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Cover clicks go through onClickOpter for the 500 ms click filter and pass the
            // current isEdit value.
            onClickOpter(position, false, isEdit);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ExtRoundRectSimpleDraweeView mImageView;
        RelativeLayout mPreviewFrameLayout;
        View buttomLayout;
        ImageView ivType;
        View delete;
        TextView tvDuration;
        TextView tvNum;
        TextView edit_or_th;
        ImageView edit_or_th_img;
        FrameLayout mFlDrag;
        RelativeLayout mRlData;
        ImageView mBtnAdd;

        ViewHolder(View itemView) {
            super(itemView);
            buttomLayout = itemView.findViewById(R.id.buttomLayout);
            ivType = (ImageView) itemView.findViewById(R.id.ivItemType);
            edit_or_th_img = (ImageView) itemView.findViewById(R.id.edit_or_th_img);
            mPreviewFrameLayout = (RelativeLayout) itemView
                    .findViewById(R.id.previewFrame);
            delete = itemView.findViewById(R.id.part_delete);
            tvDuration = (TextView) itemView.findViewById(R.id.item_duration);
            tvNum = (TextView) itemView.findViewById(R.id.tv_media_num);
            edit_or_th = (TextView) itemView.findViewById(R.id.edit_or_th);
            mImageView = (ExtRoundRectSimpleDraweeView) itemView.findViewById(R.id.cover);
            mFlDrag = (FrameLayout) itemView.findViewById(R.id.fl_drag);
            mRlData = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            mBtnAdd = (ImageView) itemView.findViewById(R.id.btn_add);
        }
    }
}
