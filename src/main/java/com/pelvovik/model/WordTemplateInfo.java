/*
 * Describes a caption template whose url decides its local unzip directory through MD5, so
 * switching url with setUrl also switches where isDown looks. setTemplateInfo replaces the
 * inherited caption's labels with those parsed from the template configuration. setApplyScene ties
 * the template to a scene. mApplyScene is transient, and copy carries it across by hand after the
 * DraftData copy.
 */
package com.pelvovik.model;


import com.alvaza.base.http.MD5;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.utils.PathUtils;

import java.io.File;

/**
 * 字幕模板：模板压缩包(下载后解压到按地址命名的目录)、文字字幕对象、时间线(单位:毫秒)、配音、绑定场景
 */
public class WordTemplateInfo extends CaptionExtInfo {

    private String url;
    private String icon;
    private String category;
    private String resourceId;
    private float previewAsp;
    private transient Scene mApplyScene;

    /**
     * @param url  模板地址
     * @param icon 图标
     */
    public WordTemplateInfo(String url, String icon) {
        this.url = url;
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 换成另一个模板
     */
    public void setUrl(String url, String icon) {
        this.url = url;
        this.icon = icon;
    }

    /**
     * @param category   分类id
     * @param resourceId 资源id
     */
    public void setSource(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * 模板解压目录
     */
    public String getLocalPath() {
        // The same url always maps to the same directory: "subtitleTemplate_" plus the url's MD5,
        // under the download folder.
        return PathUtils.getFilePath(PathUtils.getRdDownLoad(), "subtitleTemplate_" + MD5.getMD5(url));
    }

    /**
     * 是否已下载
     */
    public boolean isDown() {
        File dir = new File(getLocalPath());
        String[] files = dir.list();
        // A missing directory yields a null list and an empty directory a zero-length one; both
        // count as not downloaded.
        return dir.isDirectory() && files != null && files.length > 0;
    }

    public void setPreviewAsp(float previewAsp) {
        this.previewAsp = previewAsp;
    }

    /**
     * 换成模板配置中的文字标签；无配置时保留原标签
     */
    public void setTemplateInfo(SubTemplateInfo info) {
        if (info == null) {
            return;
        }
        // Labels from info are added as the same objects, which is why parsingConfig builds fresh
        // ones on every call. If info has no labels, the caption is left with none.
        caption.getCaptionAll().clear();
        for (CaptionItem item : info.getLabels()) {
            caption.addLabel(item);
        }
        // Resets the current label to the first of the new labels.
        caption.setIndex(0);
    }

    public void refresh() {
        refresh(false);
    }

    public void setCv(boolean cv) {
        this.cv = cv;
    }

    /**
     * @param scene 绑定的场景
     * @param bind  是否绑定
     */
    public void setApplyScene(Scene scene, boolean bind) {
        mApplyScene = bind ? scene : null;
        // bindScene is true only when bind is set and a scene is given; unbinding also drops the
        // stored scene.
        bindScene = bind && scene != null;
    }

    /**
     * 复制(同一 id)：字幕对象按草稿的保存方式复制一份(绑定同一虚拟视频与场景)
     */
    public WordTemplateInfo copy() {
        WordTemplateInfo info = DraftData.copy(this, WordTemplateInfo.class);
        info.setVirtualVideo(mVirtualVideo, mVideoView);
        info.mApplyScene = mApplyScene;
        return info;
    }
}
