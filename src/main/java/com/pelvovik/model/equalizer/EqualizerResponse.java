/*
 * Describes an equalizer entry. The one-argument constructor makes a custom entry whose id,
 * resource id and path are all "0". The three-argument constructor derives the id from the URL's
 * hash and the local path from PathUtils.getEqualizerPath. EqualizerManager.parsingConfig uses
 * getLocalPath as its cache key.
 */
package com.pelvovik.model.equalizer;

import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;

public class EqualizerResponse {
    private final String mId;
    private final String mUrl;
    private final String mName;
    private final String mResourceId;
    private final String mLocalPath;

    public EqualizerResponse(String name) {
        mUrl = "";
        mName = name;
        mResourceId = "0";
        mId = "0";
        mLocalPath = "0";
    }

    public EqualizerResponse(String url, String name, String resourceId) {
        mUrl = url;
        mName = name;
        mResourceId = resourceId;
        // A null url throws NullPointerException here. A URL whose hash is 0 gets id "0" and is
        // then treated as custom by isCustomize and isDownload.
        mId = String.valueOf(url.hashCode());
        mLocalPath = PathUtils.getEqualizerPath(url);
    }

    public boolean isCustomize() {
        return "0".equals(mId);
    }

    /**
     * Custom entries always count as downloaded. Other entries count only when their local path
     * exists.
     */
    public boolean isDownload() {
        return "0".equals(mId) || FileUtils.isExist(mLocalPath);
    }

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getLocalPath() {
        return mLocalPath;
    }
}
