/*
 * Offers an app update through a dialog and, when the user accepts, downloads the package on a
 * background thread and hands it to the system installer. checkUpdateInfo or checkMustUpdateInfo
 * shows the prompt with the message set beforehand by setUpdateMsg. Accepting calls downloadApk,
 * which streams the file while a main-thread Handler updates a progress dialog. Afterwards it
 * either starts installApk or posts an UpdateBean on EventBus with status 4002, the same event a
 * declined prompt sends.
 */
package common.me.zjy.base.updata;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本提示：下载安装包到应用的下载目录，下载完成后打开安装。
 * 取消时发出状态 4002 的 UpdateBean。
 */
public class UpdateManager {

    private final Context mContext;
    private final String apkUrl;
    /**
     * This message is read when a prompt is built, so setUpdateMsg must be called before
     * checkUpdateInfo or checkMustUpdateInfo; if it is never set, the prompt shows an empty
     * message.
     */
    private String updateMsg = "";

    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    /**
     * 可以选择以后再说
     */
    public void checkUpdateInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(updateMsg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining posts the same status as a failed download, so subscribers
                        // cannot tell the two apart by the status alone.
                        EventBus.getDefault().post(new UpdateBean(apkUrl, 4002));
                    }
                })
                .show();
    }

    /**
     * 强制更新：只能更新
     */
    public void checkMustUpdateInfo() {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(updateMsg)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .show();
    }

    private void downloadApk() {
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载");
        // The user cannot dismiss the progress dialog; only the final task posted to the main
        // thread closes it.
        progress.setCancelable(false);
        progress.show();
        // Updates from the download thread go through this main-looper Handler, because dialog
        // views may only be touched on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Every download writes to the same update.apk in the app's external download directory,
        // replacing any earlier file.
        final File apk = new File(mContext.getExternalFilesDir("download"), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
                    // contentLength is -1 when the server sends no length, and the percent then
                    // stays at 0.
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // The product is computed as a long, so large files do not overflow:
                            // 250,000 of 1,000,000 bytes gives 25.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgress(percent);
                                }
                            });
                        }
                    }
                    // Success is decided only after the body has been written; any exception, a
                    // missing body included, leaves ok false.
                    ok = response.isSuccessful();
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                // The outcome is handed back to the main thread, where the dialog closes before
                // the file is installed or the failure event is posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (success) {
                            installApk(apk);
                        } else {
                            EventBus.getDefault().post(new UpdateBean(apkUrl, 4002));
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk(File apk) {
        // getUriForFile requires a FileProvider declared with the authority packageName plus
        // ".fileprovider" whose paths cover this file, and throws otherwise.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK is needed when
        // mContext is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
