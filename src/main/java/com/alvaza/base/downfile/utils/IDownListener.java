package com.alvaza.base.downfile.utils;

/**
 * 下载回调，另有网络断开时的失败回调
 */
public interface IDownListener extends IDownFileListener {

    /**
     * @param code DownLoadUtils.RESULT_NET_UNCONNECTED 等
     */
    void onFailed(long id, int code);
}
