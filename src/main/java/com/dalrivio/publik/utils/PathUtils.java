/*
 * Keeps one process-wide set of storage folders and builds file paths inside them. initialize
 * picks a root, either a folder the caller chose or the app's external "ve" folder. setPath then
 * creates the working subfolders under that root, plus a shotImages folder in the app's own
 * external DCIM folder, and records each path in a static field; the getters only read those
 * fields, so they return null until initialize has run. The name builders join a folder, a prefix,
 * a one-second timestamp and an extension, and pick the public DCIM/ve folder or a private folder
 * by Android version and caller flags. A depth-limited folder search finds a configuration file by
 * a fragment of its name.
 */
package com.dalrivio.publik.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alvaza.base.http.MD5;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

/**
 * Description：路径工具类
 */

public class PathUtils {

    //相机录制视频的文件名前缀
    public static final String TEMP_RECORDVIDEO = "record_";
    /**
     * These prefixes, together with TEMP, are the names clearTemp matches when it empties the temp
     * folder; CACHE_MEDIA is also the prefix getCacheMediaPath writes with.
     */
    public static final String TEMP_RECORDING = "recording_";
    public static final String TEMP_WORD = "word_";
    public static final String CACHE_MEDIA = "cache_media_";
    public static final String TEMP_THUMBNAIL = "Temp_thumbnail_";
    public static final String TEMP = "temp";
    public static final String ROOTNAME = "ve";
    /**
     * Each path field is null until setPath runs and is overwritten by every later successful
     * initialize call, so values read earlier can go stale after the root changes.
     */
    private static String mTempPath;
    private static String mVideoPath;
    /**
     * 下载方式保存的资源
     */
    private static String mDownLoad;
    /**
     * Set to the same download folder as mDownLoad; getBackgroundPath works in it.
     */
    private static String m_sRdDownLoad;
    private static String mRootPath;
    private static String mImportPath;
    private static String mImagePath;
    private static String mSpecailPath;
    private static String mThumbNail;
    private static String mSubPath;
    private static String mAssetPath;
    private static String mTtfPath;
    private static String mThemePath;
    private static String mFaceu;
    private static String mMV;
    private static String mAE;
    private static String mDraft;
    private static String mFilter;
    private static String mTansition;
    private static String mMusic;

    /**
     * Root chosen by initialize; every folder set by setPath except the image folder lies under
     * it.
     */
    public static final String getRootPath() {
        return mRootPath;
    }

    public static String getThumbNail() {
        return mThumbNail;
    }

    public static final String getTempPath() {
        return mTempPath;
    }

    public static final String getVideoPath() {
        return mVideoPath;
    }

    public static final String getImportPath() {
        return mImportPath;
    }

    public static final String getImagePath() {
        return mImagePath;
    }

    public static final String getTtfPath() {
        return mTtfPath;
    }

    public static String getAssetPath() {
        return mAssetPath;
    }

    public static String getTransitionPath() {
        return mTansition;
    }

    public static String getSpecialPath() {
        return mSpecailPath;
    }

    public static String getSubPath() {
        return mSubPath;
    }

    /**
     * Points at the same specail folder as mSpecailPath; both are set in setPath.
     */
    private static String m_sRdSpecailPath;

    public static String getRdSpecialPath() {
        return m_sRdSpecailPath;
    }

    public static String getFaceuPath() {
        return mFaceu;
    }

    public static String getMVPath() {
        return mMV;
    }

    public static String getAEPath() {
        return mAE;
    }

    public static String getDraftPath() {
        return mDraft;
    }

    public static String getFilterPath() {
        return mFilter;
    }

    public static String getMusic() {
        return mMusic;
    }

    /**
     * 相册相对路径 “DCIM/ve”
     */
    public static String getRerativePath() {
        // Relative form of the folder that getVEDCIM returns as an absolute path.
        return Environment.DIRECTORY_DCIM + "/" + ROOTNAME;
    }

    /**
     * 选择新的路径时需要调用
     *
     * @param context
     * @param pathFile
     */
    public static void initialize(Context context, File pathFile) {
        // The permission test runs only from Android M, where storage permission is granted at run
        // time, and only for a caller-chosen folder; a null pathFile always uses
        // getExternalFilesDir and needs no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pathFile != null) {
            File externalFilesDir = context.getExternalFilesDir(null);
            // A folder under the parent of the app's external files folder (the app's own external
            // folder) needs no permission. Any other folder without WRITE_EXTERNAL_STORAGE first
            // switches every path to the private folder and then throws, so code that catches the
            // IllegalAccessError still finds all paths set.
            if ((externalFilesDir == null || !pathFile.getAbsolutePath().startsWith(externalFilesDir.getParent()))
                    && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //没有存储权限时改用应用私有目录，再抛出异常
                setPath(context, context.getExternalFilesDir(ROOTNAME));
                throw new IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. "
                        + pathFile.getAbsolutePath());
            }
        }
        // If getExternalFilesDir returns null because storage is unavailable, setPath returns
        // early and the previous paths, or nulls on a first call, stay in place.
        setPath(context, pathFile == null ? context.getExternalFilesDir(ROOTNAME) : pathFile);
    }

    //设置文件夹路径
    private static void setPath(Context context, File path) {
        // Returning here keeps whatever paths an earlier call set.
        if (context == null || path == null) return;
        // checkPath both creates each folder and adds a .nomedia marker, so by default none of
        // these folders show in media galleries.
        checkPath(path);
        mRootPath = path.toString();
        File file = new File(mRootPath, "videos/");
        checkPath(file);
        mVideoPath = file.toString();
        // The image folder comes from the context, not from path, so it stays the same whichever
        // root initialize chooses.
        file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "shotImages/");
        checkPath(file);
        mImagePath = file.toString();
        //临时文件路径
        file = new File(mRootPath, "temp/");
        checkPath(file);
        mTempPath = file.toString();
        //本地路径
        file = new File(mRootPath, "asset/");
        checkPath(file);
        mAssetPath = file.toString();
        //下载路径
        file = new File(mRootPath, "download/");
        checkPath(file);
        mDownLoad = file.toString();
        // Both download fields get the same folder.
        m_sRdDownLoad = file.toString();
        //特效路径
        file = new File(mRootPath, "specail/");
        checkPath(file);
        mSpecailPath = file.toString();
        //字幕路径
        file = new File(mRootPath, "subs/");
        checkPath(file);
        mSubPath = file.toString();

        // Same folder as mSpecailPath; calling checkPath again does nothing once the folder and
        // its marker exist.
        file = new File(mRootPath, "specail/");
        checkPath(file);
        m_sRdSpecailPath = file.toString();
        //字体路径
        file = new File(mRootPath, "ttf/");
        checkPath(file);
        mTtfPath = file.toString();

        // 模版路径
        file = new File(mRootPath, "theme/");
        checkPath(file);
        mThemePath = file.toString();

        file = new File(mRootPath, "faceu/");
        checkPath(file);
        mFaceu = file.toString();

        file = new File(mRootPath, "mv/");
        checkPath(file);
        mMV = file.toString();

        file = new File(mRootPath, "ae/");
        checkPath(file);
        mAE = file.toString();

        file = new File(mRootPath, "filter/");
        checkPath(file);
        mFilter = file.toString();

        file = new File(mRootPath, "transition/");
        checkPath(file);
        mTansition = file.toString();

        file = new File(mRootPath, "music/");
        checkPath(file);
        mMusic = file.toString();

        file = new File(mRootPath, "draft/");
        checkPath(file);
        mDraft = file.toString();

        file = new File(mRootPath, "anim/");
        checkPath(file);
        m_sRdAnim = file.toString();

        file = new File(mRootPath, "flower/");
        checkPath(file);
        m_sRdFlower = file.toString();

        // Same asset folder as mAssetPath.
        file = new File(mRootPath, "asset/");
        checkPath(file);
        m_sRdAssetPath = file.toString();

        //封面保存路径
        file = new File(mRootPath, "thumbnail/");
        checkPath(file);
        mThumbNail = file.toString();

        //导入视频转码大小路径
        file = new File(mRootPath, "compress/");
        checkPath(file);
        mImportPath = file.toString();
    }

    /**
     * Removes only regular files; a folder or a missing path is left alone, and the result of
     * delete is not reported.
     */
    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.isFile() && f.exists()) {
            f.delete();
        }
    }

    /**
     * The default form keeps the folder hidden from media scanning by making sure it holds a
     * .nomedia file.
     */
    public static void checkPath(File strPath) {
        checkPath(strPath, false);
    }

    /**
     * 检查文件夹是否存在
     *
     * @param strPath 文件夹路径
     * @param show    true 删除.nomedia，false 创建.nomedia
     */
    public static void checkPath(File strPath, boolean show) {
        // mkdirs also creates any missing parent folders.
        if (!strPath.exists()) {
            strPath.mkdirs();
        }
        // .nomedia is the Android marker that makes the media scanner skip this folder; the flag
        // only adds or removes that marker and never touches other files.
        File nomedia = new File(strPath, ".nomedia");
        if (show) {
            if (nomedia.exists()) {
                nomedia.delete();
            }
        } else {
            if (!nomedia.exists()) {
                try {
                    // An IOException here is swallowed, which leaves the folder without a marker.
                    nomedia.createNewFile();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取存储路径
     *
     * @return 视频路径
     */
    public static String getMp4FileNameForSdcard() {
        // Private videos folder with its marker kept, giving for example
        // <root>/videos/VIDEO_<yyyyMMdd>_<kkmmss>.mp4.
        return getTempFileNameForSdcard(mVideoPath, "VIDEO", "mp4");
    }

    /**
     * 存储到 根目录DCIM
     *
     * @return 视频路径
     */
    private static String getMp4FileNameForDCIM() {
        // show is true, so the public DCIM/ve folder loses any .nomedia marker and the saved video
        // shows in the gallery.
        return getTempFileNameForSdcard(getVEDCIM(), "VIDEO", "mp4", true);
    }

    /**
     * A non-empty path is used as the target folder, otherwise public DCIM/ve; in both cases show
     * is true, so the folder is made visible to media scanning.
     */
    public static String getMp3(String path) {
        if (!TextUtils.isEmpty(path)) {
            return getTempFileNameForSdcard(path, "AUDIO", "mp3", true);
        }
        return getTempFileNameForSdcard(getVEDCIM(), "AUDIO", "mp3", true);
    }

    /**
     * 获取GIF保存路径，AndroidQ以下保存到DCIM
     *
     * @param path
     */
    public static String getGIF(String path) {
        // From Android Q the GIF goes to the private videos folder and path is ignored; before Q
        // it goes to path or to DCIM/ve with the marker removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getTempFileNameForSdcard(mVideoPath, "GIF", "gif");
        }
        if (!TextUtils.isEmpty(path)) {
            return getTempFileNameForSdcard(path, "GIF", "gif", true);
        }
        return getTempFileNameForSdcard(getVEDCIM(), "GIF", "gif", true);
    }

    /**
     * From Q the picture goes into temp, but with show true, so the temp folder loses its .nomedia
     * marker; before Q it goes to public DCIM/ve.
     */
    public static String getEditPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getTempFileNameForSdcard(mTempPath, "IMG", "jpg", true);
        } else {
            return getTempFileNameForSdcard(getVEDCIM(), "IMG", "jpg", true);
        }
    }


    public static String getVEDCIM() {
        // Only computes the absolute path of a "ve" folder in the shared public DCIM folder; the
        // folder itself is created later, by checkPath inside getTempFileNameForSdcard.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ROOTNAME).getAbsolutePath();
    }

    /**
     * 存储到 根目录DCIM
     *
     * @return 图片路径
     */
    public static String getIMGFileNameForDCIM() {
        return getTempFileNameForSdcard(getVEDCIM(), "IMG", "jpg", true);
    }

    public static String getShotPath(boolean save) {
        // save chooses the public DCIM/ve folder; otherwise the private shotImages folder is used
        // and keeps its marker.
        return save ? getIMGFileNameForDCIM() :
                getTempFileNameForSdcard(PathUtils.getImagePath(), "IMG", "jpg");
    }

    /**
     * 获取存储路径
     *
     * @return 视频路径
     */
    public static String getDstFilePath(String path) {
        // Same split as getGIF: from Q the private videos folder is always used and path is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMp4FileNameForSdcard();
        } else {
            if (!TextUtils.isEmpty(path)) {
                return getTempFileNameForSdcard(path, "VIDEO", "mp4", true);
            }
            return getMp4FileNameForDCIM();
        }
    }

    /**
     * 获取存储路径
     *
     * @param strPrefix 前缀
     * @param strSuffix 后缀
     */
    public static String getTempFileNameForSdcard(String strPrefix,
                                                  String strSuffix) {
        // The two-argument form always targets the temp folder, so clearTemp and
        // cleanTempFilesByPrefix can later delete the file by the prefix given here.
        return getTempFileNameForSdcard(mTempPath, strPrefix, strSuffix);
    }

    public static String getCacheMediaPath(int index, boolean png) {
        // For example, index 2 with png true gives temp/cache_media_2_<yyyyMMdd>_<kkmmss>.png,
        // which clearTemp removes through its CACHE_MEDIA prefix.
        return getTempFileNameForSdcard(CACHE_MEDIA + index, png ? "png" : "jpg");
    }

    /**
     * 创建草稿箱路径
     *
     * @param folder 指定创建的文件夹
     * @return 该文件夹路径
     */
    public static String getDraftPath(String folder) {
        // An empty folder name returns the draft root itself and creates nothing.
        if (TextUtils.isEmpty(folder)) {
            return mDraft;
        }
        // folder is resolved under the draft root and created with a .nomedia marker; the returned
        // path is absolute.
        File file = new File(mDraft, folder);
        PathUtils.checkPath(file);
        return file.getAbsolutePath();
    }

    /**
     * 获取存储路径
     *
     * @param strPath
     * @param strPrefix 前缀
     * @param strSuffix 后缀
     */
    public static String getTempFileNameForSdcard(String strPath, String strPrefix, String strSuffix) {
        return getTempFileNameForSdcard(strPath, strPrefix, strSuffix, false);
    }

    /**
     * 获取存储路径
     *
     * @param strPath
     * @param strPrefix 前缀
     * @param strSuffix 后缀
     */
    public static String getTempFileNameForSdcard(String strPath, String strPrefix, String strSuffix, boolean show) {
        // Only the parent folder is created, and show decides whether it keeps or loses .nomedia;
        // the returned file does not exist yet.
        File parent = new File(strPath);
        checkPath(parent, show);
        // Names have one-second resolution, so two calls with the same folder and prefix within
        // one second return the same path.
        File file = new File(parent, getDisplayName(strPrefix, strSuffix));
        return file.toString();
    }

    public static String createVideoDisplayName() {
        return getDisplayName("VIDEO", "mp4");
    }

    public static String createAudioDisplayName() {
        return getDisplayName("AUDIO", "mp3");
    }

    public static String createGifDisplayName() {
        return getDisplayName("GIF", "gif");
    }

    /**
     * 获取 displayName
     *
     * @param strPrefix 前缀
     * @param strSuffix 后缀
     */
    public static String getDisplayName(String strPrefix, String strSuffix) {
        //当前时间
        CharSequence cs = DateFormat.format("yyyyMMdd_kkmmss", new Date());
        // kk is the 01–24 hour field of Android's DateFormat; prefix VIDEO and suffix mp4 give
        // VIDEO_<yyyyMMdd>_<kkmmss>.mp4, with the underscores and the dot added here.
        return String.format("%s_%s.%s", strPrefix, cs, strSuffix);
    }

    /**
     * 获取缓存路径
     *
     * @param strPrefix
     * @param strSuffix
     */
    public static String getAssetFileNameForSdcard(String strPrefix,
                                                   String strSuffix) {
        File parent = new File(getAssetPath());
        PathUtils.checkPath(parent);
        // An empty prefix makes strSuffix the whole file name; otherwise the name is prefix_suffix
        // with no dot added, so ("a", "b.png") gives asset/a_b.png.
        if (TextUtils.isEmpty(strPrefix)) {
            File file = new File(parent, strSuffix);
            return file.toString();
        }
        File file = new File(parent, String.format("%s_%s", strPrefix,
                strSuffix));
        return file.toString();

    }

    /**
     * 清理temp目录中指定前缀的文件
     *
     * @param strPrefix
     */
    public static void cleanTempFilesByPrefix(final String strPrefix) {
        // Matching is case-sensitive and covers only direct children of temp; a matching non-empty
        // folder stays, because File.delete removes only empty folders.
        File fileList = new File(getTempPath());
        File[] files = fileList.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(strPrefix);

            }
        });
        // listFiles returns null when temp is missing or cannot be read.
        if (files == null || files.length <= 0)
            return;
        for (File file : files) {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String getDownLoadDirName() {
        return mDownLoad;
    }

    /**
     * 根据路径获取动画资源路径
     *
     * @param path
     */
    public static String getAnimPath(String path) {
        // The file name is MD5.getMD5(path) inside the anim folder, so the same source path always
        // maps to the same canonical location; an empty path returns the folder itself.
        if (!TextUtils.isEmpty(path)) {
            //避免重复的文件名
            return getFilePath(m_sRdAnim, MD5.getMD5(path));
        }
        return m_sRdAnim;
    }

    public static String getDownLoadFileNameForSdcard(String strPrefix,
                                                      String strSuffix) {
        File parent = new File(getDownLoadDirName());
        PathUtils.checkPath(parent);
        // The name is prefix, underscore, dot, suffix, so ("abc", "ttf") gives download/abc_.ttf;
        // there is no timestamp, so one prefix always maps to one file.
        return new File(parent, String.format("%s_.%s", strPrefix, strSuffix)).toString();
    }

    /**
     * ttf字体保存文件夹
     *
     * @param ttfName
     */
    public static String getTTFNameForSdcard(String ttfName) {
        // Fonts are saved in the download folder, not in the ttf folder, under the name
        // <ttfName>_.ttf.
        return getDownLoadFileNameForSdcard(ttfName, "ttf");
    }

    /**
     * 清空temp目录
     * Temp_thumbnail_    原图的缩略图
     * word_              智能字幕识别保存的图片
     * temp               封面图裁剪图片
     * record_            相机录屏保存的视频名
     * cache_media_       相册导出的图片名字组合 "cache_media_" + index
     */
    public static void clearTemp() {
        // Nothing happens before initialize or after the temp folder has been removed.
        if (TextUtils.isEmpty(mTempPath))
            return;

        File file = new File(mTempPath);
        if (!file.exists())
            return;
        File[] files = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The last test lower-cases the name, so any name starting with temp in any case
                // matches, which also covers Temp_thumbnail_. The other prefixes, cover among
                // them, are compared case-sensitively.
                return name.startsWith(TEMP_THUMBNAIL) || name.startsWith(TEMP_WORD)
                        || name.startsWith(TEMP_RECORDVIDEO) || name.startsWith(TEMP_RECORDING) || name.startsWith(CACHE_MEDIA) || name.startsWith("cover".toLowerCase()) || name.toLowerCase().startsWith(TEMP.toLowerCase());
            }
        });

        // Failed deletes are ignored; folders whose names match are removed only if they are
        // empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file1 = files[i];
                file1.delete();

            }
        }
    }

    private static String m_sRdFlower;
    private static String m_sRdAnim;
    private static String m_sRdAssetPath;

    public static String getRdAssetPath() {
        return m_sRdAssetPath;
    }

    /**
     * 返回文件是否存在
     *
     * @param path
     * @return true 存在
     */
    public static boolean fileExists(String path) {
        // An empty or null path counts as missing; an existing folder also returns true.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 根据指定key获取缓存flower
     *
     * @param key
     */
    public static String getFlower(String key) {
        // With no key, a key is built from "flower" and Utils.getId().
        if (TextUtils.isEmpty(key)) {
            key = "flower" + Utils.getId();
        }
        // The file name is the decimal key.hashCode(): key "a" hashes to 97 and maps to flower/97,
        // returned as a canonical path.
        return getFilePath(m_sRdFlower, key.hashCode() + "");
    }

    public static String getRdDownLoad() {
        return m_sRdDownLoad;
    }

    public static String getBackgroundPath(String name) {
        File dir = new File(getRdDownLoad());
        // show is true, so this removes the .nomedia marker that setPath placed in the shared
        // download folder, and the whole folder becomes visible to media scanning.
        checkPath(dir, true);
        // The name is MD5.getMD5(name) plus .mp4, so the same name always maps to the same file;
        // only the folder is created here.
        return new File(dir, MD5.getMD5(name) + ".mp4").toString();
    }

    public static String getFilePath(String path, String name) {
        // Returns null when either part is empty; otherwise the joined path is made canonical.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            return getFilePath(new File(path, name));
        }
        return null;
    }

    public static String getFilePath(File file) {
        if (file == null) return null;
        try {
            // getCanonicalPath resolves . and .. and symbolic links; if it throws IOException the
            // method returns null instead.
            return file.getCanonicalPath();
        } catch (IOException ignored) {
        }
        return null;
    }


    /**
     * 读取sdcard文件
     *
     * @param path 文件路径
     * @param file 文件名字
     * @return 文件内容
     */
    public static String readFile(String path, String file) {
        if (TextUtils.isEmpty(path)) return null;
        File sourceFile = new File(path);
        // A file path is read directly and file is ignored; for a folder, a file whose name
        // contains file is searched for.
        if (sourceFile.isFile()) {
            return com.alvaza.base.lib.utils.FileUtils.readTxtFile(sourceFile);
        }

        String path1 = getConfigPath(path, file);
        // null means no match was found within the search depth.
        if (path1 == null) return null;
        return com.alvaza.base.lib.utils.FileUtils.readTxtFile(path1);
    }

    /**
     * 获取配置文件的父目录
     *
     * @param path
     * @param file
     */
    public static String getConfigParentPath(String path, String file) {
        // Returns the folder that holds the found file, or null when nothing matched or path was
        // empty.
        String configPath = getConfigPath(path, file);
        if (configPath != null) {
            File f = new File(configPath);
            return f.getParent();
        }
        return configPath;
    }

    /**
     * 返回包含文件名的配置文件路径，先查找文件，再查找子目录
     *
     * @param path 文件所在目录
     * @param file 指定的文件的部分名字
     * @return 包含文件名的配置文件路径
     */
    public static String getConfigPath(String path, String file) {
        if (TextUtils.isEmpty(path)) return null;
        // An empty fragment returns path unchanged, even when path is a folder.
        if (TextUtils.isEmpty(file)) return path;
        File sourceFile = new File(path);
        if (sourceFile.isFile()) return path;//文件传入
        return scanConfigPath(sourceFile, file, 0);
    }

    /**
     * Depth-first search that checks all files of a folder before going into its subfolders, and
     * returns the first name containing name as a canonical path. floor counts folder levels and
     * stops at 3, so for path /x the search reaches /x/a/b/conf.json (floor 2) but not
     * /x/a/b/c/conf.json (floor 3). When several files match, listFiles order, which is unsorted,
     * decides which one wins.
     */
    private static String scanConfigPath(File file, String name, int floor) {
        if (file == null || TextUtils.isEmpty(name) || floor >= 3) return null;
        if (file.isFile()) {
            return isContains(file.getName(), name) ? getFilePath(file) : null;
        }

        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {//优先查找文件
                if (f.isFile()) {
                    if (isContains(f.getName(), name)) {
                        return getFilePath(f);
                    }
                }
            }

            for (File f : files) {
                if (f.isDirectory()) {
                    String s = scanConfigPath(f, name, floor + 1);
                    if (!TextUtils.isEmpty(s)) {
                        return s;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Case-sensitive substring test; an empty or null value on either side gives false.
     */
    private static boolean isContains(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        return a.contains(b);
    }
}
