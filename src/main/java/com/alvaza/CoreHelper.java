/*
 * Non-instantiable static helper that forwards MIME type lookup for a path to EditorUtils.
 */
package com.alvaza;

import com.alvaza.internal.editor.utils.EditorUtils;

/**
 * 引擎辅助接口
 */
public class CoreHelper {
    private CoreHelper() {
    }

    /**
     * @return 文件的 mime type，未知时为 "file/*"
     */
    public static String getMimeType(String path) {
        return EditorUtils.getMimeType(path);
    }
}
