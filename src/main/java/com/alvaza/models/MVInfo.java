/*
 * A registered MV's id, name, path and head and tail durations. The getters are public, while the
 * setters are protected, so only this package and subclasses fill the values in.
 */
package com.alvaza.models;

/**
 * 已注册的 MV 信息
 */
public class MVInfo {
    private int id;
    private String name;
    private String path;
    private float headDuration;
    private float tailDuration;

    public int getId() {
        return id;
    }

    protected void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return 片头时长(秒)
     */
    public float getHeadDuration() {
        return headDuration;
    }

    /**
     * @return 片尾时长(秒)
     */
    public float getLastDuration() {
        return tailDuration;
    }

    protected void setPathInternal(String path) {
        this.path = path;
    }

    protected void setHeadDurationInternal(float headDuration) {
        this.headDuration = headDuration;
    }

    protected void setTailDurationInternal(float tailDuration) {
        this.tailDuration = tailDuration;
    }
}
