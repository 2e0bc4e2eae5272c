package com.pelvovik.model;

import com.pelvovik.utils.Utils;

/**
 * 字幕模板
 */
public class WordTemplateInfo {

    private int id;
    private String url;
    private String icon;

    /**
     * @param url  模板地址
     * @param icon 图标
     */
    public WordTemplateInfo(String url, String icon) {
        id = Utils.getId();
        this.url = url;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }
}
