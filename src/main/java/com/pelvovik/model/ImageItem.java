/*
 * Wraps a gallery image with a public selected flag that starts false.
 */
package com.pelvovik.model;

import com.alvaza.base.gallery.IImage;

/**
 * 相册中的一项及其选中状态
 */
public class ImageItem {

    public IImage image;
    public boolean selected;

    public ImageItem(IImage image) {
        this.image = image;
    }
}
