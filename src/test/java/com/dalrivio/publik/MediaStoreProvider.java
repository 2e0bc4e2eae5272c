/*
 * Content provider base for the picker tests: it reports itself created and answers every type,
 * insert, delete and update call with null or zero, so each subclass only supplies query.
 */
package com.dalrivio.publik;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * The device's media store as the pickers read it: each test answers only the query; nothing is
 * written.
 */
public abstract class MediaStoreProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
