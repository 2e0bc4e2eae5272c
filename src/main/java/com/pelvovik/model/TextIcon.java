/*
 * Read-only pair of a name and a path; no code here assigns either.
 */
package com.pelvovik.model;

/**
 * 文字图标
 */
public class TextIcon {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
