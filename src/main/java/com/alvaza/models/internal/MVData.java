/*
 * Plain holder for an MV: its id, name, directory, head and tail durations, and the ordered media
 * found in the directory. MVParser fills the media list in place through getMediaList; the list is
 * final and never replaced. MVParser also sets the head and tail durations from the first and last
 * media.
 */
package com.alvaza.models.internal;

import com.alvaza.internal.editor.modal.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * MV 数据：目录、素材、片头片尾时长(毫秒)
 */
public class MVData {
    private int id;
    private String name;
    private String path;
    private int headDuration;
    private int tailDuration;
    private final List<Media> mediaList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getHeadDuration() {
        return headDuration;
    }

    public void setHeadDuration(int headDuration) {
        this.headDuration = headDuration;
    }

    public int getTailDuration() {
        return tailDuration;
    }

    public void setTailDuration(int tailDuration) {
        this.tailDuration = tailDuration;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }
}
