/*
 * Records a voice-over into a temporary mp3 while the video plays, then adds it to the project as
 * an AudioInfo spanning the playback positions at start and stop. Touches on the record button go
 * through onRecord into a GestureDetector: a tap toggles recording, and a long press toggles it
 * too and marks it so that lifting the finger ends it. startRecord checks the RECORD_AUDIO
 * permission, rejects positions in the theme header, the trailer or the closing stretch, mutes the
 * music stream, starts the recorder and a 100 ms loop that redraws the waveforms. stopRecord
 * discards clips that are too short and otherwise hands the clip over. Nothing responds until
 * setOnAudioListener is called.
 */
package com.pelvovik.fragment.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.ui.WaveformView;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.utils.AudioRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioFragment extends BaseFragment {

    private VideoHandlerListener mListener;
    /**
     * Request code that onRequestPermissionsResult matches to resume a recording after the
     * permission prompt.
     */
    private final int PERMISSION_RECORD_AUDIO_CODE = 1;
    /**
     * Last mute state applied, so AudioManager is called only when the state actually changes.
     */
    private boolean mbMusicStreamMute;
    private AudioManager mAudioManager;
    private ImageView mIvRecord;
    private TextView mTvPrompt;
    private WaveformView mWaveformLeft;
    private WaveformView mWaveformRight;
    private boolean mIsRecord = false;
    /**
     * True when the last toggle came from a long press; a later ACTION_UP or ACTION_CANCEL then
     * stops the recording.
     */
    private boolean mIsLong = false;
    private Handler mHandler;
    private AudioRecorder mAudioRecorder = null;
    private File mAudioFile = null;
    private AudioInfo mAudioInfo = null;
    private GestureDetector mGestureDetector;
    /**
     * Guards stopRecord against a second run. It is false only between a successful start and the
     * next stop.
     */
    private boolean mIsStop = true;
    /**
     * Clips whose measured duration is at or below this are deleted as too short.
     */
    private final static float MIN_RECORD_TIME = 0.1f;
    private boolean ispad = false;

    public static AudioFragment newInstance() {
        return new AudioFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (SdkEntry.getSdkService().getUIConfig().isPad()) {
            ispad = true;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_audio, container, false);
        } else {
            ispad = false;
            mRoot = inflater.inflate(R.layout.fragment_edit_audio, container, false);
        }

        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_record);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // without which taps and long presses are never reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps arrive after the double-tap timeout, so a quick tap toggles
                // recording with a short delay.
                if (mIsRecord)
                    stopRecord();
                else
                    startRecord();

                mIsLong = false;
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mIsRecord)
                    stopRecord();
                else
                    startRecord();

                // Set after the toggle, so a long press that stops a recording also leaves the
                // flag true until the next single tap.
                mIsLong = true;
            }
        });

        mTvPrompt = $(R.id.tv_prompt);
        mIvRecord = $(R.id.btn_audio);
        mWaveformLeft = $(R.id.recording_wave_left);
        mWaveformLeft.setLeft(true);
        mWaveformRight = $(R.id.recording_wave_right);
        if (ispad) {
            mWaveformLeft.setColor(mContext.getResources().getColor(R.color.pad_dark_grey));
            mWaveformRight.setColor(mContext.getResources().getColor(R.color.pad_dark_grey));
        } else {
            mWaveformLeft.setColor(mContext.getResources().getColor(R.color.lu_yin));
            mWaveformRight.setColor(mContext.getResources().getColor(R.color.lu_yin));
        }

        mIvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecord(event);
            }
        });
        initHandler();
        return mRoot;
    }


    private boolean onRecord(MotionEvent event) {
        // Without a listener the touch is not consumed, so the button ignores input.
        if (mOnAudioListener == null)
            return false;
        // Hold-to-record: releasing after a long-press start ends the recording. The event is
        // still fed to the detector afterwards.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsLong && mIsRecord) {
            stopRecord();
        }
        return mGestureDetector.onTouchEvent(event);
    }



    // 开始录音
    private void startRecord() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // Runtime permission checks apply only on API 23 and later; older versions grant the
        // permission at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int audioPermission = act.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            List<String> needRequest = new ArrayList<>();
            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(Manifest.permission.RECORD_AUDIO);
            }

            if (!needRequest.isEmpty()) {
                String[] permissions = new String[needRequest.size()];
                permissions = needRequest.toArray(permissions);
                // Returns without recording; onRequestPermissionsResult calls startRecord again
                // once the permission is granted.
                requestPermissions(permissions, PERMISSION_RECORD_AUDIO_CODE);
                return;
            }
        }

        int curTime = mListener.getCurrentPosition();
        int head = mListener.getParamHandler().getThemeHeader();
        if (curTime < head) {
            onToast(getString(R.string.add_head_failed));
            return;
        }
        int end = mListener.getParamHandler().getThemeLast();
        // The position must lie between the theme header and the start of the theme trailer.
        if (curTime > mListener.getDuration() - end) {
            onToast(getString(R.string.add_end_failed));
            return;
        }

        // Keeps a margin of one twentieth of the usable span, capped at 500, before the trailer.
        // Example: duration 30000, head 2000 and end 3000 give a span of 25000 and an offset of
        // 1250, capped to 500, so a start past 26500 is rejected.
        int dur = mListener.getDuration() - head - end;
        int offset = dur / 20;
        if (offset > 500) {
            offset = 500;
        }
        int max = dur - offset;
        if (curTime > (head + max)) {
            onToast(getString(R.string.add_failed));
            return;
        }

        // The listener is notified and music is muted before the recorder starts, so the catch
        // below must undo the mute.
        mOnAudioListener.onStartRecord();
        setMusicStreamMute(true);

        try {
            initMediaRecorder();
            if (mAudioRecorder != null) {
                mAudioRecorder.start();
            }
        } catch (Exception e) {
            onToast(R.string.error_record_audio_retry);
            mIsRecord = false;
            setMusicStreamMute(false);
            return;
        }

        // Reached only after the recorder started without throwing.
        mIsRecord = true;
        mAudioInfo = new AudioInfo(Utils.getRandomId(), PathUtils.getFilePath(mAudioFile));
        // The start time is read before onVideoStart resumes playback.
        mAudioInfo.setStartRecordTime(mListener.getCurrentPosition());
        mWaveformLeft.setRecording(mIsRecord);
        mWaveformRight.setRecording(mIsRecord);
        // Removing pending messages first ensures only one redraw loop runs.
        mHandler.removeMessages(PUT_VALUE);
        mHandler.sendEmptyMessage(PUT_VALUE);
        mListener.onVideoStart();
        mIsStop = false;
        menuUI();
    }

    private void stopRecord() {
        // Returns when there is no recorder or the last recording has already been stopped.
        if (mAudioRecorder == null || mIsStop)
            return;
        mIsStop = true;
        AppConfiguration.setIsFirstAudio();
        if (mAudioRecorder != null) {
            try {
                mAudioRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mWaveformLeft.setRecording(false);
                mWaveformRight.setRecording(false);
                mIsRecord = false;
            }
            float duration = 0.0f;
            if (null != mAudioFile) {
                // A missing file leaves the duration at 0, so it takes the too-short branch.
                if (mAudioFile.exists())
                    duration = VirtualVideo.getMediaInfo(PathUtils.getFilePath(mAudioFile), null);

                if (duration <= MIN_RECORD_TIME) {
                    onToast(R.string.record_audio_too_short_retry);
                    mAudioFile.delete();
                    mOnAudioListener.onStopRecord(false);
                } else {
                    mOnAudioListener.onStopRecord(true);
                    // The end time is the playback position before onVideoPause below.
                    mAudioInfo.setEndRecordTime(mListener.getCurrentPosition());
                    mListener.getParamHandler().addAudio(mAudioInfo);
                    mListener.onRefresh(false);
                }
            }
            // The recorder is discarded; each start creates a new recorder and temporary file.
            mAudioRecorder = null;
        }

        mListener.onVideoPause();
        setMusicStreamMute(false);

        menuUI();
    }

    private void menuUI() {
        if (mIvRecord == null)
            return;
        // Pad and phone layouts use different drawables; both the image and the prompt follow
        // mIsRecord.
        if (ispad)
            mIvRecord.setImageResource(mIsRecord ? R.drawable.pad_voice_text_btn_recording_pause : R.drawable.pad_voice_text_btn_recording);
        else
            mIvRecord.setImageResource(mIsRecord ? R.drawable.voice_text_btn_recording_pause : R.drawable.voice_text_btn_recording);

        mTvPrompt.setText(getText(mIsRecord ? R.string.edit_audio_end : R.string.edit_audio_start));
    }

    /**
     * Ends any recording in progress and does nothing when none is active.
     */
    public void pause() {
        stopRecord();
    }

    private void initMediaRecorder() {
        // A new temporary mp3 path is created for every recording.
        mAudioFile = new File(PathUtils.getTempFileNameForSdcard("recording", "mp3"));
        mAudioRecorder = new AudioRecorder(mAudioFile);
    }

    /**
     * Synchronized so the cached flag and the AudioManager call change together.
     */
    private synchronized void setMusicStreamMute(boolean mute) {
        if (mbMusicStreamMute != mute) {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            mbMusicStreamMute = mute;
        }
    }

    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case PUT_VALUE:
                        if (mIsRecord) {
                            // Reschedules itself only while recording, so the redraw loop ends on
                            // its own after stopRecord.
                            mHandler.sendEmptyMessageDelayed(PUT_VALUE, 100);
                            mWaveformLeft.invalidate();
                            mWaveformRight.invalidate();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public int onBackPressed() {
        // Stopping first adds the clip before the host is told to close the panel.
        if (mIsRecord)
            stopRecord();
        mListener.onSure(false);
        // On phone layouts, selects the most recently recorded clip after closing.
        if (mAudioInfo != null && !ispad)
            mListener.onSelectData(mAudioInfo.getId());
        return -1;
    }

    /**
     * Message code for the waveform redraw loop.
     */
    private final static int PUT_VALUE = 501;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_RECORD_AUDIO_CODE) {
            // Only the first result is checked, matching the single permission requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                onToast(R.string.permission_audio_error_p_allow);
            }
        }
    }

    private OnAudioListener mOnAudioListener;

    public void setOnAudioListener(OnAudioListener listener) {
        mOnAudioListener = listener;
        // Resets the recording flag and the button background whenever a new listener is set.
        mIsRecord = false;
        if (null != mIvRecord) {
            if (ispad)
                mIvRecord.setBackgroundResource(R.drawable.pad_voice_text_btn_recording);
            else
                mIvRecord.setBackgroundResource(R.drawable.voice_text_btn_recording);
        }
    }

    public interface OnAudioListener {
        void onStartRecord();

        void onStopRecord(boolean isSuccess);
    }
}
