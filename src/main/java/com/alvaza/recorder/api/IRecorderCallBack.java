/*
 * Only onPrepared(int) must be implemented; every other event defaults to doing nothing.
 */
package com.alvaza.recorder.api;

/**
 * 录制回调：准备完成是必须处理的，其余事件按需处理
 */
public interface IRecorderCallBack {
    /**
     * 相机准备完成
     *
     * @param result 结果，0 为成功
     */
    void onPrepared(int result);

    /**
     * 相机准备完成，带说明
     */
    default void onPrepared(int result, String msg) {
        // The message is dropped here, so implementers who need it must override this overload.
        onPrepared(result);
    }

    /**
     * 相机状态
     */
    default void onCamera(int result, String msg) {
    }

    /**
     * 录制进度
     *
     * @param position 已录制时长(毫秒)
     * @param recordedSize 已录制的数据量
     * @param extra    附加值
     */
    default void onGetRecordStatus(int position, int recordedSize, int extra) {
    }

    /**
     * 缺少权限
     */
    default void onPermissionFailed(int result, String msg) {
    }

    default void onRecordBegin(int result, String msg) {
    }

    /**
     * @param path 录制文件
     */
    default void onRecordEnd(int result, String path) {
    }

    default void onRecordFailed(int result, String msg) {
    }

    default void onShotFailed(int result, String msg) {
    }
}
