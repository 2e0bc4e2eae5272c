/*
 * Describes one transition resource: where it is downloaded from, its cover, its local file, the
 * kind of file once known, its category and resource id, and the filter id it gets when registered
 * with the engine. The id is derived from the url at construction. type stays null until setJson,
 * setGlsl or setJpg is called.
 */
package com.pelvovik.model;

import android.content.Context;

import com.alvaza.base.lib.utils.FileUtils;

/**
 * 转场素材
 */
public class TransitionInfo {

    /**
     * 转场文件的种类：json目录、glsl着色器、jpg灰度图
     */
    public static final String TYPE_JSON = "json";
    public static final String TYPE_GLSL = "glsl";
    public static final String TYPE_JPG = "jpg";

    private int id;
    private String url;
    private String cover;
    private final String name;
    private String localPath;
    private long updatetime;
    private String type;
    private boolean builtIn = false;
    private String category;
    private String resourceId;
    /**
     * 注册到引擎的滤镜id，-1为没有
     */
    private int coreFilterId = -1;

    public TransitionInfo(String url, String cover, String name, String localPath, long updatetime) {
        this.url = url;
        this.cover = cover;
        this.name = name;
        this.localPath = localPath;
        this.updatetime = updatetime;
        // The id is the url's hashCode, or 0 for a null url, so equal urls give equal ids; a later
        // setUrl leaves the id unchanged.
        this.id = url == null ? 0 : url.hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * @return 种类，未知(未下载)时为null
     */
    public String getType() {
        return type;
    }

    public void setJson() {
        type = TYPE_JSON;
    }

    public void setGlsl() {
        type = TYPE_GLSL;
    }

    public void setJpg() {
        type = TYPE_JPG;
    }

    /**
     * 内置转场：url为其名称，无需下载
     */
    public void setBuiltIn() {
        // Only sets the flag; nothing in this class clears it again.
        builtIn = true;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isExistFile(Context context) {
        // Checks only localPath through FileUtils.isExist, whatever type or builtIn say.
        return FileUtils.isExist(context, localPath);
    }

    /**
     * @param category 分类id
     * @param id       资源id
     */
    public void setNetworkId(String category, String id) {
        this.category = category;
        this.resourceId = id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setCoreFilterId(int coreFilterId) {
        // Replaces the default -1, which marks a transition with no engine filter id.
        this.coreFilterId = coreFilterId;
    }

    public int getCoreFilterId() {
        return coreFilterId;
    }
}
