/*
 * Immutable caption style preset. The two short constructors fill the full one with defaults, so a
 * preset only names the parts it changes, and every value is returned exactly as stored.
 */
package com.pelvovik.model;

/**
 * 字幕预设样式：加粗、斜体、文字颜色、透明度、标签(背景)色、描边、阴影
 */
public class PresetStyle {

    private final int mId;
    private final int mIcon;
    private final boolean mBold;
    private final boolean mItalic;
    private final int mTextColor;
    private final float mAlpha;
    private final int mLabel;
    private final int mStrokeColor;
    private final float mStrokeValue;
    private final int mShadowColor;
    private final float mShadowValue;

    /**
     * 只有文字颜色与描边的预设(不加粗、不倾斜、不透明、无标签与阴影)，id 取图标
     */
    public PresetStyle(int icon, int textColor, int strokeColor, float strokeValue) {
        // The icon is passed twice, so getId and getIcon return the same value; alpha is 1f, and
        // label, shadow color and shadow value are 0.
        this(icon, icon, false, false, textColor, 1f, 0, strokeColor, strokeValue, 0, 0);
    }

    /**
     * 文字颜色加标签(底色)的预设，无描边与阴影，id 取图标
     */
    public PresetStyle(int icon, int textColor, int label) {
        // Stroke color, stroke value, shadow color and shadow value are all 0 here; only label
        // differs from the other short form.
        this(icon, icon, false, false, textColor, 1f, label, 0, 0, 0, 0);
    }

    /**
     * No range checks are made, so alpha and the stroke and shadow values are kept as the caller
     * passes them.
     */
    public PresetStyle(int id, int icon, boolean bold, boolean italic, int textColor, float alpha, int label,
                       int strokeColor, float strokeValue, int shadowColor, float shadowValue) {
        mId = id;
        mIcon = icon;
        mBold = bold;
        mItalic = italic;
        mTextColor = textColor;
        mAlpha = alpha;
        mLabel = label;
        mStrokeColor = strokeColor;
        mStrokeValue = strokeValue;
        mShadowColor = shadowColor;
        mShadowValue = shadowValue;
    }

    public int getId() {
        return mId;
    }

    public int getIcon() {
        return mIcon;
    }

    public boolean isBold() {
        return mBold;
    }

    public boolean isItalic() {
        return mItalic;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public int getLabel() {
        return mLabel;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeValue() {
        return mStrokeValue;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowValue() {
        return mShadowValue;
    }
}
