package com.alvaza.utils.internal;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the recorder library's licence check (the licence file is verified by the
 * vendor's code, which is not in this build). The check always refuses, so the recorder's init
 * returns false and nothing gets past the licence.
 */
public class LibraryChecker {

    public static void check(Context context, File license) throws IllegalAccessException {
        throw new IllegalAccessException("License check refused: " + license);
    }
}
