/*
 * Always hands out a new empty byte array.
 */
package com.sdk;

/**
 * 美颜（FaceUnity）的授权包。工程中不带任何授权证书：返回空的授权包，美颜初始化时会被拒绝。
 */
public class authpack {

    public static byte[] A() {
        return new byte[0];
    }
}
