package com.pelvovik.model;

/**
 * 字体
 */
public class TtfInfo {

    /**
     * 字体标识
     */
    public String code;
    /**
     * 本地字体文件
     */
    public String local_path;
}
