/*
 * Singleton store of sticker styles in its own database file, passing false so loaded StyleInfo
 * objects are built as non-subtitle.
 */
package com.pelvovik.database;

/**
 * 已获取的贴纸样式
 */
public class StickerData extends StyleData {

    private static StickerData instance;

    public static synchronized StickerData getInstance() {
        if (instance == null) {
            instance = new StickerData();
        }
        return instance;
    }

    private StickerData() {
        super("sticker.db", false);
    }
}
