/*
 * Reads the app's current language code and builds a Context whose resources use a given language.
 */
package com.sr.uisdk.api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * 按应用语言显示悬浮窗的文字
 */
public class ChangeLanguageHelper {

    /**
     * 应用当前使用的语言
     */
    public static String getAppLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        return locale.getLanguage();
    }

    /**
     * 返回使用该语言资源的Context
     */
    public static Context attachBaseContext(Context context, String language) {
        // Changes a copy, so the passed context keeps its configuration; only the returned context
        // resolves strings in the new language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 应用当前是否使用中文
     */
    public static boolean isZh(Context context) {
        // Only the language part is compared, so any zh region or script matches.
        return "zh".equals(getAppLanguage(context));
    }

    public static boolean isEn(Context context) {
        return "en".equals(getAppLanguage(context));
    }
}
