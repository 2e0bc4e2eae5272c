package com.pelvovik.model;

/**
 * 场景的画布背景(保存在场景的tag中)：模糊度、背景图或颜色
 */
public class ExtSceneParam {

    /**
     * 背景模糊度，-1 表示不模糊
     */
    private float bgBlur = -1;
    private String bgPath;
    private int color;

    public float getBgBlur() {
        return bgBlur;
    }

    public void setBgBlur(float bgBlur) {
        this.bgBlur = bgBlur;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
