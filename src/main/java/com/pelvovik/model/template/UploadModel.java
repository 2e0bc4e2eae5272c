/*
 * Publishes a user-made template to a server in two steps. createType registers a category and
 * reports its id; uploadTemplateFile then zips the template folder and sends it with the cover,
 * preview video and metadata as one multipart form. Work runs on a pool thread or OkHttp's
 * callback thread, and outcomes are posted to the main thread through mHandler. Progress is the
 * exception, reported from the thread writing the request. mTotalSize and mCurrentSize are shared
 * by the three file bodies of one upload, so progress spans all of them.
 */
package com.pelvovik.model.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.base.net.HttpClient;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.model.template.bean.TemplateMedia;
import com.pelvovik.model.template.bean.TemplateOverlay;
import com.pelvovik.model.template.bean.TemplateScenes;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传模板：新建分类，模板目录打包(file.zip)连同封面与预览视频上传到分类下
 */
public class UploadModel {

    /**
     * onSuccess and onFailed are always posted to the main thread.
     */
    public interface OnTemplateUploadListener {

        /**
         * 上传进度(如 "45%")，在上传线程回调
         */
        void onProgress(String progress);

        /**
         * 新建分类的结果(失败时为空)
         */
        void createTypeId(String typeId);

        void onSuccess();

        void onFailed(String msg);
    }

    private static final String ZIP_NAME = "file.zip";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_ID = "id";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_TEXT_NEED = "text_need";
    private static final String KEY_PICTURE_NEED = "picture_need";
    private static final String KEY_VIDEO_NEED = "video_need";
    private static final String KEY_FILE = "file";
    private static final String KEY_COVER = "cover";
    private static final String KEY_VIDEO = "video";

    private final OnTemplateUploadListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Byte size of the zip, cover and video for the current upload, and bytes written so far
     * across all three; both are reset before each request body is built.
     */
    private long mTotalSize;
    private long mCurrentSize;

    public UploadModel(Context context, OnTemplateUploadListener listener) {
        mListener = listener;
    }

    /**
     * 新建分类，结果经 createTypeId 在主线程返回
     */
    public void createType(String url, String appKey, String name, String type) {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private String mTypeId;

            @Override
            public void onBackground() {
                String json = HttpClient.post(url, new NameValuePair[]{
                        new NameValuePair(KEY_APP_KEY, appKey),
                        new NameValuePair(KEY_NAME, name),
                        new NameValuePair(KEY_TYPE, type)});
                // An empty response leaves mTypeId null, so the listener receives null for any
                // network or server failure.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    // Only code 0 counts as success. The id comes from data.id when data is an
                    // object, else data itself is read as a string; {"code":0,"data":{"id":"12"}}
                    // and {"code":0,"data":"12"} both give 12.
                    if (object.optInt(KEY_CODE, -1) == 0) {
                        JSONObject data = object.optJSONObject(KEY_DATA);
                        mTypeId = data != null ? data.optString(KEY_ID, null) : object.optString(KEY_DATA, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mListener.createTypeId(mTypeId);
            }
        });
    }

    /**
     * 模板目录打包(不含封面与预览视频)后与封面、预览视频一起上传
     */
    public void uploadTemplateFile(TemplateInfo info, String url, String appKey, String typeId, String type) {
        ThreadPoolUtils.execute(() -> {
            String root = info.getPath();
            TemplateBase base = info.getBase();
            // The zip lives inside the folder it packs, so an earlier zip is deleted and the zip
            // name is excluded. The marker, cover and preview files are excluded too, since the
            // cover and preview go as parts of their own.
            File zip = new File(root, ZIP_NAME);
            try {
                if (zip.exists()) {
                    zip.delete();
                }
                FileUtils.zip(root, zip.getAbsolutePath(), ".nomedia", ZIP_NAME, "cover.jpg", "video.mp4");
            } catch (IOException e) {
                onFailed("zip error " + e.getMessage());
                return;
            }
            File video = new File(base.getVideoPath(root));
            // A cover set on the template base is used if it exists on disk; otherwise the default
            // cover path inside the folder is used.
            File cover = (!TextUtils.isEmpty(base.mCover) && new File(base.mCover).exists())
                    ? new File(base.mCover) : new File(base.getCoverPath(root));
            // All three files must exist before anything is sent; otherwise the listener gets a
            // single failure and no request is made.
            if (!zip.exists() || !video.exists() || !cover.exists()) {
                onFailed("file does not exist");
                return;
            }
            // Replaceable media are counted over every scene and every overlay that has media:
            // LockingImage counts as a picture, Locking counts as neither, and every other type
            // counts as a video.
            int pictureNeed = 0, videoNeed = 0;
            ArrayList<TemplateMedia> mediaList = new ArrayList<>();
            for (TemplateScenes scenes : info.getScenesList()) {
                mediaList.addAll(scenes.getMediaList());
            }
            for (TemplateOverlay overlay : info.getOverlayList()) {
                if (overlay.media != null) {
                    mediaList.add(overlay.media);
                }
            }
            for (TemplateMedia media : mediaList) {
                if (media.replaceType == LockingType.LockingImage) {
                    pictureNeed++;
                } else if (media.replaceType != LockingType.Locking) {
                    videoNeed++;
                }
            }

            // Totals are set before the body is built so that the first progress callback already
            // sees the full size, and resetting mCurrentSize keeps a reused model from starting
            // above 0.
            mTotalSize = zip.length() + video.length() + cover.length();
            mCurrentSize = 0;
            // Null text fields are sent as empty strings and numbers as decimal text; the three
            // files follow as file parts named file, cover and video.
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(KEY_APP_KEY, appKey == null ? "" : appKey)
                    .addFormDataPart(KEY_TYPE, type == null ? "" : type)
                    .addFormDataPart(KEY_CATEGORY, typeId == null ? "" : typeId)
                    .addFormDataPart(KEY_NAME, base.mName == null ? "" : base.mName)
                    .addFormDataPart(KEY_DESCRIPTION, base.mDescription == null ? "" : base.mDescription)
                    .addFormDataPart(KEY_WIDTH, String.valueOf(base.mWidth))
                    .addFormDataPart(KEY_HEIGHT, String.valueOf(base.mHeight))
                    .addFormDataPart(KEY_DURATION, String.valueOf(base.mDuration))
                    .addFormDataPart(KEY_TEXT_NEED, String.valueOf(base.mTextNeed))
                    .addFormDataPart(KEY_PICTURE_NEED, String.valueOf(pictureNeed))
                    .addFormDataPart(KEY_VIDEO_NEED, String.valueOf(videoNeed))
                    .addFormDataPart(KEY_FILE, ZIP_NAME, fileBody(zip))
                    .addFormDataPart(KEY_COVER, cover.getName(), fileBody(cover))
                    .addFormDataPart(KEY_VIDEO, video.getName(), fileBody(video))
                    .build();
            Request request;
            try {
                // OkHttp's builder throws IllegalArgumentException for a malformed URL; that
                // becomes a failure callback instead of an exception on the pool thread.
                request = new Request.Builder().url(url).post(body).build();
            } catch (IllegalArgumentException e) {
                onFailed(e.getMessage());
                return;
            }
            // The call is asynchronous, so the pool task ends here and the result arrives later on
            // OkHttp's callback thread.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onFailed(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body() == null ? null : response.body().string();
                    // A non-2xx status or an empty body fails with the HTTP code. A 2xx reply
                    // still needs code 0 in its JSON to count as success; otherwise the server's
                    // msg is passed on.
                    if (!response.isSuccessful() || TextUtils.isEmpty(json)) {
                        onFailed("http " + response.code());
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(json);
                        if (object.optInt(KEY_CODE, -1) == 0) {
                            mHandler.post(mListener::onSuccess);
                        } else {
                            onFailed(object.optString(KEY_MSG));
                        }
                    } catch (JSONException e) {
                        onFailed(e.getMessage());
                    }
                }
            });
        });
    }

    private void onFailed(String msg) {
        // Posting to the main looper lets every failure path reach the listener on the UI thread,
        // whichever thread it starts from.
        mHandler.post(() -> mListener.onFailed(msg));
    }

    /**
     * 文件上传体，写出时报告总进度
     */
    private RequestBody fileBody(File file) {
        return new RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return okhttp3.MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    long readCount;
                    // The file is streamed in reads of up to 2048 bytes, each added to the shared
                    // mCurrentSize, so the percent covers all three files: with 1000 bytes in
                    // total and 450 written, the listener gets 45%.
                    while ((readCount = source.read(buffer, 2048)) != -1) {
                        sink.write(buffer, readCount);
                        mCurrentSize += readCount;
                        // The guard avoids dividing by zero when every file is empty.
                        if (mTotalSize > 0) {
                            mListener.onProgress(String.format(Locale.US, "%d%%", mCurrentSize * 100 / mTotalSize));
                        }
                    }
                }
            }
        };
    }
}
