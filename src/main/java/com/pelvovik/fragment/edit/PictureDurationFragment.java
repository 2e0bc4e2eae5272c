/*
 * Lets the user set how long the edited picture lasts, working on either the current main-track
 * scene or a picture-in-picture collage item, but only one of them at a time. restore() reads the
 * target's media object and turns its duration into seek-bar progress. Dragging turns progress
 * back into seconds and writes it to the media object. The touch start and stop callbacks,
 * branched on the listener's edit mode, refresh the editor, pause playback and seek. An undo step
 * is saved once per showing of the panel, before the first change. The apply-all button copies the
 * current duration to every image item of the same kind.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.ThumbNailView;
import com.pelvovik.utils.Utils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class PictureDurationFragment extends BaseFragment {
    private VideoHandlerListener mListener;
    private static final int MAX_DURATION = 60;
    /**
     * Upper end of the seek-bar range in seconds, starting at MAX_DURATION. restore() widens it
     * for a longer scene medium; the collage branch leaves it as last set.
     */
    private float mMaxDuration = MAX_DURATION;
    private MediaObject mMediaObject;
    private Scene mScene;
    private CollageInfo mCollageInfo;
    private TextView mBtnApply;
    private ExtSeekBar2 mSeekBar2;
    private ThumbNailView mThumbNailView;
    private View mMask;
    /**
     * Guards onSaveStep so one drag session records only one undo step; it is cleared each time
     * the panel is shown again.
     */
    private boolean mIsChange = false;
    private boolean isPad = false;

    public static PictureDurationFragment newInstance() {
        return new PictureDurationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_picture_duration, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_picture_duration, container, false);
        }
        // Confirming and pressing back go through the same path, which clears the target and
        // closes the panel.
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        TextView textView = (TextView) $(R.id.tvTitle);
        textView.setText(R.string.vemultitrack_picture_duration);
        mBtnApply = (TextView) $(R.id.btnApplyAll);
        mBtnApply.setOnClickListener(v -> appAll());
        initView();
        init();
        return mRoot;
    }

    private void init() {
        // A collage target set before the view was created wins; otherwise the current scene is
        // looked up from the listener.
        if (mCollageInfo == null) {
            switchScene();
        }
        restore();
    }

    private void initView() {
        mThumbNailView = (ThumbNailView) $(R.id.thumb);
        mMask = $(R.id.mask);
        mSeekBar2 = (ExtSeekBar2) $(R.id.sb_duration);
        mSeekBar2.setMin(true);
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Scene time window captured when a drag starts. onStopTrackingTouch reads its
            // elements 0 and 1 only in mode 1 with a scene, the same case in which it is filled.
            int[] time;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    onSaveStep();
                    // Maps progress linearly onto 0..mMaxDuration seconds. For example, with a bar
                    // max of 100 and a 60 s range, progress 25 gives 15 s.
                    float value = progress * 1.0f / mSeekBar2.getMax() * mMaxDuration;
                    // Progress 0 would give a zero-length item, so the duration never goes below
                    // 0.1 s.
                    value = Math.max(value, 0.1f);
                    if (mScene != null) {
                        mMediaObject.setIntrinsicDuration(value);
                    } else if (mCollageInfo != null) {
                        mMediaObject.setIntrinsicDuration(value);
                        mMediaObject.setTimelineRange(mMediaObject.getTimelineFrom(),
                                mMediaObject.getTimelineFrom() + value);
                    }
                    mThumbNailView.fresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // In mode 1 the scene is pushed to the editor and its time window is stored before
                // playback is paused, so the stop handler can seek relative to it.
                int mode = mListener.getParamHandler().getEditMode();
                if (mode == 1) {
                    if (mScene != null) {
                        mListener.getEditorVideo()
                                .updateScene(mScene);
                        time = mListener.getIndexTime();
                        mListener.onVideoPause();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int mode = mListener.getParamHandler().getEditMode();
                if (mode == 1) {
                    if (mScene != null) {
                        mListener.getEditorVideo()
                                .updateScene(mScene);
                        int time = Utils.s2ms(mMediaObject.getDuration());
                        mListener.onSpeed(false, null);
                        // Seeks to 50 ms before the scene's new end, measured from time[0], but
                        // only when that point lies before time[1] minus 50 ms. Otherwise the
                        // position is left alone.
                        if (this.time[0] + time < this.time[1] - 50) {
                            mListener.onSeekTo(this.time[0] + time - 50, true);
                        }
                    }
                } else if (mode == 5) {
                    if (mCollageInfo != null) {
                        // In mode 5, if the shortened collage now ends before the playhead, the
                        // playhead is pulled back to 50 ms before its end. Then the collage is
                        // written back to the editor and the data group is refreshed.
                        int time = Utils.s2ms(mMediaObject.getTimelineTo());
                        if (time < mListener.getCurrentPosition()) {
                            mListener.onSeekTo(time - 50, false);
                        }
                        DataManager.upInsertCollage(
                                mListener.getEditorVideo(),
                                mCollageInfo);

                        mListener.freshDataGroup();
                    }
                }
            }
        });
    }

    private void restore() {
        // mMask is only set once the view exists, so calls made before onCreateView do nothing.
        if (mMask == null) {
            return;
        }
        float value = 0;
        if (mScene != null) {
            // 获取编辑的scene
            mMediaObject = mScene.getAllMedia().get(0);
            int visibility;
            // A video scene gets the mask and hides apply-all; an image scene hides the mask and
            // shows apply-all.
            if (mMediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            mMask.setVisibility(visibility);
            mBtnApply.setVisibility(visibility == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
            // The range never shrinks below 60 s but grows to fit longer media. A 90 s medium
            // gives 90; a 5 s medium gives 60.
            mMaxDuration = Math.max(mMediaObject.getDuration(), MAX_DURATION);
            value = mMediaObject.getDuration();
        } else if (mCollageInfo != null) {
            mMask.setVisibility(View.GONE);
            mBtnApply.setVisibility(View.VISIBLE);
            mMediaObject = mCollageInfo.getMediaObject();
            value = mCollageInfo.getMediaObject().getDuration();
        } else {
            mMask.setVisibility(View.VISIBLE);
            mBtnApply.setVisibility(View.GONE);
            return;
        }
        mThumbNailView.setMediaObject(mCollageInfo != null, mMediaObject);
        mSeekBar2.setProportion(1000.0f / mMaxDuration);
        // This is the inverse of the mapping in onProgressChanged. For example, 15 s of a 60 s
        // range on a bar max of 100 gives progress 25.
        mSeekBar2.setProgress((int) (value /
                mMaxDuration * mSeekBar2.getMax()));
    }

    private void appAll() {
        ArrayList<CollageInfo> collageList;
        // The value copied to the other items is the current medium's duration.
        float value = mMediaObject.getDuration();
        if (mScene != null) {
            float seekTime = 0;
            float cTime = 0;
            List<Scene> list = mListener.getSceneList();
            // Walks every scene and changes the first medium of each image scene. cTime
            // accumulates scene durations so the edited scene's midpoint can be found.
            for (Scene scene : list) {
                MediaObject mediaObject = scene.getAllMedia().get(0);
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mediaObject.setIntrinsicDuration(value);
                    if (mMediaObject.getId() == mediaObject.getId()) {
                        // This is the playhead target. For example, after scenes of 3 s and 4 s,
                        // an edited third scene of 2 s gives 7 + 1 = 8 s.
                        seekTime = cTime + value / 2;
                    }
                }
                cTime += scene.getDuration();
            }
            mListener.onRefresh(true);
            mListener.onSeekTo(Utils.s2ms(seekTime), true);
            mListener.freshDataGroup();
        } else if (mCollageInfo != null) {
            collageList = mListener.getParamHandler()
                    .getCollageList();
            // Collage images keep their start and get their end moved to start + value. The whole
            // list is then written back to the editor in one call.
            for (CollageInfo collageInfo : collageList) {
                MediaObject mediaObject = collageInfo.getMediaObject();
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mediaObject.setIntrinsicDuration(value);
                    mediaObject.setTimelineRange(
                            mediaObject.getTimelineFrom(),
                            mediaObject.getTimelineFrom() + value);
                }
            }
            DataManager.updateCollage(mListener.getEditorVideo(),
                    collageList);
        }
        onToast(getString(R.string.set_to_all));
    }

    private void onSaveStep() {
        // The step is labelled with the same prompt in both modes. mIsChange is set even when
        // neither branch saves anything, so no later save happens during this showing.
        if (!mIsChange) {
            EditDataHandler handler = mListener.getParamHandler();
            int mode = handler.getEditMode();
            if (mode == 1) {
                handler.onSaveStep(getString(R.string.prompt_adjust_duration), 1);
            } else if (mode == 5) {
                if (mCollageInfo != null) {
                    handler.onSaveStep(getString(R.string.prompt_adjust_duration), 5);
                }
            }
            mIsChange = true;
        }
    }

    /**
     * Clearing mScene makes the collage branch the one that restore() and the seek handlers use.
     */
    public void setCollageInfo(CollageInfo collageInfo) {
        this.mScene = null;
        this.mCollageInfo = collageInfo;
    }

    @Override
    public void switchScene() {
        if (mListener != null) {
            // A scene is only picked up when the listener reports isNoPreview() and the edit mode
            // is 1. Otherwise the previous target stays.
            if (mListener.isNoPreview() && mListener.getParamHandler().getEditMode() == 1) {
                mCollageInfo = null;
                mScene = mListener.getCurrentScene();
            }
        }
        restore();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each reshow allows a fresh undo step and reloads the values from the target.
            mIsChange = false;
            restore();
        }
    }

    @Override
    public int onBackPressed() {
        // Both targets are dropped so the next showing starts from setCollageInfo or switchScene.
        // Returning -1 is this fragment's back result.
        mCollageInfo = null;
        mScene = null;
        mListener.onSure(false);
        return -1;
    }
}
