/*
 * A material whose image is drawn by Java code. As an ImageObject with no file or size, it is
 * given a Canvas and the current time through onDraw. The constructors only pass on to
 * ImageObject.
 */
package com.alvaza.internal.editor.modal;

import com.alvaza.graphics.Canvas;

/**
 * 自绘素材：每帧由编辑器回调 onDraw 在渲染纹理上绘制，不参与输出尺寸的计算
 */
public abstract class CustomDrawM extends ImageObject {

    /**
     * Uses the color-image constructor, so no file path or size is set.
     */
    public CustomDrawM(int duration) {
        super(duration);
    }

    public CustomDrawM(CustomDrawM src) {
        super(src);
    }

    /**
     * @param canvas     画布
     * @param visualTime 当前时间(毫秒)
     */
    public abstract void onDraw(Canvas canvas, int visualTime);
}
