/*
 * Tags an applied effect with its source, name, type and the picture-in-picture it sits on. url,
 * name, effectType and filterId are set only by the four-argument constructor, and the rest by
 * setters.
 */
package com.pelvovik.model;

/**
 * 特效的标记：来源、类型及所属画中画
 */
public class EffectsTag {

    private String url;
    private String name;
    /**
     * 特效类型名(如"定格")
     */
    private String effectType;
    /**
     * Read back through getNId.
     */
    private int filterId;
    /**
     * 应用在画中画上时为画中画id
     */
    private int pipId;
    private String localPath;
    /**
     * resourceId, dataId and category have setters only, so this class stores them but never reads
     * them.
     */
    private String resourceId;
    private int dataId;
    private String category;
    /**
     * 在特效列表中的位置
     */
    private int index = -1;

    /**
     * Leaves url, name and effectType null and filterId 0, so getNId returns 0 for such a tag.
     */
    public EffectsTag() {
    }

    public EffectsTag(String url, String name, String effectType, int filterId) {
        this.url = url;
        this.name = name;
        this.effectType = effectType;
        this.filterId = filterId;
    }

    public String getEffectType() {
        return effectType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getPipId() {
        return pipId;
    }

    public void setPipId(int pipId) {
        this.pipId = pipId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    /**
     * 特效的 id(构造时传入)
     */
    public int getNId() {
        return filterId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
