package com.pelvovik.model;

/**
 * 选中的音乐及截取范围
 */
public class AudioMusicInfo {

    private final String path;
    private final String name;
    /**
     * 截取开始、结束、总时长(单位:毫秒)
     */
    private final int start;
    private final int end;
    private final int duration;

    public AudioMusicInfo(String path, String name, int start, int end, int duration) {
        this.path = path;
        this.name = name;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
