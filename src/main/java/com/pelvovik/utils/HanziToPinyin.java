/*
 * Converts the Chinese characters in a name to Latin letters without tone marks, using one lazily
 * created, lock-guarded ICU transliterator, and leaves other characters as they are.
 */
package com.pelvovik.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音（用于按名称排序）
 */
public class HanziToPinyin {

    private static Transliterator sTransliterator;

    /**
     * 名称中的汉字转成不带声调的拼音，其余字符不变
     */
    public static synchronized String getPinyinName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(name);
    }
}
