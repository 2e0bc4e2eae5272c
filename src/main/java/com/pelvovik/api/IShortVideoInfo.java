package com.pelvovik.api;

/**
 * 草稿信息
 */
public interface IShortVideoInfo {

    /**
     * 草稿id
     */
    int getId();

    /**
     * 草稿名称
     */
    String getName();

    /**
     * 封面路径
     */
    String getCover();

    /**
     * 创建时间(单位:毫秒)
     */
    long getCreateTime();

    /**
     * 修改时间(单位:毫秒)
     */
    long getUpdateTime();

    /**
     * 时长(单位:秒)
     */
    float getDuration();

    /**
     * 草稿占用大小(单位:字节)
     */
    long getDraftSize();

    /**
     * 场景数
     */
    int getSceneNum();

    /**
     * 音乐数
     */
    int getMusicNum();

    /**
     * 草稿目录
     */
    String getBasePath();

    /**
     * 云端备份id
     */
    String getUBid();

    /**
     * 云端备份文件
     */
    String getBackupFile();

    /**
     * 是否已备份到云端
     */
    boolean isBackup();

    /**
     * 备份是否已下载到本地
     */
    boolean isBackupDownload();

    /**
     * 是否有修改需要上传
     */
    boolean isUpload();

    /**
     * 此草稿需要升级
     */
    boolean isUpgrade();

    /**
     * 升级草稿
     */
    void onUpgrade();
}
