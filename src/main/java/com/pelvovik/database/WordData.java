/*
 * Singleton store of text-template styles in its own database file, passing true so loaded
 * StyleInfo objects are subtitle-type.
 */
package com.pelvovik.database;

/**
 * 已获取的文字模板样式
 */
public class WordData extends StyleData {

    private static WordData instance;

    public static synchronized WordData getInstance() {
        if (instance == null) {
            instance = new WordData();
        }
        return instance;
    }

    private WordData() {
        super("word.db", true);
    }
}
