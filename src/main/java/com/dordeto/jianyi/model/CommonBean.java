/*
 * All three values are kept as strings. errcode must therefore be compared with equals against a
 * string code, not as an int.
 */
package com.dordeto.jianyi.model;

/**
 * 通用返回：errcode、errmsg，result为登录的aut或上传后的图片地址等
 */
public class CommonBean {
    private String errcode;
    private String errmsg;
    private String result;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getResult() {
        return result;
    }
}
