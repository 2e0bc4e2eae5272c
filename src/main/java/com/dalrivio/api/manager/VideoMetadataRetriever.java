/*
 * Reads the formats of the first video track and the first audio track with MediaExtractor, then
 * answers key lookups from them as strings. setDataSource must run first; before that, or after a
 * failed open, every lookup returns null. One instance can be reused, because each setDataSource
 * call resets both formats.
 */
package com.dalrivio.api.manager;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

/**
 * 读取视频的码率、帧率等信息
 */
public class VideoMetadataRetriever {

    /**
     * 视频码率(单位:bps)
     */
    private static final int KEY_VIDEO_BIT_RATE = 1;
    /**
     * 视频高、宽(单位:px)
     */
    private static final int KEY_VIDEO_HEIGHT = 2;
    private static final int KEY_VIDEO_WIDTH = 3;
    /**
     * 视频帧率
     */
    private static final int KEY_VIDEO_FRAME_RATE = 4;
    /**
     * 视频时长(单位:秒)
     */
    private static final int KEY_VIDEO_DURATION = 5;
    /**
     * 音频码率(单位:bps)
     */
    private static final int KEY_AUDIO_BIT_RATE = 6;

    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;

    /**
     * @param path 文件路径
     */
    public void setDataSource(String path) {
        // Resetting first means a failed or audio-only file keeps no format from an earlier call.
        mVideoFormat = null;
        mAudioFormat = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                // Only the first track of each kind is kept; tracks without a mime type are
                // skipped.
                if (mVideoFormat == null && mime.startsWith("video/")) {
                    mVideoFormat = format;
                } else if (mAudioFormat == null && mime.startsWith("audio/")) {
                    mAudioFormat = format;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The extractor is released on every path, including failures.
            extractor.release();
        }
    }

    /**
     * @return 对应的值，没有时返回null
     */
    public String extractMetadata(int key) {
        switch (key) {
            case KEY_VIDEO_BIT_RATE:
                return getInt(mVideoFormat, MediaFormat.KEY_BIT_RATE);
            case KEY_VIDEO_FRAME_RATE:
                return getInt(mVideoFormat, MediaFormat.KEY_FRAME_RATE);
            case KEY_VIDEO_HEIGHT:
                return getInt(mVideoFormat, MediaFormat.KEY_HEIGHT);
            case KEY_VIDEO_WIDTH:
                return getInt(mVideoFormat, MediaFormat.KEY_WIDTH);
            case KEY_VIDEO_DURATION:
                // MediaFormat stores duration in microseconds, so 12,500,000 becomes "12.5".
                if (mVideoFormat == null || !mVideoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    return null;
                }
                return Float.toString(mVideoFormat.getLong(MediaFormat.KEY_DURATION) / 1000000f);
            case KEY_AUDIO_BIT_RATE:
                return getInt(mAudioFormat, MediaFormat.KEY_BIT_RATE);
            default:
                return null;
        }
    }

    /**
     * Returns null when the track or the key is absent; otherwise returns the integer in decimal
     * form, so a bit rate of 4000000 becomes "4000000".
     */
    private static String getInt(MediaFormat format, String name) {
        if (format == null || !format.containsKey(name)) {
            return null;
        }
        return Integer.toString(format.getInteger(name));
    }
}
