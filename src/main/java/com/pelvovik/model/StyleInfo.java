/*
 * Describes one sticker or subtitle style from a style source, with public fields for its id,
 * files, cover, local directory, source size and display width. Whether it came from a custom
 * interface and whether it is a subtitle are fixed when the object is constructed. isSetSizeW
 * reports whether a positive display width was given.
 */
package com.pelvovik.model;

import com.pelvovik.utils.CommonStyleUtils;

import java.io.Serializable;

/**
 * 贴纸/字幕样式素材
 */
public class StyleInfo implements Serializable {

    /**
     * 样式id
     */
    public int pid;
    /**
     * 名称
     */
    public String code;
    /**
     * 素材文件地址
     */
    public String caption;
    /**
     * 封面
     */
    public String icon;
    /**
     * 更新时间
     */
    public long nTime;
    public CommonStyleUtils.STYPE st;
    public int index;
    /**
     * 分类id
     */
    public String category;
    /**
     * 资源id
     */
    public String resourceId;
    public boolean isdownloaded = false;
    /**
     * 下载后的本地目录
     */
    public String mlocalpath;
    /**
     * 素材原始宽高，未知时为0
     */
    public float srcWidth;
    public float srcHeight;
    /**
     * 显示宽度(占预览宽度的比例)，未设置时为0
     */
    public float disf;
    /**
     * 竖排文字
     */
    public boolean vertical;

    private final boolean bUseCustomApi;
    private final boolean isSub;

    /**
     * @param bUseCustomApi 是否来自自定义接口
     * @param isSub         true 字幕;false 贴纸
     */
    public StyleInfo(boolean bUseCustomApi, boolean isSub) {
        this.bUseCustomApi = bUseCustomApi;
        this.isSub = isSub;
    }

    public boolean isbUseCustomApi() {
        return bUseCustomApi;
    }

    /**
     * 是否指定了显示宽度
     */
    public boolean isSetSizeW() {
        // A width of zero or below counts as not set.
        return disf > 0;
    }
}
