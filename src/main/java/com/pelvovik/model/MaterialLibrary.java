/*
 * Immutable entry of the material library, holding a URL, a cover URL and a type that decides
 * whether it renders as a section title.
 */
package com.pelvovik.model;

/**
 * 素材库的一项；类型为标题时只显示标题
 */
public class MaterialLibrary {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TITLE = 1;

    private final String url;
    private final String coverUrl;
    private final int type;
    private String title;

    public MaterialLibrary(String url, String coverUrl, int type) {
        this.url = url;
        this.coverUrl = coverUrl;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isTitle() {
        // Any type other than TYPE_TITLE, including unknown values, counts as a normal item.
        return type == TYPE_TITLE;
    }

    public String getTitle() {
        return title;
    }
}
