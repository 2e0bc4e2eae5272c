/*
 * Holds the UI, export, camera and trim configurations that screens read through
 * SdkEntry.getSdkService(). Each configuration starts as its builder's default and is replaced by
 * the init methods, which ignore null arguments. Two static helpers persist any Serializable
 * object in SharedPreferences as a Base64 string of its Java-serialized bytes, and restore it
 * again.
 */
package com.pelvovik.api;

import android.content.SharedPreferences;
import android.util.Base64;

import com.pelvovik.manager.CameraConfiguration;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.TrimConfiguration;
import com.pelvovik.manager.UIConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SDK配置服务：保存界面、导出、录制、截取配置，供各界面读取
 */
public class SdkService {

    private UIConfiguration mUIConfiguration = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfiguration = new ExportConfiguration.Builder().get();
    private CameraConfiguration mCameraConfiguration = new CameraConfiguration.Builder().get();
    private TrimConfiguration mTrimConfiguration = new TrimConfiguration.Builder().get();

    /**
     * Package-private, so code outside this package gets its instance only from
     * SdkEntry.getSdkService().
     */
    SdkService() {
    }

    /**
     * 初始化导出、界面配置；为null的配置保持不变
     */
    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig) {
        if (exportConfig != null) {
            mExportConfiguration = exportConfig;
        }
        if (uiConfig != null) {
            mUIConfiguration = uiConfig;
        }
    }

    /**
     * 初始化导出、界面、录制配置；为null的配置保持不变
     */
    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig,
                                  CameraConfiguration cameraConfig) {
        // Delegates, so a null camera config keeps the current one, just as the other two do.
        initConfiguration(exportConfig, uiConfig);
        initConfiguration(cameraConfig);
    }

    /**
     * 初始化录制配置
     */
    public void initConfiguration(CameraConfiguration cameraConfig) {
        if (cameraConfig != null) {
            mCameraConfiguration = cameraConfig;
        }
    }

    /**
     * 初始化截取配置
     */
    public void initTrimConfiguration(TrimConfiguration trimConfig) {
        if (trimConfig != null) {
            mTrimConfiguration = trimConfig;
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

    public TrimConfiguration getTrimConfig() {
        return mTrimConfiguration;
    }

    /**
     * 序列化保存对象
     *
     * @return 是否保存成功
     */
    public static boolean saveObject(SharedPreferences sp, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // commit writes synchronously, and its result becomes the return value. An object that
            // is not Serializable throws inside the try and yields false.
            return sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 恢复保存的对象，没有或无法恢复时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T restoreObject(SharedPreferences sp, String key, T defaultValue) {
        // A missing key returns the default without any decoding.
        String value = sp.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Bad Base64, corrupted bytes or a class that no longer matches the stored form all
            // end in the catch and return the default.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return (T) object;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
