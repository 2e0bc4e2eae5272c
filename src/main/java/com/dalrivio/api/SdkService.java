/*
 * Holds the four configuration objects, each starting from a Builder or constructor default, and
 * every getter returns the same live instance. initConfiguration and initCompressConfiguration
 * swap in the caller's objects by reference, so later changes to those objects are seen by every
 * reader. The camera configuration has no setter and is changed through its public fields.
 */
package com.dalrivio.api;

import com.dalrivio.api.manager.CameraConfiguration;
import com.dalrivio.api.manager.CompressConfiguration;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;

/**
 * 轻量版SDK配置服务：保存界面、导出、录制、压缩配置，供各界面读取
 */
public class SdkService {

    private UIConfiguration mUIConfiguration = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfiguration = new ExportConfiguration.Builder().get();
    private CameraConfiguration mCameraConfiguration = new CameraConfiguration();
    private CompressConfiguration mCompressConfiguration = new CompressConfiguration.Builder().get();

    /**
     * Package-private: outside code gets the instance from BaseSdkEntry.getSdkService.
     */
    SdkService() {
    }

    /**
     * 初始化导出、界面配置；为null的配置保持不变
     */
    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig) {
        // Each argument is checked on its own, so passing only a UI configuration keeps the
        // current export configuration.
        if (exportConfig != null) {
            mExportConfiguration = exportConfig;
        }
        if (uiConfig != null) {
            mUIConfiguration = uiConfig;
        }
    }

    /**
     * 初始化压缩配置；为null时保持不变
     */
    public void initCompressConfiguration(CompressConfiguration compressConfig) {
        if (compressConfig != null) {
            mCompressConfiguration = compressConfig;
        }
    }

    public UIConfiguration getUIConfig() {
        return mUIConfiguration;
    }

    public ExportConfiguration getExportConfig() {
        return mExportConfiguration;
    }

    public CameraConfiguration getCameraConfig() {
        return mCameraConfiguration;
    }

    public CompressConfiguration getCompressConfig() {
        return mCompressConfiguration;
    }
}
