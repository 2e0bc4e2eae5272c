/*
 * Shared keys and codes for two message channels: commands sent to RecSdkService as
 * started-service intents, and events broadcast back on ACTION_REC_SDK. The sender and the
 * receiver must use identical keys and type numbers. A missing extra falls back to a default
 * instead of failing, so a mismatch goes unnoticed.
 */
package com.dalrivio.lite.demo.audiorecord.core;

public class IntentConstants {
    /**
     * Only broadcasts with exactly this action are decoded by RecSdkMessageReceiver.
     */
    static final String ACTION_REC_SDK = "com.audiosdk.ACTION_MSG";

    static final String INTENT_EXTRA_MESSAGE_TYPE = "com.audiosdk.messageType";
    // Record result
    static final String INTENT_EXTRA_RESULT = "result";
    static final String INTENT_EXTRA_RESULT_MSG = "result_msg";
    // 录音配置对象
    static final String INTENT_EXTRA_REC_CONFIG = "intent_extra_rec_config";
    // 录音时长
    static final String INTENT_EXTRA_RECORD_DURATION = "intent_extra_record_duration";
    // PCM音频数据
    static final String INTENT_EXTRA_MIC_PCM_DATA = "intent_extra_mic_pcm_data";
    /**
     * Used for both mic and app frames. It gives the count of valid samples in the short array and
     * reads as 0 when absent.
     */
    static final String INTENT_EXTRA_MIC_PCM_LENGTH = "intent_extra_mic_pcm_length";
    static final String INTENT_EXTRA_FACTOR_VALUE = "intent_extra_factor_value";
    // 音效
    static final String INTENT_EXTRA_REC_MUSIC_TYPE = "intent_extra_rec_music_type";
    // 音源选择
    static final String INTENT_EXTRA_REC_AUDIO_SOURCE = "intent_extra_rec_audio_source";
    /**
     * Default when an intent has no type extra. RecSdkMessageReceiver has no case for it, so such
     * a broadcast does nothing.
     */
    static final int MESSAGE_TYPE_NONE = 0;
    static final int MESSAGE_TYPE_START_REC = 2;
    static final int MESSAGE_TYPE_STOP_REC = 3;
    /**
     * Carries the final result. INTENT_EXTRA_RESULT equal to 0 means success; any other value, or
     * a missing one, is treated as failure.
     */
    static final int MESSAGE_TYPE_RECORDING = 6;
    static final int MESSAGE_TYPE_PAUSE_REC = 7;
    static final int MESSAGE_TYPE_CONTINUTE_REC = 8;
    static final int MESSAGE_TYPE_RECOD_BEGIN = 9;
    static final int MESSAGE_TYPE_RECOD_DURATION = 11;
    static final int MESSAGE_TYPE_MUSIC_EFFECT_TYPE = 13;
    static final int MESSAGE_TYPE_AUDIO_SOURCE = 14;
    static final int MESSAGE_TYPE_MIC_FACTOR = 17;
    static final int MESSAGE_TYPE_APP_FACTOR = 18;
    static final int MESSAGE_TYPE_AUDIO_MIC_FRAME = 30;
    static final int MESSAGE_TYPE_AUDIO_APP_FRAME = 31;
}
