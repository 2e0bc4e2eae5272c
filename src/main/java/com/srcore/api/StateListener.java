/*
 * Callbacks through which a recording reports elapsed time, its start, success with all output
 * files, and failures. getClipPath lets it ask for the next segment's path when the output is
 * split.
 */
package com.srcore.api;

import java.util.List;

/**
 * 录屏状态回调，由CaptureManager在录制过程中调用
 */
public interface StateListener {

    /**
     * 录制时长（毫秒）
     */
    void onGetRecordStatus(int duration);

    /**
     * 录制完成，pathList为生成的全部文件（分割时有多个）
     */
    void onSuccess(List<String> pathList);

    /**
     * 文件达到分割大小时，获取下一段的输出路径
     */
    String getClipPath();

    void onFailed(int code, String info);

    void onPushFailed();

    void onRecordBegin();
}
