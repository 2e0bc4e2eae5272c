/*
 * Lays out and resolves the SDK's working folders. initialize builds a root folder under a given
 * parent or the app's files dir, creates its twelve subfolders and caches their absolute paths in
 * static fields. Every getter only reads those cached fields, so initialize must run first; before
 * that, they are null. Resources fetched from an address are stored under the MD5 of that address,
 * giving stable names, while temp files get a timestamp. readFile and find locate a text file
 * inside an unpacked folder by partial name.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 编辑SDK的目录：根目录下的临时、草稿、下载、素材等目录
 */
public class PathUtils {

    private static final String ROOT_NAME = "pelvovik";

    private static String mRootPath;
    private static String mTempPath;
    private static String mAssetPath;
    private static String mDraftPath;
    private static String mDownLoadPath;
    private static String mSubPath;
    private static String mAnimPath;
    private static String mMaterialPath;
    private static String mEqualizerPath;
    private static String mParticlePath;
    private static String mTemplatePath;
    private static String mMusicPath;
    private static String mNailPath;

    /**
     * 初始化目录
     *
     * @param pathFile 根目录的上级，为null时使用应用私有目录
     */
    public static void initialize(Context context, File pathFile) {
        File parent = pathFile != null ? pathFile : context.getFilesDir();
        File root = new File(parent, ROOT_NAME);
        checkPath(root);
        // mRootPath must be set before the dir() calls below, because each one builds its
        // subfolder from it.
        mRootPath = root.getAbsolutePath();
        mTempPath = dir("temp");
        mAssetPath = dir("asset");
        mDraftPath = dir("draft");
        mDownLoadPath = dir("download");
        mSubPath = dir("sub");
        mAnimPath = dir("anim");
        mMaterialPath = dir("material");
        mEqualizerPath = dir("equalizer");
        mParticlePath = dir("particle");
        mTemplatePath = dir("template");
        mMusicPath = dir("music");
        mNailPath = dir("nail");
    }

    /**
     * Creates the subfolder under mRootPath if it is missing and returns its absolute path.
     */
    private static String dir(String name) {
        File file = new File(mRootPath, name);
        checkPath(file);
        return file.getAbsolutePath();
    }

    /**
     * 目录不存在时创建
     */
    public static void checkPath(File path) {
        // A null path is ignored; mkdirs also creates missing parents, and its result is not
        // checked.
        if (path != null && !path.exists()) {
            path.mkdirs();
        }
    }

    /**
     * @return true 存在
     */
    public static boolean fileExists(String path) {
        // A null or empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getRdTempPath() {
        return mTempPath;
    }

    public static String getDraftPath() {
        return mDraftPath;
    }

    public static String getRdDownLoad() {
        return mDownLoadPath;
    }

    public static String getRdSubPath() {
        return mSubPath;
    }

    /**
     * Returns null if either part is empty.
     */
    public static String getFilePath(String path, String name) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            return getFilePath(new File(path, name));
        }
        return null;
    }

    public static String getFilePath(File file) {
        if (file == null) return null;
        try {
            // getCanonicalPath resolves "." and ".." segments and symbolic links, so two spellings
            // of the same file give the same string; an IOException yields null.
            return file.getCanonicalPath();
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * 临时文件：前缀_时间.后缀
     */
    public static String getTempFileNameForSdcard(String strPrefix, String strSuffix) {
        // Recreates the temp folder in case it was deleted after initialize.
        File parent = new File(mTempPath);
        checkPath(parent);
        return new File(parent, getDisplayName(strPrefix, strSuffix)).getAbsolutePath();
    }

    /**
     * 导出视频的路径
     */
    public static String getMp4FileNameForSdcard() {
        // Produces names such as VID_<yyyyMMdd>_<kkmmss>.mp4 in the temp folder.
        return getTempFileNameForSdcard("VID", "mp4");
    }

    private static String getDisplayName(String strPrefix, String strSuffix) {
        // The pattern has one-second resolution (kk is the hour 1-24), so two names made with the
        // same prefix and suffix in the same second are identical.
        return String.format("%s_%s.%s", strPrefix,
                DateFormat.format("yyyyMMdd_kkmmss", new Date()), strSuffix);
    }

    /**
     * asset 资源拷贝到sd卡的路径：前缀_名称
     */
    public static String getAssetFileNameForSdcard(String strPrefix, String strSuffix) {
        File parent = new File(mAssetPath);
        checkPath(parent);
        // An empty prefix uses the suffix alone as the file name; otherwise the name is
        // prefix_suffix, e.g. "font" and "a.ttf" give font_a.ttf.
        if (TextUtils.isEmpty(strPrefix)) {
            return new File(parent, strSuffix).toString();
        }
        return new File(parent, String.format("%s_%s", strPrefix, strSuffix)).toString();
    }

    /**
     * 下载文件保存路径
     */
    public static String getDownloadPath(String name) {
        return new File(mDownLoadPath, name).getAbsolutePath();
    }

    /**
     * 下载压缩包保存路径
     */
    public static String getDownloadZip(String name) {
        // e.g. name "abc" maps to <download>/abc.zip.
        return getDownloadPath(name + ".zip");
    }

    /**
     * 背景图保存路径
     */
    public static String getBackgroundPath(String name) {
        // Backgrounds share the download folder and its naming with getDownloadPath.
        return getDownloadPath(name);
    }

    /**
     * 动画资源路径(按网络地址)
     */
    public static String getAnimPath(String path) {
        // An empty address returns the anim folder itself, not a file inside it.
        if (!TextUtils.isEmpty(path)) {
            // Goes through getFilePath, so unlike the other cache getters the result is canonical,
            // or null if canonicalisation fails.
            return getFilePath(mAnimPath, MD5.getMD5(path));
        }
        return mAnimPath;
    }

    /**
     * 素材库文件路径(按网络地址)
     */
    public static String getMaterialPath(String url) {
        // The name is the MD5 of the address with no extension, so the same address always maps to
        // the same file.
        return new File(mMaterialPath, MD5.getMD5(url)).getAbsolutePath();
    }

    /**
     * 均衡器配置路径(按网络地址)
     */
    public static String getEqualizerPath(String url) {
        return new File(mEqualizerPath, MD5.getMD5(url)).getAbsolutePath();
    }

    /**
     * 粒子资源解压路径
     */
    public static String getParticlePath(String key) {
        return new File(mParticlePath, MD5.getMD5(key)).getAbsolutePath();
    }

    /**
     * 模板目录(每个模板解压在其下的一个目录)
     */
    public static String getTemplatePath() {
        return mTemplatePath;
    }

    /**
     * 模板解压路径
     */
    public static String getDownTemplate(String key) {
        return new File(mTemplatePath, MD5.getMD5(key)).getAbsolutePath();
    }

    /**
     * 音乐保存路径(按网络地址)
     */
    public static String getMusicPath(String url) {
        return new File(mMusicPath, MD5.getMD5(url)).getAbsolutePath();
    }

    /**
     * 媒体缩略图路径
     */
    public static String getMediaNail(String mediaPath) {
        // Unlike the other MD5-named getters, this one appends .png.
        return new File(mNailPath, MD5.getMD5(mediaPath) + ".png").getAbsolutePath();
    }

    /**
     * 读取文件；path为目录时读取其中名字包含file的文件
     */
    public static String readFile(String path, String file) {
        if (TextUtils.isEmpty(path)) return null;
        File source = new File(path);
        // A plain file is read directly; anything else, including a path that does not exist, goes
        // to the folder search, which returns null when nothing can be listed.
        if (source.isFile()) {
            return FileUtils.readTxtFile(source);
        }
        File found = find(source, file, 0);
        return found == null ? null : FileUtils.readTxtFile(found);
    }

    private static File find(File dir, String name, int floor) {
        // Depth-limited: floor 0 is the given folder, so it and two levels of subfolders are
        // searched, and anything deeper is not. Files of a folder are checked before its
        // subfolders, so a shallow match wins over a deeper one.
        if (dir == null || TextUtils.isEmpty(name) || floor >= 3) return null;
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            // Matches by substring, so "config" also matches "config.json" or "myconfig.txt";
            // among several matches, the one listFiles returns first wins.
            if (f.isFile() && f.getName().contains(name)) {
                return f;
            }
        }
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, name, floor + 1);
                if (found != null) return found;
            }
        }
        return null;
    }
}
