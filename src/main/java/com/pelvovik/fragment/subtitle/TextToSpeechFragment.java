/*
 * Turns the text of a selected caption or text template into speech and saves it as an audio clip
 * for the editor. The user picks a language, sets speed and pitch on two seek bars, auditions the
 * result with the platform TextToSpeech engine, then confirms. setText must first supply the word
 * or template, plus any existing SoundInfo, whose text is spoken. On confirm, a pool thread writes
 * the speech to a temporary mp3, and completion is posted as MSG_SAVE to mHandler, which runs
 * onBackPressed to measure the file and add a clip, or ask whether to replace the existing one.
 * Text, rate, pitch, path and duration fields carry state between these steps, and the host
 * activity receives the clip, refresh and selection calls through VideoHandlerListener.
 */
package com.pelvovik.fragment.subtitle;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.LanguageAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.SharedData;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualAudio;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class TextToSpeechFragment extends BaseFragment implements View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * Host activity, cast in onAttach; it receives the new clip, refresh requests and selection
     * calls.
     */
    private VideoHandlerListener mListener;
    private TextToSpeech textToSpeech;
    /**
     * Stays true until the first engine init error, so the install or store redirect in onInit
     * runs at most once per fragment instance.
     */
    private boolean isInit = true;
    private String mText;
    /**
     * Engine speed and pitch, where 1 is normal; set from the seek bars or an existing SoundInfo,
     * and compared with that SoundInfo to skip an unchanged save.
     */
    private float textToSpeechRate = 1, mPitch = 1;
    /**
     * Temporary mp3 the confirmed speech is written to; onBackPressed measures it, and the saved
     * clip and word both point to it.
     */
    private String path;
    /**
     * Length of the written file as computed in onBackPressed; zero or less means nothing is
     * saved.
     */
    private int speechTime = 0;
    /**
     * Selects whether the word or the template supplies start, id and speech path; set by setText.
     */
    private boolean isWordInfoExt = false;
    private WordTemplateInfo mWordTemplateInfo;
    private WordInfoExt mWordInfo;
    private SoundInfo mSoundinfo;
    private Dialog dialog;
    private final int MSG_SAVE = 1;
    /**
     * Delivers the save step to the looper of the thread that constructs the fragment, because the
     * utterance listener's onDone may run on another thread.
     */
    Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_SAVE) {
            onBackPressed();
        }
        return false;
    });

    private ExtSeekBar2 mSpeedSb, mPitchSb;
    private TextView mAudition;
    private RecyclerView mLanguage;
    private boolean isPad = false;

    public static TextToSpeechFragment newInstance() {

        return new TextToSpeechFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Phone and tablet layouts must share the view ids that initView looks up.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (!isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_text_to_speech, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_text_to_speech, container, false);
        }
        // languageList has to be filled before initView hands it to the adapter.
        initLanguageList();
        initView();
        return mRoot;
    }

    private void initView() {
        mLanguage = (RecyclerView) $(R.id.rv_language);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLanguage.setLayoutManager(layoutManager);
        mLanguageAdapter = new LanguageAdapter(mContext);
        mLanguageAdapter.addAll(languageList);
        mLanguage.setAdapter(mLanguageAdapter);
        // Each item is a language label from languageList, passed on to switchLanguage.
        mLanguageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                switchLanguage((String) item);
            }
        });

        // The layout's apply-all button is reused as the audition button.
        mAudition = (TextView) $(R.id.btnApplyAll);
        mAudition.setVisibility(View.VISIBLE);
        Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_audition, null);
        // setCompoundDrawables draws nothing without bounds, so the drawable gets its own minimum
        // size.
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mAudition.setCompoundDrawables(drawable, null, null, null);
        mAudition.setText(getResources().getString(R.string.audition));
        TextView title = (TextView) $(R.id.tvTitle);
        title.setText(getResources().getString(R.string.sub_menu_text_to_speech));

        // Engine init is asynchronous and reported to onInit; until then mIsSetVoiceSuccessfully
        // stays false, so audition and save are refused.
        textToSpeech = new TextToSpeech(getContext(), this);
        mAudition.setOnClickListener(this);
        $(R.id.btnSure).setOnClickListener(this);

        mSpeedSb = (ExtSeekBar2) $(R.id.speed);
        mPitchSb = (ExtSeekBar2) $(R.id.pitch);

        //设置假cv点
        mSpeedSb.setFictitiousCv(true);
        mPitchSb.setFictitiousCv(true);
        // Both bars span 0 to 190, so the formulas below give a rate or pitch from 0.1 up to 2.1.
        int maxspeed = 190;
        mSpeedSb.setMax(maxspeed);
        mPitchSb.setMax(maxspeed);
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Half the maximum is one unit: progress 95 of 190 gives 95 / 95 + 0.1 = 1.1,
                    // and progress 0 gives 0.1.
                    textToSpeechRate = progress * 1.0f / (mSpeedSb.getMax() * 1.0f / 2f) + 0.1f;
                    Log.e(TAG, "onProgressChanged:===> " + textToSpeechRate);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mPitchSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same mapping as the speed bar: 0.1 at progress 0, 2.1 at progress 190.
                    mPitch = progress * 1.0f / (mPitchSb.getMax() * 1.0f / 2f) + 0.1f;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setText may have run before the view existed, when its own setProgress call found no
        // seek bars.
        setProgress();
    }

    /*********************************************设置语言设置语言********************************************/
    private boolean mIsSetVoiceSuccessfully  = false; // 是否设置成功，默认为否
    private LanguageAdapter mLanguageAdapter;

    @Override
    public void onInit(int status) {
        // On success the engine starts with Chinese, the first entry of the language list; missing
        // data or an unsupported result leaves the voice marked unusable.
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.CHINESE);
            mIsSetVoiceSuccessfully  = true;
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
                mIsSetVoiceSuccessfully  = false;
            }
        } else if (status == TextToSpeech.ERROR) {
            // On the first failure the engine is dropped and the user is sent to the platform's
            // speech-data check screen, or to a store page for a speech engine if no activity
            // handles that.
            if(isInit){
                textToSpeech = null;
                isInit = false;

                try {
                    Intent installIntent = new Intent();
                    installIntent.setAction(
                            TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                    startActivityForResult(installIntent, 0);
                } catch (ActivityNotFoundException e) {
                    Uri market = Uri.parse("market://details?id=com.google.android.tts&hl=fr");
                    Intent downTTS = new Intent(Intent.ACTION_VIEW, market);
                    downTTS.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    try {
                        startActivity(downTTS);
                    } catch (ActivityNotFoundException ee) {
                        // Without a store app, the same page is opened as a web address.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.tts&hl=fr")
                        ));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnApplyAll) {
            // Audition is refused while the selected language is unusable.
            if(!mIsSetVoiceSuccessfully){
                Toast.makeText(mContext,"TTS暂时不支持这种语言的朗读。",Toast.LENGTH_LONG).show();
                return;
            }
            // A tap while already speaking is ignored; QUEUE_FLUSH drops anything still queued
            // before the new text is spoken with the current pitch and rate.
            if (textToSpeech != null && !textToSpeech.isSpeaking()) {
                textToSpeech.stop();
                textToSpeech.setPitch(mPitch);
                textToSpeech.setSpeechRate(textToSpeechRate);
                textToSpeech.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else if (id == R.id.btnSure) {
            // When text, rate and pitch equal the existing clip's, no file is written and the
            // host's onSure gets false.
            if (mSoundinfo != null && textToSpeechRate == mSoundinfo.getTextToSpeechRate()
                    && mPitch == mSoundinfo.getTextToSpeechPitch()
                    && mText.equals(mSoundinfo.getName())) {
                mListener.onSure(false);
                return;
            }
            // The engine is null after an init error, and a failed language switch leaves the
            // voice unusable; either way nothing is synthesized.
            if (textToSpeech == null || !mIsSetVoiceSuccessfully) {
                Toast.makeText(mContext,"TTS暂时不支持这种语言的朗读。",Toast.LENGTH_LONG).show();
                return;
            }
            // The loading dialog blocks input until onBackPressed or onDestroyView dismisses it.
            setDialog();
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                private boolean queued;

                @Override
                public void onBackground() {
                    // Stops any running audition before the file is synthesized.
                    textToSpeech.stop();
                    // The file name joins the text's hash with Utils.getId() inside the temp
                    // folder from PathUtils.
                    path = PathUtils.getFilePath(PathUtils.getRdTempPath(), (mText.hashCode() + Utils.getId() + ".mp3"));
                    // synthesizeToFile taking a File and an utterance id needs API 21; below it
                    // nothing is queued and queued stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textToSpeech.setPitch(mPitch);
                        textToSpeech.setSpeechRate(textToSpeechRate);
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {
                            }

                            @Override
                            public void onDone(String utteranceId) {
                                // Only the id "1" passed to synthesizeToFile triggers the save,
                                // and not once onDestroyView has nulled the engine.
                                if ("1".equals(utteranceId) && textToSpeech != null) {
                                    mHandler.sendEmptyMessage(MSG_SAVE);
                                }
                            }

                            @Override
                            public void onError(String utteranceId) {
                                // A failed synthesis also triggers the save step; onBackPressed
                                // then saves only if the file reports a positive length.
                                onDone(utteranceId);
                            }
                        });
                        // queued is true only when the engine accepted the request.
                        queued = textToSpeech.synthesizeToFile(mText, null, new File(path), "1") == TextToSpeech.SUCCESS;
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // synthesizeToFile only queues the work and returns, so the save is sent by the
                    // utterance listener once the file is complete. When nothing was queued (below
                    // API 21, or the engine refused) the save runs at once.
                    if (!queued) {
                        // Dropping any pending save first keeps at most one MSG_SAVE queued from
                        // this path.
                        mHandler.removeMessages(MSG_SAVE);
                        mHandler.sendEmptyMessage(MSG_SAVE);
                    }
                }
            });
        }
    }

    /**
     * Must run before the user confirms, because the click handlers and add methods read mText and
     * the word or template. Word info wins when both are given, and a null text falls back to the
     * hint text.
     */
    public void setText(WordTemplateInfo templateInfo, WordInfoExt tInfo, SoundInfo soundInfo) {
        this.mWordTemplateInfo = templateInfo;
        this.mWordInfo = tInfo;
        this.mSoundinfo = soundInfo;
        if (mWordInfo != null) {
            isWordInfoExt = true;
            mText = mWordInfo.getText();
            if (mText == null)
                mText = mWordInfo.getHintText();
            Log.e(TAG, "setText:mWordInfo===> " + mText);
        } else if (mWordTemplateInfo != null) {
            isWordInfoExt = false;
            mText = mWordTemplateInfo.getText();
            if (mText == null)
                mText = mWordTemplateInfo.getHintText();
            Log.e(TAG, "setText:mWordTemplateInfo===> " + mText);
        }

        // Without an existing clip the bars reset to normal rate and pitch; otherwise they show
        // the clip's saved values.
        if (mSoundinfo == null) {
            textToSpeechRate = 1;
            mPitch = 1;
        } else {
            textToSpeechRate = mSoundinfo.getTextToSpeechRate();
            mPitch = mSoundinfo.getTextToSpeechPitch();
        }
        setProgress();
    }

    /**
     * Converts back to progress without the 0.1 offset: rate 1 gives (1 / 2) * 190 = 95. The null
     * checks let setText call this before the view exists.
     */
    private void setProgress() {
        if (mSpeedSb != null)
            mSpeedSb.setProgress((int) ((textToSpeechRate / 2f) * mSpeedSb.getMax()));
        if (mPitchSb != null)
            mPitchSb.setProgress((int) ((mPitch / 2f) * mSpeedSb.getMax()));
    }

    private void onShowAlert() {
        // The first button replaces the existing clip through addToSpeech, the second adds another
        // through addTextToSpeech; the dialog can only be closed by these buttons.
        Dialog dialog = SysAlertDialog.createAlertDialog(mContext, (dialog1, which) -> {
            addToSpeech();
            dialog1.dismiss();
        }, (dialog12, which) -> {
            addTextToSpeech();
            dialog12.dismiss();
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public int onBackPressed() {
        // Also the save step run by MSG_SAVE. getMediaInfo's result is multiplied by 1000 and
        // truncated, so 2.5 becomes 2500; a result of zero or less saves nothing. The host
        // receives -1.
        speechTime = (int) (VirtualAudio.getMediaInfo(path, null) * 1000);
        if (speechTime > 0) {
            if (mSoundinfo != null) {
                onShowAlert();
            } else {
                addTextToSpeech();
            }
        }
        // The loading dialog from setDialog is dismissed whether or not anything was saved.
        if (dialog != null) {
            dialog.dismiss();
        }
        return -1;
    }

    /**
     * The clip starts where the word or template starts and lasts the speech length: start 3000
     * with speechTime 2500 gives end 5500 and trim end 2500. The object chosen by isWordInfoExt
     * must be non-null.
     */
    private void addTextToSpeech() {
        SoundInfo info = new SoundInfo();
        int start = isWordInfoExt ? mWordInfo.getStart() : mWordTemplateInfo.getStart();
        info.setStart(start);
        info.setEnd(start + speechTime);
        info.setTrimEnd(speechTime);
        info.setId(isWordInfoExt ? mWordInfo.getId() : mWordTemplateInfo.getId());
        info.setName(mText);
        info.setPath(path);
        info.setTextToSpeechRate(textToSpeechRate);
        info.setTextToSpeechPitch(mPitch);
        // mSoundinfo keeps its own copy so a later confirm compares against the saved text, rate
        // and pitch.
        mListener.getParamHandler().addFictitiousCv(info, true);
        mSoundinfo = new SoundInfo(info);
        onSure();
    }

    /**
     * Keeps the existing clip's start and id, so the host replaces that clip with the new file and
     * length.
     */
    private void addToSpeech() {
        SoundInfo info = new SoundInfo();
        info.setStart(mSoundinfo.getStart());
        info.setEnd(mSoundinfo.getStart() + speechTime);
        info.setTrimEnd(speechTime);
        info.setId(mSoundinfo.getId());
        info.setName(mText);
        info.setPath(path);
        info.setTextToSpeechRate(textToSpeechRate);
        info.setTextToSpeechPitch(mPitch);
        mListener.getParamHandler().replaceFictitiousCv(info, true);
        // Updates the copy used by the unchanged-save check in onClick.
        mSoundinfo = new SoundInfo(info);

        onSure();
    }

    /**
     * Links the word or template to the file and marks it as voiced, refreshes the editor, clears
     * the host container and reports a completed save. A failure while clearing the container is
     * only printed, so the remaining steps still run.
     */
    private void onSure() {
        if (isWordInfoExt) {
            mWordInfo.setSpeechPath(path);
            mWordInfo.setCV(true);
        } else {
            mWordTemplateInfo.setSpeechPath(path);
            mWordTemplateInfo.setCv(true);
        }
        mListener.onRefresh(false);
        mListener.getEditor().refresh();
        try {
            mListener.getContainer().removeAllViews();
        } catch (Exception e){
            e.printStackTrace();
        }
        mListener.onSure(true);
        // Each non-null id among clip, word and template goes to onSelectData, in that order.
        if (mSoundinfo != null) {
            mListener.onSelectData(mSoundinfo.getId());
        }
        if (mWordInfo != null) {
            mListener.onSelectData(mWordInfo.getId());
        }
        if (mWordTemplateInfo != null) {
            mListener.onSelectData(mWordTemplateInfo.getId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears references, removes a pending save so onBackPressed can't run after the view is
        // gone, and shuts the engine down to release its resources.
        this.mSoundinfo = null;
        this.mWordInfo = null;
        this.mWordTemplateInfo = null;
        mHandler.removeMessages(MSG_SAVE);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        this.textToSpeech = null;
    }

    private void setDialog() {
        // Kept in the field so onBackPressed and onDestroyView can dismiss it.
        dialog = SysAlertDialog.createAlertDialog(mContext, R.drawable.vemultitrack_ic_loading_black);
        dialog.setCancelable(false);
        dialog.show();
    }

    /*********************************************设置语言设置语言********************************************/

    /**
     * 存储语言列表
     */
    ArrayList<String> languageList = new ArrayList<>();

    /**
     * 存储语言
     */
    private void initLanguageList() {
        // Fills the shared label-to-Locale map, which this class only reads for logging, and the
        // local list in the same order for the adapter.
        SharedData.languageList.put("中文", Locale.CHINESE);
        SharedData.languageList.put("英语", Locale.ENGLISH);
        SharedData.languageList.put("法语", Locale.FRENCH);
        SharedData.languageList.put("德语", Locale.GERMAN);
        SharedData.languageList.put("加拿大语", Locale.CANADA);
        SharedData.languageList.put("意大利语", Locale.ITALIAN);
        SharedData.languageList.put("日语", Locale.JAPAN);
        SharedData.languageList.put("韩语", Locale.KOREA);
        SharedData.languageList.put("台湾话", Locale.TAIWAN);

        languageList.add("中文");
        languageList.add("英语");
        languageList.add("法语");
        languageList.add("德语");
        languageList.add("加拿大语");
        languageList.add("意大利语");
        languageList.add("日语");
        languageList.add("韩语");
        languageList.add("台湾话");

    }

    /**
     * 设置语音对应的语言
     *
     * @param language
     */
    public void switchLanguage(String language) {
        //设置语言
        int rs = SetLanguage(language);
        // Logs the shared map's Locale, which can differ from the one SetLanguage applies: for the
        // Chinese label the map holds CHINESE, SetLanguage uses CHINA.
        Log.i(TAG, "选择语言: " + language + "--" + SharedData.languageList.get(language));
        //语言支持检测
        if (rs != TextToSpeech.LANG_AVAILABLE && rs != TextToSpeech.LANG_COUNTRY_AVAILABLE) {
            mIsSetVoiceSuccessfully = false;
            Log.e(TAG, "===>语言设置失败: " + language);
        } else {
            mIsSetVoiceSuccessfully = true;
            Log.e(TAG, "===>语言设置成功: " + language);
        }
    }

    /**
     * Maps a list label or a Locale constant name to the Locale set on the engine and returns the
     * engine's result; with no engine it returns LANG_NOT_SUPPORTED.
     */
    private int SetLanguage(String language) {
        int rs = 0;
        if (textToSpeech == null) {
            return TextToSpeech.LANG_NOT_SUPPORTED;
        }
        if (language.equals("中文")) {
            rs = textToSpeech.setLanguage(Locale.CHINA);
        } else if (language.equals("英语")) {
            rs = textToSpeech.setLanguage(Locale.ENGLISH);
        } else if (language.equals("法语")) {
            rs = textToSpeech.setLanguage(Locale.FRANCE);
        } else if (language.equals("德语")) {
            rs = textToSpeech.setLanguage(Locale.GERMAN);
        } else if (language.equals("加拿大语")) {
            rs = textToSpeech.setLanguage(Locale.CANADA);
        } else if (language.equals("意大利语")) {
            rs = textToSpeech.setLanguage(Locale.ITALIAN);
        } else if (language.equals("日语")) {
            rs = textToSpeech.setLanguage(Locale.JAPAN);
        } else if (language.equals("韩语")) {
            rs = textToSpeech.setLanguage(Locale.KOREA);
        } else if (language.equals("台湾话")) {
            rs = textToSpeech.setLanguage(Locale.TAIWAN);
        } else if (language.equals("CANADA_FRENCH")) {
            rs = textToSpeech.setLanguage(Locale.CANADA_FRENCH);
        } else if (language.equals("CHINESE")) {
            rs = textToSpeech.setLanguage(Locale.CHINESE);
        } else if (language.equals("FRENCH")) {
            rs = textToSpeech.setLanguage(Locale.FRENCH);
        } else if (language.equals("GERMANY")) {
            rs = textToSpeech.setLanguage(Locale.GERMANY);
        } else if (language.equals("ITALY")) {
            rs = textToSpeech.setLanguage(Locale.ITALY);
        } else if (language.equals("JAPANESE")) {
            rs = textToSpeech.setLanguage(Locale.JAPANESE);
        } else if (language.equals("KOREA")) {
            rs = textToSpeech.setLanguage(Locale.KOREA);
        } else if (language.equals("KOREAN")) {
            rs = textToSpeech.setLanguage(Locale.KOREAN);
        } else if (language.equals("PRC")) {
            rs = textToSpeech.setLanguage(Locale.PRC);
        } else if (language.equals("ROOT")) {
            rs = textToSpeech.setLanguage(Locale.ROOT);
        } else if (language.equals("SIMPLIFIED_CHINESE")) {
            rs = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
        } else if (language.equals("TRADITIONAL_CHINESE")) {
            rs = textToSpeech.setLanguage(Locale.TRADITIONAL_CHINESE);
        } else if (language.equals("UK")) {
            rs = textToSpeech.setLanguage(Locale.UK);
        } else if (language.equals("US")) {
            rs = textToSpeech.setLanguage(Locale.US);
        }
        return rs;
    }

}
