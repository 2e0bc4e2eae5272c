package com.dalrivio.publik.tts;

/**
 * 语音合成的回调
 */
public interface TtsCallback {
    /**
     * 开始合成
     *
     * @param savewav 是否保存为文件(否则边合成边播放)
     */
    void ttsStart(boolean savewav);

    /**
     * 合成结束，文件已写完
     */
    void ttsEnd();

    /**
     * 合成出错
     */
    void ttsError(int code);
}
