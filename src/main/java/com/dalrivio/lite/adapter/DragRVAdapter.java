/*
 * Shows a timeline of Scene items as thumbnail cells. The selected cell (lastCheck) shows a delete
 * button and a centred duration. A transition label appears after every cell but the last, and a
 * null entry shows an add-video cell. Thumbnails are rendered off the UI thread: a bind looks up a
 * bitmap cache keyed by a hash of the scene's first media state. On a miss, a two-thread pool
 * renders a snapshot with VirtualVideo, stores it and posts ITEM_THUMB_OK to a handler, which
 * redraws the list. Cache access is synchronized on the adapter because pool threads and the UI
 * thread share it.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.http.MD5;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.ui.ExtListItemView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主页面预览时间线适配器
 */

@SuppressWarnings("unused")
public class DragRVAdapter extends BaseRVAdapter<DragRVAdapter.VH> {
    private List<Scene> mArrItems = new ArrayList<>();
    private LayoutInflater mInflater;
    private boolean mHasSort = false;
    private boolean hideTransition = false;
    private Handler mhandler;
    /**
     * Maps scene keys from getKey to rendered thumbnails; read and written only while holding the
     * adapter's lock.
     */
    private SparseArray<Bitmap> mCacheArray = new SparseArray<>();  //bitmap缓存池
    private ExecutorService mImageThreadPool = null;
    private Context mContext;
    private String mNone;

    public DragRVAdapter(Context ctx, List<Scene> list) {
        mContext = ctx;
        // The Handler uses the looper of the thread that builds the adapter, so refreshes asked
        // for by pool threads run there; each ITEM_THUMB_OK redraws every row.
        mhandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == ITEM_THUMB_OK) {
                    notifyDataSetChanged();
                }
            }
        };
        mArrItems = list;
        mNone = ctx.getString(R.string.veliteuisdk_nothing);
        // The first cell starts out selected.
        lastCheck = 0;
    }

    /**
     * 释放
     */
    public synchronized void updateThumb() {
        // Recycles every cached bitmap and starts an empty cache, so each row renders its
        // thumbnail again on its next bind.
        onDestroy(); //清空之前的
        mCacheArray = new SparseArray<>();
        notifyDataSetChanged();
    }

    public void update(List<Scene> list) {
        mArrItems = list;
        notifyDataSetChanged();
    }

    public void setHideTransition(boolean hide) {
        hideTransition = hide;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        VH vh = new VH(mInflater.inflate(R.layout.veliteuisdk_item_edit_priview, null));
        ItemClickListener l = new ItemClickListener();
        vh.extListItemView.setOnClickListener(l);
        vh.extListItemView.setTag(l);
        return vh;
    }

    public Scene getItem(int position  /*获得位置*/) {
        // Positions past the end return null rather than throwing.
        if (position < mArrItems.size()) {
            return mArrItems.get(position);
        }
        return null;
    }

    public static class VH extends RecyclerView.ViewHolder {
        ExtListItemView extListItemView;
        TextView tvItemNum, tvDuration, tvTransitionTitle;
        ImageView ivType;
        RelativeLayout deleteLayout;
        View transitionLayout;
        Drawable defaultBg, defaultType;

        public VH(View v) {
            super(v);
            extListItemView = Utils.$(v, R.id.ivItemExt);
            tvItemNum = Utils.$(v, R.id.tvItemNum1);
            ivType = Utils.$(v, R.id.ivItemType);
            tvDuration = Utils.$(v, R.id.tvDuration);
            deleteLayout = Utils.$(v, R.id.rlRemove);
            tvTransitionTitle = Utils.$(v, R.id.tvTransitionTitle);
            transitionLayout = Utils.$(v, R.id.transitionLayout);
            // The default background and type icon are saved once so that a view reused after
            // showing the add-video look can be restored.
            defaultBg = extListItemView.getBackground();
            defaultType = ivType.getDrawable();
        }

        /**
         * 隐藏特效转场按钮
         */
        public void hideTransition(boolean hide) {
            transitionLayout.setVisibility(hide ? View.GONE : View.VISIBLE);

        }


    }

    @Override
    public void onBindViewHolder(VH vh, final int position) {
        ItemClickListener l = (ItemClickListener) vh.extListItemView.getTag();
        l.setPosition(position);
        final Scene item = mArrItems.get(position);
        // A null entry stands for the add-video cell: no number, delete button or transition.
        if (item == null) {
            vh.extListItemView.setBackgroundResource(R.drawable.veliteuisdk_edit_add_video_button);
            vh.tvItemNum.setVisibility(View.INVISIBLE);
            vh.deleteLayout.setVisibility(View.INVISIBLE);
            vh.hideTransition(true);
        } else {
            vh.extListItemView.setBackground(vh.defaultBg);
            vh.tvItemNum.setVisibility(View.VISIBLE);
            vh.ivType.setImageDrawable(vh.defaultType);
            // The transition label is shown unless transitions are hidden or this is the last
            // cell.
            if (!hideTransition && position < getItemCount() - 1) {
                vh.hideTransition(false);
                Transition transition = item.getTransition();
                // No transition, or one titled with the "none" resource string, shows the mNone
                // text instead.
                if (transition != null && !transition.getTitle().equals(mContext.getResources().getString(R.string.veliteuisdk_none))) {
                    vh.tvTransitionTitle.setText(item.getTransition().getTitle());
                } else {
                    vh.tvTransitionTitle.setText(mNone);
                }
                // These handlers are created on each bind and capture that bind's position. The
                // casts throw unless the item click listener implements RVItemClickListener.
                vh.tvTransitionTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RVItemClickListener) mOnItemClickListener).onTransition(position);
                    }
                });
            } else {
                vh.hideTransition(true);
            }
            // A cached thumbnail is shown at once. On a miss the view gets a null bitmap, and a
            // pool task renders one and triggers a redraw.
            boolean isSetRes = setResource(vh.extListItemView, getKey(item));
            if (!isSetRes) {  /*如果没有设置过 */
                getThreadPool().execute(new Runnable() {         /* 开启线程，设置 */
                    public void run() {
                        // Any exception from rendering or the pause is swallowed, leaving the cell
                        // without a thumbnail until a later bind tries again. The 200 ms sleep
                        // keeps that pool thread busy after each render.
                        try {
                            getThumb(item);
                            Thread.sleep(200);
                        } catch (Exception localException) {

                        }
                    }
                });
            }

            vh.extListItemView.setSelected(lastCheck == position);
            vh.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RVItemClickListener) mOnItemClickListener).onDelete(position);
                }
            });
            // Cell numbers are 1-based, so position 0 shows "1".
            vh.tvItemNum.setText(Integer.toString(position + 1));
            // Scene duration is in seconds and is converted to milliseconds before formatting.
            vh.tvDuration.setText(DateTimeUtils.stringForMillisecondTime(MiscUtils.s2ms(item.getDuration()), true, true));
            if (lastCheck == position) {
                vh.tvDuration.setGravity(Gravity.CENTER_HORIZONTAL);
                vh.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                vh.deleteLayout.setVisibility(View.INVISIBLE);
                vh.tvDuration.setGravity(Gravity.LEFT);
            }
            // Only single-media scenes get a type icon; scenes with several media keep the default
            // icon restored above.
            if (item.getAllMedia().size() == 1) { /*图片，视频*/
                if (item.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    vh.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                } else {
                    /*图片*/
                    if (((RVItemClickListener) mOnItemClickListener).isExtPic(position)) {
                        vh.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                    } else {
                        vh.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                    }
                }
            }
        }
    }

    /**
     * 处理预览图
     *
     * @param bmpKey          所对应的预览图key
     * @return true:已经创建（预览图) false：未创建
     */
    private boolean setResource(ExtListItemView extListItemView, int bmpKey) {
        // On a miss setBitmap receives null, which clears any thumbnail left from a recycled view.
        Bitmap bmp = getBmp(bmpKey);
        extListItemView.setBitmap(bmp);
        return null != bmp;
    }

    /**
     * 返回已经生成的预览图
     *
     * @return 返回已经生成的预览图
     */
    private synchronized Bitmap getBmp(int md5) {
        Bitmap bmp = mCacheArray.get(md5);
        // A recycled bitmap is treated as missing, so the caller renders a new one.
        if (null != bmp && !bmp.isRecycled()) {
            return bmp;
        }
        return null;
    }

    private final int ITEM_THUMB_OK = 6;

    private synchronized Bitmap getCached(int key) {
        return mCacheArray.get(key);
    }

    private float getKind(Scene scene) {
        // Snapshot time in seconds, at most 0.2: a 0.1 s scene is taken at 0.1 and a 5 s scene at
        // 0.2.
        return Math.min(0.2f, scene.getDuration());
    }

    /**
     * 获取每个场景对应的key
     *
     * @return int hashCode
     */
    private int getKey(Scene scene) {
        // The scene must hold at least one media, or get(0) throws. The state string is MD5-hashed
        // and the digest's hashCode becomes the int key, so a change in flip, angle, trim or media
        // count gives a new key and a new render.
        MediaObject mediaObject = scene.getAllMedia().get(0);
        return MD5.getMD5(mediaObject.hashCode() + "flip:" + mediaObject.getFlipType() + "angle: "
                + mediaObject.getAngle() + " trim:" + mediaObject.getTrimStart() + "<>" + mediaObject.getTrimEnd()
                + getKind(scene) + "scene:" + scene.getAllMedia().size() + " _" + scene.hashCode()).hashCode();
    }

    public void setCheckId(int pos) {
        // A full refresh is used because both the old and the new selected cells change their
        // look.
        lastCheck = pos;
        notifyDataSetChanged();
    }

    /**
     * 根据当前影片获取预览图
     */
    private void getThumb(Scene current) {
        int key = getKey(current);
        // Renders when nothing is cached for the key or mHasSort is set. Otherwise it only
        // schedules a redraw, so the row picks up the cached bitmap.
        if (null == getCached(key) || mHasSort)
        {
            /*
             * 生成预览图
             */
            Bitmap bitmap = Bitmap.createBitmap(ThumbNailUtils.THUMB_HEIGHT,
                    ThumbNailUtils.THUMB_HEIGHT, Bitmap.Config.ARGB_8888);

            VirtualVideo virtualVideo = new VirtualVideo();
            virtualVideo.addScene(current.copy());
            // Takes a frame at getKind seconds into the square bitmap; the last argument is true
            // for scenes with more than one media.
            boolean pc = virtualVideo.getSnapshot(mContext, getKind(current), bitmap,
                    current.getAllMedia().size() > 1);
            if (pc) {
                //如果释放，则就不取出来
                synchronized (this) {
                    // Storing happens under the adapter's lock; a bitmap that is not stored is
                    // recycled so it does not linger.
                    if (null != mCacheArray) {
                        /*保存预览图*/
                        mCacheArray.put(key, bitmap);
                        // Each stored thumbnail asks for a redraw after 100 ms.
                        mhandler.sendEmptyMessageDelayed(ITEM_THUMB_OK,
                                100);/*延迟发送消息*/
                    } else
                        bitmap.recycle();
                }
            } else
                bitmap.recycle();
            // The VirtualVideo is released whether or not the snapshot succeeded.
            virtualVideo.release();
        } else {
            mhandler.sendEmptyMessageDelayed(ITEM_THUMB_OK, 100);
        }
    }

    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            // The null check is repeated inside the lock so that two callers cannot both create a
            // pool.
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(2);
                }
            }
        }
        return mImageThreadPool;
    }

    public synchronized void onDestroy() {
        // 释放所有预览图
        if (null != mCacheArray && mCacheArray.size() > 0) {
            // Recycles every cached bitmap and empties the cache, then drops pending redraw
            // messages.
            for (int i = 0; i < mCacheArray.size(); i++) {
                Bitmap er = mCacheArray.valueAt(i);
                if (null != er && !er.isRecycled())
                    er.recycle();
            }
            mCacheArray.clear();
        }
        mhandler.removeMessages(ITEM_THUMB_OK); //移除
    }

    /**
     * 清除当前的位置的预览图
     */
    public synchronized void onClear(Scene removeObject) {
        if (null != mCacheArray && mCacheArray.size() > 0 && null != removeObject) {
            // The key is computed from the scene's current state, so this must run before the
            // scene's flip, angle or trim change; otherwise no cached entry matches and nothing is
            // removed.
            int key = getKey(removeObject);
            Bitmap bmp = mCacheArray.get(key);
            if (null != bmp) {
                mCacheArray.remove(key);
                if (!bmp.isRecycled())
                    bmp.recycle();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    class ItemClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // A click on the selected cell is ignored unless enableRepeatClick is set. Selection
            // is updated before the listener is told.
            if (enableRepeatClick || lastCheck != position) {
                setCheckId(position);
                mOnItemClickListener.onItemClick(position, mArrItems.get(position));
            }
        }
    }


    /**
     * Callback for the delete button, the transition label and the picture-type icon choice; the
     * item click listener must implement it.
     */
    public interface RVItemClickListener<E> extends OnItemClickListener<E> {
        void onDelete(int pos);

        void onTransition(int pos);

        boolean isExtPic(int pos);
    }

}
