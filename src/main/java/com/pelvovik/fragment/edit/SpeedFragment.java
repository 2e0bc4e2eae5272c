/*
 * Lets the user change playback speed for one of three targets, chosen by the edit mode: the
 * collage given to setPIPObject in mode 5, the sound given to setSound in mode 4, or otherwise the
 * first media of the current scene. The view reads the target's speed into mOldSpeed and shows it
 * on a ruler seekbar. Dragging saves one undo step at the first seek start, previews each move
 * through setSpeed with isEnd false, and commits on release with isEnd true, rescaling keyframe
 * times each time. Back press deletes that step and writes mOldSpeed and the saved curve back,
 * while showing the panel again starts a new edit session.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.RulerSeekbar;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 速度
 */
public class SpeedFragment extends BaseFragment {

    /**
     * Cast from the host context in onAttach, so the host activity must implement
     * VideoHandlerListener or attaching throws ClassCastException.
     */
    private VideoHandlerListener mListener;

    /**
     * Unscaled media or sound duration, read in setDuration.
     */
    private float mDurationTime;
    /**
     * Duration shown after a speed change; setSpeedDuration overwrites it with the target's own
     * getDuration.
     */
    private float mSpeedDurationTime;

    private RulerSeekbar mRsSpeed;
    private TextView mTvSpeed;//当前选中的速度
    private View mMask;
    /**
     * Speed captured when the target was loaded; onBackPressed restores it.
     */
    private float mOldSpeed;//原速度
    /**
     * Speed being edited, shared by the seek callbacks, the pitch checkbox and the reset button.
     */
    private float mNewSpeed = 1;//新速度
    private Scene mScene;
    private TextView mDuration;
    private TextView mSpeedDuration;
    private SoundInfo mSoundInfo;
    private CollageInfo mPIPInfo;
    /**
     * True once an undo step has been saved in this session; keeps repeated drags to one step and
     * tells onBackPressed whether to roll back.
     */
    private boolean mIsChange = false;
    private CheckBox mCbHoldPitch;
    private TextView mReset;
    /**
     * Curve info of the scene media as loaded, kept because preview seeks clear it and back press
     * must put it back.
     */
    private CurveInfo mOldCurveInfo;
    private boolean isPad = false;

    public static SpeedFragment newInstance() {
        return new SpeedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }
    /**
     * Formats the speed with one decimal for the label, e.g. 2 becomes "2.0" and 0.5 stays "0.5".
     */
    private DecimalFormat format = new DecimalFormat("##0.0");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad flag picks a different layout, so both layouts must define every id looked up
        // below.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_speed, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_speed, container, false);
        }
        // Confirm keeps whatever speed was last committed and does not roll back.
        $(R.id.btnSure).setOnClickListener(v -> mListener.onSure(false));
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(R.string.edit_menu_speed);

        mRsSpeed = (RulerSeekbar) $(R.id.rs_speed);
        mTvSpeed = (TextView) $(R.id.tv_speed);
        mMask = $(R.id.mask);
        mCbHoldPitch = (CheckBox) $(R.id.holdPitch);

        // Reads the starting speed from whichever target matches the edit mode; if that target is
        // null, mOldSpeed keeps its earlier value.
        if (mListener.getParamHandler().getEditMode() == 5) {
            mCbHoldPitch.setVisibility(View.VISIBLE);
            if (mPIPInfo != null) {
                MediaObject mediaObject = mPIPInfo.getMediaObject();
                mOldSpeed = mediaObject.getSpeed();
                mCbHoldPitch.setChecked(mediaObject.getSpeedHoldPitch());
            }
        } else if (mListener.getParamHandler().getEditMode() == 4) {
            mCbHoldPitch.setVisibility(View.GONE);
            if (mSoundInfo != null) {
                mOldSpeed = mSoundInfo.getSpeed();
            }
        } else {
            mCbHoldPitch.setVisibility(View.VISIBLE);
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            if (mScene != null) {
                // Only the first media of the scene is read, so the scene must hold at least one
                // media or get(0) throws.
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                Object curveMark = mediaObject.getTag();
                if (curveMark instanceof VideoOb) {
                    mOldCurveInfo = ((VideoOb) curveMark).getCurveInfo();
                }
                mOldSpeed = mediaObject.getSpeed();
                mCbHoldPitch.setChecked(mediaObject.getSpeedHoldPitch());
            }
        }


        // Toggling pitch hold re-commits the current speed so the new pitch setting reaches the
        // target.
        mCbHoldPitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setSpeed(mNewSpeed, true);
        });

        // Moved into mNewSpeed so the first drag, reset or pitch toggle starts from the loaded
        // speed.
        mNewSpeed = mOldSpeed;
        // Deferred with post so the label and ruler value are set after this method returns.
        mRsSpeed.post(() -> {
            resetSpeedText();
            mRsSpeed.setValue(mNewSpeed);
        });
        RulerSeekbar.OnSeekListener seekListener = new RulerSeekbar.OnSeekListener() {
            @Override
            public void onSeekStart(float value) {
                mNewSpeed = value;
                resetSpeedText();
                // The undo step is saved only on the first drag of a session; later drags change
                // the speed without adding steps.
                if (!mIsChange) {
                    if (mListener.getParamHandler().getEditMode() == 5) {
                        if (mPIPInfo != null) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 5);
                        }
                    } else if (mListener.getParamHandler().getEditMode() == 4) {
                        if (mSoundInfo != null) {
                            // A sound saves a step only if its mode is 32, 33 or 34, but mIsChange
                            // is set either way.
                            if (mSoundInfo.getMode() == 32)
                                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 32);
                            else if (mSoundInfo.getMode() == 33)
                                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 33);
                            else if (mSoundInfo.getMode() == 34)
                                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 34);
                        }
                    } else {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 1);
                    }
                    mIsChange = true;
                }
            }

            @Override
            public void onSeek(float value) {
                // Each move only previews: setSpeed with isEnd false changes speed without the
                // full commit.
                mNewSpeed = value;
                resetSpeedText();
                setSpeed(mNewSpeed, false);
            }

            @Override
            public void onSeekEnd(float value) {
                mNewSpeed = value;
                resetSpeedText();
                // Release commits the value, refreshing the editor and the speed duration label.
                setSpeed(mNewSpeed, true);
            }
        };
        mRsSpeed.setOnSeekListener(seekListener);
        // Playback is paused while the panel is open so seeks change a still preview.
        mListener.onVideoPause();
        mDuration = (TextView) $(R.id.duration);
        mSpeedDuration = (TextView) $(R.id.speed_duration);
        mReset = (TextView) $(R.id.btnApplyAll);

        // The apply-all button is reused as a reset that returns the target to speed 1.
        mReset.setVisibility(View.VISIBLE);
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_phone_reset, null);
        if (drawable != null) {
            // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, does not size the drawable.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        mReset.setCompoundDrawables(drawable, null, null, null);
        mReset.setText(getResources().getString(R.string.reset));
        mReset.setOnClickListener(v -> {
            // Calling onSeekStart(1) saves an undo step if none exists and sets mNewSpeed to 1
            // before the ruler and commit use it.
            seekListener.onSeekStart(1);
            mRsSpeed.setValue(mNewSpeed);
            setSpeed(1.0f, true);
        });

        setDuration();
        return mRoot;
    }


    /**
     * progress is the value to preview; the commit branch uses mNewSpeed, which every caller has
     * already set to the same value.
     */
    private void setSpeed(float progress, boolean isEnd) {
        mListener.onVideoPause();
        float speed = progress;
        if (isEnd) {
            if (mListener.getParamHandler().getEditMode() == 5) {
                if (mPIPInfo != null) {
                    MediaObject mediaObject = mPIPInfo.getMediaObject();
                    // Keyframes are scaled before the speed changes because the ratio divides by
                    // the current speed; e.g. current 1, new 2 moves a keyframe at 1000 to 2000,
                    // while after updateSpeed the ratio would be 1.
                    updateKeyframe(mediaObject, mNewSpeed / mediaObject.getSpeed());
                    mPIPInfo.updateSpeed(mNewSpeed, mCbHoldPitch.isChecked());

                    DataManager.upInsertCollage(mListener.getEditorVideo(), mPIPInfo);
                    // Narrows the refresh window to the collage span, e.g. start 1000 and end 5000
                    // give 1050 to 4950.
                    int[] indexTime = {(int) (mPIPInfo.getStart() + 50L), (int) (mPIPInfo.getEnd() - 50L)};
                    mListener.onSpeed(true, indexTime);
                }
            } else if (mListener.getParamHandler().getEditMode() == 4) {
                if (mSoundInfo != null) {
                    mSoundInfo.setSpeed(mNewSpeed, mCbHoldPitch.isChecked());
                    int[] indexTime = {mSoundInfo.getStart() + 50, mSoundInfo.getEnd() - 50};
                    // The sound branch refreshes the editor before reporting the new speed, unlike
                    // the collage branch.
                    mListener.onRefresh(false);
                    mListener.onSpeed(true, indexTime);
                }
            } else {
                if (mScene == null) {
                    mScene = mListener.getCurrentScene();
                }
                // mScene must be non-null here; unlike setDuration this path has no null check
                // after getCurrentScene.
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                updateKeyframe(mediaObject, mNewSpeed / mediaObject.getSpeed());
                mediaObject.setSpeed(mNewSpeed, mCbHoldPitch.isChecked());
                mListener.getEditorVideo().updateScene(mScene);
                // The array returned by getIndexTime is adjusted in place before being passed to
                // onSpeed.
                int[] indexTime = mListener.getIndexTime();
                indexTime[0] += 50;//保证绘制预览条时取到有效帧
                indexTime[1] -= 50;//保证绘制预览条时取到有效帧
                mListener.onSpeed(false, indexTime);
            }
        } else {
            if (mListener.getParamHandler().getEditMode() == 5) {
                if (mPIPInfo != null) {
                    MediaObject mediaObject = mPIPInfo.getMediaObject();
                    updateKeyframe(mediaObject, mNewSpeed / mediaObject.getSpeed());
                    // Preview sets the speed on the collage media directly without updateSpeed or
                    // saving to DataManager, which the commit path does.
                    mediaObject.setSpeed(speed, mCbHoldPitch.isChecked());

                    mListener.onSpeed(true, null);
                }
            } else if (mListener.getParamHandler().getEditMode() == 4) {
                if (mSoundInfo != null) {
                    // A previewed sound gets only the speed; the pitch flag is passed only on
                    // commit.
                    mSoundInfo.setSpeed(speed);
                    mListener.onSpeed(true, null);
                }
            } else {
                if (mScene == null) {
                    mScene = mListener.getCurrentScene();
                }
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                updateKeyframe(mediaObject, mNewSpeed / mediaObject.getSpeed());
                mediaObject.setSpeed(speed, mCbHoldPitch.isChecked());

                // A fixed speed replaces any speed curve, so the curve is cleared; mOldCurveInfo
                // lets back press restore it.
                Object curveMark = mediaObject.getTag();
                if (curveMark instanceof VideoOb) {
                    ((VideoOb) curveMark).setCurveInfo(null);
                }
                //防止speed使得当前时间点空白，例如0.25*5000=1250
                int[] indexTime = mListener.getIndexTime();
                indexTime[0] += 50;//保证绘制预览条时取到有效帧
                indexTime[1] -= 50;//保证绘制预览条时取到有效帧
                // indexTime[1] is already 50 short of the end, so a playhead past end minus 100 is
                // moved back to that point, e.g. an end of 5000 moves a playhead at 4950 to 4900.
                if (mListener.getCurrentPosition() > indexTime[1] - 50)
                    mListener.onSeekTo(indexTime[1] - 50, true);
                mListener.onSpeed(false, null);
            }
        }

        // Both branches end by showing the resulting duration from the target's getDuration.
        setSpeedDuration();
    }

    /**
     * 画中画
     */
    public void setPIPObject(CollageInfo mPIPInfo) {
        // A null collage clears only the collage, leaving any sound target in place.
        if (mPIPInfo == null) {
            this.mPIPInfo = null;
            return;
        }
        // Selecting a collage drops the sound so the mode branches never see both targets.
        this.mSoundInfo = null;
        this.mPIPInfo = mPIPInfo;
        mOldSpeed = mPIPInfo.getMediaObject().getSpeed();
        // Before onCreateView the ruler is null, so only mOldSpeed is stored and onCreateView
        // copies it into mNewSpeed later.
        if (mRsSpeed != null) {
            mNewSpeed = mOldSpeed;
            resetSpeedText();
            mRsSpeed.setValue(mNewSpeed);
            resetSpeedText();
        }
        if(mCbHoldPitch!=null){
            mCbHoldPitch.setVisibility(View.VISIBLE);
            mCbHoldPitch.setChecked(this.mPIPInfo.getMediaObject().getSpeedHoldPitch());
        }
    }

    public void setDuration() {
        // Called before onAttach there is no listener to ask for the edit mode, so nothing is
        // shown.
        if (mListener == null)
            return;
        // Stays 1 if no target is found, and mDurationTime then keeps its previous value.
        float speed = 1f;
        if (mListener.getParamHandler().getEditMode() == 5) {
            if (mPIPInfo != null) {
                MediaObject mediaObject = mPIPInfo.getMediaObject();
                speed = mediaObject.getSpeed();
                mDurationTime = mediaObject.getDuration();
            }
        } else if (mListener.getParamHandler().getEditMode() == 4) {
            if (mSoundInfo != null) {
                mDurationTime = mSoundInfo.getDuration();
                speed = mSoundInfo.getSpeed();
            }
        } else {
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            if (mScene != null) {
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                mDurationTime = mediaObject.getDuration();
                speed = mediaObject.getSpeed();
            }
        }
        // E.g. duration 10 at speed 2 gives 20, which goes to the first label while the second
        // label gets the unscaled 10.
        mSpeedDurationTime = mDurationTime * speed;

        mDuration.setText(mContext.getString(R.string.vemultitrack_duration_text, mSpeedDurationTime));
        mSpeedDuration.setText(mContext.getString(R.string.vemultitrack_speed_duration_text, mDurationTime));
    }

    /**
     * Reads the duration straight from the target after its speed changed, with no multiplication
     * by speed.
     */
    private void setSpeedDuration() {
        if (mListener.getParamHandler().getEditMode() == 5) {
            if (mPIPInfo != null) {
                MediaObject mediaObject = mPIPInfo.getMediaObject();
                mSpeedDurationTime = mediaObject.getDuration();
            }
        } else if (mListener.getParamHandler().getEditMode() == 4) {
            if (mSoundInfo != null) {
                mSpeedDurationTime = mSoundInfo.getDuration();
            }
        } else {
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            if (mScene != null) {
                MediaObject mediaObject = mScene.getAllMedia().get(0);
                mSpeedDurationTime = mediaObject.getDuration();
            }
        }
        mSpeedDuration.setText(mContext.getString(R.string.vemultitrack_speed_duration_text, mSpeedDurationTime));
    }

    /**
     * 音乐
     */
    public void setSound(SoundInfo soundInfo) {
        if (soundInfo == null) {
            this.mSoundInfo = null;
            return;
        }
        this.mPIPInfo = null;
        this.mSoundInfo = soundInfo;
        // The pitch checkbox is hidden for sounds, though a committed sound speed still passes its
        // checked state.
        if(mCbHoldPitch!=null){
            mCbHoldPitch.setVisibility(View.GONE);
        }
        // As with setPIPObject, the ruler is updated only once the view exists.
        mOldSpeed = this.mSoundInfo.getSpeed();
        if (mRsSpeed != null) {
            mNewSpeed = mOldSpeed;
            mRsSpeed.setValue(mNewSpeed);
            resetSpeedText();
        }
    }

    @Override
    public void switchScene() {
        // The cached scene is dropped on every switch so later reads fetch the new current scene.
        mScene = null;
        if (mRsSpeed == null)
            return;
        // Only edit mode 1 reloads state; other modes keep their collage or sound target.
        if (mListener.getParamHandler().getEditMode() == 1) {
            // A new scene starts a new session, so the next drag saves its own undo step.
            mIsChange = false;
            mScene = mListener.getCurrentScene();
            mOldCurveInfo = null;

            if (mCbHoldPitch != null) {
                mCbHoldPitch.setVisibility(View.VISIBLE);
            }

            MediaObject mediaObject = mScene.getAllMedia().get(0);
            // Images get the mask over the controls and keep the previous mOldSpeed and mNewSpeed.
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mMask.setVisibility(View.VISIBLE);
            } else {
                mNewSpeed = mediaObject.getSpeed();
                Object curveMark = mediaObject.getTag();
                if (curveMark instanceof VideoOb) {
                    mOldCurveInfo = ((VideoOb) curveMark).getCurveInfo();
                }
                mCbHoldPitch.setChecked(mediaObject.getSpeedHoldPitch());

                // The loaded speed becomes both old and new, so back press without a drag restores
                // the same value.
                mOldSpeed = mNewSpeed;
                mRsSpeed.setValue(mNewSpeed);
                resetSpeedText();
                mMask.setVisibility(View.GONE);
            }
        }
    }

    private void resetSpeedText() {
        // Shows mNewSpeed, not the ruler's own value, so callers set mNewSpeed first.
        String extra=format.format(mNewSpeed);
        mTvSpeed.setText(getString(R.string.speed_show,extra));
    }


    /**
     * 更新关键帧
     *
     * @param speed 关键帧时间的缩放比例（新速度/当前速度）
     */
    private void updateKeyframe(MediaObject mediaObject, float speed) {
        // A null media or an empty or missing animation group list leaves keyframes untouched.
        if (null == mediaObject)
            return;

        List<AnimationGroup> animGroupList = mediaObject.getAnimGroupList();
        int count = null == animGroupList ? 0 : animGroupList.size();
        if (0 < count) {
            // Only the first animation group is rescaled; any further groups keep their times.
            AnimationGroup group = animGroupList.get(0);
            List<AnimationObject> lis = group.getAnimationObjectList();
            AnimationObject PositionObjectNew = null;
            List<AnimationObject> list = new ArrayList<>();
            for (int i = 0; i < lis.size(); i++) {
                AnimationObject positionObject = lis.get(i);
                // The same AnimationObject is changed in place and added to the new list, so no
                // copy is made.
                PositionObjectNew = positionObject;
                // E.g. keyframe at 3000 with ratio 0.5 (speed 2 to 1) becomes 1500.
                float time = positionObject.getAtTime() * speed;
                PositionObjectNew.setAtTime(time);
                list.add(PositionObjectNew);
            }
            // The rebuilt list of rescaled keyframes is handed back to the media.
            mediaObject.setAnimationList_2(list);
        }
    }

    @Override
    public int onBackPressed() {
        // Without a saved step there is nothing to undo and the panel just closes.
        if (mIsChange) {
            // The undo step saved at the first drag is removed because the changes are being
            // reverted here.
            mListener.getParamHandler().onDeleteStep();
            if (mListener.getParamHandler().getEditMode() == 5) {
                if (mPIPInfo != null) {
                    // Keyframes are scaled by old speed over current speed, undoing the earlier
                    // scaling, e.g. 2000 at speed 2 back to 1000 at speed 1.
                    updateKeyframe(mPIPInfo.getMediaObject(), mOldSpeed / mPIPInfo.getMediaObject().getSpeed());
                    mPIPInfo.updateSpeed(mOldSpeed, mCbHoldPitch.isChecked());
                    int[] indexTime = {(int) (mPIPInfo.getStart() + 50L), (int) (mPIPInfo.getEnd() - 50L)};
                    DataManager.upInsertCollage(mListener.getEditorVideo(), mPIPInfo);
                    mListener.onSpeed(true, indexTime);
                }
            } else if (mListener.getParamHandler().getEditMode() == 4) {
                if (mSoundInfo != null) {
                    mSoundInfo.setSpeed(mOldSpeed);
                    int[] indexTime = {mSoundInfo.getStart() + 50, mSoundInfo.getEnd() - 50};
                    mListener.onRefresh(false);
                    mListener.onSpeed(true, indexTime);
                }
            } else {
                // The scene branch uses only the cached mScene; if it is null no rollback happens.
                if (mScene != null) {
                    MediaObject mediaObject = mScene.getAllMedia().get(0);
                    Object curveMark = mediaObject.getTag();
                    if (curveMark instanceof VideoOb) {
                        ((VideoOb) curveMark).setCurveInfo(mOldCurveInfo);
                    }
                    updateKeyframe(mediaObject, mOldSpeed / mediaObject.getSpeed());
                    mediaObject.setSpeed(mOldSpeed, mCbHoldPitch.isChecked());
                    mListener.getEditorVideo().updateScene(mScene);
                    int[] indexTime = mListener.getIndexTime();
                    indexTime[0] += 50;//保证绘制预览条时取到有效帧
                    indexTime[1] -= 50;//保证绘制预览条时取到有效帧
                    mListener.onSpeed(false, indexTime);
                }
            }
        }
        // Back always closes through the same path as confirm, and -1 is returned in every case.
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible starts a new session: the next drag saves a fresh undo step and the old
        // curve is forgotten.
        if (!hidden) {
            mIsChange = false;
            mOldCurveInfo = null;
            // The mask is hidden on show; switchScene shows it again for image media.
            mMask.setVisibility(View.GONE);
        }
    }
}
