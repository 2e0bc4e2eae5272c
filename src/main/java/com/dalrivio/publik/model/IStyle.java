/*
 * Describes one background or style entry, which may be a drawable icon, an asset file or a
 * downloadable file. The two-argument constructor also uses the cover as the load path, while the
 * three-argument one loads from the file url. Once a download finishes, setLocalPath records where
 * it landed, and getAssetFile falls back to that path whenever assetFile is null.
 */
package com.dalrivio.publik.model;

/**
 * 背景/样式项：内置图标、资源文件(asset)或网络文件
 */
public class IStyle {

    private String name;
    private int drawableId;
    /**
     * asset资源路径(asset:///...)，网络素材为null
     */
    private String assetFile;
    /**
     * 封面
     */
    private String cover;
    /**
     * 网络文件地址(下载用)
     */
    private String glidePath;
    /**
     * 下载后的本地路径
     */
    private String localPath;

    public IStyle() {
    }

    public IStyle(String assetFile, String cover) {
        this.assetFile = assetFile;
        this.cover = cover;
        this.glidePath = cover;
    }

    public IStyle(String cover, String file, String name) {
        this.cover = cover;
        this.glidePath = file;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * @return asset资源路径；网络素材为下载后的本地路径
     */
    public String getAssetFile() {
        return assetFile != null ? assetFile : localPath;
    }

    public String getCover() {
        return cover;
    }

    public String getGlidePath() {
        return glidePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
