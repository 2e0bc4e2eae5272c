/*
 * Global static setup and registry for the SDK. The CPU check runs when the class loads.
 * initialize then sets up logging, EnvironmentHelper, the editor, the recorder and
 * EnhanceVideoEditor in that order, and records the decode mode. MV packages and fonts are held in
 * static collections that initialize and recycle both clear, so registerMV and registerTTF are
 * meant to be called after initialize. Because the MV cache folder comes from EnvironmentHelper,
 * registerMV also needs the environment set up first. Custom filter calls are forwarded to
 * EnhanceVideoEditor.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.OSUtil;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.exception.InitializeException;
import com.alvaza.models.MVInfo;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.internal.MVData;
import com.alvaza.models.internal.MVInfoImpl;
import com.alvaza.models.internal.MVParser;
import com.alvaza.utils.internal.EnvironmentHelper;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.Media;
import com.alvaza.internal.editor.utils.EditorUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * SDK配置管理中心，全局使用时需要最先配置。
 *
 */
public final class AlvaZa {
    /**
     * 默认的MVId
     */
    public static final int DEFAULT_MV_ID=0;
    /**
     * Used both as the LogUtil tag set during initialize and as the tag for the direct Log.e calls
     * in checkAppKey.
     */
    private static String TAG="RdAlvaZa";
    /**
     * 是否已经初始化
     */
    private static boolean initialized;
    /**
     * 初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Written only by a successful initialize and read through isForceSWDecoder, so it reads false
     * before that.
     */
    private static boolean forceSWDecoder=false;
    private static boolean cpuSupported=false;

    static {
        // Read once when the class loads. cpuSupported gates initialize.
        CpuInfoReader.readCpuAllInfo();
        cpuSupported=CpuInfoReader.isSupportedCPU();
    }

    /**
     * Null unless setPluginKit was called. It is handed to EnvironmentHelper.initialize as is.
     */
    private static File pluginKitDir;

    /**
     * 要运行效果,请调用此接口.<br>
     * 必须调用的初始化接口
     *
     * @param context     上下文
     * @param userId      用户Id
     * @param appKey      AppKey密匙
     * @param appSecret   AppSecret
     * @param enableDebug debug模式
     * @throws InitializeException
     */
    public static void initialize(Context context, String userId, String appKey, String appSecret, boolean enableDebug)
            throws InitializeException {
        // Delegates with a null licDir, and through the next overload with software decoding not
        // forced.
        initialize(context, userId, appKey, appSecret, null, enableDebug);
    }

    /**
     * <p>
     * 要运行效果,请调用此接口.<br>
     * 必须调用的初始化接口
     *
     * @param context     上下文
     * @param userId      用户Id
     * @param appKey      AppKey密匙
     * @param appSecret   AppSecret
     * @param licDir      授权目录
     * @param enableDebug debug模式
     */
    public static void initialize(Context context, String userId, String appKey, String appSecret, String licDir,
                                  boolean enableDebug) throws InitializeException {
        initialize(context, userId, appKey, appSecret, licDir, enableDebug, false);
    }

    /**
     * 要运行效果,请调用此接口.<br>
     * 必须调用的初始化接口
     *
     * @param context                 上下文
     * @param userId                  用户Id
     * @param appKey                  AppKey密匙
     * @param appSecret               AppSecret
     * @param licDir                  授权目录
     * @param enableDebug             debug模式
     * @param forceSoftWareDecodeMode 软解模式，默认为false
     */
    public static void initialize(Context context, String userId, String appKey, String appSecret, String licDir,
                                  boolean enableDebug, boolean forceSoftWareDecodeMode) throws InitializeException {
        // Returns silently on an unsupported CPU, leaving initialized false. A second call after
        // success is ignored, including any new decode flag. An empty appKey throws.
        try {
            // Runs before the CPU and repeat-call checks, so CoreUtils is set up on every call,
            // even one that returns early. It receives the application context rather than the
            // context the caller passed. A null context throws NullPointerException here, which
            // the catch below turns into an InitializeException.
            CoreUtils.init(context.getApplicationContext());
            if (!cpuSupported) {
                LogUtil.w("Cpu architecture not be supported.");
                return;
            }
            if (isInitialized()) {
                LogUtil.w("RdAlvaZa be initialized.................");
                return;
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new InitializeException("RdAlvaZa initialize failed, AppKey invalid");
            }
            // The debug flag is applied to the recorder and to LogUtil before any other component
            // starts.
            RecorderCore.setDebugable(enableDebug);
            LogUtil.enableDebug(enableDebug);
            LogUtil.setTag(TAG);
            LogUtil.i("initialize version:" + getVersion());
            // Runs before the editor and recorder setup, which take its configs. pluginKitDir only
            // has effect if setPluginKit is called before this point.
            EnvironmentHelper.initialize(context, userId, pluginKitDir);
            // Both the editor and the recorder take configs that EnvironmentHelper built in the
            // step just before.
            EditorUtils.initialize(context, enableDebug, EnvironmentHelper.getEditorConfig());
            RecorderCore.initialize(context, appKey, appSecret, licDir, EnvironmentHelper.getRecorderConfig(), true);
            EnhanceVideoEditor.initialize(context, context.getPackageName(), getVersion(), context.getPackageName(),
                    "");
            // Drops MVs and fonts registered before initialization.
            mvList.clear();
            ttfPaths.clear();
            ttfFaces.clear();
            // Software decoding is forced on API 29 and later, and on MIUI 11 and later, even when
            // the caller passes false.
            if (!forceSoftWareDecodeMode) {
                // Example: API 30 forces software decoding without checking MIUI. API 28 on MIUI
                // 11 forces it too. API 28 on MIUI 10, or on a non-MIUI system, keeps false.
                int sdkInt=Build.VERSION.SDK_INT;
                if (sdkInt >= 29) {
                    forceSoftWareDecodeMode=true;
                } else if (OSUtil.isMiui()) {// MIUI 11及以上强制软件解码
                    if (OSUtil.getMIUIVersionInt() >= 11) {
                        forceSoftWareDecodeMode=true;
                    }
                }
            }
            forceSWDecoder=forceSoftWareDecodeMode;
            // Set only after every step has succeeded, so a call that threw can be retried.
            initialized=true;
        } catch (UnsatisfiedLinkError e) {
            // A missing or unloadable native library is reported as InitializeException rather
            // than as an Error.
            throw new InitializeException("Library .so load failed.", e);
        } catch (Exception e) {
            // Any other failure from the steps above is wrapped, and initialized stays false.
            throw new InitializeException(e);
        }
    }

    /**
     * Read only inside initialize, so a call made after a successful initialize has no effect on
     * the environment.
     */
    public static void setPluginKit(File pluginKit) {
        pluginKitDir=pluginKit;
    }

    public static boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    /**
     * 检查AppKey.
     *
     * @param context 上下文
     * @return true-成功
     */
    public static boolean checkAppKey(Context context) {
        boolean isSuccess=true;
        // 1 and -1 are reported as failures. 0, and any other value, returns true.
        int check=AlvaZaAuth.enableEditorBase();
        if (check != 0) {
            if (check == 1) {
                // Logs through android.util.Log directly, so these messages do not go through
                // LogUtil's debug switch.
                Log.e(TAG, "This feature has expired, please contact us!");
                isSuccess=false;
            } else if (check == -1) {
                Log.e(TAG, "This feature is not yet available!");
                isSuccess=false;
            }
        }
        return isSuccess;
    }

    /**
     * Package-private helper. When requireVideoTrack is true it ignores the MV entirely.
     */
    static List<Media> getMediaList(MVData currentMV, boolean requireVideoTrack) {
        // Always null when a video track is required. Otherwise the MV's media list, or null when
        // there is no MV.
        return requireVideoTrack ? null : (currentMV == null) ? null : currentMV.getMediaList();
    }

    // //////////////////////以下为MV接口预览用//////////////////////////////////////////
    private static ArrayList<MVInfoImpl> mvList=new ArrayList<>();

    /**
     * 获得当前使用的MV
     *
     * @param mvid MV的ID
     * @return MV数据 mvid为0返回null
     */
    public static MVData getCurrentMV(int mvid) {
        // DEFAULT_MV_ID never matches a registered MV. The search is linear and returns the first
        // entry with that id.
        if (mvid == DEFAULT_MV_ID || mvList == null) {
            return null;
        }
        int size=mvList.size();
        MVInfoImpl theObj=null;
        boolean isFind=false;
        // Example: with registered ids [5, 9], mvid 9 matches at i=1 and returns that entry's
        // MVData. For mvid 7 the loop ends with theObj still holding the id-9 entry, which is why
        // isFind, not theObj, decides the result.
        for (int i=0; i < size; i++) {
            theObj=mvList.get(i);
            if (theObj.getId() == mvid) {
                isFind=true;
                break;
            }
        }
        return isFind && theObj != null ? theObj.getMvData() : null;
    }

    /**
     * 销毁,包括释放Mv资源。
     */
    public static void recycle() {
        // Releases the environment but does not reset initialized, so a later initialize call logs
        // and returns without setting anything up again.
        clearMvList();
        ttfPaths.clear();
        ttfFaces.clear();
        if (isInitialized()) {
            EnvironmentHelper.release();
        }
    }

    private static void clearMvList() {
        if (mvList != null) {
            mvList.clear();
        }
    }

    /**
     * 注册一个MV,注册后将一直缓存在内存中,直到调用{@link #recycle()} ,或程序被终止
     *
     * @param path zip压缩或目录
     * @return 可能为null
     * @throws JSONException
     * @throws IOException
     */
    public static MVInfo registerMV(String path) throws JSONException, IOException {
        // The cache folder is keyed by the hash of the path, so two paths with equal hashes share
        // a folder. A valid cache is read from its first entry. Otherwise the folder is wiped and
        // the archive is unzipped again.
        MVInfoImpl obj=null;
        if (!TextUtils.isEmpty(path)) {
            // The folder name is the decimal text of the path's hashCode, which can be negative
            // and then starts with a minus sign.
            String key=Integer.toString(path.hashCode());
            File cacheDir=new File(EnvironmentHelper.getMvCacheDir() + "/" + key);
            String mvPath=null;
            boolean isMvDir=false;
            if (cacheDir.isDirectory()) {
                // Both the folder's and its first entry's modification times must pass
                // isCacheValid for the cache to be reused. Either failing leads to a fresh unzip.
                isMvDir=EnvironmentHelper.isCacheValid(key, cacheDir.lastModified());
                if (isMvDir) {
                    File[] fileTemp=cacheDir.listFiles();
                    if (fileTemp != null) {
                        // File.listFiles gives no guaranteed order, so with several entries the
                        // one reused is whichever comes first.
                        mvPath=fileTemp[0].getAbsolutePath();
                        isMvDir=EnvironmentHelper.isCacheValid(key, fileTemp[0].lastModified());
                    }
                }
            }
            if (!isMvDir) {
                // Wiping first keeps files from an earlier extraction from mixing with the new
                // one.
                FileUtils.deleteAll(cacheDir);
                FileUtils.unzip(path, cacheDir.getAbsolutePath());
                // Each subfolder is parsed, and the last one parsed becomes the result.
                for (File tempFile : cacheDir.listFiles()) {
                    // Top-level plain files are skipped. If the archive has no folder, obj stays
                    // null, nothing is registered and markCached is never called, so the next call
                    // unzips again.
                    if (tempFile.isDirectory()) {
                        obj=new MVInfoImpl();
                        obj.setPath(tempFile.getAbsolutePath());
                        MVData mvData=new MVData();
                        mvData.setPath(obj.getPath());
                        MVParser.getInstance().parseInfo(mvData, obj, obj.getPath());
                        EnvironmentHelper.markCached(key);
                    }
                }
            } else if (!TextUtils.isEmpty(mvPath)) {
                obj=new MVInfoImpl();
                obj.setPath(mvPath);
                MVData mvData=new MVData();
                mvData.setPath(obj.getPath());
                MVParser.getInstance().parseInfo(mvData, obj, obj.getPath());
            }
            if (obj != null) {
                // A second MVData is built here and filled by parseData. The one parseInfo filled
                // stays on obj until setMvData replaces it below.
                MVData mvData=new MVData();
                mvData.setPath(obj.getPath());
                // The id is the hash of the MV folder path, which is also what getCurrentMV
                // matches on.
                mvData.setId(mvData.getPath().hashCode());
                mvData.setName(obj.getName());
                MVParser.getInstance().parseData(mvData, mvData.getPath());
                MVData mvInfo=obj.getMvData();
                if (mvInfo != null) {
                    // Head and tail durations are read from the parsed info before setMvData
                    // replaces it, and are converted from milliseconds to seconds.
                    obj.setHeadDuration(mvInfo.getHeadDuration() / (float) 1000);
                    obj.setTailDuration(mvInfo.getTailDuration() / (float) 1000);
                }
                obj.setMvData(mvData);
                // An MV whose id is already registered is returned but not added twice.
                if (mvList != null && getCurrentMV(obj.getId()) == null) {
                    // When the id already exists, the returned obj is a new object and not the
                    // instance kept in mvList.
                    mvList.add(obj);
                }
            }
        }
        // Null when the path is empty or no MV folder was parsed.
        return obj;
    }

    private static HashMap<String, String> ttfPaths=new HashMap<>();

    /**
     * 注册字体.<br>
     * 如果加入的字体不可用.即{@link #getTTF(String)} 里不存在 {@code ttfKey} 项
     *
     * @param ttfKey 字体的key
     * @param path   路径
     * @throws IOException
     */
    public static void registerTTF(String ttfKey, String path) throws IOException {
        // An empty key or path is ignored. Registering the same key again overwrites its path.
        if (!TextUtils.isEmpty(ttfKey) && !TextUtils.isEmpty(path)) {
            File file=new File(path);
            // A missing or empty file is ignored without error, so getTTF returns null for that
            // key.
            if (file.exists() && file.length() > 0) {
                ttfPaths.put(ttfKey, path);
            }
        }
    }

    /**
     * 获得字体
     */
    public static String getTTF(String key) {
        if (ttfPaths.containsKey(key)) {
            return ttfPaths.get(key);
        }
        return null;
    }

    /**
     * Keyed by the exact string given to getTTFace, separately from the keys in ttfPaths.
     */
    private static HashMap<String, Typeface> ttfFaces=new HashMap<>();

    /*
     * 获得字体Typeface
     *
     * @param nameOrPath 字体文件路径
     */
    public static Typeface getTTFace(String nameOrPath) {
        // Typefaces are cached per key. A path that does not exist returns null and is not cached,
        // so later calls check again.
        if (!ttfFaces.containsKey(nameOrPath)) {
            boolean exists=false;
            if (!TextUtils.isEmpty(nameOrPath)) {
                File file=new File(nameOrPath);
                exists=file.exists();
            }
            if (exists) {
                // Typeface.createFromFile throws a RuntimeException when the font cannot be built.
                // It then reaches the caller and nothing is cached.
                ttfFaces.put(nameOrPath, Typeface.createFromFile(nameOrPath));
                return ttfFaces.get(nameOrPath);
            }
        } else {
            return ttfFaces.get(nameOrPath);
        }
        return null;
    }

    /**
     * 释放已加载的字体Typeface(注册的字体保留)
     */
    public static void recycleTTFaces() {
        // Only the Typeface cache is emptied, so the next getTTFace call for a path builds it
        // again from the file.
        ttfFaces.clear();
    }

    /**
     * 全局注册自定义滤镜
     *
     * @param context     上下文
     * @param filterExpId 特效工程名,即文件夹
     * @return filterId 保存的滤镜id
     */
    public static int registerCustomFilter(Context context, String filterExpId) {
        // The returned id is what unregisterCustomFilter takes.
        return EnhanceVideoEditor.registerCustomFilterGlobal(context, filterExpId);
    }

    /**
     * 全局注册自定义滤镜
     *
     * @param filter 自定义滤镜
     * @return filterId 保存的滤镜id,
     */
    public static int registerCustomFilter(Context context, VisualCustomFilter filter) {
        // The context is not used. filter must be non-null because it is dereferenced.
        return EnhanceVideoEditor.registerCustomFilterGlobal(filter.getFilterInternl());
    }

    /**
     * @return 是否取消注册成功
     */
    public static boolean unregisterCustomFilter(int id) {
        return EnhanceVideoEditor.unregisterCustomFilterGlobal(id);
    }

    /**
     * 取消注册所有自定义滤镜
     */
    public static boolean unregisterAllCustomFilters() {
        return EnhanceVideoEditor.unregisterAllGlobalCustomFilters();
    }

    /**
     * Stored without range checks and only read back through getGlobalFilterFeatherX. It is not
     * reset by initialize or recycle.
     */
    private static float globalFilterFeatherX=0.1f;

    /**
     * 设置全局滤镜[淡入淡出]渐变深度
     *
     * @param featherX 渐变深度
     */
    public static void setGlobalFilterFeatherX(float featherX) {
        AlvaZa.globalFilterFeatherX=featherX;
    }

    /**
     * 获取设置的全局滤镜渐变深度
     */
    public static float getGlobalFilterFeatherX() {
        return globalFilterFeatherX;
    }

    /**
     * 获得当前SDK版本字符串
     */
    public static String getVersion() {
        // Also logged during initialize and passed to EnhanceVideoEditor.initialize.
        return "1.3.5.13250_Pre";

    }

    /**
     * 获得当前SDK版本号
     */
    public static int getVersionCode() {
        // A fixed constant, not derived from getVersion.
        return 135;
    }

    /**
     * 是否支持当前设备cpu架构
     */
    public static boolean isSupportCPUArch() {
        // Fixed once by the static block when the class loads.
        return cpuSupported;
    }
}
