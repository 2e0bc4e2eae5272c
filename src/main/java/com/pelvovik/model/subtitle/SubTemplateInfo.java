/*
 * Result of parsing one template directory. The path is fixed at construction, and the label list
 * is filled in place through getLabels, since there is no setter.
 */
package com.pelvovik.model.subtitle;

import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;

/**
 * 字幕模板的配置：模板目录及其文字标签
 */
public class SubTemplateInfo {

    private final String localPath;
    private final ArrayList<CaptionItem> labels = new ArrayList<>();

    public SubTemplateInfo(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public ArrayList<CaptionItem> getLabels() {
        return labels;
    }
}
