/*
 * Shared keys and codes for the intents that pass between RecSdkManager, the service it starts and
 * RecSdkMessageReceiver. An intent carries one MESSAGE_TYPE_* value under
 * INTENT_EXTRA_MESSAGE_TYPE, and the other keys hold that message's payload.
 */
package com.sr.core;

class IntentConstants {
    /**
     * RecSdkManager registers its local receiver for this action, and RecSdkMessageReceiver
     * ignores broadcasts that lack it.
     */
    static final String ACTION_REC_SDK = "com.srsdk.ACTION_MSG";
    static final String INTENT_EXTRA_MESSAGE_TYPE = "com.srsdk.messageType";
    static final String INTENT_EXTRA_RESULT = "result";
    static final String INTENT_EXTRA_RESULT_MSG = "result_msg";
    static final String INTENT_ACTION = "intent_action";
    static final String INTENT_EXTRA_RECORD_DURATION = "intent_extra_record_duration";

    static final String INTENT_EXTRA_REC_SAVE_FILE_LIST = "intent_extra_rec_save_file_list";

    /**
     * 录屏默认参数封装到RecSdkConfig中
     */
    static final String INTENT_EXTRA_REC_CONFIG = "intent_extra_rec_config";

    /**
     * 静音
     */
    static final String INTENT_EXTRA_REC_MUTED = "intent_extra_rec_muted";

    /**
     * 音乐特效
     */
    static final String INTENT_EXTRA_REC_MUSIC_TYPE = "intent_extra_rec_music_type";

    /**
     * 音频源
     */
    static final String INTENT_EXTRA_REC_AUDIO_SOURCE = "intent_extra_rec_audio_source";


    /**
     * Used as the default when an intent has no type, so it matches no handled case.
     */
    static final int MESSAGE_TYPE_NONE = 0;
    static final int MESSAGE_TYPE_INITIALIZE = 1;
    static final int MESSAGE_TYPE_START_REC = 2;
    static final int MESSAGE_TYPE_STOP_REC = 3;
    static final int MESSAGE_TYPE_RECORDING=6;
    static final int MESSAGE_TYPE_PAUSE_REC = 7;
    static final int MESSAGE_TYPE_CONTINUTE_REC=8;
    static final int MESSAGE_TYPE_RECOD_BEGIN=9;
    static final int MESSAGE_TYPE_MUTED =10;
    static final int MESSAGE_TYPE_RECOD_DURATION=11;
    static final int MESSAGE_TYPE_SHOT = 12;
    static final int MESSAGE_TYPE_MUSIC_EFFECT_TYPE = 13;
    static final int MESSAGE_TYPE_AUDIO_SOURCE = 14;
    /**
     * MESSAGE_TYPE_SHOT is the screenshot result that the receiver handles, while
     * MESSAGE_TYPE_ONSHOT is the request that shotImp sends to the service.
     */
    static final int MESSAGE_TYPE_ONSHOT = 100;

    static final String PARAM_SHOT_PATH = "param_shot_path";

}
