/*
 * Singleton store of subtitle styles in its own database file, passing true so loaded StyleInfo
 * objects are subtitle styles.
 */
package com.pelvovik.database;

/**
 * 已获取的字幕样式
 */
public class SubData extends StyleData {

    private static SubData instance;

    public static synchronized SubData getInstance() {
        if (instance == null) {
            instance = new SubData();
        }
        return instance;
    }

    private SubData() {
        super("subtitle.db", true);
    }
}
