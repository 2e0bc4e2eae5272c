/*
 * Export callbacks: a start call, progress calls that cancel the export when they return false,
 * and an end call with a result code, an extra value and an error message. The one-argument
 * onExportEnd passes extra 0 and a null message.
 */
package com.alvaza.listener;

/**
 * 导出回调
 */
public interface ExportListener {
    /**
     * 开始导出
     */
    void onExportStart();

    /**
     * 导出进度
     *
     * @param progress 当前进度
     * @param max      最大进度
     * @return false 取消导出
     */
    boolean onExporting(int progress, int max);

    /**
     * 导出结束
     *
     * @param result   结果，{@link com.alvaza.VirtualVideo#RESULT_SUCCESS} 为成功，{@link com.alvaza.VirtualVideo#WHAT_EXPORT_CANCEL} 为取消
     * @param extra    附加值
     * @param errorMsg 失败时的说明
     */
    void onExportEnd(int result, int extra, String errorMsg);

    /**
     * 导出结束，无附加信息
     */
    default void onExportEnd(int result) {
        onExportEnd(result, 0, null);
    }
}
