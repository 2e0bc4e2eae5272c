/*
 * Callbacks for a download keyed by id: progress as a percentage, then Finished with its path or
 * Canceled.
 */
package com.alvaza.base.downfile.utils;

/**
 * 下载回调（主线程）
 */
public interface IDownFileListener {

    /**
     * @param progress 0-100
     */
    void onProgress(long id, int progress);

    /**
     * @param path 下载完成的文件
     */
    void Finished(long id, String path);

    void Canceled(long id);
}
