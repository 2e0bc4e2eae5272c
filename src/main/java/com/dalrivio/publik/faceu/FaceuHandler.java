/*
 * Applies face-beauty and sticker effects from the faceunity native library to recorder camera
 * frames. Once registered with RecorderCore, onPreviewFrame keeps the latest camera byte buffer
 * and its size, and onDrawFrame passes that buffer and the incoming texture to
 * fuDualInputToTexture together with the item handles in mItemsArray. Bundles are read on a
 * background HandlerThread, but their handles are only written into mItemsArray by Runnables
 * placed in mEventQueue, which prepareDrawFrame runs on the thread that calls onDrawFrame.
 * FaceuUIHandler owns the views and reports the chosen sticker id and beauty slider changes
 * through fields read at draw time. onInitFaceunity must run before frames are processed, and
 * recycle tears down the worker thread, the items and the library state.
 */
package com.dalrivio.publik.faceu;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.faceunity.wrapper.faceunity;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.utils.Log;
import com.dalrivio.api.manager.FaceuConfig;
import com.pelvovik.model.FaceuInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FaceuHandler implements IRecorderTextureCallBack, IRecorderPreivewCallBack {
    private final String TAG = "FaceuHandler";
    // AI 人脸数量
    private int mMaxFaces = 1;
    //人体数量
    private int mMaxHumans = 1;
    // 加载的道具句柄数组
    private final int[] mItemsArray = new int[ITEM_ARRAYS_COUNT];

    /**
     * When true, onSurfaceCreated asks the worker thread to load the beauty bundle into slot 0.
     */
    private boolean isNeedFaceBeauty = true;
    private boolean isNeedBeautyHair = false;
    private boolean isNeedAnimoji3D = false;
    private boolean isNeedPosterFace = false;
    private boolean isNeedBodySlim = false;

    // 美颜参数是否需要更新
    private boolean mIsNeedUpdateFaceBeauty;

    /**
     * Camera facing, device orientation, input orientation and external input type are the inputs
     * of calculateRotationMode.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int mDeviceOrientation = 90;

    /**
     * Holds the last mode passed to fuSetDefaultRotationMode.
     */
    private int mRotationMode = 1;
    private int mInputOrientation = 270;

    private int mExternalInputType = EXTERNAL_INPUT_TYPE_NONE;

    //如果是视频，实时的角度（dual mode中使用）
    private volatile int mInputImageOrientation = 270;
    private volatile int mInputPropOrientation = 270;

    /**
     * mCurItemId is written by the UI listener and mCreatedItemId by onDrawFrame. A mismatch means
     * the user picked another sticker. Both start empty, so no effect is loaded until something is
     * chosen.
     */
    private String mCreatedItemId = "";
    private String mCurItemId = "";

    /**
     * Holds a reference to the recorder's buffer, not a copy. While it is null, onDrawFrame
     * returns the input texture unchanged.
     */
    private byte[] mCameraData; //底层返回的相机数据
    private int previewW, previewH;

    /**
     * Created in onSurfaceCreated and synchronized because the worker thread and public setters
     * add to it while the draw thread removes from it.
     */
    private List<Runnable> mEventQueue;
    private Handler mFuItemHandler;

    private Context context;

    /**
     * Slot indices into mItemsArray, the handle array given to the renderer, where 0 means an
     * empty slot. In this class only slots 0, 1 and 3 are ever filled, by the worker's message
     * cases.
     */
    private static final int ITEM_ARRAYS_FACE_BEAUTY_INDEX = 0;
    private static final int ITEM_ARRAYS_COUNT = 11;
    public final static int ITEM_ARRAYS_EFFECT_INDEX = 1;
    private static final int ITEM_ARRAYS_LIGHT_MAKEUP_INDEX = 2;
    private static final int ITEM_ARRAYS_ABIMOJI_3D_INDEX = 3;
    private static final int ITEM_ARRAYS_BEAUTY_HAIR_INDEX = 4;
    private static final int ITEM_ARRAYS_CHANGE_FACE_INDEX = 5;
    private static final int ITEM_ARRAYS_CARTOON_FILTER_INDEX = 6;
    private static final int ITEM_ARRAYS_FACE_MAKEUP_INDEX = 7;
    private static final int ITEM_ARRAYS_BEAUTIFY_BODY = 10;


    private static final String ASSETS = "assets:///";

    /**
     * Bundle paths are tried as asset paths first; readFile falls back to opening them as plain
     * file paths.
     */
    private static final String AI_MODEL_ASSETS_DIR = "faceu/model/";
    private static final String GRAPHICS_ASSETS_DIR = "faceu/graphics/";

    private static final String BUNDLE_AI_MODEL_FACE_PROCESSOR = AI_MODEL_ASSETS_DIR + "ai_face_processor.bundle";

    private static final String BUNDLE_FACE_BEAUTIFICATION = GRAPHICS_ASSETS_DIR + "face_beautification.bundle";
    private static final String BUNDLE_LIGHT_MAKEUP = "light_makeup/light_makeup.bundle";

    private static final String BUNDLE_TONGUE = GRAPHICS_ASSETS_DIR + "tongue.bundle";
    private static final String BUNDLE_CARTOON_FILTER = GRAPHICS_ASSETS_DIR + "fuzzytoonfilter.bundle";
    private static final String BUNDLE_FACE_MAKEUP = GRAPHICS_ASSETS_DIR + "face_makeup.bundle";
    private static final String BUNDLE_BEAUTIFY_BODY = GRAPHICS_ASSETS_DIR + "body_slim.bundle";
    private static final String BUNDLE_FXAA = GRAPHICS_ASSETS_DIR + "fxaa.bundle";

    private static final String BUNDLE_HAIR_GRADIENT = "effect/hair_seg/hair_gradient.bundle";
    private static final String BUNDLE_HAIR_NORMAL = "effect/hair_seg/hair_normal.bundle";


    private static final String BUNDLE_CHANGE_FACE = "change_face/change_face.bundle";


    private static final String BUNDLE_V3 = "faceu/v3.bundle";

    private FaceuUIHandler faceHandler;

    /**
     * 默认相机外
     */
    public static final int EXTERNAL_INPUT_TYPE_NONE = -1;
    /**
     * 外部图片输入
     */
    public static final int EXTERNAL_INPUT_TYPE_IMAGE = 0;
    /**
     * 外部视频输入
     */
    public static final int EXTERNAL_INPUT_TYPE_VIDEO = 1;

    private FaceuConfig config;
    /**
     * Set true at the end of onInitFaceunity even when faces are unsupported. onDrawFrame requires
     * it before requesting a sticker load.
     */
    private boolean inited = false; // 两个Activity 重用  是否初始化
    /**
     * Bytes handed to fuSetup. A non-empty array also decides, in the constructor, whether the
     * native library is loaded.
     */
    private byte[] pack;

    /**
     * True only after onInitFaceunity finishes all setup; recycle clears it. While false,
     * onDrawFrame returns the input texture unchanged.
     */
    private boolean bInitedSuccessed = false;
    private boolean enableBeautify = false;//美颜开关默认 关闭

    /**
     * Delegates to faceHandler, so this must not be called after onDestory, which sets faceHandler
     * to null.
     */
    public boolean isCurrentIsVer() {
        return faceHandler.isCurrentIsVer();
    }

    /**
     * Builds the UI handler and wires its two callbacks to fields read on the draw thread. For
     * example, a null or empty pack means the native library is never loaded and the UI is built
     * with bProgramOn false.
     */
    public FaceuHandler(Context context, RadioGroup group, View thin, View filterView,
                        final byte[] pack, FaceuConfig config, LinearLayout facelayout,
                        LinearLayout stickLayout, LinearLayout beautyhairLayout, IReloadListener reload) {
        this.context = context;
        int len = mItemsArray.length;
        for (int i = 0; i < len; i++) {
            mItemsArray[i] = 0;
        }
        this.config = config;
        this.pack = pack;

        boolean bProgramOn = false;
        if (pack != null && pack.length > 0) {
            bProgramOn = true;
        }
        if (bProgramOn) {
            faceunity.loadLibrary();
        }

        // The sticker listener stores the chosen id for onDrawFrame to act on. The beauty callback
        // raises the flag that makes prepareDrawFrame push new slider values.
        faceHandler = new FaceuUIHandler(group, thin, filterView, bProgramOn,
                config, new FaceuListener() {
            @Override
            public void onFUChanged(String itemId,int index) {
                mCurItemId = itemId;
            }
        }, facelayout, stickLayout,beautyhairLayout,reload, new FaceuUIHandler.IFaceBeautyCallBack() {
            @Override
            public void onBeautyParamChanged() {
                mIsNeedUpdateFaceBeauty = true;
            }
        });
    }

    /**
     * Creates the event queue first, so the runnable from setMaxHumans below is kept rather than
     * dropped by queueEvent. It then starts the loader thread and sets the rotation mode. With the
     * defaults (camera input, input orientation 270, front camera, device 90), the mode is 90 / 90
     * = 1.
     */
    private void onSurfaceCreated() {
        mEventQueue = Collections.synchronizedList(new ArrayList<Runnable>(16));
        // 创建加载道具的异步线程
        HandlerThread handlerThread = new HandlerThread("FUItemWorker");
        handlerThread.start();
        mFuItemHandler = new FUItemHandler(handlerThread.getLooper());

        int rotationMode = calculateRotationMode();
        faceunity.fuSetDefaultRotationMode(rotationMode);
        mRotationMode = rotationMode;

        setMaxHumans(mMaxHumans);

        // The beauty handle arrives later through the queue; until then slot 0 stays 0 and beauty
        // parameters are not applied.
        if (isNeedFaceBeauty) {
            mFuItemHandler.sendEmptyMessage(ITEM_ARRAYS_FACE_BEAUTY_INDEX);
        }

    }

    /**
     * Resets frame state and leaves processing paused, so frames pass through untouched until
     * setFuNotifyPause(false) or onSwitchCameraAfter resumes it. fuSetup runs before any other
     * library call.
     */
    public void onInitFaceunity() {
        if (isSupportFace()) {
            inited = false;
            mFuNotifyPause = true;
            mFrameId = 0;
            mCameraData = null;
            bInitedSuccessed = false;
            /*faceunity 初始化日志*/
            faceunity.fuSetLogLevel(1);
            //init
            faceunity.fuSetup(new byte[0], pack);

            /*初始化最大人脸个数*/
            faceunity.fuSetMaxFaces(mMaxFaces);


            // 加载 AI 人脸模型
            loadAiModel(BUNDLE_AI_MODEL_FACE_PROCESSOR, 1024);

            isLibInit();
            // Clears stale handles before onSurfaceCreated requests the beauty item, so the new
            // handle lands in an empty array.
            Arrays.fill(mItemsArray, 0);

            onSurfaceCreated();

            bInitedSuccessed = true;
        }
        inited = true;
    }

    /**
     * 加载AI模型
     *
     * @param path     模型路径
     * @param aiModeCode 模型类型
     */
    private void loadAiModel(String path, int aiModeCode) {
        byte[] data = readFile(path);
        if (data != null) {
            int re = faceunity.fuLoadAIModelFromPackage(data, aiModeCode);
            Log.d(TAG, "loadAiModel. type: " + aiModeCode + ", isLoaded: " + (re == 1 ? "yes" : "no"));
        }
    }

    /*加载舌头跟踪模型*/
    private void loadTongueModel(Context context, String path) {
        byte[] data = readFile(path);
        if (data != null) {
            int re = faceunity.fuLoadTongueModel(data);
            android.util.Log.d(TAG, "loadTongueModel. isLoaded: " + (re == 0 ? "no" : "yes"));
        }
    }

    private boolean isLibInit() {
        return faceunity.fuIsLibraryInit() == 1;
    }


    /**
     * Called by the recorder for every preview frame. Only the latest buffer and size are kept;
     * onDrawFrame uses whichever buffer is current when it runs.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        previewW = width;
        previewH = height;
        mCameraData = data;
    }

    /**
     * Opens the path as an asset, and if that throws, as a file path. The whole stream is read
     * into an array sized by available(). Returns null when both opens fail or reading throws.
     */
    private byte[] readFile(String path) {
        InputStream is = null;

        try {
            is = context.getAssets().open(path);
        } catch (IOException e1) {
            android.util.Log.w(TAG, "readFile: e1", e1);
            // assets 中读取失败时，按文件路径读取
            try {
                is = new FileInputStream(path);//直接找路径 查找SD
            } catch (IOException e2) {
                android.util.Log.w(TAG, "readFile: e2", e2);
            }
        }
        if(is != null){
            try {
                int len = is.available();
                byte[] data = new byte[len];
                is.read(data);
                is.close();
                return data;
            } catch (IOException e) {
                android.util.Log.e(TAG, "readFile: e3", e);
            }
        }
        return null;
    }

    /**
     * Returns 0 for an empty path or an unreadable file. Otherwise it returns the handle from
     * fuCreateItemFromPackage, and it logs the result either way.
     */
    private int loadItem(Context context, String path) {
        int itemHandle = 0;
        byte[] data;
        if(!TextUtils.isEmpty(path) && (data = readFile(path)) != null) {
            itemHandle = faceunity.fuCreateItemFromPackage(data);
        }
        android.util.Log.d(TAG, "loadItem. bundlePath: " + path + ", itemHandle: " + itemHandle);
        return itemHandle;
    }

    /**
     * Same result as the other overload, without logging.
     */
    private int loadItem(String path) {
        int itemHandle = 0;
        if(TextUtils.isEmpty(path)){
            return itemHandle;
        }
        byte[] data = readFile(path);
        if(data != null) {
            itemHandle = faceunity.fuCreateItemFromPackage(data);
        }
        return itemHandle;
    }

    /**
     * Runs on the FUItemWorker thread, with message.what naming the target slot. The slow bundle
     * read happens here. The handle swap is queued, so it happens on the draw thread between
     * frames, and any old handle in the slot is destroyed first.
     */
    class FUItemHandler extends Handler {

        FUItemHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            super.handleMessage(message);
            switch (message.what) {

                case ITEM_ARRAYS_FACE_BEAUTY_INDEX:
                    // 加载人脸美颜
                    final int FACE_BEAUTY_item = loadItem(context, BUNDLE_FACE_BEAUTIFICATION);
                    // A failed load returns without queueing anything, so an existing beauty
                    // handle stays in place.
                    if (FACE_BEAUTY_item <= 0) {
                        android.util.Log.w(TAG, "create face beauty item failed: " + FACE_BEAUTY_item);
                        return;
                    }
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] > 0) {
                                faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX]);
                                mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] = 0;
                            }
                            mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] = FACE_BEAUTY_item;
                            mIsNeedUpdateFaceBeauty = true;
                        }
                    });

                    break;
                case ITEM_ARRAYS_EFFECT_INDEX:
                    // 加载普通道具
                    final int effect_item = loadItem(context, (String) message.obj);
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] > 0) {
                                faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_EFFECT_INDEX]);
                                mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = 0;
                            }
                            mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = effect_item;
                        }
                    });
                    break;
                case ITEM_ARRAYS_ABIMOJI_3D_INDEX:
                    final int animoji3DItem = loadItem(BUNDLE_FXAA);//抗锯齿
                    if (animoji3DItem <= 0) {
                        Log.w(TAG, "create Animoji3D item failed: " + animoji3DItem);
                        return;
                    }
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] > 0) {
                                faceunity.fuDestroyItem(mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX]);
                                mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] = 0;
                            }
                            mItemsArray[ITEM_ARRAYS_ABIMOJI_3D_INDEX] = animoji3DItem;
                        }
                    });


                    break;

            }
        }
    }

    /**
     * Frame counter passed to the renderer; reset to 0 on init, resume and camera switch.
     */
    private int mFrameId;

    /**
     * Returns the processed texture, or texId unchanged when setup has not succeeded, processing
     * is paused, or no preview frame has arrived yet.
     */
    @Override
    public int onDrawFrame(final int texId, final float[] matrix, int flag) {
        if (!bInitedSuccessed) {
            return texId;
        }
        if (mFuNotifyPause) {
            return texId;
        }


        if (mCameraData == null) {
            return texId;
        }
        int fuTexId = texId;

        int effectItem = mItemsArray[ITEM_ARRAYS_EFFECT_INDEX];

        // On a sticker change, the old handle is destroyed right away on this thread, so the frame
        // renders without it until the new one is installed.
        if (!mCreatedItemId.equals(mCurItemId)) {
            if (effectItem != 0) {
                faceunity.fuDestroyItem(effectItem);
                mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] = 0;
                effectItem = 0;
            }
            mCreatedItemId = mCurItemId;
        }

        // Each frame re-sends the request while the slot is 0. removeMessages keeps at most one
        // request pending, so repeated frames do not pile up loads on the worker.
        if (!TextUtils.isEmpty(mCurItemId) && mItemsArray[ITEM_ARRAYS_EFFECT_INDEX] == 0 && inited) {
            mFuItemHandler.removeMessages(ITEM_ARRAYS_EFFECT_INDEX);
            mFuItemHandler.sendMessage(mFuItemHandler.obtainMessage(ITEM_ARRAYS_EFFECT_INDEX, mCurItemId));
        }

        faceunity.fuItemSetParam(effectItem, "isAndroid", 1.0);
        prepareDrawFrame();
        // flag 1 maps to 1 and any other value maps to 0. mFrameId is incremented after it is
        // passed.
        return faceunity.fuDualInputToTexture(mCameraData, fuTexId, flag == 1 ? 1 : 0, previewW, previewH, mFrameId++, mItemsArray);
    }


    /**
     * Beauty parameters are pushed before the queue is drained. For example, if the queue installs
     * the beauty handle and sets the flag in frame N, the values are applied in frame N+1. Slider
     * changes made before the handle exists stay pending because the flag remains set.
     */
    private void prepareDrawFrame() {
        if (mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX] > 0) {
            if (mIsNeedUpdateFaceBeauty) {
                // 美白
                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], "color_level", faceHandler.getColor());
                // 磨皮
                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], "blur_level", faceHandler.getBlue());
                // 瘦脸
                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], "cheek_thinning", faceHandler.getThin());
                // 大眼
                faceunity.fuItemSetParam(mItemsArray[ITEM_ARRAYS_FACE_BEAUTY_INDEX], "eye_enlarging", faceHandler.getEye());

                mIsNeedUpdateFaceBeauty = false;
            }
        }

        // Runs queued work in FIFO order on the caller's thread. Runnables added during the loop
        // are also run before it ends.
        while (!mEventQueue.isEmpty()) {
            Runnable runnable = mEventQueue.remove(0);
            runnable.run();
        }
    }

    /**
     * Copies the current slider values into a FaceuInfo extra under "intent_key_faceu". After
     * onDestory, faceHandler is null and nothing is added.
     */
    public void saveFaceU(Intent intent){
        FaceuInfo info = new FaceuInfo();
        if(faceHandler != null) {
            info.setBlur_level(faceHandler.getBlue());
            info.setColor_level(faceHandler.getColor());
            info.setEye_enlarging(faceHandler.getEye());
            info.setCheek_thinning(faceHandler.getThin());
            intent.putExtra("intent_key_faceu", info);
        }
    }

    private boolean mFuNotifyPause;

    /**
     * Pauses processing so frames pass through unchanged while the camera is switched.
     */
    public void onSwitchCameraBefore(){
        mFuNotifyPause = true;
    }

    /**
     * Resumes processing whether or not setup succeeded. When faces are supported, the effect slot
     * gets rotationAngle 90 for the front camera and 270 otherwise.
     */
    public void onSwitchCameraAfter(boolean front){
        /*切换相机时调用*/
        if(bInitedSuccessed) {
            faceunity.fuOnCameraChange();
        }
        //切换相机
        mFrameId = 0;
        mFuNotifyPause = false;
        if (isSupportFace()) {
            faceunity.fuItemSetParam(mItemsArray[1], "isAndroid", 1.0);
            faceunity.fuItemSetParam(mItemsArray[1], "rotationAngle", front ? 90 : 270);
        }
    }

    private boolean isSupportFace() {
        return faceHandler != null && faceHandler.isbSupportFace();
    }

    /**
     * Resuming also restarts the frame counter at 0.
     */
    public void setFuNotifyPause(boolean mFuNotifyPause) {
        this.mFuNotifyPause = mFuNotifyPause;
        if (!mFuNotifyPause) {
            mFrameId = 0;
        }
    }

    /**
     * When supported, this fully recycles the library, so onInitFaceunity must run again before
     * effects come back.
     */
    public void onPause() {
        mFuNotifyPause = true;
        if (isSupportFace()) {
            mFrameId = 0;
            recycle();
        }
    }

    /**
     * faceHandler is cleared before recycle, so isSupportFace is false inside it. Here recycle
     * only clears bInitedSuccessed and quits the worker; the native release runs only when recycle
     * is called while faceHandler is still set.
     */
    public void onDestory() {
        if (isSupportFace()) {
            mFuNotifyPause = true;
        }
        if(faceHandler != null) {
            faceHandler.onFinishView();
            faceHandler = null;
        }
        mCameraData = null;
        recycle();
    }
    /*销毁道具*/
    public void recycle() {
        bInitedSuccessed = false;
        if (mFuItemHandler != null) {
            mFuItemHandler.getLooper().quit();
        }

        if (isSupportFace()) {
            releaseAllAiModel();
            for (int j : mItemsArray) {
                if (j > 0) {
                    faceunity.fuDestroyItem(j);
                }
            }

            Arrays.fill(mItemsArray, 0);
            faceunity.fuDestroyAllItems();


            faceunity.fuDone();
            faceunity.fuOnDeviceLost();
        }
    }


    /**
     * Registers as preview and texture callback only when faces are supported; otherwise it clears
     * both callbacks.
     */
    public void registerCallBack() {
        if(isSupportFace()) {
            RecorderCore.setPreviewCallBack(this);
            RecorderCore.setTextureCallBack(this);
        }else {
            unRegister();
        }
    }

    public void unRegister() {
        RecorderCore.setPreviewCallBack(null);
        RecorderCore.setTextureCallBack(null);
    }

    public boolean isEnabledBeautify() {
        return enableBeautify;
    }

    /**
     * Forwards to the UI only when the value actually changes and faces are supported.
     */
    public void enableBeautify(boolean beautify) {
        if(enableBeautify != beautify){
            enableBeautify = beautify;
            if(isSupportFace()) {
                faceHandler.enableBeauty(enableBeautify);
            }
        }
    }

    public void setOrientation(int process) {
        faceHandler.setOrientation(process);
    }

    /**
     * Maps the inputs to a mode from 0 to 3. An external image gives 0; external video gives 3 for
     * 90, 1 for 270, and 0 otherwise. For camera input 90 on the back camera with the device at 0,
     * the mode is 0 / 90 = 0. For camera input 270 on the front camera with the device at 270, the
     * mode is 3.
     */
    private int calculateRotationMode() {
        if (mExternalInputType == EXTERNAL_INPUT_TYPE_IMAGE) {
            return 0;
        } else if (mExternalInputType == EXTERNAL_INPUT_TYPE_VIDEO) {
            switch (mInputOrientation) {
                case 90:
                    return 3;
                case 270:
                    return 1;
                default:
                    return 0;
            }
        } else {
            switch (mInputOrientation) {
                case 90:
                    if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        switch (mDeviceOrientation) {
                            case 90:
                                return 3;
                            case 270:
                                return 1;
                            default:
                                return mDeviceOrientation / 90;
                        }
                    } else {
                        switch (mDeviceOrientation) {
                            case 0:
                                return 2;
                            case 90:
                                return 3;
                            case 180:
                                return 0;
                            default:
                                return 1;
                        }
                    }
                case 270:
                    if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        return mDeviceOrientation / 90;
                    } else {
                        switch (mDeviceOrientation) {
                            case 180:
                                return 0;
                            case 0:
                                return 2;
                            default:
                                return mDeviceOrientation / 90;
                        }
                    }
                default:
                    return 0;
            }
        }
    }

    /**
     * mInputOrientation is updated at once, but the new mode is applied on the next drawn frame.
     * If the queue does not exist yet, the runnable is dropped and the stored value is used at the
     * next onSurfaceCreated.
     */
    public void setVideoParams(final int propOrientation, final boolean isAutoRotation) {
        mInputOrientation = propOrientation;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int rotation = calculateRotationMode();
                faceunity.fuSetDefaultRotationMode(rotation);
                mRotationMode = rotation;
            }
        });
    }

    /**
     * Values of 0 or less are ignored. The stored count is also used by the next onInitFaceunity.
     */
    public void setMaxFaces(final int maxFaces) {
        if (maxFaces > 0) {
            mMaxFaces = maxFaces;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(TAG, "setMaxFaces() called with: maxFaces = [" + maxFaces + "]");
                    faceunity.fuSetMaxFaces(maxFaces);
                }
            });
        }
    }

    /**
     * Values of 0 or less are ignored. The stored count is reapplied by onSurfaceCreated.
     */
    public void setMaxHumans(final int maxHumans) {
        if (maxHumans > 0) {
            mMaxHumans = maxHumans;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    android.util.Log.d(TAG, "setMaxHumans() called with: maxHumans = [" + maxHumans + "]");
                    faceunity.fuHumanProcessorSetMaxHumans(maxHumans);
                }
            });
        }
    }

    /**
     * Silently drops the runnable until onSurfaceCreated has created the queue.
     */
    public void queueEvent(Runnable r) {
        if (mEventQueue == null) {
            return;
        }
        mEventQueue.add(r);
    }

    /**
     * 释放指定 AI 模型
     * @param modeCode AI 模型类型码
     */
    private void releaseAiModel(int modeCode) {
        if (faceunity.fuIsAIModelLoaded(modeCode) == 1) {
            faceunity.fuReleaseAIModel(modeCode);
        }
    }

    /**
     * 释放已加载的 AI 模型
     */
    private void releaseAllAiModel() {
        releaseAiModel(2);
        releaseAiModel(4);
        releaseAiModel(8);
        releaseAiModel(32768);
    }

}
