package com.dordeto.jianyi.util;

/**
 * Request codes must stay distinct so a result can be matched to its request. CAMERA_NONE (0)
 * means no request.
 */
public class CameraConfig {

    public static final int CAMERA_NONE=0;//相机调用为空
    public static final int CAMERA_TAKE = 1001;//拍照请求代码
    public static final int CAMERA_ALBUM = 1002;//相册请求代码
    public static final int CAMERA_PHOTORESOULT = 1003;
    public static final int CAMERA_SCALE = 1005;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    public static final int CAMERA_PHOTORSEND = 1009;
}
