/*
 * Callback for camera preparation, with RESULT_OK and RESULT_ERROR as result codes.
 */
package com.sr.uisdk.camera;

public interface IRecorderCallBack {
    public static final int RESULT_OK = -1;
    public static final int RESULT_ERROR = -100;

    void onPrepared(int code);

}
