/*
 * Implements the M3U8 downloader interface with native methods for opening and closing a playlist,
 * reading segment durations, starting and stopping downloads and checking the end of the playlist.
 * The only Java state is the listener, and onDownload forwards progress to it.
 */
package com.alvaza;

/**
 * M3U8 下载器，由底层 m3u8downloader 库实现
 */
class M3U8DownloaderImpl implements RdAlvaZaHelper.M3U8Downloader {
    private RdAlvaZaHelper.DownloadListener listener;

    @Override
    public void setOnDownloadListener(RdAlvaZaHelper.DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 底层下载进度回调
     */
    private void onDownload(int progress) {
        if (listener != null) {
            listener.onDownload(progress);
        }
    }

    @Override
    public native boolean OpenM3U8(String pcM3U8);

    @Override
    public native double Duration(int index);

    @Override
    public native void CloseM3U8();

    @Override
    public native boolean IsOpened();

    @Override
    public native void StopDownload();

    @Override
    public native boolean StartDownload(String pcSaveFolder, double dStartFrame, double dForwardLen);

    @Override
    public native boolean PlaylistEof();
}
