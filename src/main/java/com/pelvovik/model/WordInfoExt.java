package com.pelvovik.model;

import com.pelvovik.utils.Utils;

/**
 * 花字
 */
public class WordInfoExt {

    private int id;

    public WordInfoExt() {
        id = Utils.getId();
    }

    public int getId() {
        return id;
    }
}
