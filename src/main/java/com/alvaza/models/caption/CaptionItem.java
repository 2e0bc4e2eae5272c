/*
 * Holds one text label's content, drawing style and place inside the caption. Every setter stores
 * its value and sets effectChanged, so the drawer redraws the label on the next refresh. The
 * drawer reads the getters, draws, then calls setEffectDrawn to clear the flag. The flag's check
 * and clear are package-private, so only code in this package can clear it. effectChanged starts
 * true so a new label is drawn the first time, and as a transient field Java serialization skips
 * it.
 */
package com.alvaza.models.caption;

import android.graphics.Color;
import android.graphics.RectF;

/**
 * 文字字幕中的一个文字标签：文字内容、字体与样式(粗体、斜体、下划线、颜色、透明度、描边、阴影、背景色、
 * 行间距、字间距、对齐方式)，以及在字幕中的区域(相对字幕0~1)与角度。
 * 由{@link CaptionExtObject}画成图片交给虚拟视频
 */
public class CaptionItem {

    private String textContent;
    private String hintContent;
    private String fontFile;
    private int textColor = Color.WHITE;
    // 字号(px)，0 表示随显示区域自动大小
    private float textSize;
    /**
     * Defaults to the whole caption, (0,0) to (1,1). setShowRect keeps it non-null.
     */
    private RectF showRect = new RectF(0, 0, 1, 1);
    private float angle;
    /**
     * Alignment codes follow setAlignment's 0/1/2 scheme; the default 1 centers the text both
     * horizontally and vertically.
     */
    private int alignmentHor = 1;
    private int alignmentVer = 1;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * Starts fully opaque; the value is stored as given and not clamped to 0..1.
     */
    private float alpha = 1f;
    private boolean outline;
    private int outlineColor = Color.BLACK;
    private float outlineWidth;
    private boolean shadow;
    /**
     * The shadow parameters keep their values while shadow is false, so turning shadow back on
     * with setShadow(boolean) reuses them.
     */
    private int shadowColor = Color.BLACK;
    private float shadowRadius;
    private float shadowDistance;
    private float shadowAngle;
    private float shadowAlpha = 1f;
    private int backgroundColor = Color.TRANSPARENT;
    private float lineSpacing;
    private float wordKerning;
    // 样式已改变，下次刷新时重画
    private transient boolean effectChanged = true;

    public CaptionItem() {
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
        effectChanged = true;
    }

    public String getTextContent() {
        return textContent;
    }

    /**
     * 无文字时的提示文字
     */
    public String getHintContent() {
        return hintContent;
    }

    /**
     * 无文字时显示的提示文字
     */
    public void setHintContent(String hintContent) {
        this.hintContent = hintContent;
        effectChanged = true;
    }

    /**
     * 字体文件，null 表示默认字体
     */
    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
        effectChanged = true;
    }

    public String getFontFile() {
        return fontFile;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        effectChanged = true;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * @param textSize 字号(px)，0 表示随显示区域自动大小
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        effectChanged = true;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 在字幕中的区域(相对字幕0~1)
     */
    public void setShowRect(RectF showRect) {
        // A copy is stored, so later changes to the caller's rectangle do not move this label.
        // Null resets the label to the full caption.
        this.showRect = showRect == null ? new RectF(0, 0, 1, 1) : new RectF(showRect);
        effectChanged = true;
    }

    public RectF getShowRect() {
        // Returns the stored rectangle itself. Changing it directly does not set effectChanged, so
        // call refreshEffect afterwards.
        return showRect;
    }

    /**
     * 在字幕中的角度
     */
    public float getAngle() {
        return angle;
    }

    /**
     * @param angle 在字幕中的角度
     */
    public void setAngle(float angle) {
        this.angle = angle;
        effectChanged = true;
    }

    /**
     * @param hor 水平：0 左、1 居中、2 右
     * @param ver 垂直：0 上、1 居中、2 下
     */
    public void setAlignment(int hor, int ver) {
        // Values are not checked; codes outside 0..2 are stored as given.
        alignmentHor = hor;
        alignmentVer = ver;
        effectChanged = true;
    }

    public int getAlignmentHor() {
        return alignmentHor;
    }

    public int getAlignmentVer() {
        return alignmentVer;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        effectChanged = true;
    }

    public boolean isBold() {
        return bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        effectChanged = true;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        effectChanged = true;
    }

    public boolean isUnderline() {
        return underline;
    }

    /**
     * @param alpha 文字透明度 0~1
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        effectChanged = true;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * 描边开关
     */
    public void setOutline(boolean outline) {
        this.outline = outline;
        effectChanged = true;
    }

    public boolean isOutline() {
        return outline;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        effectChanged = true;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * @param outlineWidth 描边宽度(px)
     */
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        effectChanged = true;
    }

    public float getOutlineWidth() {
        return outlineWidth;
    }

    /**
     * 阴影开关
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        effectChanged = true;
    }

    /**
     * 打开阴影
     *
     * @param color    颜色
     * @param radius   模糊半径(px)
     * @param distance 偏移距离(px)
     * @param angle    偏移方向(度)
     */
    public void setShadow(int color, float radius, float distance, float angle) {
        // Turns shadow on as well as setting its parameters; shadowAlpha is left unchanged.
        shadow = true;
        shadowColor = color;
        shadowRadius = radius;
        shadowDistance = distance;
        shadowAngle = angle;
        effectChanged = true;
    }

    public boolean isShadow() {
        return shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public float getShadowAngle() {
        return shadowAngle;
    }

    /**
     * @param shadowAlpha 阴影透明度 0~1
     */
    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
        effectChanged = true;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    /**
     * 标签背景色，透明表示无背景
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        effectChanged = true;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param lineSpacing 行间距(px)
     */
    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        effectChanged = true;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * @param wordKerning 字间距(em)
     */
    public void setWordKerning(float wordKerning) {
        this.wordKerning = wordKerning;
        effectChanged = true;
    }

    public float getWordKerning() {
        return wordKerning;
    }

    /**
     * 样式已改变：下次刷新字幕时重画此标签
     */
    public void refreshEffect() {
        // Needed after changing state the setters cannot see, such as the RectF returned by
        // getShowRect.
        effectChanged = true;
    }

    boolean isEffectChanged() {
        return effectChanged;
    }

    void setEffectDrawn() {
        // Clearing the flag before drawing finishes would let the next refresh skip a label whose
        // image is out of date.
        effectChanged = false;
    }
}
