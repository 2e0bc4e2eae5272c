/*
 * Lets the user lay a single video or photo over the edited video as a draggable collage layer. A
 * path arrives either from the embedded gallery child fragment or from the external picker
 * launched with request code 609. onMixAdd and onMixItemAdd then place it at a random spot at the
 * playhead. A posted handler message builds a DragMediaView in the host's container, whose
 * callbacks write position, angle and flip back into the media object. The mIsDoing flag,
 * mCollageInfo, mMediaObject and mDragView are shared across these steps. Confirming or going back
 * commits the collage through the host, which must implement VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.GalleryFragment;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ImageItem;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.DragMediaView;
import com.pelvovik.ui.ScrollLayout;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

public class CollageFragment extends BaseFragment  {
    private DragMediaView mDragView;
    private GalleryFragment mGalleryFragment;
    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    private RadioGroup mRadioGroup;
    /**
     * Set by onMixAdd and cleared only after the drag view is built or the add is abandoned, so a
     * second pick in between just shows the loading toast.
     */
    private boolean mIsDoing = false;
    /**
     * The one pending collage; it is reused via setMedia when the user picks another file, and
     * null means there is nothing to commit.
     */
    private CollageInfo mCollageInfo;
    private DragBorderLineView mDragBorderLineView;
    private ScrollLayout mScrollLayout;
    private boolean isPad = false;

    public static CollageFragment newInstance() {
        return new CollageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting activity does not implement
        // VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The assignment records the pad flag and picks the matching layout in one step.
        if(isPad = SdkEntry.getSdkService().getUIConfig().isPad()) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_collage, container, false);
        }else {
            mRoot = inflater.inflate(R.layout.fragment_edit_collage, container, false);

        }
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        $(R.id.tvTitle).setVisibility(View.GONE);

        // Must run before init, because init uses mScrollLayout, which initView looks up.
        initView();
        init(container);
        return mRoot;
    }

    private void init(final ViewGroup root) {
        if (null != root) {
            // Default scroll height is a fraction of the parent's visible height: for example
            // 300dp as 900px over an 1800px parent gives 0.5.
            int defaultTop = CoreUtils.dip2px(getContext(), 300);
            Rect top_ll_rect = new Rect();
            root.getGlobalVisibleRect(top_ll_rect);
            Rect bottom_rect = new Rect();
            ((ViewGroup)root.getParent()).getGlobalVisibleRect(bottom_rect);
            mScrollLayout.setDefaultHeight((defaultTop / (bottom_rect.height() + 0f)));
        }
        // The gallery fragment is kept across view recreation, and its flags and callbacks are set
        // again each time.
        if (mGalleryFragment == null) {
            mGalleryFragment = GalleryFragment.newInstance();
        }
        mGalleryFragment.setCheckVideo(true);
        mGalleryFragment.setGallerySizeListener(new GalleryFragment.IGallerySizeListener() {
            @Override
            public void onGallerySizeClicked() {
                mScrollLayout.setEnableFullParent(!mScrollLayout.isFullParent());
            }
        });
        mGalleryFragment.setCallBack(new GalleryFragment.IGalleryCallBack() {
            @Override
            public void onVideo(final ImageItem item) {
                if (item == null) {
                    // A null item means the user asked for the full picker; its result returns
                    // through onActivityResult with the same request code.
                    SelectMediaActivity.onMixMedia(getContext(), true, 609);
                } else {
                    // Picking the file already shown as the collage does nothing.
                    if (mCollageInfo != null && item.image.getDataPath().equals(mCollageInfo.getMediaObject().getMediaPath())) {
                        return;
                    }
                    onMixAdd(item.image.getDataPath());
                }
            }

            @Override
            public void onPhoto(final ImageItem item) {
                if (item == null) {
                    SelectMediaActivity.onMixMedia(getContext(), false, 609);
                } else {
                    String filePath = item.image.getDataPath();
                    try {
                        // The photo is scaled first, and both the duplicate check and the add use
                        // the scaled object's path.
                        MediaObject mediaObject = Utils.scaleMediaObject(new MediaObject(filePath));
                        if (mCollageInfo != null && mediaObject.getMediaPath().equals(mCollageInfo.getMediaObject().getMediaPath())) {
                            return;
                        }
                        onMixAdd(mediaObject.getMediaPath());
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRGCheck(boolean isCheckVideo) {
                // Keeps the video/photo radio buttons in step with the tab the gallery switched
                // to.
                mRadioGroup.check(isCheckVideo ? R.id.rb_video : R.id.rb_photo);
            }
        });
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentParent, mGalleryFragment);
        fragmentTransaction.commit();
    }

    private void initView() {
        mScrollLayout = (ScrollLayout) $(R.id.collageScrollLayout);
        mRadioGroup = (RadioGroup) $(R.id.rg_menu);
        mRadioGroup.setVisibility(View.VISIBLE);
        final View rbVideo = $(R.id.rb_video);
        rbVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGalleryFragment != null)
                    mGalleryFragment.onVideoClick();
            }
        });
        $(R.id.rb_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGalleryFragment != null)
                    mGalleryFragment.onPhotoClick();
            }
        });
    }


    public void setDragBorderLineView(DragBorderLineView dragBorderLineView) {
        mDragBorderLineView = dragBorderLineView;
    }

    /**
     * Removes the previous collage from the editor data before adding, so at most one pending
     * collage is in the preview at a time.
     */
    private void onMixAdd(String filePath) {
        try {
            MediaObject mediaObject = new MediaObject(filePath);
            if (!mIsDoing) {
                mIsDoing = true;
                DataManager.removeCollage(mListener.getEditorVideo(), mCollageInfo);
                onMixItemAdd(mediaObject);
                // Collapses the gallery panel so the preview is visible for dragging.
                mScrollLayout.setEnableFullParent(false);
            } else {
                onToast(getString(R.string.loading));
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    private void onMixItemAdd(final MediaObject mediaObject) {
        // If the fragment is no longer running, state is reset so mIsDoing cannot stay stuck at
        // true.
        if(!isRunning){
            mIsDoing = false;
            mCollageInfo = null;
            return;
        }
        // Width is 30% of the container; the height is derived below to keep the media's aspect
        // ratio in normalized units.
        RectF showRectF = new RectF(0, 0, 0.3f, 0.3f);
        // Example: container 1080x1920, media 1920x1080 with aspect about 1.78. Width is 0.3*1080
        // = 324px, height is 324/1.78 ≈ 182px, and 182/1920 ≈ 0.095.
        showRectF.bottom = (showRectF.width() * mListener.getContainer().getWidth() / (mediaObject.getWidth() / (mediaObject.getHeight() + 0.0f)) / mListener.getContainer().getHeight());
        // A random offset within the leftover space keeps the rect inside 0..1: left falls in [0,
        // 0.7) and top in [0, 1 - height).
        showRectF.offset((float) (Math.random() * (1 - showRectF.right)), (float) (Math.random() * (1 - showRectF.bottom)));
        mediaObject.setShowRectF(showRectF);
        mediaObject.setBlendEnabled(true);

        // Seconds left from the playhead to the end, excluding the theme tail. For example, 20000
        // ms duration, a 2000 ms tail and the playhead at 5000 ms give 13 s.
        float end = Utils.ms2s(mListener.getDuration() - mListener.getParamHandler().getThemeLast() - mListener.getCurrentPosition());
        // Trims the source from its beginning to whichever is shorter, the clip or the remaining
        // time.
        mediaObject.setTimeRange(0, Math.min(mediaObject.getIntrinsicDuration(), end));
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mediaObject.setClearImageDefaultAnimation(true);
        }
        float start = Utils.ms2s(mListener.getCurrentPosition());
        // The clip starts on the timeline at the current playhead.
        mediaObject.setTimelineRange(start, mediaObject.getDuration() + start);

        if (mCollageInfo == null) {
            mCollageInfo = new CollageInfo(mediaObject, null, null);
        } else {
            mCollageInfo.setMedia(mediaObject, null);
        }
        if(isRunning) {
            mMediaObject = mediaObject;
            // Drag view creation is deferred to a later message on the handler's queue, and
            // mIsDoing is cleared only there.
            mHandler.sendEmptyMessage(MSG_THUMB);
        }else{
            mCollageInfo = null;
        }
    }

    private final int MSG_THUMB = 120;



    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMB:
                    initDrag();
                    mIsDoing = false;
                    break;
            }

            // Returning false lets the Handler's own handleMessage also see the message.
            return false;
        }
    });

    private void initDrag() {
        if (mMediaObject != null && mCollageInfo != null) {
            // Any earlier drag view is detached and recycled before a new one replaces it.
            if (mDragView != null) {
                mListener.getContainer().removeView(mDragView);
                mDragView.recycle();
                mDragView = null;
            }
            int[] contain = new int[]{mListener.getContainer().getWidth(), mListener.getContainer().getHeight()};
            RectF showRectF = mMediaObject.getShowRectF();
            // Normalized rect to container pixels: for example left 0.1 on a 1080px width gives
            // 108.
            Rect showRect = new Rect((int) (showRectF.left * contain[0]), (int) (showRectF.top * contain[1]),
                    (int) (showRectF.right * contain[0]), (int) (showRectF.bottom * contain[1]));
            // The angle passed to the view is the negated media angle, and onRectChange negates it
            // back, so the two always store opposite signs.
            mDragView = new DragMediaView(mListener.getContainer().getContext(),
                    -mMediaObject.getShowAngle(), contain, showRect, FlipType.FLIP_TYPE_NONE);

            mDragView.setControl(true);
            mDragView.setDelListener(new DragMediaView.onDelListener() {

                @Override
                public void onDelete(DragMediaView dragMediaView) {
                    onDeleteMix(dragMediaView);
                }
            });
            mDragView.setTouchListener(new DragMediaView.OnTouchListener() {
                // Snap tolerance of 10dp, used both for center-line detection and for the minimum
                // move between vibrations.
                private final int OFF_PIXIL = CoreUtils.dpToPixel(10);
                private int nLastX = 0;
                private int nLastY = 0;
                private long nLastVibTime = 0l;

                @Override
                public void onRectChange() {
                    RectF showRectF = mDragView.getSrcRectF();
                    if(mDragBorderLineView!=null) {
                        int width = mListener.getContainer().getWidth();
                        Point point = mDragView.getCenter();
                        // True when the layer's center x lies within the tolerance of the
                        // container's horizontal middle.
                        boolean isOffY = Math.abs(point.x - width / 2) < OFF_PIXIL;
                        mDragBorderLineView.drawHorLine(isOffY);

                        int height = mListener.getContainer().getHeight();

                        boolean isOffX = Math.abs(point.y - height / 2) < OFF_PIXIL;
                        mDragBorderLineView.drawVerLine(isOffX);

                        // Vibrates only while near a center line, more than one second after the
                        // last vibration, and once the center has moved more than the tolerance
                        // from where it last vibrated.
                        if((isOffY || isOffX) &&
                                //触点位移
                                ((System.currentTimeMillis() - nLastVibTime) > 1000
                                        && (Math.abs(nLastX - point.x) > OFF_PIXIL
                                        || Math.abs(nLastY - point.y) > OFF_PIXIL))) {
                            nLastVibTime = System.currentTimeMillis();
                            nLastX = point.x;
                            nLastY = point.y;
                            vibration();
                        }
                    }

                    // Writes the view's geometry back into the media object, then pauses playback
                    // and refreshes the editor so the preview shows the new placement.
                    mMediaObject.setShowAngle(-mDragView.getRotateAngle());
                    mMediaObject.setShowRectF(showRectF);
                    mMediaObject.setFlipType(mDragView.getFlipType());
                    mListener.onVideoPause();
                    mListener.getEditor().refresh();
                    mMediaObject.refresh();
                }

                @Override
                public void onTouchUp() {
                    // Guide lines are hidden when the finger lifts.
                    if(mDragBorderLineView!=null)
                    {
                        mDragBorderLineView.drawHorLine(false);
                        mDragBorderLineView.drawVerLine(false);
                    }
                }
            });
            mListener.getContainer().addView(mDragView);

            // Gives the view the collage's id, linking the on-screen layer to its data entry.
            mDragView.setId(mCollageInfo.getId());

            // Inserts or updates the collage in the editor data so it renders in the preview
            // before it is committed.
            DataManager.upInsertCollage(mListener.getEditorVideo(), mCollageInfo);
        }
    }

    /**
     * Removes the layer from the screen and the collage from the editor data, and clears the
     * pending state so a new pick starts fresh.
     */
    private void onDeleteMix(DragMediaView dragMediaView) {
        if(dragMediaView!=null)
        {
            mListener.getContainer().removeView(dragMediaView);
            dragMediaView.recycle();
        }
        if (mCollageInfo != null) {
            DataManager.removeCollage(mListener.getEditorVideo(), mCollageInfo);
            mListener.getEditor().refresh();
            mCollageInfo = null;
        }
        mDragView = null;
    }

    /**
     * Commits the pending collage: saves an undo step, adds it to the parameter handler, syncs the
     * editor data and asks the host to select it by id. With nothing pending it only closes.
     */
    private void onAddCollage() {
        if (mCollageInfo != null) {
            mListener.getParamHandler().onSaveStep(mContext.getString(R.string.prompt_add), 5);
            mListener.getParamHandler().addCollage(mCollageInfo, true);
            DataManager.upInsertCollage(mListener.getEditorVideo(), mCollageInfo);
            mListener.onSure(false);
            mListener.onSelectData(mCollageInfo.getId());
        } else {
            mListener.onSure(false);
        }
        // The layer view is taken off the container and the collage reference is cleared, so a
        // later entry starts without state.
        if (mDragView != null)
            mListener.getContainer().removeView(mDragView);
        mCollageInfo = null;
    }

    /**
     * Short 40 ms buzz; API 26 and newer use VibrationEffect, older versions use the plain
     * duration call.
     */
    private void vibration() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(40);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On showing again, the gallery panel is expanded to full size.
            mScrollLayout.setEnableFullParent(true);
        }
    }

    @Override
    public int onBackPressed() {
        this.onAddCollage();
        // onAddCollage does the exit handling; -1 is the value handed back to the caller.
        return -1;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed picker result is ignored.
        if(resultCode != Activity.RESULT_OK)return;
        String filePath = null;
        switch (requestCode) {
            case 609:
                // The picker returns the chosen path under the "extra_media_list" extra.
                filePath = intent.getStringExtra("extra_media_list");
                break;
        }
        if(!TextUtils.isEmpty(filePath)){
            // The same path as the pending collage is ignored; isRunning is forced true so
            // onMixItemAdd does not abandon the add while the fragment resumes.
            if (mCollageInfo == null || !filePath.equals(mCollageInfo.getMediaObject().getMediaPath())) {
                isRunning = true;
                onMixAdd(filePath);
            }
        }
    }
}
