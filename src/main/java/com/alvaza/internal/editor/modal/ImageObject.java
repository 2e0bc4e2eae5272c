/*
 * An image material, shown either from an image file or as a plain color. The color and speed are
 * kept in Java fields and also sent to the native object. Repeat is stored as a flag bit in M's
 * flags, so it travels with the flags that M parcels and copies.
 */
package com.alvaza.internal.editor.modal;

/**
 * 图片素材：图片文件、或纯色
 */
public class ImageObject extends VisualM {
    private int sourceColor;
    private float speed = 1.0f;

    /**
     * @param path     图片文件
     * @param duration 显示时长(毫秒)，0 为不限
     * @param width    宽
     * @param height   高
     */
    public ImageObject(String path, int duration, int width, int height) {
        super();
        setMediaFilePath(path);
        setIntrinsicDuration(duration);
        setIntrinsicSize(width, height);
    }

    /**
     * 纯色图片
     *
     * @param duration 显示时长(毫秒)
     */
    public ImageObject(int duration) {
        super();
        setIntrinsicDuration(duration);
    }

    public ImageObject(ImageObject src) {
        super(src);
        sourceColor = src.sourceColor;
        speed = src.speed;
    }

    @Override
    protected int getObjectType() {
        // The native object type for images, passed to native_create.
        return 4;
    }

    @Override
    public M copy() {
        return new ImageObject(this);
    }

    /**
     * 设置纯色图片的颜色
     */
    public ImageObject setMediaSourceColor(int color) {
        sourceColor = color;
        // Returns this so calls can be chained after the constructor.
        native_setData(26, color);
        return this;
    }

    public int getMediaSourceColor() {
        return sourceColor;
    }

    /**
     * 素材短于主轴范围时循环播放
     */
    public void enableRepeat(boolean repeat) {
        if (repeat) {
            // Changes only the one bit. appendFlag and removeFlag send the full flag set to native
            // code again.
            appendFlag(EP_FLAG_REPEAT);
        } else {
            removeFlag(EP_FLAG_REPEAT);
        }
    }

    public boolean isRepeat() {
        return existsFlag(EP_FLAG_REPEAT);
    }

    /**
     * 播放速度
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        // Uses the same index, 24, and the same float-bits encoding as AudioObject.setSpeed.
        native_setData(24, Float.floatToIntBits(speed));
    }

    public float getSpeed() {
        return speed;
    }
}
