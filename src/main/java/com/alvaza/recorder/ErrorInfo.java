/*
 * Turns native recorder return codes into error records and logs them; only negative codes count
 * as errors.
 */
package com.alvaza.recorder;

/**
 * 录制错误信息：底层返回的错误码及其说明
 */
class ErrorInfo {
    final int code;
    final String info;

    private ErrorInfo(int code, String info) {
        this.code = code;
        this.info = info;
    }

    /**
     * 负的错误码带说明返回；0 及正数不是错误，返回 null
     */
    static ErrorInfo from(int code) {
        if (code >= 0) {
            return null;
        }
        // The text is built from the code alone, e.g. -3 gives "Recorder error -3".
        return new ErrorInfo(code, "Recorder error " + code);
    }

    static void onError(int code) {
        ErrorInfo errorInfo = from(code);
        // Non-negative codes are still logged, only without the info part.
        CameraHelper2.ErrorLogger.log("Recorder got error:" + code
                + (errorInfo != null ? ",info:" + errorInfo.info : ""));
    }
}
