/*
 * Screen that records audio through AudioRecordEntry and lists finished recordings. The record
 * button starts a recording once the microphone permission is granted, then toggles pause and
 * continue. The service reports progress and the outcome through mListener, which saves a finished
 * file with AudioDBManager and refreshes the list. Settings panels write effect, noise level and
 * volumes back through IRecordCallback; these go into the config at the next start, and volume
 * changes also reach a running recording. Back closes an open panel, then stops a running
 * recording, and only then returns the last finished file.
 */
package com.dalrivio.lite.demo.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MusicFilterType;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.audio.bean.RecordAudioInfo;
import com.dalrivio.lite.demo.audio.fragment.AudioEffectFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioListFragment;
import com.dalrivio.lite.demo.audio.fragment.AudioNSFragment;
import com.dalrivio.lite.demo.audio.fragment.VolumeFragment;
import com.dalrivio.lite.demo.audiorecord.AudioRecordEntry;
import com.dalrivio.lite.demo.audiorecord.core.AudioRecordConfig;
import com.dalrivio.lite.demo.audiorecord.core.RecSdkManager;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.utils.PathUtils;
import com.sr.core.DateTimeUtils;

/**
 * 录音：录制(暂停、继续)、音效、降噪、音量，录好的音频列在下方；返回时最后录好的音频以 edit_result 带回
 */
public class AudioRecordActivity extends BaseActivity implements IRecordCallback {

    /**
     * 同时录应用内声音(Android 10+，需录屏授权)
     */
    public static boolean enableAppRecord = false;
    private static final int REQUEST_AUDIO_PERMISSION = 1;

    private TextView mTvDuration;
    private TextView mBtnRecord;
    private AudioListFragment mListFragment;
    private Fragment mMenuFragment;

    /**
     * Settings passed in the next recording's config; the defaults match AudioRecordConfig's.
     */
    private MusicFilterType mFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    /**
     * Position of the chosen effect, given to a reopened effect panel so it shows the current
     * choice.
     */
    private int mFilterIndex = 0;
    private int mNsLevel = 0;
    private int mMICFactor = 100;
    private int mAppFactor = 100;
    /**
     * 正在录的文件
     */
    private String mRecordPath;
    /**
     * Last duration reported by the service, stored with the file when the recording succeeds.
     */
    private int mDuration;
    /**
     * 最后录好的文件
     */
    private String mResultPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velite_audio_recorder_layout);
        ((TextView) $(R.id.tvTitle)).setText(R.string.velite_audio_record);
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        mTvDuration = $(R.id.tvDuration);
        mBtnRecord = $(R.id.btnRecord);
        mBtnRecord.setOnClickListener(v -> onRecordClick());
        // Stop only ends the recording; the file is saved when the service reports success.
        $(R.id.btnStop).setOnClickListener(v -> {
            if (AudioRecordEntry.isRecording()) {
                AudioRecordEntry.stopRecord(this);
            }
        });
        $(R.id.btnEffect).setOnClickListener(v -> {
            AudioEffectFragment fragment = AudioEffectFragment.newInstance();
            // The panel gets the current effect position before it is shown.
            fragment.setFilterType(mFilterIndex);
            showMenu(fragment);
        });
        $(R.id.btnNS).setOnClickListener(v -> showMenu(AudioNSFragment.newInstance()));
        $(R.id.btnVolume).setOnClickListener(v -> showMenu(VolumeFragment.newInstance()));

        mListFragment = AudioListFragment.newInstance();
        changeFragment(R.id.list_container, mListFragment);

        // The callback is set once here and cleared in onDestroy.
        AudioRecordEntry.initilize(this);
        AudioRecordEntry.setCallBack(mListener);
        mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(0, false, true));
    }

    private final RecSdkManager.RecSdkMessageListener mListener = new RecSdkManager.RecSdkMessageListener() {
        @Override
        public void onRecordFailed(int code, String error) {
            // A failed recording's partial file is deleted and its path cleared, which lets the
            // record button start again.
            PathUtils.deleteFile(mRecordPath);
            mRecordPath = null;
            mBtnRecord.setText(R.string.velite_audio_record_start);
            // Shows the service's message, or a generic one when the service gives none.
            onToast(TextUtils.isEmpty(error) ? getString(R.string.velite_audio_record_failed) : error);
        }

        @Override
        public void onRecordSuccess() {
            // Saved with the last duration from onGetRecordStatus and the time the recording
            // finished, not the time it started.
            AudioDBManager.insert(AudioRecordActivity.this,
                    new RecordAudioInfo(mRecordPath, mDuration, System.currentTimeMillis()));
            // This becomes the file returned on back; each success replaces the one before.
            mResultPath = mRecordPath;
            mRecordPath = null;
            mBtnRecord.setText(R.string.velite_audio_record_start);
            mListFragment.updateUI();
        }

        @Override
        public void onRecordBegin() {
            mBtnRecord.setText(R.string.velite_audio_record_pause);
        }

        @Override
        public void onGetRecordStatus(int duration) {
            // Kept for the database row written on success.
            mDuration = duration;
            mTvDuration.setText(DateTimeUtils.stringForMillisecondTime(duration, false, true));
        }

        @Override
        public void onMICData(short[] data, int len) {
        }

        @Override
        public void onAppData(short[] data, int len) {
        }
    };

    /**
     * 开始，录制中则暂停/继续
     */
    private void onRecordClick() {
        // While recording, the button toggles pause and continue, and its label shows the next
        // action.
        if (AudioRecordEntry.isRecording()) {
            if (AudioRecordEntry.isPausing()) {
                AudioRecordEntry.continueRecord(this);
                mBtnRecord.setText(R.string.velite_audio_record_pause);
            } else {
                AudioRecordEntry.pauseRecord(this);
                mBtnRecord.setText(R.string.velite_audio_record_continue);
            }
        } else if (mRecordPath == null) {
            // Reached only when nothing is recording and mRecordPath is null, that is, when no
            // recording is still waiting for its success or failure report; a click in that gap
            // does nothing. Without the permission, recording starts from
            // onRequestPermissionsResult instead.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION);
            } else {
                startRecord();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result does nothing; the user must tap again to be asked.
        if (requestCode == REQUEST_AUDIO_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    private void startRecord() {
        // Each start gets a new temporary .m4a path, and the duration restarts at 0 for its status
        // updates.
        mRecordPath = PathUtils.getTempFileNameForSdcard(PathUtils.getVideoPath(), "AUDIO", "m4a");
        mDuration = 0;
        AudioRecordConfig config = new AudioRecordConfig(mRecordPath);
        // App audio is mixed in only on Android 10 or later with the static switch on; otherwise
        // the config keeps the microphone source.
        if (CoreUtils.hasQ() && enableAppRecord) {
            config.setAudioSource(AudioRecordConfig.AUDIO_SOURCE_MIC_APP);
        }
        config.setMICFactor(mMICFactor);
        config.setAppFactor(mAppFactor);
        config.setNsLevel(mNsLevel);
        config.setMusicFilterType(mFilterType);
        AudioRecordEntry.startRecord(this, config);
    }

    private void showMenu(Fragment fragment) {
        // Only the latest panel is remembered, and that is the one back removes.
        mMenuFragment = fragment;
        changeFragment(R.id.menu_container, fragment);
    }

    @Override
    public void onBackPressed() {
        if (mMenuFragment != null) {
            removeFragment(mMenuFragment);
            mMenuFragment = null;
            return;
        }
        // Back during a recording only stops it; a second back leaves the screen once nothing is
        // recording.
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.stopRecord(this);
            return;
        }
        // The caller receives the last saved file under edit_result, or a cancel if nothing was
        // recorded.
        if (mResultPath != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("edit_result", mResultPath));
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the recording and clearing the callback keep the service from calling into this
        // destroyed activity.
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.stopRecord(this);
        }
        AudioRecordEntry.setCallBack(null);
        super.onDestroy();
    }

    @Override
    public void setFilterType(MusicFilterType type, int position) {
        // Takes effect at the next start; a running recording keeps its current effect.
        mFilterType = type;
        mFilterIndex = position;
    }

    @Override
    public void setNsLevel(int nsLevel) {
        // Like the effect, the noise level is used only at the next start.
        mNsLevel = nsLevel;
    }

    @Override
    public int getNsLevel() {
        return mNsLevel;
    }

    @Override
    public void setMICFactor(int factor) {
        mMICFactor = factor;
        // Volume changes also go to a running recording, unlike the effect and the noise level.
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setMICFactor(this, factor);
        }
    }

    @Override
    public int getMICFactor() {
        return mMICFactor;
    }

    @Override
    public void setAppFactor(int factor) {
        mAppFactor = factor;
        if (AudioRecordEntry.isRecording()) {
            AudioRecordEntry.setAppFactor(this, factor);
        }
    }

    @Override
    public int getAppFactor() {
        return mAppFactor;
    }
}
