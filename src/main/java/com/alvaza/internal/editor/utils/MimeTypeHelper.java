/*
 * Looks up a MIME type for a file extension through Android's MimeTypeMap, and returns null for a
 * null extension.
 */
package com.alvaza.internal.editor.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 按扩展名推测 mime type
 */
public class MimeTypeHelper {
    private MimeTypeHelper() {
    }

    public static String guessMimeTypeFromExtension(String ext) {
        if (ext == null) {
            return null;
        }
        // English-locale lowercasing makes "MP4" match "mp4" without locale-specific case rules.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
    }
}
