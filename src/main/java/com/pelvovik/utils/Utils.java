package com.pelvovik.utils;

import android.view.View;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 查找控件
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

}
