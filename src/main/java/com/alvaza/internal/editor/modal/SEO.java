/*
 * Effect-overlay image whose constructors and copy() only delegate to ImageObject.
 */
package com.alvaza.internal.editor.modal;

/**
 * 特效叠加图片，不参与输出尺寸的计算
 */
public class SEO extends ImageObject {

    public SEO(String path, int duration, int width, int height) {
        super(path, duration, width, height);
    }

    public SEO(SEO src) {
        super(src);
    }

    @Override
    public M copy() {
        return new SEO(this);
    }
}
