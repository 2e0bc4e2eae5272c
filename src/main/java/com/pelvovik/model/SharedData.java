package com.pelvovik.model;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 界面间共享的数据
 */
public class SharedData {

    /**
     * 文字转语音的语言：显示名 -> 语言
     */
    public static final LinkedHashMap<String, Locale> languageList = new LinkedHashMap<>();
}
