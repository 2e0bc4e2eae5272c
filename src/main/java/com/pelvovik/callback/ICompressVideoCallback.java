/*
 * Callback contract for video compression, covering the start, progress counts, error text and the
 * finished file path.
 */
package com.pelvovik.callback;

/**
 * 压缩视频回调
 */
public interface ICompressVideoCallback {

    void onCompressStart();

    void onProgress(int progress, int max);

    void onCompressError(String errorLog);

    void onCompressComplete(String path);
}
