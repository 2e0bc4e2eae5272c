/*
 * Lets the user change the audio volume, and for some targets the fade-in and fade-out, of one
 * target chosen by mMode: the first media of the current scene (1), a music track or the global
 * factor (4), or a collage item's media (5). setMode, switchScene or initView pick the target and
 * copy its current values into the mOld fields. The slider listeners then write new values
 * straight into the model while the user drags. The first drag of a session saves an undo step and
 * sets mIsChange. onBackPressed deletes that step and writes the captured values back, while
 * onSure keeps the edits; both clear the target references and return control through the hosting
 * VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.List;

/**
 * 描述:音量编辑
 */

public class VolumeFragment extends BaseFragment {

    /**
     * Numeric readouts looked up only for the pad layout, so they stay null on phones; every write
     * to them is guarded by isPad.
     */
    private TextView tvPositionVolume;
    private TextView tvPositionVolumeIn;
    private TextView tvPositionVolumeOut;

    //模式 1 普通片段 4 背景音乐 5拼图
    private int mMode = 0;

    /**
     * Overlay that switchScene shows when the scene's first media is an image; it is hidden again
     * when the fragment is shown or a non-image scene is selected.
     */
    private View mMask;

    /**
     * Tab buttons that swap between the volume panel and the fade panel; setVolumeAndFadeinoutUI
     * restyles them to mark the active one.
     */
    private ExtButton mBtnVolume;
    private ExtButton mBtnFadeOut;
    private LinearLayout mLlVolume;
    private LinearLayout mLlfadeInOut;

    /**
     * Progress maps linearly onto a 0-200 mix factor, except in mode 4 without a SoundInfo, where
     * it maps onto a 0-500 factor.
     */
    private ExtSeekBar2 mSbVolume;
    /**
     * Fade sliders map progress onto 0-10; for example, progress 35 gives a fade of 3.5.
     */
    private ExtSeekBar2 mSbFadeIn;
    private ExtSeekBar2 mSbFadeOut;
    private VideoHandlerListener mListener;
    /**
     * Used only when a mode 4 drag with a SoundInfo ends, to add a music keyframe.
     */
    private EditKeyframeHandler mKeyframeHandler;

    /**
     * Sets no target; setMode must be called before the sliders do anything useful.
     */
    public static VolumeFragment newInstance() {
        return new VolumeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating because it picks the layout and decides whether the readouts are
        // looked up.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mRoot = inflater.inflate((isPad) ? R.layout.fragment_edit_pad_volume : R.layout.fragment_edit_volume, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onSure());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_volume);
        // Built here, after onAttach has set mListener, so the handler receives a non-null
        // listener.
        mKeyframeHandler = new EditKeyframeHandler(mListener);
        initView();
        return mRoot;
    }

    private void initView() {
        mLlVolume = (LinearLayout) $(R.id.ll_volume);
        mLlfadeInOut = (LinearLayout) $(R.id.fade_in_out);

        mSbVolume = (ExtSeekBar2) $(R.id.sb_factor);
        mSbFadeIn = (ExtSeekBar2) $(R.id.sb_volume_in);
        mSbFadeOut = (ExtSeekBar2) $(R.id.sb_volume_out);
        // Pad layouts call setHidePrompt on all three sliders and write their values into the
        // tvPosition readouts instead.
        if (isPad) {
            mSbVolume.setHidePrompt();
            mSbFadeIn.setHidePrompt();
            mSbFadeOut.setHidePrompt();
        }

        mBtnVolume = (ExtButton) $(R.id.btn_volume);
        mBtnFadeOut = (ExtButton) $(R.id.btn_fade_in_out);
        mMask = $(R.id.mask);

        if (isPad) {
            tvPositionVolume = (TextView) $(R.id.tv_position_volume);
            tvPositionVolumeIn = (TextView) $(R.id.tv_position_volume_in);
            tvPositionVolumeOut = (TextView) $(R.id.tv_position_volume_out);
        }

        // Only panel visibility and tab styling change here; values already on the sliders are
        // kept.
        mBtnVolume.setOnClickListener(view -> {
            mLlVolume.setVisibility(View.VISIBLE);
            mLlfadeInOut.setVisibility(View.GONE);
            setVolumeAndFadeinoutUI(true);
        });

        mBtnFadeOut.setOnClickListener(view -> {
            mLlVolume.setVisibility(View.GONE);
            mLlfadeInOut.setVisibility(View.VISIBLE);
            setVolumeAndFadeinoutUI(false);
        });

        mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {

                    // mScene may have been cleared by onSure, onBackPressed or switchScene, so it
                    // is fetched again before use.
                    if (mMode == 1) //普通片段
                    {
                        if (mScene == null)
                            mScene = mListener.getCurrentScene();
                        // For example, progress 50 on a slider with max 100 gives 50/100*200 =
                        // 100.
                        int value = (int) (progress * 1.0f / seekBar.getMax() * 200);
                        MediaObject mediafilter = mScene.getAllMedia().get(0);
                        // The VideoOb kept in the tag is created from the media path on first use,
                        // so both it and the MediaObject always get the same factor.
                        VideoOb vob = (VideoOb) mediafilter.getTag();
                        if (vob == null) {
                            vob = VideoOb.createVideoOb(mediafilter.getMediaPath());
                            mediafilter.setTag(vob);
                        }
                        vob.setMixFactor(value);
                        mediafilter.setMixFactor(value);
                        // Any drag, even one down to 0, clears the global mute; onBackPressed
                        // restores the state captured in mOldMute.
                        if (mListener.getParamHandler().isMute())
                            mListener.getParamHandler().setMute(false);
                        mListener.onOriginalMixFactor();
                        if (isPad)
                            tvPositionVolume.setText(Integer.toString(value));
                    } else if (mMode == 4) //背景音乐
                    {
                        // With a SoundInfo, only that sound's factor changes during the drag; the
                        // keyframe is added when the drag ends.
                        if (mSoundInfo != null) {
                            int value = (int) (progress * 1.0f / seekBar.getMax() * 200);
                            mSoundInfo.setMixFactor(value);
                            if (isPad)
                                tvPositionVolume.setText(Integer.toString(value));
                        } else {
                            // The global factor uses a 0-500 range and mutes exactly at 0; for
                            // example, progress 20 of 100 gives 100.
                            int volume = (int) (progress * 1.0f / seekBar.getMax() * 500);
                            mListener.getParamHandler().setFactor(volume);
                            mListener.getParamHandler().setMute(volume == 0);
                            mListener.onOriginalMixFactor();
                            if (isPad)
                                tvPositionVolume.setText(Integer.toString(volume));
                        }
                    } else if (mMode == 5)//拼图
                    {
                        // Computed before the null check so the pad readout follows the slider
                        // even without a collage media.
                        int value = (int) (progress * 1.0f / seekBar.getMax() * 200);
                        if (mMediaObject != null) {
                            VideoOb vob = (VideoOb) mMediaObject.getTag();
                            if (vob == null) {
                                vob = VideoOb.createVideoOb(mMediaObject.getMediaPath());
                                mMediaObject.setTag(vob);
                            }
                            vob.setMixFactor(value);
                            mMediaObject.setMixFactor(value);
                            // Collage media are refreshed after every change, unlike mode 1, where
                            // onOriginalMixFactor notifies the host instead.
                            mMediaObject.refresh();
                        }
                        if (isPad)
                            tvPositionVolume.setText(Integer.toString(value));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //保存条件
                onSaveStep();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mMode == 1) {
                    int[] time = mListener.getIndexTime();
                    // Previews the current scene trimmed by 50 at each end; for example, index
                    // time [1000, 4000] previews 1050 to 3950.
                    mListener.onPreview(-1, time[0] + 50, time[1] - 50);
                } else if (mMode == 4) {
                    if (mSoundInfo != null) {
                        // Adds a volume keyframe for the music at the end of each drag, then
                        // refreshes without the flag the host's onRefresh takes.
                        mKeyframeHandler.addKeyframeMusic(mSoundInfo, true);
                        mListener.onRefresh(false);
                    }
                } else if (mMode == 5) {
                    // Previews only the collage item's own range; mCollageInfo is set together
                    // with mMediaObject by setMode(int, CollageInfo).
                    if (mMediaObject != null)
                        mListener.onPreview(-1, mCollageInfo.getStart(), mCollageInfo.getEnd());
                }
            }
        });

        mSbFadeIn.setProportion(10.0f);
        mSbFadeIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //保存条件
                onSaveStep();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only modes 5 and 1 apply a fade. Mode 1 uses mScene as is, which setMode,
                    // initView or switchScene fill before the fade panel can be used.
                    float fade = 10 * progress / 100.0f;
                    if (mMode == 5) {
                        // Mode 5 writes through mCollageInfo, which setMode(int, CollageInfo) also
                        // used to fill mMediaObject.
                        mCollageInfo.getMediaObject().setAudioFadeIn(fade);
                    } else if (mMode == 1) {
                        mScene.getAllMedia().get(0).setAudioFadeIn(fade);
                    }
                    if (isPad)
                        tvPositionVolumeIn.setText(Float.toString(fade));
                }
            }
        });


        mSbFadeOut.setProportion(10.0f);
        mSbFadeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //保存条件
                onSaveStep();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same mapping as fade-in: progress 80 gives 8.0.
                    float fade = 10 * progress / 100.0f;
                    if (mMode == 5) {
                        mCollageInfo.getMediaObject().setAudioFadeOut(fade);
                    } else if (mMode == 1) {
                        mScene.getAllMedia().get(0).setAudioFadeOut(fade);
                    }
                    if (isPad)
                        tvPositionVolumeOut.setText(Float.toString(fade));
                }
            }
        });


        // Sets up the target chosen when setMode ran before the view existed, because setMode
        // returns early while mSbVolume is null.
        if (mMode == 4) {
            if (mSoundInfo == null) {
                mOldVolume = mListener.getParamHandler().getFactor();
                // Global factor on the 0-500 scale: a factor of 100 on a slider with max 100 gives
                // progress 20.
                mSbVolume.setProportion(0.2f);
                mSbVolume.setProgress((int) (mListener.getParamHandler().getFactor() / 500f * mSbVolume.getMax()));
                if (isPad) {
                    tvPositionVolume.setText(Integer.toString((int) (mListener.getParamHandler().getFactor() / 500f * mSbVolume.getMax())));
                }
            } else {
                mOldVolume = mSoundInfo.getMixFactor();
                mSbVolume.setProportion(1.0f);
                // A SoundInfo factor of 150 gives progress 150/200*100 = 75.
                mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
                if (isPad)
                    tvPositionVolume.setText(Integer.toString(mSoundInfo.getMixFactor()));
            }
            mLlfadeInOut.setVisibility(View.GONE);
        } else if (mMode == 5) {
            // In mode 5, nothing is captured or shown if no collage media was set.
            if (mMediaObject != null) {
                mOldVolume = mMediaObject.getMixFactor();
                mOldFadeIn = mMediaObject.getAudioFadeIn();
                mOldFadeOut = mMediaObject.getAudioFadeOut();
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
                if (isPad)
                    tvPositionVolume.setText(Integer.toString(mMediaObject.getMixFactor()));
                mLlfadeInOut.setVisibility(View.GONE);
            }
        } else if (mMode == 1) {
            // In mode 1, the values come from the current scene's first media.
            if (mScene == null) {
                mScene = mListener.getCurrentScene();
            }
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            mOldVolume = mediaObject.getMixFactor();
            mOldFadeIn = mediaObject.getAudioFadeIn();
            mOldFadeOut = mediaObject.getAudioFadeOut();
            mSbVolume.setProportion(1.0f);
            mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
            // A fade of 2.5 gives progress 2.5/10*100 = 25.
            mSbFadeIn.setProgress((int) (mediaObject.getAudioFadeIn() / 10f * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mediaObject.getAudioFadeOut() / 10f * mSbFadeOut.getMax()));
            if (isPad) {
                tvPositionVolume.setText(Integer.toString(mediaObject.getMixFactor()));
                tvPositionVolumeIn.setText(Float.toString(mediaObject.getAudioFadeIn()));
                tvPositionVolumeOut.setText(Float.toString(mediaObject.getAudioFadeOut()));
            }
        }
        // Runs after the per-mode setup, so on a pad it re-shows the fade panel hidden for mode 5;
        // phones show the tab menu instead.
        if (mMode == 1 || mMode == 5) {
            if (isPad)
                mLlfadeInOut.setVisibility(View.VISIBLE);
            else
                $(R.id.menu).setVisibility(View.VISIBLE);
        } else {
            $(R.id.menu).setVisibility(View.GONE);
        }
        // Phones always open on the volume tab, whatever the mode.
        if (!isPad) {
            mLlVolume.setVisibility(View.VISIBLE);
            mLlfadeInOut.setVisibility(View.GONE);
            setVolumeAndFadeinoutUI(true);
        }
    }

    /**
     * The active tab gets the pressed drawable with black text, and the other gets the normal
     * drawable with white text.
     */
    private void setVolumeAndFadeinoutUI(boolean isVolume) {
        //true 是设置音量，false 是设置渐变
        if (isVolume) {
            mBtnVolume.setBackgroundResource(R.drawable.cover_head_p);
            mBtnVolume.setTextColor(Color.BLACK);
            mBtnFadeOut.setBackgroundResource(R.drawable.rb_menu_right_n);
            mBtnFadeOut.setTextColor(Color.WHITE);
        } else {
            mBtnVolume.setBackgroundResource(R.drawable.rb_menu_left_n);
            mBtnVolume.setTextColor(Color.WHITE);
            mBtnFadeOut.setBackgroundResource(R.drawable.cover_tail_p);
            mBtnFadeOut.setTextColor(Color.BLACK);
        }
    }

    private void onSaveStep() {
        // One undo step per session: the first drag saves it, and later drags skip it until
        // onHiddenChanged or switchScene clears mIsChange.
        if (!mIsChange) {
            // Captured before the drag because a mode 1 or global volume drag can change the mute
            // state.
            mOldMute = mListener.getParamHandler().isMute();
            if (mMode == 1) {
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 1);
            } else if (mMode == 4) {
                if (mSoundInfo != null) {
                    // The step code follows the SoundInfo mode for 32, 33 and 34; any other mode
                    // saves no step but still sets mIsChange below.
                    if (mSoundInfo.getMode() == 32) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 32);
                    } else if (mSoundInfo.getMode() == 33) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 33);
                    } else if (mSoundInfo.getMode() == 34) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 34);
                    }
                } else {
                    // The global factor is saved under its own code, 60, with a different prompt
                    // string.
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust), 60);
                }
            } else if (mMode == 5) {
                if (mMediaObject != null) {
                    // In mode 5, no step is saved when no collage media is set.
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_volume), 5);
                }
            }
            mIsChange = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, a new editing session starts and the image mask
        // is removed.
        if (!hidden) {
            mIsChange = false;
            mMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchScene() {
        // Cleared even when the early return follows, so any later mode 1 use fetches the new
        // scene.
        mScene = null;
        if (mSbVolume == null || mMode != 1)
            return;
        mIsChange = false;
        mScene = mListener.getCurrentScene();
        MediaObject mediaObject = mScene.getAllMedia().get(0);
        // An image scene is covered by the mask. Only the mOld values fall back to reset's
        // defaults, and the sliders keep their previous positions.
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            mMask.setVisibility(View.VISIBLE);
            reset();
        } else {
            mOldVolume = mediaObject.getMixFactor();
            mOldFadeIn = mediaObject.getAudioFadeIn();
            mOldFadeOut = mediaObject.getAudioFadeOut();
            mSbVolume.setProportion(1.0f);
            mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
            mSbFadeIn.setProgress((int) (mOldFadeIn / 10f * mSbFadeIn.getMax()));
            mSbFadeOut.setProgress((int) (mOldFadeOut / 10f * mSbFadeOut.getMax()));
            mMask.setVisibility(View.GONE);
        }
    }

    //原始音量
    private int mOldVolume;
    /**
     * Values captured when a target is chosen; onBackPressed writes them back when a session
     * changed something.
     */
    private float mOldFadeIn;
    private float mOldFadeOut;
    private final float MAX_AUDIO_FADE = 10.f;
    /**
     * Filled lazily from mListener.getCurrentScene() and cleared by onSure, onBackPressed and
     * switchScene.
     */
    private Scene mScene;
    /**
     * Collage media, set only by setMode(int, CollageInfo) and cleared when the fragment exits.
     */
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    /**
     * True once onSaveStep has recorded an undo step for the current session.
     */
    private boolean mIsChange = false;
    private boolean mOldMute = false;
    private boolean isPad = false;

    /**
     * Default restore values of volume 100 and no fades, overwritten whenever the target can
     * supply its own values.
     */
    private void reset() {
        mOldVolume = 100;
        mOldFadeIn = 0;
        mOldFadeOut = 0;
    }

    public void setMode(int mode, SoundInfo soundInfo) {
        // The target is stored before the view check so that initView can apply it later if the
        // view does not exist yet.
        mSoundInfo = soundInfo;
        mMode = mode;
        mMediaObject = null;
        reset();
        if (mSbVolume == null)
            return;
        if (mMode == 4) {
            if (mSoundInfo == null) {
                mOldVolume = mListener.getParamHandler().getFactor();
                mSbVolume.setProportion(0.2f);
                mSbVolume.setProgress((int) (mOldVolume / 500f * mSbVolume.getMax()));
            } else {
                // Keyframe times are relative to the music start. The loop finds the first point
                // after the playback position, and the point before it becomes firstPoint.
                List<Music.MixFactorPoint> points = mSoundInfo.getMixFactorPoints();
                float curDuration = Utils.ms2s(mListener.getCurrentPosition());
                if (points != null && points.size() > 1) {
                    Music.MixFactorPoint firstPoint = null;
                    Music.MixFactorPoint nextPoint = null;
                    Music.MixFactorPoint lastPoint = null;
                    for (int i = 0; i < points.size(); i++) {
                        if (curDuration < (points.get(i).time + Utils.ms2s(mSoundInfo.getStart()))) {
                            nextPoint = points.get(i);
                            firstPoint = lastPoint;
                            break;
                        }
                        lastPoint = points.get(i);
                    }

                    if (firstPoint != null && nextPoint != null) {
                        // Linear interpolation. For example, with start 2 s, points (0 s, 100) and
                        // (4 s, 200) and position 4 s: scale = (4-2-0)/4 = 0.5, giving 100+100*0.5
                        // = 150.
                        float scale = (curDuration - Utils.ms2s(mSoundInfo.getStart()) - firstPoint.time) / (nextPoint.time - firstPoint.time);
                        int value = (int) (firstPoint.factor + (nextPoint.factor - firstPoint.factor) * scale);
                        mOldVolume = value;
                    } else if (firstPoint != null) {
                        mOldVolume = firstPoint.factor;
                    } else if (nextPoint != null) {
                        mOldVolume = nextPoint.factor;
                    } else
                        mOldVolume = mSoundInfo.getMixFactor();
                } else if (points != null && points.size() > 0) {
                    // A single keyframe sets the factor regardless of the playback position.
                    mOldVolume = points.get(0).factor;
                } else {
                    mOldVolume = mSoundInfo.getMixFactor();
                }
                mSbVolume.setProportion(1.0f);
                mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
                if (isPad)
                    tvPositionVolume.setText(Integer.toString(mOldVolume));
            }
        } else if (mMode == 1) {
            if (mScene == null)
                mScene = mListener.getCurrentScene();
            showMediaValues(mScene.getAllMedia().get(0));
        }
        if (mMode == 1 || mMode == 5) {
            if (isPad)
                mLlfadeInOut.setVisibility(View.VISIBLE);
            else {
                $(R.id.menu).setVisibility(View.VISIBLE);
                // Phones keep whichever panel is open and restyle the tabs to match.
                setVolumeAndFadeinoutUI(mLlVolume.getVisibility() == View.VISIBLE);
            }
        } else {
            $(R.id.menu).setVisibility(View.GONE);
            // Other modes have no fade controls, so only the volume panel is shown.
            mLlVolume.setVisibility(View.VISIBLE);
            mLlfadeInOut.setVisibility(View.GONE);
        }
    }

    public void setMode(int mode, CollageInfo collageInfo) {
        mSoundInfo = null;
        mMode = mode;
        mCollageInfo = collageInfo;
        // Dereferenced before the view check, so collageInfo must be non-null.
        mMediaObject = mCollageInfo.getMediaObject();
        if (mSbVolume == null)
            return;
        reset();
        // Both the restore values and the sliders come from the collage media.
        showMediaValues(mMediaObject);
        if (isPad) {
            mLlfadeInOut.setVisibility(View.VISIBLE);
        } else {
            $(R.id.menu).setVisibility(View.VISIBLE);
            mLlfadeInOut.setVisibility(View.GONE);
            setVolumeAndFadeinoutUI(true);
        }
        mLlVolume.setVisibility(View.VISIBLE);
    }

    /**
     * Records the media's volume and fades as the values to restore, and shows them on the
     * sliders and, on a pad, in the labels.
     */
    private void showMediaValues(MediaObject mediaObject) {
        mOldVolume = mediaObject.getMixFactor();
        mOldFadeIn = mediaObject.getAudioFadeIn();
        mOldFadeOut = mediaObject.getAudioFadeOut();
        mSbVolume.setProportion(1.0f);
        // A mix factor of 100 on a slider with max 100 gives progress 50.
        mSbVolume.setProgress((int) (mOldVolume / 200f * mSbVolume.getMax()));
        mSbFadeIn.setProgress((int) (mOldFadeIn / 10f * mSbFadeIn.getMax()));
        mSbFadeOut.setProgress((int) (mOldFadeOut / 10f * mSbFadeOut.getMax()));
        if (isPad) {
            tvPositionVolume.setText(Integer.toString(mOldVolume));
            tvPositionVolumeIn.setText(Float.toString(mOldFadeIn));
            tvPositionVolumeOut.setText(Float.toString(mOldFadeOut));
        }
    }

    private void onSure() {
        // Keeps the edits and drops the target, so a later use needs setMode to choose a target
        // again.
        mScene = null;
        mMediaObject = null;
        mSoundInfo = null;
        mListener.onSure(false);
    }

    /**
     * Discards the saved step and restores the values captured by setMode, initView or
     * switchScene, but only if a drag started since the last reset. For music with a SoundInfo,
     * only the mix factor is restored.
     */
    @Override
    public int onBackPressed() {
        if (mIsChange) {
            // Removes the undo step saved at the first drag so that the history does not keep the
            // abandoned edit.
            mListener.getParamHandler().onDeleteStep();
            if (mMode == 1) {
                if (mScene != null) {
                    MediaObject mediaObject = mScene.getAllMedia().get(0);
                    mediaObject.setMixFactor(mOldVolume);
                    mediaObject.setAudioFadeIn(mOldFadeIn);
                    mediaObject.setAudioFadeOut(mOldFadeOut);
                }
                // The mute state is restored alongside the values because a volume drag may have
                // unmuted.
                mListener.getParamHandler().setMute(mOldMute);
                mListener.onOriginalMixFactor();
            } else if (mMode == 4) {
                if (mSoundInfo != null) {
                    mSoundInfo.setMixFactor(mOldVolume);
                } else {
                    mListener.getParamHandler().setFactor(mOldVolume);
                    mListener.getParamHandler().setMute(mOldMute);
                    mListener.onOriginalMixFactor();
                }
            } else if (mMode == 5) {
                if (mMediaObject != null) {
                    mMediaObject.setMixFactor(mOldVolume);
                    mMediaObject.setAudioFadeIn(mOldFadeIn);
                    mMediaObject.setAudioFadeOut(mOldFadeOut);
                    // Refreshes the collage media so that the restored values take effect.
                    mMediaObject.refresh();
                }
            }
        }
        // Target references are cleared whether or not anything changed, matching onSure.
        mScene = null;
        mMediaObject = null;
        mSoundInfo = null;
        mListener.onSure(false);
        return -1;
    }
}
