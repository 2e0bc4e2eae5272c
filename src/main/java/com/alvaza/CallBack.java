package com.alvaza;

/**
 * 录音({@link AudioRecord})的回调
 */
public interface CallBack {
    /**
     * 录音已开始
     */
    void onRecordStart();

    /**
     * 麦克风的一段 PCM(16位)
     *
     * @param pcmData 数据
     * @param length  有效的样本数
     */
    void onMICData(short[] pcmData, int length);

    /**
     * 应用内声音的一段 PCM(16位)
     *
     * @param pcmData 数据
     * @param length  有效的样本数
     */
    void onAppData(short[] pcmData, int length);

    /**
     * 录制进度
     *
     * @param currentTime 已录时长(毫秒)，不含暂停
     */
    void onGetRecordStatus(int currentTime);

    /**
     * 录音已结束，文件可用
     */
    void onRecordEnd();

    /**
     * 录音失败
     */
    void onFailed(int errorCode, String errorMsg);
}
