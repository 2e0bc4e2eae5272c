/*
 * Immutable record of one recording, written to and read from the database and shown by the list
 * adapter; all values are fixed at construction.
 */
package com.dalrivio.lite.demo.audio.bean;

/**
 * 一条录音：文件、时长、录制时间
 */
public class RecordAudioInfo {
    private String path;
    private int duration;
    private long createTime;

    /**
     * @param path       录音文件
     * @param duration   时长(毫秒)
     * @param createTime 录制时间(毫秒)
     */
    public RecordAudioInfo(String path, int duration, long createTime) {
        this.path = path;
        this.duration = duration;
        this.createTime = createTime;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }
}
