/*
 * Downloads one URL on a pool thread into a temporary ".io" file, renames it to its final path
 * when done, and reports progress, finish, failure or cancellation to a listener through a
 * main-looper handler. DownFile checks the URL and starts downloadFile, which streams the body;
 * any error goes to onDownloadError, which either reports it or sleeps and calls downloadFile
 * again on the same thread. The two cancel flags are static, so setCancel and forceCancelAll stop
 * every running instance at its next read, and each DownFile call clears both.
 */
package com.alvaza.base.downfile.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.HttpUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 通用的下载方法
 */
public class DownLoadUtils {

    /**
     * 网络断开
     */
    public static final int RESULT_NET_UNCONNECTED = -1;

    /**
     * Static, so setting it through one instance stops downloads in all instances.
     */
    private static boolean cancelled = false;

    private static boolean forceCancelled = false;

    /**
     * Compared with attempts, which is already 2 during the first try, so a failing download runs
     * three times in all before it is reported as cancelled.
     */
    private final int maxRetries = 3;

    private String tag = "DownLoadUtils";

    private IDownFileListener listener;

    private String url;

    /**
     * linux 下载文件,保存的文件后缀
     */
    private String fileSuffix;

    private Context context;

    private final int MSG_PROGRESS = 8000;
    private final int MSG_FAILED = -8000;
    private final int MSG_CANCELLED = -8001;
    private final int MSG_FINISHED = 2000;

    private long downloadId;

    /**
     * Delivers every callback on the main thread; arg1 carries downloadId cast to int, and for
     * progress arg2 carries the percent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PROGRESS:
                    listener.onProgress(msg.arg1, msg.arg2);
                    break;
                case MSG_FAILED:
                    ((IDownListener) listener).onFailed(downloadId, RESULT_NET_UNCONNECTED);
                    break;
                case MSG_CANCELLED:
                    listener.Canceled(msg.arg1);
                    break;
                case MSG_FINISHED:
                    listener.Finished(msg.arg1,
                            (String) msg.obj);
                    break;
            }
        }
    };

    // 是否是Post异步方式访问请求
    private boolean usePost = false;

    // 进度回调的最小时间间隔(毫秒)
    private int itemTime = 10 * 60;

    // 文件大小
    private long totalSize = 0;

    // 进度变化间隔
    private int interval = 8;

    // 下载尝试次数
    private int attempts = 1;

    private long contentLength = 0;

    /**
     * Highest percent already reported, kept across retries; a retry reports nothing until it
     * passes this value.
     */
    private int lastProgress = 0;

    public DownLoadUtils(Context context, long downloadId, String url, String fileSuffix) {
        super();
        this.context = context;
        this.downloadId = downloadId;
        this.url = url;

        if (!TextUtils.isEmpty(this.url)) {
            // Removes every space in the URL, not just those at the ends.
            this.url = this.url.replace(" ", "");
            this.url.trim();
        } else
            LogUtil.e(tag, "DownLoadUtils param url:" + url);

        this.fileSuffix = fileSuffix;
    }

    @Deprecated
    public DownLoadUtils(long downloadId, String url, String fileSuffix) {
        // With no context, files go straight into the download directory without a package
        // subfolder, and the network check in onDownloadError is skipped.
        this(null, downloadId, url, fileSuffix);
    }

    /**
     * 下载方式：默认get方式
     *
     * @param value: true 异步post方式；false,异步get方式
     */
    public void setMethod(boolean value) {
        usePost = value;
    }

    /**
     * @param length:   size of file
     * @param interval: 进度改变间隔
     */
    public void setConfig(long length, int interval, int itemTime) {
        // A positive length replaces the server's Content-Length when percentages are computed.
        totalSize = length;
        // Turns a count of steps into a percent gap: 4 gives 100/4 = 25, so progress comes about
        // every quarter; values outside 2..99 keep the old gap.
        if (interval > 1 && interval < 100)
            this.interval = 100 / interval;

        this.itemTime = itemTime;
    }

    /**
     * 下载进度变化间隔：1-20
     *
     * @param interval 默认8，
     */
    public void setInterval(int interval) {
        // Used directly as the percent gap, clamped so 0 becomes 1 and 50 becomes 20.
        this.interval = Math.min(20, Math.max(1, interval));
    }

    /**
     * 进度回调的最小时间间隔：50-1000毫秒
     *
     * @param time 默认600
     */
    public void setItemTime(int time) {
        this.itemTime = Math.min(1000, Math.max(50, time));
    }

    public long getContentLength() {
        return contentLength;
    }

    public static void forceCancelAll() {
        forceCancelled = true;
    }

    public void setCancel() {
        cancelled = true;
    }

    /**
     * 创建一个.nomedia文件，阻止图库媒体库扫描
     */
    private void ensureNoMediaDir(File p) {
        if (!p.exists()) {
            p.mkdirs();
        }

        File file = new File(p, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 拼出下载文件的存储地址
     *
     * @param surl   文件下载链接
     * @param suffix 如果不是路径，就把他添加后缀名
     */
    private String resolveFilePath(String surl, String suffix) {
        String savePath = suffix;
        // A suffix starting with "/" is taken as the complete target path; anything else is used
        // as an extension, e.g. "apk" gives <downloads>/<package>/<md5 of url>_.apk.
        if (TextUtils.isEmpty(suffix) || !suffix.startsWith("/")) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (path == null)
                path = new File(Environment.getExternalStorageDirectory(), "rd");
            if (context != null)
                path = new File(path, context.getPackageName());
            ensureNoMediaDir(path);
            File file = new File(path.getAbsolutePath(), String.format("%s_.%s", MD5.getMD5(surl), suffix));
            savePath = file.toString();
        }
        return savePath;
    }

    public void DownFile(IDownFileListener listener) {
        attempts = 1;// 重新下载时重置尝试次数
        // Clearing both static flags also lets new downloads run after an earlier forceCancelAll.
        cancelled = false;
        forceCancelled = false;
        this.listener = listener;
        // A null listener is ignored and nothing is posted.
        if (this.listener == null)
            return;

        // Case-insensitive scheme check; a URL not starting with http or ftp is reported as
        // cancelled, not as failed.
        if (TextUtils.isEmpty(url) || !((url.toLowerCase().startsWith("http".toLowerCase()) || url.toLowerCase().startsWith("ftp".toLowerCase())))) {
            LogUtil.e(tag, "DownFile: url is error,url: " + url);
            handler.obtainMessage(MSG_CANCELLED, (int) downloadId, 0).sendToTarget();
            return;
        }

        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                // Flags are checked again on the worker thread because a cancel may arrive while
                // the task waits in the pool; the progress floor is reset so a fresh download can
                // report from zero.
                if (!cancelled && !forceCancelled) {
                    lastProgress = 0;
                    downloadFile();
                }
            }
        });

    }

    private void downloadFile() {
        LogUtil.i(tag, "downloadFileTask:" + url);
        attempts++;
        FileOutputStream os = null;
        InputStream input = null;
        HttpURLConnection conn = null;
        try {

            conn = HttpUtils.getHttpUrlConnection(url);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
            conn.setRequestMethod(usePost ? "POST" : "GET");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setConnectTimeout(100000);
            conn.setReadTimeout(300000);
            conn.connect();

            int responsCode = conn.getResponseCode();
            // Any status outside 200..399 is turned into an exception so the catch block passes it
            // to onDownloadError for the retry decision.
            if (!(responsCode >= 200 && responsCode < 400)) {
                // 405 swaps between GET and POST for the next try, 411 forces GET, and 404 or 502
                // push attempts past maxRetries so no retry happens.
                if (responsCode == 405)// Not allowed
                    usePost = !usePost;
                else if (responsCode == 411)// Length Required
                    usePost = false;
                else if (responsCode == 404 || responsCode == 502) {
                    // 不再重试
                    attempts = 8;
                }

                if (conn != null)
                    throw new Exception("responscode:" + responsCode + "..->" + url);
                return;
            }

            String filePath = resolveFilePath(url, fileSuffix);
            // Data is written to a sibling ".io" file, so the final path is only filled by the
            // rename after the read loop ends.
            File apkToTmp = new File(filePath + ".io");
            if (apkToTmp.exists()) {
                try {
                    apkToTmp.delete();
                    apkToTmp.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            os = new FileOutputStream(apkToTmp);

            long totalSize = 0;
            byte[] buff = new byte[8 * 1024];
            int len = -1;
            long progressTime = 0;
            int lastProgress = -1;
            input = conn.getInputStream();
            // getContentLength gives -1 when the server sends no length, which makes cent negative
            // and suppresses progress unless setConfig supplied a size.
            long size = (this.totalSize <= 0 ? conn.getContentLength() : this.totalSize);
            // Cancellation is polled once per 8 KB chunk, so it takes effect after the current
            // read returns.
            while ((len = input.read(buff)) != -1 && !forceCancelled && !cancelled) {
                totalSize += len;
                os.write(buff, 0, len);
                int cent = (int) (100 * totalSize / (size + 0.0f));
                // A report needs all three: the percent is more than interval above the last one
                // sent in this attempt, more than itemTime ms have passed, and it beats the best
                // percent of earlier attempts. With interval 8 the first report comes at 8%.
                if (cent > lastProgress + this.interval && (System.currentTimeMillis() - progressTime) > itemTime && cent > this.lastProgress) {
                    if (this.lastProgress < 100) {
                        lastProgress = cent;
                        this.lastProgress = lastProgress;
                        progressTime = System.currentTimeMillis();
                        // Drops an undelivered older progress message so the main thread only gets
                        // the latest percent.
                        handler.removeMessages(MSG_PROGRESS);
                        handler.obtainMessage(MSG_PROGRESS, (int) downloadId, this.lastProgress).sendToTarget();
                    }
                }
            }

            os.flush();
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }

            if (cancelled || forceCancelled) {
                handler.removeMessages(MSG_CANCELLED);
                handler.obtainMessage(MSG_CANCELLED, (int) downloadId, 0).sendToTarget();
                apkToTmp.delete();
            } else {
                File crt = new File(filePath);
                if (crt.exists())
                    crt.delete();

                if (apkToTmp.renameTo(crt)) {
                    Message msg = handler.obtainMessage(MSG_FINISHED, (int) downloadId, 0);
                    msg.obj = crt.getAbsolutePath();
                    msg.sendToTarget();
                } else {
                    LogUtil.i(tag, "renameto failed:" + apkToTmp.getAbsolutePath() + "...." + crt.getAbsolutePath());
                    // A failed rename is handled like a download error, so it can lead to a full
                    // re-download.
                    onDownloadError(null);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            // The connection is dropped before a possible retry so the next attempt opens a new
            // one.
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
            onDownloadError(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
    }

    private void onDownloadError(Exception e) {
        // Checked first: when CoreUtils.checkNetworkInfo returns 0 the error is reported at once
        // without retrying, as onFailed for an IDownListener and as a cancel otherwise.
        if (context != null && CoreUtils.checkNetworkInfo(context) == 0) {
            if (listener instanceof IDownListener) {
                handler.obtainMessage(MSG_FAILED, (int) downloadId, RESULT_NET_UNCONNECTED).sendToTarget();
            } else {
                handler.obtainMessage(MSG_CANCELLED, (int) downloadId, 0).sendToTarget();
            }
        } else if (attempts > maxRetries || forceCancelled || cancelled) {
            // Out of tries or cancelled: reported as a cancel, not as a failure.
            handler.obtainMessage(MSG_CANCELLED, (int) downloadId, 0).sendToTarget();
        } else {
            try {
                // Waits two seconds on the worker thread, then retries by calling downloadFile on
                // that same thread.
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            downloadFile();
        }
    }
}
