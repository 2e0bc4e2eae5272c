/*
 * Lets the user place one image watermark over the video preview and commit it to the edited
 * video. A new image comes from the media picker (request 600), then goes through the
 * crop/rotate/mirror screen (request 614). A thumbnail is then built on a worker thread, and
 * mHandler shows it as a DragView inside the host's container. Seek bars, align buttons and nudge
 * buttons change the DragView. Each change is copied back into mCurrentCollageInfo and the param
 * handler through updateMixRect and saveParam. init takes any existing watermark out of the editor
 * while it is being edited, and onBack puts the result back in.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SubInfo;
import com.pelvovik.ui.DragView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;

/**
 * 水印
 */
public class WatermarkAddFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host context, so the host activity must implement
     * VideoHandlerListener or attaching throws ClassCastException.
     */
    private VideoHandlerListener mListener;
    private ViewGroup mLlPosition;
    private LinearLayout mLlAlpha;
    private ExtSeekBar2 mSbSize, mSbAngle, mSbAlpha;
    private DragView mDragView;
    private FrameLayout mContainer;
    private View mMask;
    private CollageInfo mCurrentCollageInfo;
    /**
     * SIZE_MIN is not final because initDrag replaces it with DragView.getMinScale(). The starting
     * mSize of 0.2 lies below the starting SIZE_MIN of 0.3, so the first size progress is (0.2 -
     * 0.3) / 2.7 * 100 = -3.7, which the int cast truncates to -3.
     */
    private float mSize = 0.2f, SIZE_MIN = 0.3f;
    private final float SIZE_MAX = 3.0f;
    /**
     * Computed once at construction as 3.0 - 0.3 = 2.7; it is not recomputed when SIZE_MIN changes
     * later.
     */
    private final float SIZE_RANGE = SIZE_MAX - SIZE_MIN;
    private int mAngle = 0;
    private float mAlpha = 1f;
    /**
     * Stays true only until the first DragView is built for a freshly added image; that first view
     * is then sized to 0.9 and centred. Editing an existing watermark clears it in init, so the
     * saved size and position are kept.
     */
    private boolean mIsFirst = true;
    /**
     * Passed negated to setWatermark, so the first save after the fragment becomes visible
     * (onHiddenChanged resets it) is flagged differently from later ones.
     */
    private boolean mIsChange = false;

    public static WatermarkAddFragment newInstance() {
        return new WatermarkAddFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout choice depends on isPad, and so does the picker route: pad builds go through
        // mWatermarkListener, phone builds go through SelectMediaActivity.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_add_watermark, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_add_watermark, container, false);
        }
        mContainer = mListener.getContainer();
        if (isPad) {
            $(R.id.btnSure).setOnClickListener(view -> onBackPressed());
            ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_watermark_add);
        }
        // initView must run before init, because init and initDrag use the views and seek bars
        // that initView looks up.
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        mLlAlpha = (LinearLayout) $(R.id.ll_base);
        mSbSize = (ExtSeekBar2) $(R.id.sb_size);
        mSbAngle = (ExtSeekBar2) $(R.id.sb_angle);
        mSbAlpha = (ExtSeekBar2) $(R.id.sb_alpha);
        mLlPosition = (ViewGroup) $(R.id.ll_position);
        mMask = $(R.id.mask);
        $(R.id.btn_left_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);

        $(R.id.btn_left_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_center).setOnClickListener(mAlignedListener);

        $(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);

        $(R.id.btn_center_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);

        $(R.id.btn_center).setOnClickListener(mAlignedListener);

        $(R.id.btn_move_top).setOnClickListener(this::onMove);
        $(R.id.btn_move_bottom).setOnClickListener(this::onMove);
        $(R.id.btn_move_left).setOnClickListener(this::onMove);
        $(R.id.btn_move_right).setOnClickListener(this::onMove);

        $(R.id.tv_aligned).setVisibility(View.GONE);
        $(R.id.tv_nudge).setVisibility(View.GONE);

        mSbSize.setHidePrompt();
        // Maps size onto 0..100 as (mSize - SIZE_MIN) / SIZE_RANGE; for example, 1.65 gives (1.65
        // - 0.3) / 2.7 * 100 = 50.
        mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100f));
        mSbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the mapping above: progress 50 of max 100 gives 0.5 * 2.7 + 0.3 =
                // 1.65. Programmatic setProgress calls also run this and overwrite mSize, but only
                // user drags are pushed to the DragView.
                mSize = progress / (seekBar.getMax() + 0.0f) * SIZE_RANGE + SIZE_MIN;
                if (fromUser && mDragView != null) {
                    mDragView.setSize(mSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Values are written to the watermark only when the drag ends, not on every
                // progress tick.
                saveParam(false);
                mIsChange = true;
            }
        });

        mSbAngle.setHidePrompt();
        mSbAngle.setProgress((int) (mAngle / 360f * 100f));
        mSbAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress scales linearly to 0..360 degrees; progress 25 of 100 gives 90.
                mAngle = (int) (progress / (seekBar.getMax() + 0.0f) * 360f);
                if (fromUser && mDragView != null) {
                    mDragView.setAngle(mAngle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveParam(false);
                mIsChange = true;
            }
        });

        mSbAlpha.setHidePrompt();
        mSbAlpha.setProgress((int) (mAlpha * 100f));
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Alpha is the plain progress fraction, so 100 of 100 gives fully opaque 1.0.
                mAlpha = progress / (seekBar.getMax() + 0.0f);
                if (fromUser && mDragView != null) {
                    mDragView.setAlpha(mAlpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveParam(false);
                mIsChange = true;
            }
        });
    }

    /**
     * Runs once per view creation. If a watermark already exists, it is removed from the editor
     * video and the editor is refreshed, so that only the draggable copy is shown. The copy is
     * built with the copy constructor plus setMedia, and the original stays with the param
     * handler. With no watermark, the fragment hides itself and opens the picker right away.
     */
    public void init() {
        if (mListener != null) {
            mLlPosition.setVisibility(View.GONE);
            mLlAlpha.setVisibility(View.VISIBLE);
            CollageInfo collageInfo = mListener.getParamHandler().getWatermark();
            if (collageInfo != null) {
                DataManager.removeWatermark(mListener.getEditorVideo(), collageInfo);
                mListener.getEditor().refresh();
                mCurrentCollageInfo = new CollageInfo(collageInfo);
                mCurrentCollageInfo.setMedia(collageInfo.getMediaObject(), collageInfo.getThumbPath());
            }
            if (mCurrentCollageInfo != null) {
                mIsFirst = false;
                initDrag(mCurrentCollageInfo);
            } else {
                // Kept invisible until editWatermark receives a cropped scene; if the picker is
                // cancelled, onActivityResult backs out.
                mRoot.setVisibility(View.INVISIBLE);
                if (isPad) {
                    mWatermarkListener.onAddWatermark();
                } else {
                    SelectMediaActivity.replaceMedia(getContext(), 2, false, 600);
                }
            }
        }
    }

    /**
     * Loads alpha, size and angle from the media object, then either swaps the image on the
     * existing DragView or builds a new one in the container. It clamps size to the view's minimum
     * scale and saves the result through updateMixRect.
     */
    private void initDrag(final CollageInfo collageInfo) {
        mMask.setVisibility(View.GONE);
        MediaObject mediaObject = collageInfo.getMediaObject();
        int[] size = {mContainer.getWidth(), mContainer.getHeight()};
        RectF rectF = mediaObject.getShowRectF();
        mAlpha = mediaObject.getAlpha();
        mSize = collageInfo.getDisf();
        mAngle = mediaObject.getShowAngle();

        // Posted so the seek bars update after layout. Math.abs is used because the stored angle
        // can be negative (saveParam stores the negated DragView angle), so -90 still shows as
        // progress 25.
        mSbAngle.post(() -> mSbAngle.setProgress(Math.abs((int) (mAngle / 360f * 100f))));
        mSbAlpha.post(() -> mSbAlpha.setProgress((int) (mAlpha * 100f)));

        // With no saved rectangle, the view is centred at (0.25, 0.25), the centre of the default
        // top-left quarter.
        if (rectF == null || rectF.isEmpty()) {
            rectF = new RectF(0, 0, 0.5f, 0.5f);
        }
        if (mDragView != null) {
            // When a DragView already exists (a replaced image), only its flip and image change;
            // its position, size and angle stay as they are.
            mDragView.setFlipType(mediaObject.getFlipType());
            mDragView.setImageStyle(collageInfo.getThumbPath(), true);
        } else {
            // The angle is passed negated, matching saveParam, which stores -getRotateAngle() back
            // into the media object.
            mDragView = new DragView(mContainer.getContext(), -mediaObject.getShowAngle(), collageInfo.getDisf(), size,
                    new PointF(rectF.centerX(), rectF.centerY()), collageInfo.getThumbPath(), mediaObject.getFlipType());
            mDragView.setControl(true);
            mDragView.setAlpha(mAlpha);
            mDragView.setDelListener(v -> onDelete());
            // The seek-bar minimum follows the DragView's own smallest scale.
            SIZE_MIN = mDragView.getMinScale();
            mDragView.setMirrorListener((v, type) -> updateMixRect(false));
            mDragView.setTouchListener(new DragView.OnTouchListener() {
                @Override
                public void onTouchUp() {
                    updateMixRect(false);
                }

                @Override
                public void onRectChange() {

                }

                @Override
                public void onZoomChange() {

                }
            });
            Log.e(TAG, "initDrag: >>> " + mIsFirst + " " + mDragView.getShowRectF());
            SubInfo subInfo = collageInfo.getSubInfo();
            if (subInfo != null) {
                mDragView.setId(subInfo.getId());
            }
            // The container holds nothing but the watermark view, so any earlier content is
            // cleared first.
            mContainer.removeAllViews();
            mContainer.addView(mDragView);
            if (mIsFirst) {
                mIsFirst = false;
                // A freshly added image starts at size 0.9, centred at (0.5, 0.5) in normalized
                // container coordinates.
                mSize = 0.9f;
                mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100f));
                mDragView.setSize(mSize);
                PointF center = new PointF();
                center.set(0.5f, 0.5f);
                mDragView.update(center);
            }
        }
        SIZE_MIN = mDragView.getMinScale();
        // Keeps the stored size at or above the DragView's minimum, so the size progress never
        // goes below 0 after this point.
        if (mSize < SIZE_MIN) {
            mSize = SIZE_MIN;
            mDragView.setSize(SIZE_MIN);
        }
        updateMixRect(false);
        mSbSize.post(() -> mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100f)));
    }


    /**
     * Opens the picker only when no watermark is being edited; with one present, the call just
     * logs.
     */
    public void onWatermark() {
        mLlPosition.setVisibility(View.GONE);
        mLlAlpha.setVisibility(View.VISIBLE);
        if (mCurrentCollageInfo == null) {
            if (isPad) {
                mWatermarkListener.onAddWatermark();
            } else {
                SelectMediaActivity.replaceMedia(getContext(), 2, true, 600);
            }
        } else {
            Log.e(TAG, "onWatermark:  error: " + mCurrentCollageInfo);
        }
    }

    public void onPosition() {
        if (mLlPosition == null) {
            return;
        }
        mLlPosition.setVisibility(View.VISIBLE);
        mLlAlpha.setVisibility(View.GONE);
    }

    /**
     * Removes the DragView and clears the watermark in the param handler (updateMixRect takes its
     * null-view branch). The rectangle is kept in mLastRectF so the next image added lands on the
     * same centre.
     */
    public void onDelete() {
        if (mLlPosition == null || mCurrentCollageInfo == null) {
            Log.e(TAG, "onDelete: " + mLlPosition + " " + mCurrentCollageInfo);
            return;
        }
        mLastRectF = mDragView.getSrcRectF();
        mContainer.removeView(mDragView);
        mDragView.recycle();
        mDragView = null;
        updateMixRect(false);
        mMask.setVisibility(View.VISIBLE);
        mCurrentCollageInfo = null;
        if (mWatermarkListener != null) {
            mWatermarkListener.onDelete();
        }
    }

    public void onReplace() {
        mLlPosition.setVisibility(View.GONE);
        mLlAlpha.setVisibility(View.VISIBLE);
        if (isPad) {
            mWatermarkListener.onAddWatermark();
        } else {
            SelectMediaActivity.replaceMedia(getContext(), 2, true, 600);
        }
    }

    private RectF mLastRectF;

    /**
     * Builds the thumbnail on a worker thread, then sets the media's display rectangle and time
     * ranges and stores it in mCurrentCollageInfo. The UI work is handed to mHandler because
     * initDrag touches views.
     */
    private void onMixItemAdd(final MediaObject item) {
        ThreadPoolUtils.executeEx(() -> {
            String thumbPath = null;
            if (getContext() != null) {
                // The thumbnail comes from a copy with no flip and no rotation; the DragView
                // applies flip and angle itself, so baking them in would apply them twice.
                MediaObject showMedia = item.copy();
                showMedia.setFlipType(FlipType.FLIP_TYPE_NONE);
                showMedia.setShowAngle(0);
                thumbPath = Utils.fixThumb(getContext(), showMedia);
            }

            // If the fragment stopped meanwhile or no thumbnail could be made, the pending
            // watermark is dropped.
            if (!isRunning || TextUtils.isEmpty(thumbPath)) {
                mCurrentCollageInfo = null;
                return;
            }
            RectF VEroundRectF = new RectF(0, 0, 0.5f, 0.5f);
            // The width is fixed at 0.5 and the height follows the image aspect: a 1920x1080 image
            // gives 0.5 / (1920 / 1080) = 0.28125. Adding 0f forces float division.
            VEroundRectF.bottom = VEroundRectF.width() / (item.getWidth() / (item.getHeight() + 0f));
            if (mLastRectF != null && !mLastRectF.isEmpty()) {
                // The rectangle starts at the origin, so a new left of lastCenterX minus its own
                // centre X puts its centre exactly on the old centre; the same holds for Y.
                VEroundRectF.offsetTo(mLastRectF.centerX() - VEroundRectF.centerX(), mLastRectF.centerY() - VEroundRectF.centerY());
            }
            item.setShowRectF(VEroundRectF);
            float duration = Utils.ms2s(mListener.getDuration());
            // Media time is in seconds, so the clip is trimmed to the shorter of its own length
            // and the whole video.
            item.setTimeRange(0, Math.min(item.getIntrinsicDuration(), duration));
            if (item.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                item.setClearImageDefaultAnimation(true);
            }

            // The watermark runs from the current playhead to the end of the video.
            item.setTimelineRange(Utils.ms2s(mListener.getCurrentPosition()), duration);
            if (mCurrentCollageInfo == null) {
                // A new CollageInfo gets a SubInfo holding the timeline range in milliseconds and
                // the item's hashCode as its id; a replacement keeps the existing info and only
                // swaps the media.
                mCurrentCollageInfo = new CollageInfo(item, thumbPath, new SubInfo(Utils.s2ms(item.getTimelineFrom()), Utils.s2ms(item.getTimelineTo()), item.hashCode()));
            } else {
                mCurrentCollageInfo.setMedia(item, thumbPath);
            }

            if (isRunning) {
                mHandler.sendEmptyMessage(MSG_THUMB);
            } else {
                mCurrentCollageInfo = null;
            }
        });
    }

    private boolean isPad = false;
    private final View.OnClickListener mAlignedListener = v -> {
        onAligned(v);
    };
    private final int MSG_THUMB = 122;
    /**
     * Created without an explicit Looper, so it runs on the thread that built the fragment. It
     * takes over the result of onMixItemAdd so that the view work runs on the UI thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_THUMB) {
                // The info can have been cleared by onDelete before the message arrives, in which
                // case nothing is shown.
                if (mCurrentCollageInfo != null) {
                    if (mWatermarkListener != null) {
                        mWatermarkListener.onAdd();
                    }
                    initDrag(mCurrentCollageInfo);
                }
            }
            return false;
        }
    });

    /**
     * Copies the DragView's rectangle, flip, scale and negated angle, plus the current alpha, into
     * the media object. With isBack true it also removes and recycles the view. Nothing happens
     * when there is no DragView.
     */
    private void saveParam(boolean isBack) {
        if (mDragView != null) {
            int rotateAngle = mDragView.getRotateAngle();
            mListener.getParamHandler().setWatermark(mCurrentCollageInfo, !mIsChange);
            if (mCurrentCollageInfo != null) {
                MediaObject mediaObject = mCurrentCollageInfo.getMediaObject();
                mediaObject.setShowRectF(mDragView.getSrcRectF());
                mediaObject.setAlpha(mAlpha);
                mediaObject.setShowAngle(-rotateAngle);
                mediaObject.setFlipType(mDragView.getFlipType());
                mCurrentCollageInfo.setDisf(mDragView.getDisf());
            }
            if (isBack) {
                mContainer.removeView(mDragView);
                mDragView.recycle();
                mDragView = null;
            }
        }
    }


    /**
     * Saves the current state, then resyncs the size and angle fields and seek bars from the saved
     * values. These setProgress calls are not user changes, so they never move the DragView back.
     * With no DragView, the watermark is cleared in the param handler.
     */
    private void updateMixRect(boolean isBack) {
        if (mDragView != null) {
            saveParam(isBack);
            // This state occurs after onBack, when saveParam has just written a null info; the
            // controls return to their defaults.
            if (mCurrentCollageInfo == null) {
                mSize = 0.2f;
                mAngle = 0;
                mSbSize.setProgress(0);
                mSbAngle.setProgress(0);
            } else {
                MediaObject mediaObject = mCurrentCollageInfo.getMediaObject();
                mSize = mCurrentCollageInfo.getDisf();
                mAngle = mediaObject.getShowAngle();
                mSbSize.setProgress((int) ((mSize - SIZE_MIN) / SIZE_RANGE * 100f));
                mSbAngle.setProgress((int) (mAngle / 360f * 100f));
            }
        } else {
            mListener.getParamHandler().setWatermark(null, !mIsChange);
        }
        mIsChange = true;
    }

    /**
     * Moves the view's centre so an edge touches the container edge, in normalized coordinates.
     * For example, centerX - left is half the width, so the left edge ends at 0. With width 0.4,
     * right alignment puts the centre at 1 - 0.2 = 0.8.
     */
    private void onAligned(View v) {
        if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
            return;
        }
        RectF rectF = mDragView.getShowRectF();
        PointF pointF = new PointF();
        if (v.getId() == R.id.btn_left_top) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_right_top) {
            pointF.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_left_center) {
            pointF.set(rectF.centerX() - rectF.left, 0.5f);
        } else if (v.getId() == R.id.btn_right_center) {
            pointF.set(rectF.centerX() + 1 - rectF.right, 0.5f);
        } else if (v.getId() == R.id.btn_left_bottom) {
            pointF.set(rectF.centerX() - rectF.left, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_right_bottom) {
            pointF.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_center_top) {
            pointF.set(0.5f, rectF.centerY() - rectF.top);
        } else if (v.getId() == R.id.btn_center_bottom) {
            pointF.set(0.5f, rectF.centerY() + 1 - rectF.bottom);
        } else if (v.getId() == R.id.btn_center) {
            pointF.set(0.5f, 0.5f);
        }
        mDragView.update(pointF);
        updateMixRect(false);
    }

    /**
     * Each tap shifts the centre by 0.01 of the container size in one direction.
     */
    private void onMove(View v) {
        if (mDragView == null || mDragView.getShowRectF().isEmpty()) {
            return;
        }
        RectF rectF = mDragView.getShowRectF();
        PointF pointF = new PointF();
        if (v.getId() == R.id.btn_move_top) {
            pointF.set(rectF.centerX(), rectF.centerY() - 0.01f);
        } else if (v.getId() == R.id.btn_move_bottom) {
            pointF.set(rectF.centerX(), rectF.centerY() + 0.01f);
        } else if (v.getId() == R.id.btn_move_left) {
            pointF.set(rectF.centerX() - 0.01f, rectF.centerY());
        } else if (v.getId() == R.id.btn_move_right) {
            pointF.set(rectF.centerX() + 0.01f, rectF.centerY());
        }
        mDragView.update(pointF);
        updateMixRect(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 614 is the crop/rotate/mirror screen opened below. Cancelling it leaves the fragment
        // only when there is no watermark to fall back on.
        if (requestCode == 614) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                editWatermark((Scene) data.getParcelableExtra("intent_extra_scene"));
            } else {
                if (mCurrentCollageInfo == null) {
                    onBackPressed();
                }
            }
        } else if (requestCode == 600) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("album_result");
                if (paths != null && paths.size() > 0) {
                    try {
                        MediaObject mediaObject = new MediaObject(paths.get(0));
                        mediaObject.setClearImageDefaultAnimation(true);
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        CropRotateMirrorActivity.onCropEdit(getContext(), scene, false, 614);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Brings the fragment back into view and carries over the current alpha, angle and size, so a
     * replaced image keeps the old look. A null scene backs out.
     */
    public void editWatermark(Scene scene) {
        mRoot.setVisibility(View.VISIBLE);
        if (scene != null) {
            MediaObject mediaObject = scene.getAllMedia().get(0);

            mediaObject.setAlpha(mAlpha);
            mediaObject.setShowAngle(mAngle);
            if (mCurrentCollageInfo != null) {
                mCurrentCollageInfo.setDisf(mSize);
            }
            onMixItemAdd(mediaObject);
        } else {
            onBackPressed();
        }
    }

    /**
     * Commits the edit: saves the state and removes the DragView, reads the watermark back from
     * the param handler, stretches its timeline over the whole video, and inserts it into the
     * editor video. Clearing mCurrentCollageInfo afterwards means the next init starts from the
     * param handler.
     */
    public void onBack() {
        updateMixRect(true);
        mCurrentCollageInfo = mListener.getParamHandler().getWatermark();
        if (mCurrentCollageInfo != null) {
            mCurrentCollageInfo.fixMediaLine(0, Utils.ms2s(mListener.getDuration()));
            DataManager.insertWatermark(mListener.getEditorVideo(), mCurrentCollageInfo);
        }
        mCurrentCollageInfo = null;
        mListener.onSure(false);
        mMask.setVisibility(View.VISIBLE);
    }


    /**
     * Always returns -1 after handing the back action to the watermark listener, which decides
     * what to do.
     */
    @Override
    public int onBackPressed() {
        if (mWatermarkListener != null) {
            mWatermarkListener.onBack();
        }
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mIsChange = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending MSG_THUMB, so initDrag cannot run on destroyed views.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Callbacks to the host. onAdd fires once a new thumbnail is ready; onAddWatermark replaces
     * the phone picker on pad builds; onBack and onDelete report leaving the fragment and removing
     * the watermark.
     */
    public interface OnWatermarkListener {
        void onAdd();

        void onAddWatermark();

        void onBack();

        void onDelete();
    }

    public void setWatermarkListener(OnWatermarkListener watermarkListener) {
        mWatermarkListener = watermarkListener;
    }

    private OnWatermarkListener mWatermarkListener;
}
