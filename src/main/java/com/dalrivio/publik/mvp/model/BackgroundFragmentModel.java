/*
 * Builds a fresh list on every call holding only the two icon entries, none first and album
 * second, so callers can rely on positions 0 and 1.
 */
package com.dalrivio.publik.mvp.model;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IStyle;

import java.util.ArrayList;

/**
 * 背景图片：第 0 项为无背景图，第 1 项为从相册选择
 */
public class BackgroundFragmentModel {

    public ArrayList<IStyle> getImageList() {
        ArrayList<IStyle> list = new ArrayList<>();
        IStyle none = new IStyle();
        none.setDrawableId(R.drawable.vepub_bg_none);
        list.add(none);
        IStyle album = new IStyle();
        album.setDrawableId(R.drawable.vepub_bg_album);
        list.add(album);
        return list;
    }
}
