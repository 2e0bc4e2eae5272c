/*
 * Holds a recording's id and file path, which never change, plus start and end times that setters
 * fill in later and that are 0 until set.
 */
package com.pelvovik.model;

/**
 * 一段录音：文件及录制时的时间线位置(单位:毫秒)
 */
public class AudioInfo {

    private final int id;
    private final String path;
    private int startRecordTime;
    private int endRecordTime;

    public AudioInfo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    /**
     * The copy constructor takes all four fields, so times changed on the copy leave src
     * untouched.
     */
    public AudioInfo(AudioInfo src) {
        this.id = src.id;
        this.path = src.path;
        this.startRecordTime = src.startRecordTime;
        this.endRecordTime = src.endRecordTime;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getStartRecordTime() {
        return startRecordTime;
    }

    public int getEndRecordTime() {
        return endRecordTime;
    }

    public void setStartRecordTime(int startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public void setEndRecordTime(int endRecordTime) {
        this.endRecordTime = endRecordTime;
    }
}
