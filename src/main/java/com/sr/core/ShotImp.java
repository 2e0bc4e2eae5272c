/*
 * Takes one screenshot through a MediaProjection. It mirrors the real display into an ImageReader
 * through a virtual display, waits 300 ms for a frame, then converts the frame to a bitmap, saves
 * it to a file and inserts it into the gallery. Results are broadcast through the owning
 * RecSdkService's sendSdkMessage on MESSAGE_TYPE_SHOT and shown with SRNotificationShotManager.
 * The virtual display and reader are created per call and released at the end of the delayed step,
 * whatever its outcome.
 */
package com.sr.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sr.uisdk.R;
import com.sr.uisdk.api.SdkEntry;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;

import java.io.File;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class ShotImp {
    private static final String TAG = "ShotImp";
    private RecSdkService mContext;

    ShotImp(RecSdkService me) {
        mContext = me;
    }

    /**
     * An empty path falls back to a timestamped JPEG in the app's external "Shot" directory. type
     * is echoed back as a string under "intent_action".
     */
    void onShot(MediaProjection projection, String path,int type) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Real metrics include the system bars, so the capture covers the whole physical screen.
        wm.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        int width = realDisplayMetrics.widthPixels;
        int height = realDisplayMetrics.heightPixels;
        // A maxImages of 1 suffices because only the latest frame is read, once.
        final ImageReader mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay mVirtualDisplay = projection.createVirtualDisplay("screen-mirror",
                width, height, Resources.getSystem().getDisplayMetrics().densityDpi, 16/*VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR*/,
                mImageReader.getSurface(), null, null);
        // The delay gives the virtual display time to render a frame; if none has arrived,
        // acquireLatestImage returns null and the shot is reported as failed.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Image image = mImageReader.acquireLatestImage();
                if (image != null) {
                    int windowWidth = image.getWidth();
                    int windowHeight = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be padded beyond the visible width. With width 1080, pixelStride 4
                    // and rowStride 4352, rowPadding is 32, so the bitmap is 1088 pixels wide to
                    // match the buffer layout and is then cropped back to 1080.
                    int rowPadding = rowStride - pixelStride * windowWidth;

                    Bitmap bmp = Bitmap.createBitmap(windowWidth + rowPadding / pixelStride, windowHeight, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buffer);
                    image.close();
                    Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, windowWidth, windowHeight);
                    if (newBitmap != null) {
                        String mFilePath;
                        if (TextUtils.isEmpty(path)) {
                            File file = new File(getExternalFilesDir("Shot"), "IMG_" + System.currentTimeMillis() + ".jpg");
                            mFilePath = file.getAbsolutePath();
                        }else{
                            mFilePath = path;
                        }
                        try {
                            // Saves at quality 100. Any exception from saving or from gallery
                            // insertion is reported as "IO Exption" with the failure notification.
                            BitmapUtils.saveBitmapToFile(newBitmap, 100, mFilePath);
                            String filename = mContext.getString(R.string.app_name);
                            String uri = InsertToGalleryUtils.insert2Gallery(mContext, mFilePath, filename,
                                    SdkEntry.getRelativePath());
                            // The gallery URI, not the file path, is returned under
                            // "intent_extra_rec_save_file_list", along with the shot type.
                            mContext.sendSdkMessage(IntentConstants.MESSAGE_TYPE_SHOT, RecSdkManager.RESULT_OK,
                                    new RecSdkService.NameValuePair("intent_extra_rec_save_file_list", uri),new RecSdkService.NameValuePair("intent_action",type+""));
                            SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_success);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onShotError("IO Exption");
                            SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                        }
                        if (!newBitmap.isRecycled())
                            newBitmap.recycle();
                    } else {
                        onShotError("Screenshot failed");
                        SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                    }
                    // createBitmap can return its source when the crop covers it whole, so bmp is
                    // recycled only when it is a distinct object; this avoids a second recycle.
                    if (newBitmap != bmp) {
                        if (!bmp.isRecycled())
                            bmp.recycle();
                    }
                } else {
                    Log.e(TAG, "run:  image is null");
                    onShotError("Screenshot failed");
                    SRNotificationShotManager.getInstance().updateNotification(mContext, R.string.shot_failed);
                }
                // Runs on every branch, so each shot's display and reader last only until this
                // runnable finishes.
                mVirtualDisplay.release();
                mImageReader.close();
            }
        }, 300);

    }

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * ShotImp.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private File getExternalFilesDir(String type) {
        return mContext.getExternalFilesDir(type);
    }

    private void onShotError(String s) {
        mContext.sendSdkMessage(IntentConstants.MESSAGE_TYPE_SHOT, RecSdkManager.RESULT_ERROR,
                new RecSdkService.NameValuePair("result_msg", s));
    }

}
