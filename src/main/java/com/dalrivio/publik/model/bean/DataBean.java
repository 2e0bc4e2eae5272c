/*
 * Plain data holder for one downloadable resource as the server returns it. It has no constructor
 * arguments or setters, so every field keeps its default (null or 0) unless filled reflectively,
 * for example by a JSON parser. Size and the *_need counts are read back through getters.
 */
package com.dalrivio.publik.model.bean;

/**
 * 一个资源(AE模板等)，字段与服务器返回的json一致
 */
public class DataBean {
    private String id;
    private String name;
    private String file;
    private String cover;
    private String video;
    private long updatetime;
    private int width;
    private int height;
    private int picture_need;
    private int text_need;
    private int video_need;

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPicture_need() {
        return picture_need;
    }

    public int getText_need() {
        return text_need;
    }

    public int getVideo_need() {
        return video_need;
    }
}
