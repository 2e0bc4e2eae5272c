package com.alibaba.idst.nui;

/**
 * Stand-in for INativeTtsCallback of the Alibaba NUI speech SDK: events of a synthesis, its audio
 * data and its volume, told from the SDK's own thread.
 */
public interface INativeTtsCallback {

    void onTtsEventCallback(TtsEvent event, String taskId, int retCode);

    void onTtsDataCallback(String info, int infoLen, byte[] data);

    void onTtsVolCallback(int volume);

    enum TtsEvent {
        TTS_EVENT_START,
        TTS_EVENT_END,
        TTS_EVENT_PAUSE,
        TTS_EVENT_RESUME,
        TTS_EVENT_ERROR
    }
}
