/*
 * A checked exception that carries a recorder error code next to its message, so callers can
 * report the code on failure.
 */
package com.alvaza.recorder;

/**
 * 录制失败：带错误码的异常，错误码随失败回调报告
 */
public class RecorderException extends Exception {
    /**
     * Fixed at construction and returned unchanged by getCode.
     */
    private final int code;

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    public RecorderException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
