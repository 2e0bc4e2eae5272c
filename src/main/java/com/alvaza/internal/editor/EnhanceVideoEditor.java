/*
 * Wraps a native video editing and playback engine: media objects are kept in an ordered list
 * indexed by id, the output size is worked out from their display aspect ratios, and prepare,
 * play, snapshot and save requests are passed to native calls. Native code calls back through the
 * static postEventFromNative with a weak reference to the editor. Requests for decoded bitmaps,
 * image bounds, per-path configuration, custom drawing or particle effects are answered at once on
 * the calling thread, and the result is returned. All other events go through a Handler to the
 * listeners. The static initialize must succeed before any editor is built, and custom filters
 * live in two static registries that every editor shares.
 */
package com.alvaza.internal.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.RenderNode;
import com.alvaza.internal.core.filter.CustomFilterImpl;
import com.alvaza.internal.editor.modal.AnimatedEffect;
import com.alvaza.internal.editor.modal.AudioConfig;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.CustomFilter;
import com.alvaza.internal.editor.modal.Displayable;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaConfig;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.internal.editor.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each instance is tied to one native context through native_setup in the constructor; release
 * nulls the context, listeners and handler, so no more calls should be made on an instance after
 * release.
 */
public final class EnhanceVideoEditor implements EditorCallback {

    /**
     * Unspecified error
     */
    public static final int RESULT_CORE_ERROR_UNKNOWN = -257;
    /**
     * Failed decoding video
     */
    public static final int RESULT_CORE_ERROR_DECODE_VIDEO = -266;
    /**
     * Failed decoding audio
     */
    public static final int RESULT_CORE_ERROR_DECODE_AUDIO = -267;
    /**
     * Failed encoding video
     */
    public static final int RESULT_CORE_ERROR_ENCODE_VIDEO = -264;
    /**
     * Failed encoding audio
     */
    public static final int RESULT_CORE_ERROR_ENCODE_AUDIO = -265;
    /**
     * Failed loading image
     */
    public static final int RESULT_CORE_ERROR_LOAD_IMAGE = -274;
    /**
     * Failed loading video
     */
    public static final int RESULT_CORE_ERROR_LOAD_VIDEO = -275;
    /**
     * Failed open video encoder
     */
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_ENCODER = -260;
    /**
     * Failed open audio encoder
     */
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_ENCODER = -261;
    /**
     * Failed open video decoder
     */
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_DECODER = -262;
    /**
     * Failed open audio decoeder
     */
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_DECODER = -263;
    /**
     * Api call failed
     */
    public static final int RESULT_CORE_API_CALL_FAILED = -7;
    /**
     * Params invalid
     */
    public static final int RESULT_INVALID_PARAM = -4;
    /**
     * Save canceled by cancelSave() called
     */
    public static final int RESULT_SAVE_CANCEL = -8;
    public static final int RESULT_CORE_ERROR_LOW_DISK = -281;

    private static final String TAG = "RDVECore";

    /**
     * Message types posted from native code; postEventFromNative queues them to the event handler
     * and dispatchMessage routes them to listeners, logging any type it has no case for.
     */
    private static final int EVENT_NOP = 0;
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_COMPLETION = 2;
    private static final int EVENT_SIZE_CHANGED = 5;
    private static final int EVENT_ERROR = 100;
    private static final int EVENT_INFO = 200;

    /**
     * Sub-codes carried in arg1 of an EVENT_INFO message; dispatchMessage treats the whole range
     * 101..103 as save progress and never passes these to the info listener.
     */
    private static final int EVENT_CORE_SAVE_PREPARED = 101;
    private static final int EVENT_CORE_SAVE_COMPLETED = 102;
    private static final int EVENT_CORE_SAVE_SAVING = 103;

    /**
     * Synchronous requests: postEventFromNative answers 300 with a decoded Bitmap and 301 with an
     * image bounds Rect, returning the object to native instead of posting a message.
     */
    private static final int EVENT_CORE_GET_BITMAP = 300;
    private static final int EVENT_CORE_GET_BMPBOUNDS = 301;

    /**
     * Answered with the int[] from getConfigurationForPath, or null when the path cannot be
     * probed.
     */
    private static final int EVENT_CORE_GET_CONFIG = 400;

    /**
     * Render callbacks in the range 500 to 598: 501 stores the render target and 500 draws a
     * CustomDrawM into it, both on the thread that calls postEventFromNative.
     */
    private static final int EVENT_CALLBACK_RENDER = 500;
    private static final int EVENT_CALLBACK_RENDER_TARGET = 501;
    private static final int EVENT_CALLBACK_MAX = 599;

    /**
     * Answered with the ParticleEffect whose id is in arg1, or null.
     */
    private static final int EVENT_CALLBACK_PARTICLE = 600;

    /**
     * Public info codes; any EVENT_INFO whose arg1 lies outside the save range reaches
     * OnInfoListener.onInfo with arg1, arg2 and obj unchanged.
     */
    public static final int MEDIA_INFO_GET_VIDEO_HIGHTLIGHTS = 201;

    public static final int MEDIA_INFO_RESTART_WHILE_AUTO_REPEAT = 202;

    /**
     * Mutable width and height pair, used as the output argument of getMediaObjectOutSize.
     */
    public static class Size {
        /**
         * Outer width
         */
        public int width;
        /**
         * Outer height
         */
        public int height;

        public Size() {
        }

        public Size(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Size) {
                Size s = (Size) o;
                return width == s.width && height == s.height;
            } else
                return false;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since equal sizes give equal hashes; for example 640x360
            // gives 640*32713+360 = 20936680.
            return width * 32713 + height;
        }
    }

    public interface OnPreparedListener {
        void onPrepared(EnhanceVideoEditor executor);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(EnhanceVideoEditor executor, int width, int height);
    }

    /**
     * Methods run on the event handler's looper: onSaveStart on the prepared event, onSaving on
     * each 100 ms poll with cur clamped to at most 1000 of 1000, and onSavePost once the core
     * reports completion, with arg2 as the result.
     */
    public interface OnSaveListener {
        /**
         * @param executor EnhanceVideoEditor
         */
        void onSaveStart(EnhanceVideoEditor executor);

        /**
         * @param executor EnhanceVideoEditor
         * @param taskId   result
         */
        void onSavePost(EnhanceVideoEditor executor, int taskId);

        void onSaving(EnhanceVideoEditor executor, int cur, int max);
    }

    public interface OnCompletionListener {
        void onCompletion(EnhanceVideoEditor executor);
    }

    /**
     * dispatchMessage does not read the boolean this returns.
     */
    public interface OnErrorListener {
        boolean onError(EnhanceVideoEditor executor, int what, int extra);
    }

    public interface OnInfoListener {
        /**
         * @param executor EnhanceVideoEditor
         * @param what
         * @param extra
         * @param obj
         */
        boolean onInfo(EnhanceVideoEditor executor, int what, int extra, Object obj);
    }

    /**
     * Context should not null.
     */
    private Context context;

    /**
     * Core method return parameter,success.
     */
    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;

    /**
     * Process-wide flag; initialize clears it before native setup and sets it only after that
     * returns, and the constructor throws while it is false.
     */
    private static boolean initialized;

    /**
     * Current output size: it keeps these defaults until updateOutputSize recomputes it from the
     * media list, and it is passed to native prepare and used as the fallback size for image
     * decoding.
     */
    private int videoWidth = 640;
    private int videoHeight = 360;
    private int backgroundColor = Color.BLACK;
    /**
     * Output aspect ratio from the last updateOutputSize; every prepare and save passes it to
     * native_setSaveParam.
     */
    private double aspectRatio;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener infoListener;
    private OnSaveListener saveListener;

    /**
     * Set once native_getSnapshot in an init mode succeeds; getSnapshot sets it lazily, and
     * resetSnapshot, called from reset, clears it.
     */
    private boolean snapshotInitialized = false;

    /**
     * @see #setMaximumWH(int)
     */
    private int maximumWH = 720;

    // Config probed for the paths requested by the core
    private MediaConfig audioConfig = new MediaConfig();

    /*****
     * for rendering
     *******/
    private int renderTexture;

    /**
     * Stored together with renderTexture by setRenderTarget from native callback 501, and read by
     * drawCustomMedia when it starts the canvas.
     */
    private int renderIndex;

    /**
     * Serializes custom drawing into the shared renderNode, whose start and end calls must pair
     * up.
     */
    private final Object drawLock = new Object();
    private RenderNode renderNode;

    /**
     * Registered only when the save wake lock cannot be acquired, so turning the screen off
     * cancels the save; it is removed on save completion or in release.
     */
    private BroadcastReceiver screenOffReceiver = null;
    /**
     * Partial wake lock held for the length of a save and released by dispatchMessage when the
     * core reports completion.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Last value passed to setAudioNsLevel, stored even when the native call fails; it is -1 until
     * then.
     */
    private int audioNsLevel = -1;

    /**
     * Creates the shared decode options and rectangles lazily; release sets them to null, so every
     * decode path calls this first.
     */
    private void initDecodeBuffers() {
        if (decodeOptions == null)
            decodeOptions = new BitmapFactory.Options();
        if (imageBounds == null)
            imageBounds = new Rect();
        if (tempBounds == null)
            tempBounds = new Rect();
    }

    /**
     * Holds the last bitmap handed to native; the next decodeBitmap call recycles it, so native
     * may use it only until the next decode request.
     */
    private Bitmap decodedBitmap;
    private BitmapFactory.Options decodeOptions;
    private Rect imageBounds, tempBounds;

    /**
     * Get the media object with the id if it is a ParticleEffect.
     *
     * @param id
     * @return the ParticleEffect, or null
     */
    private M getParticleEffectById(int id) {
        M m = getMediaObjectById(id);
        if (m == null || !(m instanceof ParticleEffect))
            return null;
        return m;
    }

    private static InputStream openInputStream(Context context, String path) throws IOException, FileNotFoundException {
        InputStream in = null;
        if (path.startsWith("asset://") && context != null) {
            if (path.startsWith("asset:///"))
                path = path.replace("asset:///", "");
            else
                path = path.replace("asset://", "");
            in = context.getAssets().open(path);
        } else {
            in = new FileInputStream(path);
        }
        return in;
    }

    /**
     * Rounds x up to a multiple of align using a mask, so align must be a power of two; for
     * example alignUp(405, 16) = (405+15) & ~15 = 416, and alignUp(404, 2) = 404.
     */
    private static int alignUp(int x, int align) {
        return (x + (align - 1)) & ~(align - 1);
    }

    /**
     * Running state while displayables are scanned: an outAspectRatio of 0 means no item has been
     * seen yet, and 1 is forced after a conflict.
     */
    private static class AspectRatioState {
        public boolean sameAspectRatio = false;
        public float outAspectRatio = 0;
        public int mediaCount = 0;
    }

    /**
     * Folds one item's display ratio into the state and returns false to stop the scan. A conflict
     * is when either ratio is exactly 1, or when one is landscape and the other portrait; the
     * result is then forced to 1:1. For example 16/9 followed by 4/3 keeps scanning, while 16/9
     * followed by 9/16 stops with outAspectRatio 1. The first item's ratio is the one kept.
     */
    private static boolean accumulateAspect(Displayable d, AspectRatioState state, float inAspectRatio) {
        state.mediaCount++;

        if (state.outAspectRatio == 0) {
            state.outAspectRatio = d.getDisAspectRatio(inAspectRatio);
        } else {

            if (state.outAspectRatio == 1 || d.getDisAspectRatio(inAspectRatio) == 1
                    || (state.outAspectRatio > 1 && d.getDisAspectRatio(inAspectRatio) < 1)
                    || (state.outAspectRatio < 1 && d.getDisAspectRatio(inAspectRatio) > 1)) {
                // Aspect ratio conflict,break
                state.sameAspectRatio = false;
                state.outAspectRatio = 1;
                return false;
            }

            state.sameAspectRatio = (state.outAspectRatio == d.getDisAspectRatio(inAspectRatio));
        }
        return true;
    }

    /**
     * The ordinal is what native_setSaveParam receives, so the order of these constants is part of
     * the native contract and must not change.
     */
    private enum SaveMode {
        SAVE_MODE_NORMAL,
        SAVE_MODE_FASTJOIN,
        SAVE_MODE_REVERSE,
        SAVE_MODE_FAST_REVERSE,
        SAVE_MODE_GIF,
        SAVE_MODE_WEBP,
        SAVE_MODE_CONVERT
    }

    /**
     * A null config is replaced by defaults first, so that HWEncoderEnabled can be read from it;
     * square-pixel handling is always requested.
     */
    private int saveWithMode(String outPath, MediaConfig config, AudioConfig audio, OnSaveListener listener,
                             float ratio, SaveMode mode, String configPath) {
        MediaConfig saveConfig = config != null ? config : new MediaConfig();
        return saveInternal(outPath, saveConfig, audio, listener, ratio, saveConfig.HWEncoderEnabled(), true, mode,
                configPath);
    }

    /**
     * The order of steps matters: the cache is cleared, the maximum side is taken from the config,
     * the output size is recomputed (which also lays out animated effects again), and only then is
     * the config marshalled. native_save runs only when native_setSaveParam returns a positive
     * value; otherwise that value is returned as is.
     */
    private int saveInternal(String outPath, MediaConfig config, AudioConfig audio, OnSaveListener listener,
                             float ratio, boolean forEncoder, boolean squarePixel, SaveMode mode, String configPath) {
        if (config == null)
            config = new MediaConfig();

        clearCache(1);
        // setMaximumWH raises anything below 112, so a config of 0x0 gives a limit of 112.
        setMaximumWH(Math.max(config.getVideoWidth(), config.getVideoHeight()));

        // For a square config, allowSquaredWidthHeight becomes false, so a 1:1 result uses the
        // full maximum size and not the reduced square.
        boolean aspectSquare = (config.getVideoWidth() != config.getVideoHeight()) ? squarePixel : false;
        // A ratio of -1 means the ratio is taken from the config; for example a 1280x720 config
        // gives about 1.778.
        if (ratio == -1) {
            float ar = (float) config.getVideoWidth() / config.getVideoHeight();
            updateOutputSize(ar, forEncoder, aspectSquare);
        } else {
            updateOutputSize(ratio, forEncoder, aspectSquare);
        }

        // The computed size is written back into the caller's config, so after the call the caller
        // sees the real output size.
        config.setVideoSize(videoWidth, videoHeight);

        int result;

        int[] configs = null;
        if (audio != null) {
            configs = audio.getConfiguration();
        }

        if (mode == SaveMode.SAVE_MODE_REVERSE) {
            config.calcMaxInputBufferSize(1200000);
        }

        // A positive result means the parameters were accepted; zero or a negative value skips the
        // wake lock and native_save.
        result = native_setSaveParam(config.getConfiguration(), configs, aspectRatio, mode.ordinal());
        if (result > 0) {
            saveListener = listener;
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rdve:VideoEditorSave");
            // If acquiring throws, the lock is dropped and a receiver is registered instead that
            // calls cancelSave when the screen turns off; dispatchMessage undoes whichever of the
            // two was used.
            try {
                wakeLock.acquire();
            } catch (Exception e) {
                wakeLock = null;
                if (screenOffReceiver == null) {
                    screenOffReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent data) {
                            cancelSave();
                        }
                    };
                }
                getContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            }

            // Passes the free space, in MB, of the directory that outPath will be written to.
            result = native_save(outPath, configPath, getFreeSpaceMb(outPath));
        }

        return result;
    }

    /**
     * calculate the available storage space
     *
     * @param path
     * @return MB
     */
    private double getFreeSpaceMb(String path) {
        // Resolves the path to a directory: an existing file and a missing path both use their
        // parent, and if that parent is missing too, external storage is used.
        File f = new File(path);
        if (f.exists()) {
            if (f.isFile())
                f = f.getParentFile();
        } else {
            f = f.getParentFile();
        }

        if (!f.exists())
            f = Environment.getExternalStorageDirectory();

        StatFs stat = new StatFs(f.getAbsolutePath());
        try {
            long blocks = EditorUtils.hasJellyBeanMR2() ? stat.getAvailableBlocksLong() : (long) stat
                    .getAvailableBlocks();
            long size = EditorUtils.hasJellyBeanMR2() ? stat.getBlockSizeLong() : (long) stat.getBlockSize();
            // Four blocks are held back; for example 1000 free blocks of 4096 bytes give
            // (1000-4)*4096/1048576 ≈ 3.89 MB. Fewer than four free blocks gives a negative
            // result.
            return ((double) blocks - 4) * size / 1024.0 / 1024.0;
        } catch (Throwable thr) {
            throw thr;
        }
    }

    /**
     * Decodes in two passes: bounds only, then a full decode with the sample size from
     * EditorUtils.calculateInSampleSize for the requested size, or for the output size when either
     * side is not positive. Synchronized with loadImageBounds and recycleDecodedBitmap because
     * they share decodeOptions and decodedBitmap.
     */
    private synchronized Bitmap decodeBitmap(int decWidth, int decHeight, String path) {
        // The previous bitmap is recycled first, so any bitmap returned earlier is no longer
        // valid.
        recycleDecodedBitmap();
        initDecodeBuffers();
        if (decWidth <= 0 || decHeight <= 0) {
            decWidth = videoWidth;
            decHeight = videoHeight;
        }
        if (decodeBitmapInto(path, true, 0)) {
            int sampleSize = EditorUtils.calculateInSampleSize(decodeOptions, decWidth, decHeight);
            if (decodeBitmapInto(path, false, sampleSize)) {
                return decodedBitmap;
            }
        }
        return null;
    }

    /**
     * Each pass opens a new stream because decodeStream consumes it. In bounds-only mode
     * decodeStream fills only outWidth and outHeight and returns null, so success is reported
     * whatever it finds. An inSampleSize of 0 behaves like 1. tempBounds receives the image
     * padding.
     */
    private boolean decodeBitmapInto(String imagePath, boolean boundsOnly, int inSampleSize) {
        InputStream in = null;
        try {
            in = openInputStream(context, imagePath);

            decodeOptions.inSampleSize = inSampleSize;
            decodeOptions.inJustDecodeBounds = boundsOnly;
            // Assigned in the bounds pass too, where it becomes null.
            decodedBitmap = BitmapFactory.decodeStream(in, tempBounds, decodeOptions);

            if (boundsOnly) {
                return true;
            } else {
                return decodedBitmap != null;
            }
        } catch (IOException e) {
            Logger.e(TAG, "decodeBitmap while unable to decode stream: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private synchronized void recycleDecodedBitmap() {
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
    }

    /**
     * Returns a shared Rect that packs two sizes: left and top hold the sampled size, right and
     * bottom the full size. For example, if a 4000x3000 image gets a sample size of 4, the result
     * is (1000, 750, 4000, 3000). The same Rect is reused on the next call, and null is returned
     * when the image cannot be read.
     */
    private synchronized Rect loadImageBounds(String imagePath, int w, int h) {
        InputStream in = null;
        try {
            initDecodeBuffers();
            in = openInputStream(getContext(), imagePath);
            decodeOptions.inSampleSize = 0;
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, decodeOptions);

            if (decodeOptions.outWidth > 0 && decodeOptions.outHeight > 0) {
                // As in decodeBitmap, a size that is not positive falls back to the current output
                // size.
                if (w <= 0 || h <= 0) {
                    w = videoWidth;
                    h = videoHeight;
                }
                int sampleSize = EditorUtils.calculateInSampleSize(decodeOptions, w, h);
                w = decodeOptions.outWidth / sampleSize;
                h = decodeOptions.outHeight / sampleSize;
                imageBounds.set(w, h, decodeOptions.outWidth, decodeOptions.outHeight);
                return imageBounds;
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadImageBounds unable to decode stream: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                }
            }
        }
        return null;
    }

    /**
     * The exception from unregistering a receiver that is not registered is ignored, and the field
     * is cleared either way, so a later save registers a fresh one.
     */
    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null) {
            try {
                getContext().unregisterReceiver(screenOffReceiver);
            } catch (Exception e) {
            } finally {
                screenOffReceiver = null;
            }
        }
    }

    /**
     * Uses the device's native output sample rate and frames per buffer, falling back to 44100 and
     * 192 when a property is missing or cannot be parsed, and sets one channel. Without an
     * AudioManager the config is returned untouched.
     */
    private AudioConfig createAudioConfig() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioConfig audio = new AudioConfig();
        int sampleRate = 44100, frameSize = 192;
        if (am != null) {
            try {
                String systemSampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                sampleRate = Integer.parseInt(systemSampleRate);
            } catch (Exception e) {
            }
            try {
                String systemFrameSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                frameSize = Integer.parseInt(systemFrameSize);
            } catch (Exception e) {
            }

            audio.setFrameSizePerBuffer(frameSize);
            audio.setInSamplerate(sampleRate);
            audio.setNumChannels(1);
        }
        return audio;
    }

    /**
     * Runs on the event handler's looper; msg.getTarget() is the EventHandler, which is reused to
     * schedule the save progress poll.
     */
    private void dispatchMessage(Message msg) {
        Handler handler = msg.getTarget();
        switch (msg.what) {
            case EVENT_NOP:
                break;
            case EVENT_PREPARED:
                if (preparedListener != null) {
                    preparedListener.onPrepared(this);
                }
                break;
            case EVENT_COMPLETION:
                if (completionListener != null) {
                    completionListener.onCompletion(this);
                }
                break;
            case EVENT_SIZE_CHANGED:
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(this, msg.arg1, msg.arg2);
                }
                break;
            case EVENT_ERROR:
                Logger.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                if (errorListener != null) {
                    errorListener.onError(this, msg.arg1, msg.arg2);
                }
                break;
            case EVENT_INFO:
                // Save events stop here and never reach the info listener.
                if (msg.arg1 >= EVENT_CORE_SAVE_PREPARED && msg.arg1 <= EVENT_CORE_SAVE_SAVING) {
                    if (msg.arg1 == EVENT_CORE_SAVE_COMPLETED) {
                        // On completion, either the wake lock is released or, when it could not be
                        // acquired, the screen-off receiver is removed.
                        if (wakeLock != null) {
                            wakeLock.release();
                            wakeLock = null;
                        } else {
                            unregisterScreenOffReceiver();
                        }
                    }
                    if (saveListener != null) {
                        if (msg.arg1 == EVENT_CORE_SAVE_COMPLETED) {
                            saveListener.onSavePost(this, msg.arg2);
                            // Removing the pending poll ensures that no onSaving call follows
                            // onSavePost.
                            handler.removeMessages(EVENT_INFO);
                            return;
                        }
                        if (msg.arg1 == EVENT_CORE_SAVE_SAVING) {
                            // Progress is clamped to 1000 and reported against a fixed maximum of
                            // 1000.
                            saveListener.onSaving(this, Math.min(native_getSavingProgress(), 1000), 1000);
                        } else {
                            saveListener.onSaveStart(this);
                        }
                        // Poll the saving progress again
                        handler.sendMessageDelayed(handler.obtainMessage(EVENT_INFO, EVENT_CORE_SAVE_SAVING, 0), 100);
                    }
                    break;
                }
                if (infoListener != null) {
                    infoListener.onInfo(this, msg.arg1, msg.arg2, msg.obj);
                }
                break;

            default:
                Logger.e(TAG, "Unknown message type " + msg.what);
                break;
        }
    }

    /**
     * Recomputes the output size first; when resetVideoSize is set, the device audio config is
     * sent with a null video config before the asynchronous prepare starts.
     */
    void prepareAsyncInternal(boolean looping, float ratio, int startPos, int endPos, boolean resetVideoSize,
                              boolean squarePixel) {
        updateOutputSize(ratio, false, squarePixel);
        if (resetVideoSize) {
            AudioConfig audio = createAudioConfig();
            native_setSaveParam(null, audio.getConfiguration(), aspectRatio, SaveMode.SAVE_MODE_NORMAL.ordinal());
        }

        native_prepareAsync(videoWidth, videoHeight, startPos, endPos, looping);
    }

    boolean refreshNative() {
        return native_refresh() >= 0;
    }

    /**
     * The old object is removed from the list before the native update, and the new one is added
     * in finally, so the Java list changes even when the native call fails or throws. An
     * AnimatedEffect is laid out for the current output size first. The add is refused if newSrc
     * is a group child or its id is still in the list.
     */
    boolean updateDataSource(M oldSrc, M newSrc, M copySrc, boolean audioTrack, boolean never) {
        mediaList.remove(oldSrc);
        if (newSrc instanceof AnimatedEffect) {
            ((AnimatedEffect) newSrc).applyOutputRectangle(videoWidth, videoHeight, this);
        }
        int ret = 0;
        try {
            ret = native_updateDataSource(oldSrc, newSrc, copySrc, audioTrack, never);
            if (ret < 0) {
                Logger.e(TAG, "Update source failed,result: " + ret);
            }
        } finally {
            mediaList.add(newSrc);
        }
        return ret >= 0;
    }

    /**
     * Only lists made by createDataSources are sorted, by sort weight; other lists, and lists of
     * one item or none, are left as they are. Collections.sort is stable, so items with equal
     * weights keep their order.
     */
    public static void sortDataSources(List<M> sources) {
        if (sources.size() <= 1)
            return;
        if (sources instanceof MediaList) {
            Collections.sort(sources, (MediaList) sources);
        }
    }

    /**
     * Sends every globally registered filter, path filters first, to this editor's native side, so
     * filters registered before the editor existed apply to it too. An exception stops the
     * remaining registrations.
     */
    private void registerCustomFilters() {
        try {
            for (int i = 0; i < pathFilters.size(); i++) {
                native_customFilter(0, pathFilters.valueAt(i).marshall());
            }
            for (int i = 0; i < objectFilters.size(); i++) {
                native_customFilter(0, objectFilters.valueAt(i).marshall());
            }
        } catch (Exception e) {
            Logger.w(TAG, "Register custom filter failed." + e.getMessage());
        }
    }

    public static CustomFilter createCustomFilter() {
        return new CustomFilterImpl();
    }

    /**
     * Create data sources
     *
     * @return List<M>
     */
    public static List<M> createDataSources() {
        // Returns a MediaList, which rejects duplicate ids and group children and is the only list
        // type sortDataSources will sort.
        return new MediaList();
    }

    /**
     * Create media object from url
     *
     * @param url The url of the data source to play.
     * @return
     */
    public static M createMediaObject(String url) {
        return createMediaObject(null, url);
    }

    public static M createMediaObject(Context context, String url) {
        return createMediaObject(context, url, false);
    }

    /**
     * Create media object from url,context :if it is start with asset:// it should not null
     *
     * @param context
     * @param url
     * @param onlyThisSource
     * @return
     */
    public static M createMediaObject(Context context, String url, boolean onlyThisSource) {
        // Picks the object type from the url's MIME type. Videos are probed for size and audio,
        // and with onlyThisSource a video that has an audio track is wrapped as audio only. Images
        // are sized by a bounds-only decode; JPEG EXIF orientation becomes a rotation angle, and a
        // GIF gets its animation duration. Returns null for an empty url, an unrecognized type or
        // an image that cannot be read.
        M result = null;
        if (!TextUtils.isEmpty(url)) {
            String mime_type = EditorUtils.getMimeType(url);
            if (mime_type.contains("video")) {
                MediaConfig mc = new MediaConfig();
                // getMediaInfo returns 0 when probing throws, so a failed probe gives a zero
                // duration, not an exception.
                int lDuration = getMediaInfo(url, mc, null);
                if (onlyThisSource && mc.hasAudio())
                    result = new AudioObject(url, lDuration);
                else
                    result = new VideoObject(url, lDuration, mc.getVideoWidth(), mc.getVideoHeight(), mc.hasAudio());
            } else if (mime_type.contains("audio")) {
                int lDuration = getMediaInfo(url, null, null);
                result = new AudioObject(url, lDuration);
            } else if (mime_type.contains("image")) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                InputStream in = null;
                try {
                    in = openInputStream(context, url);
                    BitmapFactory.decodeStream(in, null, opts);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }

                if (opts.outWidth > 0 && opts.outHeight > 0) {
                    ImageObject img = new ImageObject(url, 0, opts.outWidth, opts.outHeight);
                    if (mime_type.contains("jpeg")) {
                        try {
                            int angle = 0;
                            // EXIF is read with the url as a file path; an IOException leaves the
                            // angle unset, and flipped or transposed orientations map to 0.
                            int degree = new ExifInterface(url).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                            switch (degree) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    angle = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    angle = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    angle = 270;
                                    break;
                                default:
                                    angle = 0;
                                    break;
                            }
                            img.setAngle(angle);
                        } catch (IOException e) {
                        }
                    } else if (mime_type.contains("gif")) {
                        // static_img set to true skips the MediaMetadataRetriever probe and asks
                        // the native side directly.
                        img.setIntrinsicDuration(getMediaInfo(url, null, null, true));
                        img.setAnimationType(VisualM.AnimationType.STATIC);
                    }
                    result = img;
                }
            }
            if (result != null)
                result.setMime(mime_type);
        }
        return result;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Set listener for info callbacks.
     *
     * @param lisetner
     * @see OnInfoListener#onInfo(EnhanceVideoEditor, int, int, Object)
     */
    public void setOnInfoListener(OnInfoListener lisetner) {
        infoListener = lisetner;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    /**
     * Static registries shared by all editors. Path filters take the first free id counting up
     * from 256, limited to 256 entries, so their ids stay within 256..511; object filters count up
     * from 512, so the two ranges never overlap.
     */
    private static SparseArray<CustomFilterImpl> objectFilters = new SparseArray<CustomFilterImpl>();
    private static SparseArray<CustomFilterImpl> pathFilters = new SparseArray<CustomFilterImpl>();

    /**
     * Global register acustom filter,the filter can used in all VideoObject.
     *
     * @param context  context
     * @param glslPath glsl filter source path.
     * @return registd filterId.
     */
    public static int registerCustomFilterGlobal(Context context, String glslPath) {
        // load glsl path
        int result = -1;
        InputStream in = null;
        try {
            // An empty path returns -1 without registering anything.
            if (TextUtils.isEmpty(glslPath)) {
                return result;
            }

            if (glslPath.startsWith("asset://") && context != null) {
                String assetPath;
                if (glslPath.startsWith("asset:///"))
                    assetPath = glslPath.replace("asset:///", "");
                else
                    assetPath = glslPath.replace("asset://", "");
                in = context.getAssets().open(assetPath);
            } else {
                in = new FileInputStream(glslPath);
            }

            // Registers only a readable, non-empty source while fewer than 256 path filters exist;
            // for example with 256 and 257 taken and 258 free, the new id is 258. The source is
            // opened only for this check, since the filter stores the path, not the contents.
            if (in.available() > 0 && pathFilters.size() < 256) {
                result = 256;
                while (pathFilters.get(result) != null)
                    result++;
                CustomFilterImpl filter = new CustomFilterImpl();
                filter.setId(result);
                filter.setParam(1, glslPath);

                pathFilters.put(result, filter);
            } else {
                return result;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * @param filter fragStr for filter,must not null.
     */
    public static int registerCustomFilterGlobal(CustomFilter filter) {
        // Only CustomFilterImpl instances are accepted; other implementations give -1. A filter
        // whose id is not -1 is not added again, and its id is returned, so registering twice
        // returns the same id.
        int result = -1;
        if (filter instanceof CustomFilterImpl) {
            CustomFilterImpl impl = (CustomFilterImpl) filter;
            if (impl.getId() == -1) {
                int newId = 512;
                while (objectFilters.get(newId) != null)
                    newId++;
                impl.setId(newId);
                objectFilters.put(impl.getId(), impl);
                result = impl.getId();
            } else {
                result = impl.getId();
            }
        }
        return result;
    }

    /**
     * Unregister a custom filter by id.
     *
     * @param filterId filter id
     * @return true for unregister success.
     * @see #registerCustomFilterGlobal(Context, String)
     */
    public static boolean unregisterCustomFilterGlobal(int filterId) {
        // Object filters are checked before path filters, and the filter's id is set back to -1 so
        // it can be registered again. No native call is made here; only the static registries
        // change.
        CustomFilterImpl result = objectFilters.get(filterId);
        if (result != null) {
            result.setId(-1);
            objectFilters.remove(filterId);
            return true;
        }
        result = pathFilters.get(filterId);
        if (result != null) {
            pathFilters.remove(filterId);
            result.setId(-1);
            return true;
        }
        return false;
    }

    /**
     * Unregister all custom filters,for cleanup
     */
    public static boolean unregisterAllGlobalCustomFilters() {
        pathFilters.clear();
        objectFilters.clear();
        return true;
    }

    /**
     * Path filters come first, then object filters, each in ascending id order because SparseArray
     * keeps its keys sorted.
     */
    public static List<CustomFilter> getAllRegistedCustomFilters() {
        List<CustomFilter> l = new ArrayList<CustomFilter>();
        for (int i = 0; i < pathFilters.size(); i++) {
            l.add(pathFilters.valueAt(i));
        }
        for (int i = 0; i < objectFilters.size(); i++) {
            l.add(objectFilters.valueAt(i));
        }

        return l;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Get the configuration of data source.
     *
     * @param url The path of data source.
     * @param config MediaConfig
     * @param audio null is ok
     * @return the duration, 0 on failure.
     */
    public static int getMediaInfo(String url, MediaConfig config, AudioConfig audio) {
        return getMediaInfo(url, config, audio, false);
    }

    public static int getMediaInfo(String url, MediaConfig config, AudioConfig audio, boolean static_img) {
        return getMediaInfo(url, config, audio, null, static_img);
    }

    /**
     * Tries MediaMetadataRetriever first, and falls back to the native probe only when that
     * returns -1 or static_img is set; fresh configs are made when none are given. The audio
     * config is marked invalid beforehand, so hasAudio reports whether the native probe filled it
     * in. Any exception gives 0.
     */
    public static int getMediaInfo(String url, MediaConfig config, AudioConfig audio, String[] bitmapPaths, boolean static_img) {
        int lDuration = 0;
        try {
            lDuration = static_img ? -1 : probeMediaInfo(url, config);
            if (lDuration == -1) {

                if (config == null) {
                    config = new MediaConfig();
                }
                if (audio == null) {
                    audio = new AudioConfig();
                }
                audio.setInvalidConfig();

                lDuration = native_getMediaInfo(url, config.getConfiguration(), audio.getConfiguration(), bitmapPaths);
                config.setHasAudio(audio.isValid());
            }
            if (config != null) {
                config.calcMaxInputBufferSize(1200000);
            }
        } catch (Exception e) {
            lDuration = 0;
        }
        return lDuration;
    }

    /**
     * Checking whether the video data source is all KeyFrame.
     *
     * @param path
     * @return
     */
    public static boolean checkVideoIsAllKeyFrame(String path) {
        // A native result of 1 means every frame is a key frame; any other value, including an
        // error, gives false.
        return native_checkVideoIsAllKeyFrame(path) == 1;
    }

    /*********************************************
     * DECODE API
     *******************/

    /**
     * Get a snapshot from a video data source.
     *
     * @param path    The video data source path
     * @param bitmap  bitmap
     * @param seqTime the time of the video for thumb
     * @param forExDecode is enabled exdecode mode
     * @return True for success
     */
    public static boolean getSnapshot(String path, Bitmap bitmap, int seqTime, boolean forExDecode) {
        // A negative native result means failure; the bitmap is filled by native code.
        return native_getSnapshot(path, bitmap, seqTime, forExDecode) >= 0;
    }

    /**
     * Read only by prepare(boolean, float, boolean, boolean, boolean, int), which adds flag 2 for
     * video preparation, so it must be set before that call.
     */
    private boolean snapshotExMode;

    /**
     * Is exDecode enabled
     *
     * @return isSnapshotExMode
     */
    public boolean isSnapshotExMode() {
        return this.snapshotExMode;
    }

    /**
     * Snapshot mode
     *
     * @param snapshotExMode <br/>
     * Default value is {false}
     * @return EnhanceVideoEditor
     */
    public EnhanceVideoEditor setSnapshotExMode(boolean snapshotExMode) {
        this.snapshotExMode = snapshotExMode;
        return this;
    }

    /**
     * Note that you must call {EnhanceVideoEditor#prepare()} afterwards before play/record actions.
     *
     * @param context Use to get initParam,context must not null.
     */
    public EnhanceVideoEditor(Context context) {
        // The list and the render node must exist before initEventHandler, which passes renderNode
        // to native_setup; filters are sent only after setup.
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        } else if (!initialized) {
            throw new IllegalStateException("RDVECore not initialized!");
        }
        this.context = context;

        mediaList = new MediaList();
        renderNode = RenderNode.createRootNode();

        initEventHandler();
        registerCustomFilters();
    }

    public int getCurrentPostion() {
        return native_getCurrentPosition();
    }

    /**
     * Prepare the player
     *
     * @return True for prepared
     */
    public boolean prepare() {
        // The output size is not recomputed here, so native prepare gets whatever videoWidth and
        // videoHeight the last size update left, 640x360 at first.
        return prepare(createAudioConfig());
    }

    /**
     * Prepare the player with the audio config
     *
     * @param audio
     * @return
     */
    public boolean prepare(AudioConfig audio) {
        // Sends only the audio half of the parameters, with a null video config; audio must not be
        // null.
        native_setSaveParam(null, audio.getConfiguration(), aspectRatio, SaveMode.SAVE_MODE_NORMAL.ordinal());
        return native_prepare(videoWidth, videoHeight, EnhancePlaybackView.getAudioStreamType(), 0) >= 0;
    }

    /**
     * Prepare the player
     *
     * @param forVideo
     * @return True for prepared
     */
    @Deprecated
    public boolean prepare(boolean forVideo) {
        // A ratio of 0 lets the media in the list decide the output shape.
        return prepare(forVideo, 0.0f, false, false, false, Color.BLACK);
    }

    public boolean prepare(boolean forVideo, float ratio) {
        return prepare(forVideo, ratio, false, false, false, Color.BLACK);
    }

    /**
     * Prepare the player for play and record process.
     *
     * @param forVideo     <br/>
     * prepare for video processing.
     * @param ratio        the aspectRatio for videoWidth and videoHeight
     * @param hardwareSave decoder mode
     * @param hwEncoder    <br/>
     * force enabled hardware encoder or not.
     * @param squareResize <br/>
     * Resize output size to square or not.
     * @param backgroundColor <br/>
     * default is black
     * @return True for prepared
     */
    public boolean prepare(boolean forVideo, float ratio, boolean hardwareSave, boolean hwEncoder, boolean squareResize,
                           int backgroundColor) {
        // Bit 1 asks for video processing and bit 2 for the ex snapshot mode; for example forVideo
        // with snapshotExMode gives flags 3.
        int flags = 0;
        flags |= forVideo ? 1 : 0;
        // hwEncoder makes getMediaObjectOutSize align the width, and both sides of a square
        // output, to 16 pixels instead of 2.
        updateOutputSize(ratio, hwEncoder, squareResize);

        if (forVideo) {
            MediaConfig config = new MediaConfig();
            config.enableHWDecoder(hardwareSave);
            config.setBackgroundColor(backgroundColor);

            int[] configs = config.getConfiguration();
            native_setSaveParam(configs, null, aspectRatio, SaveMode.SAVE_MODE_NORMAL.ordinal());

            if (snapshotExMode)
                flags |= 2;
        }
        return native_prepare(videoWidth, videoHeight, EnhancePlaybackView.getAudioStreamType(), flags) >= 0;
    }

    /**
     * Recomputes aspectRatio, videoWidth and videoHeight from the current media list and
     * maximumWH, then lays out every top-level AnimatedEffect for the new size.
     */
    private void updateOutputSize(float outputRatio, boolean hwEncoder, boolean squarePixel) {
        final Size out = new Size(0, 0);
        this.aspectRatio = getMediaObjectOutSize(this.mediaList, outputRatio, getMaximumWH(), out, hwEncoder,
                squarePixel);
        this.videoWidth = out.width;
        this.videoHeight = out.height;
        for (int i = 0; i < this.mediaList.size(); i++) {
            if (this.mediaList.get(i) instanceof AnimatedEffect) {
                ((AnimatedEffect) this.mediaList.get(i)).applyOutputRectangle(this.videoWidth, this.videoHeight, this);
            }
        }
    }

    /**
     * Calculate the output size for the media objects.
     *
     * @param aspectRatio
     * @param enableHardwareEncoder
     * @param allowSquaredWidthHeight
     * @return the output aspect ratio
     */
    @Deprecated
    public static float getMediaObjectOutSize(List<M> videos, float aspectRatio, int maxSize, Size out,
                                              boolean enableHardwareEncoder, boolean allowSquaredWidthHeight) {
        // Only videos, groups and plain images count toward the ratio; SEO and CustomDrawM images
        // are left out.
        ArrayList<Displayable> videoItems = new ArrayList<Displayable>();
        try {
            for (M m : videos) {
                if (m instanceof VideoObject || m instanceof MGroup
                        || (m instanceof ImageObject && !(m instanceof SEO) && !(m instanceof CustomDrawM)))
                    videoItems.add((Displayable) m);
            }
            return getMediaObjectOutSize(videoItems, out, aspectRatio, maxSize, enableHardwareEncoder,
                    allowSquaredWidthHeight);
        } finally {
            videoItems.clear();
        }
    }

    /**
     * @see #getMediaObjectOutSize(List, float, int, Size, boolean, boolean)
     */
    @Deprecated
    public static float getMediaObjectOutSize(List<M> videos, float aspectRatio, Size out) {
        // Uses a 720 limit, hardware alignment and the reduced square size.
        return getMediaObjectOutSize(videos, aspectRatio, 720, out, true, true);
    }

    /**
     * With no requested ratio (zero or less) the ratio comes from the items: one item keeps its
     * own, mixed ratios of one orientation snap to 16:9 or 9:16, and a conflict gives 1:1. A
     * positive ratio is used as given, and with no items the default is 16:9. Landscape fixes the
     * width at maxSize and portrait fixes the height.
     */
    public static float getMediaObjectOutSize(List<Displayable> videoItems, Size out, float aspectRatio,
                                              int maxSize, boolean enableHardwareEncoder, boolean allowSquaredWidthHeight) {
        final AspectRatioState arState = new AspectRatioState();

        if (aspectRatio <= 0 && videoItems != null && videoItems.size() > 0) {

            for (Displayable d : videoItems) {
                if (!accumulateAspect(d, arState, aspectRatio))
                    break;
            }

            // For example items of 16/9 and 4/3 are not all the same and there are two of them, so
            // the landscape result becomes exactly 16/9.
            if (!arState.sameAspectRatio && arState.mediaCount > 1 && arState.outAspectRatio != 1) {
                if (arState.outAspectRatio > 1)
                    arState.outAspectRatio = 16 / 9f;
                else
                    arState.outAspectRatio = 9 / 16f;
            }
        } else {
            arState.outAspectRatio = (aspectRatio > 0) ? aspectRatio : (16 / 9f);
        }

        int outputWidth, outputHeight;
        if (arState.outAspectRatio >= 1) {
            if (arState.outAspectRatio == 1) {
                if (allowSquaredWidthHeight) {

                    // The square is shrunk to about the area of a 16:9 frame: for maxSize 720, w2
                    // is about 405 rounded to an even number, sqrt(w2*720) ≈ 540, giving 540x540,
                    // or 544x544 with hardware alignment.
                    final int w2 = alignUp((int) (maxSize / (16 / 9f)), 2);
                    outputHeight = outputWidth = alignUp(
                            (int) Math.floor(Math.pow(w2 * maxSize, 0.5)), !enableHardwareEncoder ? 2 : 16);
                } else {
                    // Without the reduced square, both sides take the full maxSize, aligned.
                    outputHeight = outputWidth = alignUp(maxSize, !enableHardwareEncoder ? 2 : 16);
                }
            } else {
                // For example maxSize 1280 with 16/9 gives a width of 1280 and a height of
                // alignUp(720, 2) = 720.
                outputWidth = alignUp(maxSize, !enableHardwareEncoder ? 2 : 16);
                outputHeight = alignUp((int) (outputWidth / arState.outAspectRatio), 2);
            }
        } else {
            if (arState.outAspectRatio <= 0)
                arState.outAspectRatio = 16 / 9f;
            // For example maxSize 1280 with 9/16 gives a height of 1280 and a width of
            // alignUp((int)(1280*0.5625) = 720, 16) = 720.
            outputHeight = alignUp(maxSize, 2);
            outputWidth = alignUp((int) (outputHeight * arState.outAspectRatio), !enableHardwareEncoder ? 2 : 16);
        }

        // out may be null when only the ratio is wanted.
        if (out != null) {
            out.width = outputWidth;
            out.height = outputHeight;
        }
        return arState.outAspectRatio;
    }

    /**
     * Convert the source to new resolution video.
     *
     * @param outputFile the path to output file
     * @param config     MediaConfig,default value is new MediaConfig().
     * @param audio      Audio Config
     * @param listener   save progrss listener
     * @return task id.
     */
    public int convert(String outputFile, MediaConfig config, AudioConfig audio, OnSaveListener listener) {
        // A ratio of 0 lets the media decide the shape, while the squareResize save passes -1 to
        // take the shape from the config.
        return saveWithMode(outputFile, config, audio, listener, 0.0f, SaveMode.SAVE_MODE_CONVERT,
                null);
    }

    /**
     * @param outputFile      the path to output file
     * @param videoConfig     MediaConfig,default value is new MediaConfig()
     * @param audioConfig     Audio Config
     * @param listener        save progrss listener
     * @param videoRate       the aspectRatio params
     * @return Task id.
     */
    @Deprecated
    public int save(String outputFile, MediaConfig videoConfig, AudioConfig audioConfig, OnSaveListener listener,
                    float videoRate) {
        return saveWithMode(outputFile, videoConfig, audioConfig, listener, videoRate, SaveMode.SAVE_MODE_NORMAL,
                null);
    }

    /**
     * Save with the specified configuration.
     *
     * @param outputFile      the output file.
     * @param videoConfig     the video config of save,auto reset.
     * @param audioConfig     the audio config of save,auto reset.
     * @param listener        the save callback
     * @param videoRate       the output video's aspectRatio
     * @param hardwareEncoder force enabled hardware encoder or not.
     * @return Task id.
     */
    @Deprecated
    public int save(String outputFile, MediaConfig videoConfig, AudioConfig audioConfig, OnSaveListener listener,
                    float videoRate, boolean hardwareEncoder) {
        // The caller chooses the encoder flag here, and square-pixel handling is always on.
        return saveInternal(outputFile, videoConfig, audioConfig, listener, videoRate, hardwareEncoder, true,
                SaveMode.SAVE_MODE_NORMAL, null);
    }

    /**
     * Save as an animated GIF, without audio.
     *
     * @param outputFile  the output file
     * @param videoConfig the video config of save (size, frame rate), auto reset
     * @param listener    the save callback
     * @param videoRate   the output's aspectRatio
     * @return Task id.
     */
    public int saveGif(String outputFile, MediaConfig videoConfig, OnSaveListener listener, float videoRate) {
        // No audio config is passed, so the native side gets a null audio array.
        return saveWithMode(outputFile, videoConfig, null, listener, videoRate, SaveMode.SAVE_MODE_GIF, null);
    }

    /***
     * Save with the default config params.
     *
     * @param outputFile
     * @param listener
     * @return
     */
    public int fastSave(String outputFile, OnSaveListener listener) {
        // Default config, no audio config, and a ratio taken from the media.
        return saveWithMode(outputFile, null, null, listener, 0.0f, SaveMode.SAVE_MODE_FASTJOIN,
                null);
    }

    /***
     * Save with the inverse mode and default config params.
     *
     * @param outputFile
     * @param listener
     * @return
     */
    public int fastReverseSave(String outputFile, OnSaveListener listener) {
        return saveWithMode(outputFile, null, null, listener, 0.0f,
                SaveMode.SAVE_MODE_FAST_REVERSE, null);
    }

    /***
     * Save with the inverse mode config params.
     *
     * @param outputFile
     * @param videoConfig
     * @param audioConfig
     * @param listener
     * @param videoRate
     * @return Task id.
     * @see #save(String, MediaConfig, AudioConfig, OnSaveListener, float)
     */
    public int reverseSave(String outputFile, MediaConfig videoConfig, AudioConfig audioConfig, OnSaveListener listener,
                           float videoRate) {
        // Delegates with no config file.
        return reverseSave(outputFile, null, videoConfig, audioConfig, listener, videoRate);
    }

    /***
     * Save with the inverse mode config params.
     *
     * @param outputFile
     * @param configFile
     * @param videoConfig
     * @param audioConfig
     * @param listener
     * @param videoRate
     * @return Task id.
     * @see #save(String, MediaConfig, AudioConfig, OnSaveListener, float)
     */
    public int reverseSave(String outputFile, String configFile, MediaConfig videoConfig, AudioConfig audioConfig,
                           OnSaveListener listener, float videoRate) {
        return saveWithMode(outputFile, videoConfig, audioConfig, listener, videoRate, SaveMode.SAVE_MODE_REVERSE,
                configFile);
    }

    /**
     * Save with the specified configuration.
     *
     * @param outputFile   the output file.
     * @param videoConfig  the video config of save,auto reset.
     * @param audioConfig  the audio config of save,auto reset.
     * @param squareResize resize output size to square or not.
     * @param listener     the save callback
     * @return Task id.
     */
    public int save(String outputFile, MediaConfig videoConfig, AudioConfig audioConfig, boolean squareResize,
                    OnSaveListener listener) {
        // Delegates with no config file.
        return save(outputFile, null, videoConfig, audioConfig, squareResize, listener);
    }

    /**
     * Save with the specified configuration.
     *
     * @param outputFile   the output file.
     * @param configFile   the config file.Default null
     * @param videoConfig  the video config of save,auto reset.
     * @param audioConfig  the audio config of save,auto reset.
     * @param squareResize resize output size to square or not.
     * @param listener     the save callback
     * @return Task id.
     */
    public int save(String outputFile, String configFile, MediaConfig videoConfig, AudioConfig audioConfig,
                    boolean squareResize, OnSaveListener listener) {
        // -1 makes saveInternal take the ratio from the config's width and height.
        MediaConfig saveConfig = videoConfig != null ? videoConfig : new MediaConfig();
        return saveInternal(outputFile, saveConfig, audioConfig, listener,
                -1.0f, saveConfig.HWEncoderEnabled(), squareResize, SaveMode.SAVE_MODE_NORMAL, configFile);
    }

    public void stop() {
        native_stop();
    }

    public void seekTo(int msec) {
        seekTo(msec, 0);
    }

    /**
     * Seeks to specified time position.
     *
     * @param msec     the offset in milliseconds from the start to seek to
     * @param syncMode
     */
    public void seekTo(int msec, int syncMode) {
        // Clamped to the range 0 to the native duration; for example seekTo(-5) goes to 0, and
        // seekTo(99999) on a 10000 ms timeline goes to 10000.
        msec = Math.max(Math.min(msec, getDuration()), 0);
        native_seekTo(msec, syncMode);
    }

    public boolean cancelSave() {
        return native_cancelSave() >= 0;
    }

    @Override
    public void start() {
        native_start();
    }

    /**
     * Pauses playback. Call start() to resume.
     */
    @Override
    public void pause() {
        native_pause();
    }

    /**
     * Check whether the player is currently playing
     *
     * @return True if currently playing, false otherwise
     */
    @Override
    public boolean isPlaying() {
        return native_isPlaying();
    }

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public int getDuration() {
        return native_getDuration();
    }

    public boolean setAutoRepeat(boolean isRepeat) {
        return native_setAutoRepeat(isRepeat) >= 0;
    }

    /**
     * Reset the EnhanceVideoEditor to its uninitialized state.
     */
    @Override
    public void reset() {
        // Snapshot state is reset first, then the Java list, then the native side; unlike release,
        // the listeners and native context stay.
        if (snapshotInitialized)
            resetSnapshot();
        if (mediaList != null)
            mediaList.clear();
        native_reset();
    }

    private static native int native_getSnapshot(String mediaPath, Bitmap bitmap, int visualTime, boolean quickly);

    @Override
    public EnhanceVideoEditor getEditor() {
        return this;
    }

    /**
     * Not assigned anywhere in this class's Java code; EventHandler and release treat 0 as having
     * no native context.
     */
    private long m_lNativeContext;
    private EventHandler eventHandler;

    public void setDisplay(SurfaceRenderer renderer) {
        native_setRenderer(renderer);
    }

    /**
     * Called from native callback 500 with a media id and a time, and draws into the texture and
     * index set by the last 501 callback. Nothing is drawn when the id is not a CustomDrawM in the
     * list. An exception from onDraw is printed, and the canvas is still ended, so renderNode
     * stays balanced.
     */
    private void drawCustomMedia(final int id, int visualTime) {
        M media = getMediaObjectById(id);
        if (media instanceof CustomDrawM) {
            synchronized (drawLock) {
                CustomDrawM customMedia = (CustomDrawM) media;
                Canvas canvas = renderNode.start(renderTexture, renderIndex);
                try {
                    customMedia.onDraw(canvas, visualTime);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    renderNode.end(canvas);
                }
            }
        }
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    private static native void native_init(boolean enableDebug, String outputDir, String[] initParam,
                                           Object assetManager);

    private native void native_setup(Object editor_weak_this, Object renderNode);

    private native void native_finalize();

    private native int native_prepare(int width, int height, int audioStreamType, int flags);

    private native void native_prepareAsync(int width, int height, int loopPos, int endPos, boolean looping);

    private native int native_save(String path, String configPath, double freeSpaceMb);

    private native int native_refresh();

    private native int native_getSnapshot(int start, int cnt, Bitmap bitmap);

    private static native int native_getMediaInfo(String path, int[] config, int[] audio, String[] params);

    private static native void native_opC(int op, int... args);

    private static native int native_checkVideoIsAllKeyFrame(String path);

    private native int native_setSaveParam(int[] cfg, int[] audio, double frpms, int savemode);

    private native int native_getCurrentPosition();

    private native int native_getSavingProgress();

    private native int native_getDuration();

    private native boolean native_isPlaying();

    private native void native_start();

    private native void native_stop();

    private native void native_pause();

    private native void native_setRenderer(SurfaceRenderer surfaceRenderer);

    private native void native_seekTo(int msec, int syncPoint);

    private native void native_reset();

    private native void native_release();

    private native int native_cancelSave();

    private native int native_setAutoRepeat(boolean autoRepeat);

    private native int native_customFilter(int index, byte[] data);

    private native int native_setAudioNsLevel(int level);

    private native int native_addDataSource(M src);

    private native int native_updateDataSource(M oldSrc, M newSrc, M opsSrc, boolean audioTrack, boolean never);

    private native int native_addAudioSource(M src, boolean disable_old);

    public static void clearCache(int cacheType) {
        // Packs the cache type into the high bits and the operation into the low byte; for example
        // type 1 gives (1<<8)|2 = 0x102.
        native_opC((cacheType << 8) | 0x02);
    }

    public static void setCacheMaxSize(int cacheType, int size) {
        // Same packing with operation 1, followed by the size.
        native_opC((cacheType << 8) | 0x01, size);
    }

    public static void initialize(Context context, String key, String channel, String licenseId, String versionCode) {
        if (context == null)
            throw new IllegalArgumentException("Context invalid.");
        context = context.getApplicationContext();
        String extraInfo = context.getPackageName() + "-" + channel;
        String sizeInfo = EditorUtils.getFormatPackageSizeInfo(context);
        String[] initParam = new String[] { key, licenseId, extraInfo, sizeInfo, versionCode };
        // Cleared before native setup and set only after it returns, so a native init that throws
        // leaves constructors refusing to run.
        initialized = false;
        SurfaceRenderer.initializeNative();
        native_init(EditorUtils.getDebuggable(), EditorUtils.getFileLogPath(), initParam, context.getAssets());
        // The image reader's native side is set up only on KitKat and later.
        if (CoreUtils.hasKitKat()) {
            ExImageReader.native_init();
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Events are handled on the constructing thread's looper if it has one, otherwise on the main
     * looper; with neither, postEventFromNative drops queued events. native_setup gets a weak
     * reference, so native callbacks do not keep the editor reachable.
     */
    private void initEventHandler() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            eventHandler = null;
        }

        native_setup(new WeakReference<EnhanceVideoEditor>(this), renderNode);
    }

    /**
     * Holds a strong reference to the editor; release removes all its pending messages and drops
     * the handler.
     */
    private static class EventHandler extends Handler {
        private EnhanceVideoEditor editor;

        public EventHandler(EnhanceVideoEditor mp, Looper looper) {
            super(looper);
            this.editor = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // Events that arrive after the native context is gone are dropped with a warning.
            if (editor == null || editor.m_lNativeContext == 0) {
                Logger.w(TAG, "EnhanceVideoEditor went away with unhandled events");
                return;
            }
            editor.dispatchMessage(msg);
        }
    }

    /**
     * Entry point from native code. Requests in the 300..301, 400, 500..598 and 600 ranges are
     * answered on the calling thread and their result is returned; any other type is queued to the
     * event handler and null is returned. If the editor has been collected, nothing happens and
     * null is returned.
     */
    private static Object postEventFromNative(Object weakThiz, int msgType, int arg1, int arg2, Object obj) {
        Object result = null;
        EnhanceVideoEditor mp = (EnhanceVideoEditor) ((WeakReference<?>) weakThiz).get();
        if (mp != null) {
            if (msgType >= EVENT_CORE_GET_BITMAP && msgType <= EVENT_CORE_GET_BMPBOUNDS) {
                // Decode failures are swallowed, so native receives null.
                try {
                    result = (msgType == EVENT_CORE_GET_BITMAP) ? mp.decodeBitmap(arg1, arg2, (String) obj) : mp
                            .loadImageBounds((String) obj, arg1, arg2);
                } catch (Exception e) {

                }
            } else if (EVENT_CORE_GET_CONFIG == msgType) {
                result = mp.getConfigurationForPath((String) obj);
            } else if (EVENT_CALLBACK_RENDER <= msgType && msgType < EVENT_CALLBACK_MAX) {
                // Drawing uses whatever target the most recent 501 callback stored.
                if (msgType == EVENT_CALLBACK_RENDER_TARGET) {
                    mp.setRenderTarget(arg1, arg2);
                } else if (msgType == EVENT_CALLBACK_RENDER) {
                    mp.drawCustomMedia(arg1, arg2);
                }
            } else if (msgType == EVENT_CALLBACK_PARTICLE) {
                result = mp.getParticleEffectById(arg1);
            } else if (mp.eventHandler != null) {
                // The message is queued, not handled here, so listeners run on the handler's
                // looper and not on the calling thread.
                Message m = mp.eventHandler.obtainMessage(msgType, arg1, arg2, obj);
                mp.eventHandler.sendMessage(m);
            }
        }
        return result;
    }

    /**
     * Runs reset and then release when the object is collected, so release runs even without an
     * explicit call.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            reset();
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Tears down in order: the list and render node, then the screen-off receiver while context is
     * still set (unregistering needs getContext), then listeners, pending handler messages so no
     * callbacks follow, the native context, and last the decode buffers.
     */
    public void release() {
        mediaList.clear();
        if (this.renderNode != null) {
            this.renderNode.destroy();
            this.renderNode = null;
        }
        unregisterScreenOffReceiver();
        preparedListener = null;
        completionListener = null;
        onVideoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
        saveListener = null;
        context = null;

        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
        audioConfig = null;

        if (m_lNativeContext != 0) {
            native_release();
        }
        recycleDecodedBitmap();

        decodeOptions = null;
        tempBounds = null;
        imageBounds = null;
    }

    /**
     * Mode 2 resets the native snapshot state; the flag is cleared only if that succeeds.
     */
    public boolean resetSnapshot() {
        boolean result = false;

        if (native_getSnapshot(2, 0, null) >= 0) {
            snapshotInitialized = false;
            result = true;
        }

        return result;
    }

    public boolean getSnapshot(int visualTime, Bitmap bitmap) {
        return getSnapshot(visualTime, bitmap, true);
    }

    /**
     * First-argument modes are 4 or 0 to initialize (with or without overlay), 1 to grab at
     * visualTime and 2 to reset. Initialization happens once until a reset, so includeOverlay on
     * later calls has no effect while initialized.
     */
    public boolean getSnapshot(int visualTime, Bitmap bitmap, boolean includeOverlay) {
        boolean result = false;
        int flags = 0;
        flags |= includeOverlay ? 4 : 0;

        if (!snapshotInitialized && native_getSnapshot(flags, 0, null) >= 0) {
            snapshotInitialized = true;
        }

        if (snapshotInitialized) {
            // The bitmap is cleared to black and then detached from the temporary canvas, so it
            // stays black if the native grab fails.
            android.graphics.Canvas temp = new android.graphics.Canvas(bitmap);
            // Fill the bitmap with black before taking the snapshot
            temp.drawColor(Color.BLACK);
            temp.setBitmap(null);
            if (native_getSnapshot(1, visualTime, bitmap) >= 0)
                result = true;
        }

        return result;
    }

    private MediaList mediaList;

    /**
     * ArrayList kept in step with an id index. Positional add and positional addAll throw, so
     * items go in through add(M, M, boolean) or addAll(Collection), both of which skip ids already
     * present. It also serves as the comparator that sorts by sort weight.
     */
    static class MediaList extends ArrayList<M> implements Comparator<M> {
        private SparseArray<M> byId = new SparseArray<M>();

        public MediaList() {
            super();
        }

        M getById(int id) {
            return byId.get(id);
        }

        @Override
        public void add(int location, M object) {
            throw new UnsupportedOperationException("Not support!");
        }

        @Override
        public boolean add(M object) {
            return add(object, null, false);
        }

        /**
         * Inserts before attach, or after it when after is true, and at the end when attach is
         * null or absent; group children and duplicate ids are refused. Items still at their
         * default sort weight from the insert point onward take their index as weight; for example
         * inserting at 1 into three items renumbers positions 1 to 3 that are still at default.
         */
        public boolean add(M object, M attach, boolean after) {
            if (object != null) {
                if ((object instanceof VisualM) && (((VisualM) object).getParentGroup() != null)) {
                    Logger.w(TAG, "Add invalid child media");
                    return false;
                }
                if (byId.get(object.getId()) == null) {
                    int idx = this.size();

                    if (attach != null) {
                        for (int i = 0; i < this.size(); i++) {
                            if (this.get(i).getId() == attach.getId()) {
                                idx = after ? Math.min(i + 1, this.size()) : i;
                                break;
                            }
                        }
                    }

                    boolean ret = false;
                    // An exception from the list insert is swallowed, and the id index is then
                    // left unchanged.
                    try {
                        super.add(idx, object);
                        ret = true;
                    } catch (Exception e) {
                    }
                    if (ret) {
                        byId.append(object.getId(), object);
                        if (idx < this.size()) {
                            for (int i = idx; i < this.size(); i++) {
                                M m = this.get(i);
                                if (m.isDefaultSortWeight())
                                    m.setSortWeight(i);
                            }
                        } else {
                            if (object.isDefaultSortWeight())
                                object.setSortWeight(this.size());
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean addAll(int arg0, Collection<? extends M> arg1) {
            throw new UnsupportedOperationException("Not support!");
        }

        @Override
        public boolean addAll(Collection<? extends M> collection) {
            // Drops ids already present and ids repeated in the collection, where the first one
            // wins because byId is updated during the scan. Items at their default sort weight
            // continue from the current size; for example adding three to a list of two gives
            // weights 2, 3 and 4.
            ArrayList<M> tmp = new ArrayList<M>();
            for (M m : collection) {
                if (byId.get(m.getId()) == null) {
                    tmp.add(m);
                    byId.append(m.getId(), m);
                }
            }

            for (int i = 0; i < tmp.size(); i++) {
                M m = tmp.get(i);
                if (m.isDefaultSortWeight())
                    m.setSortWeight(this.size() + i);
            }

            return super.addAll(tmp);
        }

        @Override
        public void clear() {
            byId.clear();
            super.clear();
        }

        @Override
        public int compare(M lhs, M rhs) {
            // Null entries compare as equal to anything.
            if (lhs == null || rhs == null)
                return 0;
            if (lhs.getSortWeight() < rhs.getSortWeight())
                return -1;
            else if (lhs.getSortWeight() > rhs.getSortWeight())
                return 1;
            return 0;
        }

        /**
         * Removes the given object, then removes whatever object is indexed under its id, which
         * may be another instance with the same id. Returns true only when the id was indexed.
         */
        public boolean remove(M object) {
            if (object != null) {
                super.remove(object);
                M obj = byId.get(object.getId());
                if (obj == null) {
                    return false;
                }

                byId.remove(object.getId());
                super.remove(obj);
                return true;
            }
            return false;
        }

        public void resetSortWeight() {
            for (M m : this) {
                m.resetSortWeight();
            }
        }
    }

    @Override
    public boolean addDataSource(M media) {
        if (media == null) {
            Logger.w(TAG, "Data source invlid");
            return false;
        }
        if ((media instanceof VisualM) && ((VisualM) media).getParentGroup() != null) {
            Logger.w(TAG, "Add Group child source id:" + media.getId());
            return false;
        }
        if (mediaList.getById(media.getId()) != null) {
            Logger.w(TAG, "Duplicate addDataSource id:" + media.getId());
            return false;
        }

        if (mediaList.add(media)) {
            media.resetRebuildOpsInternal();
            return native_addDataSource(media) >= 0;
        }

        return false;
    }

    @Override
    public boolean addAudioSource(AudioObject audio, boolean disable_old) {
        // The audio object is not put in the media list, so getMediaObjectById does not find it.
        return native_addAudioSource(audio, disable_old) >= 0;
    }

    /**
     * Get max Width and Height
     *
     * @return maxSize
     * @see #setMaximumWH(int)
     */
    public int getMaximumWH() {
        return maximumWH;
    }

    /**
     * Set max Width and Height for export aspectRatio.
     *
     * @param maximumWithHeight
     * @see #prepare(boolean, float)
     */
    public void setMaximumWH(int maximumWithHeight) {
        // Values below 112 (16*7) are raised to 112; for example 0 becomes 112 and 720 stays 720.
        this.maximumWH = Math.max(maximumWithHeight, 16 * 7);
    }

    /**
     * Get mediaObject from an Id.
     *
     * @param id
     * @return the media object, or null
     */
    public M getMediaObjectById(int id) {
        return mediaList.getById(id);
    }

    public boolean setFilterType(int filterType) {
        return setFilterType(filterType, null);
    }

    public boolean setFilterType(int filterType, VisualM.FilterParams options) {
        // A negative type is refused before any item changes; otherwise every top-level visual
        // item gets the filter.
        if (filterType < 0)
            return false;
        for (int i = 0; i < mediaList.size(); i++) {
            M m = mediaList.get(i);
            if (m instanceof VisualM) {
                ((VisualM) m).setFilterType(filterType, options);
            }
        }
        return true;
    }

    /**
     * Set the audio noise suppression level.
     *
     * @param level
     * @see #getAudioNsLevel()
     */
    @Override
    public boolean setAudioNsLevel(int level) {
        // Stored before the native call, so the getter returns it even if the native call fails.
        audioNsLevel = level;
        return native_setAudioNsLevel(level) >= 0;
    }

    /**
     * Get audio noise level, default value is -1.
     *
     * @return setted audio noise level
     * @see #setAudioNsLevel(int)
     */
    @Override
    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    private void setRenderTarget(final int textureId, final int clipDuration) {
        this.renderTexture = textureId;
        this.renderIndex = clipDuration;
    }

    @Override
    public int registerCustomFilter(CustomFilter filter) {
        // Registers globally first, so editors created later also get the filter, then sends it to
        // this editor's native side. Returns the filter's id on native success, -1 for a filter
        // that is not a CustomFilterImpl, or the negative native result.
        int id = registerCustomFilterGlobal(filter);
        if (id != -1) {
            CustomFilterImpl fi = (CustomFilterImpl) filter;
            byte[] result = fi.marshall();
            id = native_customFilter(0, result);
            if (id >= 0)
                return filter.getId();
        }

        return id;
    }

    /**
     * Reuses the single audioConfig field for every path and is synchronized so that two native
     * requests cannot interleave their probes; returns null when the retriever cannot probe the
     * file.
     */
    private synchronized int[] getConfigurationForPath(String path) {
        int lDuration = probeMediaInfo(path, audioConfig);
        if (lDuration >= 0) {
            audioConfig.setDuration(lDuration);
            audioConfig.calcMaxInputBufferSize(1200000);
            return audioConfig.getConfiguration();
        }
        return null;
    }

    /**
     * Rotation is read first so width and height can be swapped for 90 or 270 degrees; for example
     * a 1920x1080 clip rotated 90 is reported as 1080x1920. A path the retriever cannot open, or
     * metadata that is missing or unparsable, returns -1, which getMediaInfo takes as the signal
     * to use the native probe; config may already be partly filled by then. Synchronized on the
     * class, so all probes run one at a time.
     */
    private static synchronized int probeMediaInfo(String path, MediaConfig config) {
        int lDuration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (config != null) {
                // Below API 17 the rotation already in config is used as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setVideoRotate(Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                }

                boolean isVertical = config.getVideoRotate() % 180 != 0;

                int width = Integer.parseInt(retriever
                        .extractMetadata(isVertical ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever
                        .extractMetadata(isVertical ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                boolean hasAudio = "yes".equals(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));

                config.setHasAudio(hasAudio);
                config.setVideoSize(width, height);
            }

            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            lDuration = Integer.parseInt(durationStr);
        } catch (Exception e) {

            lDuration = -1;

        } finally {
            try { retriever.release(); } catch (IOException e) { }
        }
        return lDuration;
    }

}
