/*
 * Drives the NativeNui text-to-speech engine, playing its audio through an AudioPlayer and
 * optionally saving it to a file. initTts or startTts initialize the engine once, with a JSON init
 * string built from the static app key and token, so setKey and initToken must run before.
 * startTts sets voice parameters, opens the output file when saving and starts synthesis; the
 * engine callbacks then pass each audio chunk to the player and the file, and report start, end
 * and error to the TtsCallback. b_savewav, output_file and dataSize are shared between startTts
 * and those callbacks.
 */
package com.dalrivio.publik.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.tts.token.AccessToken;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsBasic {
    private static final String TAG = "TtsBasic";
    private AudioPlayer mAudioTrack;
    private TtsCallback ttsCallback;
    private Context context;
    /**
     * Path of the file written by the latest saving startTts call; each such call replaces it.
     */
    public String musicPath;
    private static String mAppKey;
    private static String mAccessKeyId;
    private static String mAccessKeySecret;
    private static String mToken;

    public String CN_PREVIEW = "语音合成服务，通过先进的深度学习技术，将文本转换成自然流畅的语音。目前有多种音色可供选择，并提供调节语速、语调、音量等功能。适用于智能客服、语音交互、文学有声阅读和无障碍播报等场景。";

    String asset_path;
    private OutputStream output_file = null;
    public boolean b_savewav = true;
    /**
     * Byte length of the most recent data chunk, checked when synthesis ends.
     */
    private int dataSize;
    Toast mToast;
    public boolean initialized = false;

    public TtsBasic(Context context, AudioPlayer mAudioTrack, TtsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
        this.mAudioTrack = mAudioTrack;
        this.context = context;
        // Assets are copied here so the model folder exists before the first Initialize; a failed
        // copy is only logged.
        asset_path = CommonUtils.getModelPath(context);
        if (CommonUtils.copyAssetsData(context)) {
            Log.i(TAG, "copy assets data done");
        } else {
            Log.i(TAG, "copy assets failed");
        }
    }

    /**
     * Initializes at most once; returns false while the engine reports a nonzero code, so a later
     * call tries again.
     */
    public boolean initTts() {
        if (!initialized) {
            int result = Initialize(asset_path);
            if (result == 0) {
                initialized = true;
            }
        }
        return initialized;
    }

    /**
     * A null or empty sample rate or format keeps the current value, which after Initialize is
     * 16000 and pcm; the voice name is always set.
     */
    public void setParamTts(String voiceName, String formatName, String sample) {
        if (sample != null && !sample.equals("")) {
            NativeNui.GetInstance().setparamTts("sample_rate", sample);
        }
        if (formatName != null && !formatName.equals("")) {
            NativeNui.GetInstance().setparamTts("encode_type", formatName);
        }
        NativeNui.GetInstance().setparamTts("font_name", voiceName);
    }

    public void startTts(String text, boolean b_savewav, String voiceName, String formatName, String sample) {
        // The flag is stored even when the text is empty, so it also governs callbacks of a
        // synthesis still running.
        this.b_savewav = b_savewav;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A failed Initialize does not stop the call; parameters are still set and synthesis still
        // requested.
        if (!initialized) {
            int result = Initialize(asset_path);
            if (result == 0) {
                initialized = true;
            }
        }
        setParamTts(voiceName, formatName, sample);

        // The file is opened before the synthesis starts, since its data may arrive at once.
        if (b_savewav) {
            try {
                // Each saving call gets a new file named by the current millisecond under the
                // cache folder's mit directory; if it cannot be made, synthesis is not started.
                musicPath = context.getExternalCacheDir().getAbsolutePath() + "/mit/" + System.currentTimeMillis() + ".mp3";
                File file = new File(musicPath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                output_file = new FileOutputStream(musicPath);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        NativeNui.GetInstance().startTts("1", "", text);
    }

    public void ttsQuit() {
        mAudioTrack.stop();
        // initialized is cleared only when release returns 0, so the next initTts builds a new
        // engine session.
        int ret = NativeNui.GetInstance().tts_release();
        if (ret == 0) {
            initialized = false;
        }
    }

    public void ttsCancel() {
        mAudioTrack.stop();
        NativeNui.GetInstance().cancelTts("");
    }

    public void ttsPause() {
        // The engine is paused before the player; ttsResume resumes them in the same order.
        NativeNui.GetInstance().pauseTts();
        mAudioTrack.pause();
    }

    public void ttsResume() {
        NativeNui.GetInstance().resumeTts();
        mAudioTrack.play();
    }

    private void showTip(final String txt) {
        mToast.setText(txt);
        mToast.show();
    }

    /**
     * Registers the event and data callbacks, then sets subtitle, pcm, 16000 Hz and volume
     * defaults even when creation failed; returns the engine's code, 0 on success.
     */
    private int Initialize(String asset_path) {
        String ticket = genTicket(asset_path);
        int ret = NativeNui.GetInstance().tts_initialize(new INativeTtsCallback() {
            @Override
            public void onTtsEventCallback(INativeTtsCallback.TtsEvent ttsEvent, String task_id, int ret) {
                if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                    // Only playback-only synthesis starts the player here; ttsStart is called in
                    // both cases with the saving flag.
                    if (!b_savewav)
                        mAudioTrack.play();
                        ttsCallback.ttsStart(b_savewav);
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                    // Tells the player that no more data will be sent.
                    mAudioTrack.isFinishSend(true);

                    // When the last chunk held exactly 40 bytes, saving is switched off and error
                    // 40 reported, so the ttsEnd and file close below are skipped.
                    if (dataSize == 40 ) {
                        b_savewav = false;
                        ttsCallback.ttsError(40);
                    }

                    // ttsEnd is reported and the file closed only for saving runs; a playback-only
                    // run gets no ttsEnd from this branch.
                    if (b_savewav ) {
                        ttsCallback.ttsEnd();
                        try {
                            output_file.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                    mAudioTrack.pause();
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                    mAudioTrack.play();
                } else if (ttsEvent == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                    // ret is the engine's error code; TtsErorr maps some codes to messages.
                    ttsCallback.ttsError(ret);
                }
            }

            @Override
            public void onTtsDataCallback(String info, int info_len, byte[] data) {
                if (info.length() > 0) {
                    Log.i(TAG, "info: " + info);
                }
                // Overwritten by every chunk, empty ones included, so at the end it holds the
                // final chunk's length.
                dataSize = data.length;
                if (data.length > 0) {
                    mAudioTrack.setAudioData(data);
                    if (b_savewav ) {
                        try {
                            output_file.write(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTtsVolCallback(int vol) {
                Log.i(TAG, "tts vol " + vol);
            }

        }, ticket, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        if (ret != 0) {
            Log.i(TAG, "create failed");
        }
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        NativeNui.GetInstance().setparamTts("encode_type", "pcm");
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        NativeNui.GetInstance().setparamTts("volume", "1");
        return ret;
    }

    /**
     * Builds the engine's init JSON from the static app key and token, the device id and the given
     * model folder as workspace; returns an empty string if building the JSON fails.
     */
    private String genTicket(String outputPath) {
        String result = "";
        JSONObject json = new JSONObject();
        try {
            /**
             * {
             *  "app_key" : "id",
             *  "token" : "token",
             *  "device_id" : "device",
             *  "url" : "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1",
             *  "workspace" : "workspace"
             * }
             */
            json.put("app_key", mAppKey);
            json.put("token", mToken);
            json.put("device_id", Utils.getDeviceId());
            json.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            json.put("workspace", outputPath);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置语音合成的密钥
     */
    public static void setKey(String mAppKey, String mAccessKeyId, String mAccessKeySecret) {
        TtsBasic.mAppKey = mAppKey;
        TtsBasic.mAccessKeyId = mAccessKeyId;
        TtsBasic.mAccessKeySecret = mAccessKeySecret;
    }

    /**
     * Checks only the three values from setKey, not whether a token is held.
     */
    public static boolean isAvailable() {
        return !TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAccessKeyId) && !TextUtils.isEmpty(mAccessKeySecret) ;

    }

    /**
     * Does nothing once a token is held. Otherwise it takes the cached token, then, when the
     * network check returns nonzero, fetches a fresh one on a pool thread and stores and caches
     * it; the method returns before that finishes, so an Initialize right after uses the cached
     * token or none.
     */
    public static void initToken(Context context) {
        if (TextUtils.isEmpty(mToken)) {
            String token = AppConfiguration.getCacheTTSToken();
            if (!TextUtils.isEmpty(token))
                mToken = token;
            int type = CoreUtils.checkNetworkInfo(context);
            if (type != 0) {
                ThreadPoolUtils.executeEx(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Built from the key id and secret given to setKey, so setKey must
                                // run first.
                                AccessToken accessToken = new AccessToken(mAccessKeyId, mAccessKeySecret);
                                try {
                                    accessToken.apply();
                                    if (!TextUtils.isEmpty(accessToken.getToken())) {
                                        mToken = accessToken.getToken();
                                        AppConfiguration.saveToken(mToken);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }
}
