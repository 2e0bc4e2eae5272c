/*
 * Narrows the shared video-and-photo picker to photos: onCreate sets the photo page title once the
 * superclass has run, and getListParam supplies the photo-only media query.
 */
package com.pelvovik.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvaza.base.gallery.ImageManager;
import com.pelvovik.R;

/**
 * desc: 图片选择(相册的图片页)，同视频、图片选择，只查图片
 */
public class PhotoSelectFragment extends VideoPhotoSelectFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getString(R.string.select_media_title_photo);
    }

    @Override
    protected ImageManager.ImageListParam getListParam() {
        return ImageManager.allPhotos(true, true);
    }
}
