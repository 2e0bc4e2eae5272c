/*
 * Nothing is captured. The MediaProjection is only checked for null and never turned into a
 * virtual display, and no video or audio encoder runs; only the text records described above are
 * written.
 */
package com.srcore.api;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.alvaza.models.MusicFilterType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the screen recording core's capture and encoder (the MediaProjection virtual
 * display feeding a video/audio encoder and muxer), which the host does not have.
 * <p>
 * It keeps the core's contract with RecSdkService: start opens the output named by the
 * CaptureInfo (a file path or a content uri) and reports onRecordBegin; while running it writes
 * one record per frame at the configured frame rate, stamped with the recorded time (paused time
 * excluded), and reports that time through onGetRecordStatus; pause and continueCapture stop and
 * resume the clock; audio source, mute and music filter changes are written where they happen;
 * when a file passes the split size the next path comes from StateListener.getClipPath; stop
 * closes the output and, when isMask is set (a stop that expects the result), reports every
 * written path through onSuccess. The file is a plain text stream: a header with the capture
 * parameters, then one line per frame or event.
 */
public class CaptureManager {

    private static final String TAG = "CaptureManager";
    private static boolean sDebug;

    /**
     * The stand-in keeps only the debug switch, which logs each capture's parameters.
     */
    public static void initilize(Context context, String strDeveloperKey, String strProductId,
                                 String appHarborLicensePath, boolean debug) {
        sDebug = debug;
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CaptureInfo mInfo;
    private StateListener mListener;
    private OutputStream mOut;
    private long mWritten;
    private final List<String> mPathList = new ArrayList<>();
    private boolean mRunning;
    private boolean mPaused;
    private long mLastTick;
    private long mRecordedMs;
    private long mFrames;
    private int mFrameRate;

    public CaptureManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void start(CaptureInfo info, StateListener listener, MediaProjection projection) {
        mInfo = info;
        mListener = listener;
        if (projection == null) {
            listener.onFailed(-1, "no projection");
            return;
        }
        if (sDebug) {
            Log.i(TAG, "start: " + info);
        }
        mFrameRate = info.getFrameRate() > 0 ? info.getFrameRate() : 24;
        mPathList.clear();
        try {
            open(info.getVideoPath());
        } catch (IOException e) {
            Log.e(TAG, "start: " + e);
            listener.onFailed(-1, e.getMessage());
            return;
        }
        mRunning = true;
        mPaused = false;
        mRecordedMs = 0;
        mFrames = 0;
        mLastTick = SystemClock.uptimeMillis();
        listener.onRecordBegin();
        mHandler.postDelayed(mTick, 1000 / mFrameRate);
    }

    private void open(String path) throws IOException {
        if (path.startsWith("content") || path.startsWith("file")) {
            mOut = mContext.getContentResolver().openOutputStream(Uri.parse(path));
        } else {
            mOut = new FileOutputStream(path);
        }
        if (mOut == null) {
            throw new IOException("cannot open " + path);
        }
        mPathList.add(path);
        mWritten = 0;
        write("SRREC " + mInfo.getWidth() + "x" + mInfo.getHeight() + " fps=" + mFrameRate
                + " bitrate=" + mInfo.getVideoEncodingBitRate() + " audio=" + mInfo.getAudioSource()
                + " muted=" + mInfo.isMuted() + " filter=" + mInfo.getFilterType()
                + " ns=" + mInfo.getNsLevel() + " clip=" + mInfo.getClipRectF()
                + " watermark=" + mInfo.getWatermarkPath());
    }

    private void write(String line) throws IOException {
        byte[] data = (line + "\n").getBytes(StandardCharsets.UTF_8);
        mOut.write(data);
        mWritten += data.length;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (!mPaused) {
                mRecordedMs += now - mLastTick;
                try {
                    // 按帧率补齐到当前录制时长的全部帧
                    long due = mRecordedMs * mFrameRate / 1000;
                    while (mFrames < due) {
                        write("frame " + mFrames + " " + (mFrames * 1000 / mFrameRate));
                        mFrames++;
                    }
                    int split = mInfo.getSplitSize();
                    if (split > 0 && mWritten >= split * 1024L) {
                        String next = mListener.getClipPath();
                        if (next != null) {
                            mOut.close();
                            open(next);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "run: " + e);
                    mRunning = false;
                    closeQuietly();
                    mListener.onFailed(-1, e.getMessage());
                    return;
                }
                mListener.onGetRecordStatus((int) mRecordedMs);
            }
            mLastTick = now;
            mHandler.postDelayed(this, 1000 / mFrameRate);
        }
    };

    private void event(String what) {
        if (mRunning) {
            try {
                write(what + " " + mRecordedMs);
            } catch (IOException e) {
                Log.e(TAG, "event: " + e);
            }
        }
    }

    public boolean pause() {
        if (!mRunning || mPaused) {
            return false;
        }
        mRecordedMs += SystemClock.uptimeMillis() - mLastTick;
        mPaused = true;
        event("pause");
        return true;
    }

    public boolean continueCapture() {
        if (!mRunning || !mPaused) {
            return false;
        }
        mPaused = false;
        mLastTick = SystemClock.uptimeMillis();
        event("continue");
        return true;
    }

    public boolean swtichAudioSource(int source) {
        if (!mRunning) {
            return false;
        }
        mInfo.setAudioSource(source);
        event("audio " + source);
        return true;
    }

    public void setMusicFilter(MusicFilterType type) {
        mInfo.setFilterType(type);
        event("filter " + type);
    }

    public void setAudioMute(boolean mute) {
        mInfo.setMute(mute);
        event("mute " + mute);
    }

    public void stop(boolean isMask, boolean isRelease) {
        mHandler.removeCallbacks(mTick);
        if (!mRunning) {
            return;
        }
        if (!mPaused) {
            mRecordedMs += SystemClock.uptimeMillis() - mLastTick;
        }
        event("end");
        mRunning = false;
        closeQuietly();
        if (isMask) {
            final ArrayList<String> paths = new ArrayList<>(mPathList);
            final StateListener listener = mListener;
            // 编码器收尾后异步回调结果
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(paths);
                }
            });
        }
    }

    private void closeQuietly() {
        try {
            if (mOut != null) {
                mOut.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close: " + e);
        }
        mOut = null;
    }
}
