/*
 * Turns the listener's text nodes into speech for a preview and for the final result. The preview
 * reads all node texts at once through the engine. On confirm, the fragment synthesises one node
 * at a time to a file. Each completed file becomes a Music clip placed at the node's start, and
 * the node is stretched when the speech runs past its end. The state shared along this chain lives
 * in mIndex, mOffsetTime and mMusicList, and onSure resets all three. When the nodes run out,
 * MSG_END goes through mHandler, which closes the loading dialog and hands the clip list to the
 * listener.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.dalrivio.lite.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.TextNode;
import com.pelvovik.ui.ExtSeekBar2;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SpeechFragment extends BaseFragment implements TextToSpeech.OnInitListener {

    private ExtSeekBar2 mBarPitch;
    private ExtSeekBar2 mBarSpeed;
    /**
     * Supplies the text nodes and receives back, confirm and finished-clip events. textToSpeech
     * and the preview call getTextList on it without a null check.
     */
    private OnSpeedListener mListener;

    public static SpeechFragment newInstance() {
        return new SpeechFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_speech, container, false);
        init();
        return mRoot;
    }

    private void init() {
        initView();
        // The engine reports readiness later through onInit. Until then, the language has not been
        // set and mIsSupportCn keeps its default of true.
        mTextToSpeech = new TextToSpeech(getContext(), this);
    }


    private void initView() {
        $(R.id.tvBottomTitle).setVisibility(View.GONE);
        $(R.id.ivCancel).setVisibility(View.GONE);

        $(R.id.ivSure).setOnClickListener(v -> onSure());


        mBarPitch = $(R.id.bar_tone);
        mBarSpeed = $(R.id.bar_speed_sound);
        $(R.id.audition).setOnClickListener(v -> {
            // The preview runs only when the engine exists and is not already speaking. It joins
            // all node texts with newlines into one utterance, and QUEUE_FLUSH drops anything
            // still queued.
            if (mTextToSpeech != null && !mTextToSpeech.isSpeaking()) {
                mTextToSpeech.stop();
                ArrayList<TextNode> list = mListener.getTextList();
                if (list.size() <= 0) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                for (TextNode node : list) {
                    sb.append(node.getText()).append("\n");
                }
                // Both values are the bar's fraction of its maximum. For example, progress 50 of
                // max 100 gives 0.5.
                float pitch = mBarPitch.getProgress() * 1f / mBarPitch.getMax();
                float speed = mBarSpeed.getProgress() * 1f / mBarSpeed.getMax();
                mTextToSpeech.setPitch(pitch);
                mTextToSpeech.setSpeechRate(speed);
                mTextToSpeech.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, null);

            }
        });

    }


    private void onSure() {
        // Nothing happens when the Chinese voice is unavailable or there is no listener. Otherwise
        // it resets the chain's index, offset and clip list, so a repeated confirm starts again
        // from the first node.
        if (mListener != null && mIsSupportCn) {
            SysAlertDialog.showLoadingDialog(getContext(), R.string.veliteuisdk_isloading, false, null);
            mMusicList.clear();
            mIndex = 0;
            mOffsetTime = 0.0f;
            textToSpeech();
        }

    }

    public static final int MSG_END = 100;
    /**
     * Finishing through this handler runs the dialog dismissal and onClickSure on the handler's
     * looper thread, whichever thread the synthesis callbacks use.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_END) {
                if (mListener != null) {
                    SysAlertDialog.cancelLoadingDialog();
                    mListener.onClickSure(mMusicList);
                }
            }
            return false;
        }
    });

    /**
     * Filled in node order by onComplete. The same list instance is passed to onClickSure.
     */
    private final ArrayList<Music> mMusicList = new ArrayList<>();
    private TextToSpeech mTextToSpeech;
    private boolean mIsSupportCn = true;
    private boolean mIsInit = true;
    /**
     * The position of the next node to synthesise. The time shift built up so far is applied to
     * each later node before its clip is placed.
     */
    private int mIndex = 0;
    private float mOffsetTime = 0.0f;

    /**
     * Processes one node per call and is called again from the engine's done and error callbacks,
     * so nodes are synthesised strictly one after another.
     */
    public void textToSpeech() {

        ArrayList<TextNode> list = mListener.getTextList();
        // Running past the last node ends the chain, and so does an empty or null list. Removing
        // any pending MSG_END first keeps a single end message queued.
        if (list == null || list.size() <= 0 || mIndex < 0 || mIndex >= list.size()) {
            mHandler.removeMessages(MSG_END);
            mHandler.sendEmptyMessage(MSG_END);
            return;
        }
        TextNode node = list.get(mIndex);
        // The index advances before synthesis, so both the done and the error callbacks move on to
        // the next node. A failed node simply gets no clip.
        mIndex++;
        String text = node.getText();
        // Empty text is skipped without calling the engine by recursing straight to the next node.
        if (TextUtils.isEmpty(text)) {
            textToSpeech();
            return;
        }
        float pitch = mBarPitch.getProgress() * 1f / mBarPitch.getMax();
        float speed = mBarSpeed.getProgress() * 1f / mBarSpeed.getMax();
        String outPath = getPath(text, pitch, speed);
        textToSpeech(outPath, text, pitch, speed, new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {
                onComplete(node, outPath);
                textToSpeech();
            }

            @Override
            public void onError(String utteranceId) {
                textToSpeech();

            }
        });
    }

    /**
     * The node first gets the shift from earlier nodes, and the clip then starts at the node's
     * begin time and lasts as long as the audio. For example, for a node at 2–4 with 3 units of
     * audio, end is 5: the node is stretched to 5 and the offset grows by 1, so every later node
     * moves 1 unit later.
     */
    private void onComplete(TextNode node, String path) {
        if (node != null) {
            node.offsetTime(mOffsetTime);
            Music music = VirtualVideo.createMusic(path);
            float end = music.getDuration() + node.getBegin();
            music.setTimelineRange(node.getBegin(), end);
            if (node.getEnd() < end) {
                mOffsetTime += end - node.getEnd();
                node.setEnd(end);
            }
            mMusicList.add(music);
        }
    }

    private void textToSpeech(String outPath, String text, float pitch, float speed, UtteranceProgressListener listener) {
        mTextToSpeech.setOnUtteranceProgressListener(listener);
        mTextToSpeech.setPitch(pitch);
        mTextToSpeech.setSpeechRate(speed);
        // Each call replaces the progress listener and uses the same utterance id. This works only
        // because the chain never has more than one synthesis running at a time.
        mTextToSpeech.synthesizeToFile(text, null, new File(outPath), "1");
    }

    /**
     * The file name comes from the hash of text, pitch and speed together. The same text with the
     * same settings always maps to the same file in the temp folder.
     */
    private String getPath(String text, float pitch, float speed) {
        String key = text + pitch + speed;
        int hashCode = key.hashCode();
        String cPath = PathUtils.getTempPath();
        return PathUtils.getFilePath(cPath, hashCode + ".mp3");
    }


    @Override
    public void onInit(int status) {
        // On success it asks for the Chinese locale. If that locale's data is missing or
        // unsupported, it disables confirm and asks the listener to leave the screen.
        if (status == TextToSpeech.SUCCESS) {
            int result = mTextToSpeech.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                onToast("数据丢失");
                mIsSupportCn = false;
                if (mListener != null) {
                    mListener.onClickBack();
                }
            }
        } else if (status == TextToSpeech.ERROR) {
            // Handled only once: the engine is dropped and confirm is disabled. The code then
            // tries the platform's check-data activity, then a store page, then a web page for a
            // speech engine, each one only if the one before it cannot be opened.
            if (mIsInit) {
                mTextToSpeech = null;
                mIsSupportCn = false;
                mIsInit = false;
                try {
                    Intent installIntent = new Intent();
                    installIntent
                            .setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                    startActivityForResult(installIntent, 0);
                } catch (ActivityNotFoundException anfe) {
                    Uri uri = Uri.parse("market://details?id=com.google.android.tts&hl=fr");
                    Intent installTTS = new Intent(Intent.ACTION_VIEW, uri);
                    installTTS.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(installTTS);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id=com.google.android.tts&hl=fr")));
                    }
                }
            }
        }
    }

    @Override
    public int onBackPressed() {
        // Dropping pending messages stops a queued MSG_END from reaching the listener after
        // leaving. The value -1 is returned only when the listener handles back.
        mHandler.removeCallbacksAndMessages(null);
        if (mListener != null) {
            mListener.onClickBack();
        } else {
            return super.onBackPressed();
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Stopping and shutting down the engine releases it. Clearing the field makes the
        // preview's null check skip any later clicks.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();

    }

    public void setListener(OnSpeedListener listener) {
        this.mListener = listener;
    }

    public interface OnSpeedListener {
        void onClickBack();

        ArrayList<TextNode> getTextList();

        void onClickSure(ArrayList<Music> list);
    }
}
