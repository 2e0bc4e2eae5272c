/*
 * Backs up drafts to a remote HTTP service and restores them. For an upload it builds a template
 * description from a stored draft, zips the template folder and sends the archive with the cover
 * as a multipart form; other calls delete remote entries, fetch the remote list, or unzip a
 * downloaded archive into a new local draft. The work runs on ThreadPoolUtils runnables or an
 * OkHttp callback thread, and every outcome reaches the listener through a Handler, tagged with a
 * status number matching the STATUE constants. init must run first, because the URL, app key and
 * uuid it stores go into every request. Upload progress is kept in two shared fields that each
 * upload resets.
 */
package com.pelvovik.demo.draft;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.bean.TemplateBase;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.base.http.NameValuePair;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.base.net.HttpClient;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 草稿备份处理类
 */
public class BackupDraftHandler {

    /**
     * HTTP status that createFile accepts as a transport success; any other status is reported as
     * a failure carrying that status and the response message.
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * Form and JSON keys shared by requests and responses; KEY_NAME maps to the server's "title"
     * field.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_FILE = "file";
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_COVER = "cover";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_NAME = "title";
    private static final String KEY_UBID = "ubid";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_CREATE_TIME = "createtime";

    public static final String UUID = "VEDeluxeDemo";
    /**
     * Path suffixes appended to mBackupUrl; DATA_UPLOAD, "/update", is used when the draft already
     * has a ubid.
     */
    private static final String DATA_CREATE = "/create";
    private static final String DATA_UPLOAD = "/update";
    private static final String DATA_DELETE = "/delete";
    private static final String DATA_LIST = "/info";

    /**
     * Status values given to the listener to say which operation a callback belongs to; the
     * methods below pass the same numbers as literals, such as 2 for delete and 4 for the list.
     */
    public static final int STATUE_CREATE = 0;
    public static final int STATUE_UPDATE = 1;
    public static final int STATUE_DELETE = 2;
    public static final int STATUE_PARSE = 3;
    public static final int STATUE_INFO_LIST = 4;


    /**
     * Archive name, used for the zip built inside the template folder and as the uploaded file
     * name of the file part.
     */
    public static final String ZIP_NAME = "file.zip";
    private String mUUID;
    private String mAppKey;
    private String mBackupUrl;
    private final Context mContext;
    private final Handler mHandler;
    private final OnUploadListener listener;
    /**
     * Byte total of archive plus cover for the current upload, and bytes written so far;
     * onProgress divides them to get a fraction.
     */
    private long mTotalSize;
    private long mCurrentSize;

    public BackupDraftHandler(Context context, OnUploadListener listener) {
        mContext = context;
        this.listener = listener;
        // The callback handles no message, so the Handler only runs posted Runnables; with no
        // Looper argument it binds to the creating thread's Looper, so listener calls arrive on
        // that thread.
        mHandler = new Handler(msg -> false);
    }

    /**
     * Must run before upload, delete or list; while backupUrl is empty, judgment fails those calls
     * with "No URL set".
     */
    public void init(String uuid, String appkey, String backupUrl) {
        mBackupUrl = backupUrl;
        mUUID = uuid;
        mAppKey = appkey;
    }

    /**
     * 上传草稿到云端
     *
     * @param info 草稿
     */
    public void uploadBackup(IShortVideoInfo info) {
        if (null == info) {
            onFailed(0, "draft none");
            return;
        }
        // judgment reports its own failure, so returning here is enough.
        if (judgment(0))
            return;
        // Reloads the full stored draft by id rather than using the passed interface directly.
        ShortVideoInfoImp imp = DraftManager.getInstance().queryOne(info.getId());
        if (imp != null) {
            TemplateInfo templateInfo = getTemplateInfo(imp);
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

                String writeStatue;

                @Override
                public void onBackground() {
                    // writeInfo returns an error message, empty on success; only on success is the
                    // archive built and the upload started.
                    writeStatue = templateInfo.writeInfo();
                    if (TextUtils.isEmpty(writeStatue)) {

                        // An empty ubid makes createFile post to /create; a non-empty one posts to
                        // /update with that ubid.
                        createFile(templateInfo, info.getUBid());
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // Only the writeInfo failure is reported here; createFile reports its own
                    // checks and the upload result asynchronously.
                    if (!TextUtils.isEmpty(writeStatue)) {
                        onFailed(0, writeStatue);
                    }
                }
            });


        } else {
            onFailed(0, "draft none");
        }
    }


    /**
     * 删除已经上传的草稿
     *
     * @param ubid 要删除文件的ubid
     */
    public void deleteBackup(final String ubid) {
        if (TextUtils.isEmpty(ubid)) {
            onFailed(2, "ubid none");
            return;
        }
        if (judgment(2))
            return;
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private String mMsg = null;

            @Override
            public void onBackground() {
                String result = HttpClient.post(mBackupUrl + DATA_DELETE,
                        new NameValuePair[]{new NameValuePair(KEY_APP_KEY, mAppKey),
                                new NameValuePair(KEY_UUID, mUUID),
                                new NameValuePair(KEY_UBID, ubid)}
                );
                try {
                    // A non-zero server code is a failure with the server's msg; a result that is
                    // not valid JSON throws JSONException and its message is reported.
                    JSONObject temp = new JSONObject(result);
                    int code = temp.getInt(KEY_CODE);
                    if (code != 0) {
                        mMsg = temp.optString(KEY_MSG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            @Override
            public void onEnd() {
                // mMsg stays null only when the server code was 0, and the deleted ubid is then
                // echoed to the listener.
                if (mMsg == null) {
                    onSuccess(2, ubid);
                } else {
                    onFailed(2, mMsg);
                }

            }
        });

    }

    /**
     * 获取云端的列表
     */
    public void getListBackup() {
        if (judgment(4))
            return;

        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<IShortVideoInfo> mList = new ArrayList<>();
            private String mMsg;

            @Override
            public void onBackground() {
                // Asks for every backup stored under this app key and uuid.
                String result = HttpClient.post(mBackupUrl + DATA_LIST,
                        new NameValuePair[]{new NameValuePair(KEY_APP_KEY, mAppKey),
                                new NameValuePair(KEY_UUID, mUUID)}
                );
                if (!TextUtils.isEmpty(result)) {
                    onParseDataJson(result);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {

                // An empty list is reported as a failure with mMsg, which is still null when the
                // server answered code 0 with no entries.
                if (mList.size() <= 0) {
                    onFailed(4, mMsg);
                } else if (listener != null) {
                    listener.onUploadList(mList);
                }
            }


            // Turns each server entry into a ShortVideoInfoImp, matching it to local drafts by
            // ubid to choose a local folder and an upload flag.
            private void onParseDataJson(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    int code = data.getInt(KEY_CODE);
                    if (code == 0) {

                        JSONArray array = data.optJSONArray(KEY_DATA);
                        if (array != null) {
                            int length = array.length();
                            ArrayList<IShortVideoInfo> all = DraftManager.getInstance().getAll();
                            IShortVideoInfo temp;

                            for (int i = 0; i < length; i++) {
                                JSONObject getObj = array.optJSONObject(i);
                                if (getObj != null) {
                                    String ubid = getObj.optString("ubid");
                                    String fileName = getObj.optString("file");
                                    String coverName = getObj.optString("cover");
                                    String name = getObj.optString("title");
                                    float duration = (float) getObj.optDouble("duration");
                                    // createtime is parsed into the long that is compared with
                                    // local update times below.
                                    long time = DateTimeUtils.pare(getObj.optString("createtime"));

                                    // basePath and isUpload describe the matching local draft;
                                    // they start as "no local copy" and "already uploaded".
                                    String basePath = null;
                                    boolean isUpload = true;
                                    for (int j = 0; j < all.size(); j++) {
                                        temp = all.get(j);
                                        if (ubid.equals(temp.getUBid())) {
                                            // Only local drafts at least as new as the remote
                                            // entry count; older local copies are skipped, and the
                                            // entry then gets a derived folder.
                                            if (temp.getUpdateTime() >= time) {

                                                // The first qualifying draft's folder is kept, but a
                                                // match that is not yet uploaded overrides it and
                                                // stops the scan: matches [uploaded A, not-uploaded
                                                // B] give B's folder and isUpload false.
                                                if (basePath == null) {
                                                    basePath = temp.getBasePath();
                                                }

                                                isUpload = temp.isUpload();
                                                if (!isUpload) { // 未上传到云端
                                                    basePath = temp.getBasePath();
                                                    // Setting j to the size ends the inner loop after
                                                    // this pass.
                                                    j = all.size(); // 退出循环
                                                }
                                            }
                                        }
                                    }

                                    // Derives the folder from the hash of the remote file name
                                    // under the draft directory, so the same remote file maps to
                                    // the same path on every listing.
                                    if (basePath == null) { // 本地没有这个草稿
                                        basePath = PathUtils.getFilePath(PathUtils.getDraftPath(),
                                                String.valueOf(fileName.hashCode()));
                                    }

                                    ShortVideoInfoImp imp = new ShortVideoInfoImp(time, duration);
                                    imp.setBackup(basePath, name, ubid, fileName, coverName);
                                    imp.setUpload(isUpload);
                                    mList.add(imp);

                                }
                            }

                        }


                    } else {
                        mMsg = data.optString(KEY_MSG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });

    }


    /**
     * 解压云端草稿
     *
     * @param info 云端草稿
     * @param path 草稿压缩包路径
     */
    public void parseBackup(IShortVideoInfo info, String path) {
        // A missing draft or archive fails at once; no network check is made, since restoring uses
        // only local files.
        if (null == info || !FileUtils.isExist(path)) {
            onFailed(3, "No file");
        } else {
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

                private String mMsg = null;

                @Override
                public void onBackground() {
                    String toPath = info.getBasePath();
                    // An existing target folder is never overwritten; a fresh folder named by
                    // Utils.getId() is used instead, as it is when the draft has no base path.
                    if (toPath == null || FileUtils.isExist(toPath)) {
                        toPath = PathUtils.getFilePath(PathUtils.getDraftPath(), String.valueOf(Utils.getId()));
                    }
                    String newPath = null;
                    try {
                        // unzip returns the extracted path; an IOException leaves newPath null and
                        // ends as "err unzip".
                        newPath = FileUtils.unzip(path, toPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(newPath)) {
                        // setLocalPath loads the template from the extracted folder; on success
                        // its draft takes the remote metadata, is moved into the draft area and
                        // inserted as a new draft row.
                        if (TemplateManager.getInstance().setLocalPath(newPath)) {

                            ShortVideoInfoImp imp = TemplateManager.getInstance().getTemplateInfo().getShortInfoImp();
                            imp.setBackup(toPath, info.getName(), info.getUBid(), info.getBackupFile(), info.getCover());
                            imp.moveToDraft(mContext);

                            // A non-positive create time in the restored data falls back to the
                            // remote entry's create time; the update time is set to now.
                            if (imp.getCreateTime() <= 0) {
                                imp.setTime(info.getCreateTime(), System.currentTimeMillis());
                            } else {
                                imp.setTime(imp.getCreateTime(), System.currentTimeMillis());
                            }
                            // Size is measured after moveToDraft, from the draft's current base
                            // path.
                            imp.setDraftSize(Utils.getFileOrFilesSize(imp.getBasePath()));
                            imp.setUIConfiguration(SdkEntry.getSdkService().getUIConfig());
                            imp.setExportConfiguration(SdkEntry.getSdkService().getExportConfig());
                            // The id returned by insert is stored back on the draft.
                            imp.setId(DraftManager.getInstance().insert(imp));
                        } else {
                            mMsg = "Configuration file failed";
                        }

                        // The downloaded archive is deleted after a successful unzip, whether or
                        // not the configuration loaded.
                        FileUtils.deleteAll(path);

                    } else {
                        mMsg = "err unzip";
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (mMsg == null) {
                        onSuccess(3, null);
                    } else {
                        onFailed(3, mMsg);
                    }
                }
            });
        }

    }

    /**
     * 获取备份文件
     *
     * @param info 草稿
     */
    public void getBackupFile(IShortVideoInfo info) {
        // Prepares the same cover and archive as uploadBackup, but hands their paths to
        // listener.onUploadFile instead of uploading them.
        if (null == info) {
            onFailed(0, "draft none");
            return;
        }

        if (judgment(0))
            return;

        ShortVideoInfoImp imp = DraftManager.getInstance().queryOne(info.getId());
        if (imp != null) {
            TemplateInfo templateInfo = getTemplateInfo(imp);
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

                String filePath = null;
                String coverPath = null;

                @Override
                public void onBackground() {
                    String writeStatue = templateInfo.writeInfo();
                    if (TextUtils.isEmpty(writeStatue)) {
                        String coverImage = templateInfo.getBase().getCoverPath(templateInfo.getPath());
                        if (!FileUtils.isExist(coverImage)) {
                            // Failures here are posted through the handler; filePath stays null,
                            // so onEnd calls nothing.
                            onFailed(0, "cover does not exist");
                            return;
                        }

                        String inPath = PathUtils.getFilePath(templateInfo.getPath(), ZIP_NAME);

                        if (TextUtils.isEmpty(inPath)) {
                            onFailed(0, "unknown error");
                            return;
                        }

                        // An archive already in the folder is reused rather than rebuilt.
                        if (!FileUtils.isExist(inPath)) {

                            try {
                                FileUtils.zip(templateInfo.getPath(), inPath, ".nomedia", ZIP_NAME, "cover.jpg", "video.mp4");
                            } catch (Exception e) {
                                onFailed(0, "zip error " + e.getMessage());
                                return;
                            }
                        }

                        if (!FileUtils.isExist(inPath)) {
                            onFailed(0, "file does not exist");
                            return;
                        }
                        this.filePath = inPath;
                        this.coverPath = coverImage;
                    }

                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    // onUploadFile is called only when both paths were set, that is, when every
                    // check above passed.
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(coverPath) && listener != null) {
                        listener.onUploadFile(filePath, coverPath);
                    }
                }
            });


        } else {
            onFailed(0, "draft none");
        }

    }

    /**
     * Returns true when the caller must stop: no context (nothing reported), no network (type 0,
     * with the localized message) or no backup URL; each report carries the caller's status.
     */
    private boolean judgment(int statue) {
        if (mContext == null) {
            return true;
        }

        int type = CoreUtils.checkNetworkInfo(mContext);
        //没有网络
        if (type == 0) {
            onFailed(statue, mContext.getString(R.string.please_check_network));
            return true;
        }

        if (TextUtils.isEmpty(mBackupUrl)) {
            onFailed(statue, "No URL set");
            return true;
        }
        return false;
    }


    /**
     * Describes the draft as a TemplateInfo: one replaceable entry per scene with start times laid
     * end to end, one per collage, then a canvas size and a local folder to write into.
     */
    private TemplateInfo getTemplateInfo(ShortVideoInfoImp imp) {
        TemplateInfo info = new TemplateInfo(1);
        info.setShortVideo(imp);


        int time = 0;
        ArrayList<ReplaceMedia> list = new ArrayList<>();
        List<Scene> scenes = imp.getSceneList();
        // Each scene must hold at least one media; only its first media supplies cover, duration
        // and locking type.
        for (int j = 0; j < scenes.size(); j++) {
            Scene scene = scenes.get(j);
            MediaObject mediaObject = scene.getAllMedia().get(0);
            ReplaceMedia replaceMedia = new ReplaceMedia(scene.identifier, ReplaceType.TypeScene);
            replaceMedia.setCover(mediaObject.getMediaPath());
            replaceMedia.setMediaObject(mediaObject.copy());
            replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
            replaceMedia.setBackgroundMedia(scene.getBackground());
            replaceMedia.setBackgroundColor(scene.getBackgroundColor());
            replaceMedia.setTransitionInfo(scene.getTransition());
            // time sums scene timeline durations converted by Utils.s2ms; if two scenes convert to
            // 2000 and 3000, they start at 0 and 2000.
            replaceMedia.setTimeLineStart(time);

            time += Utils.s2ms(scene.getTimeLineDuation());
            // Media that is neither image nor video gets no locking type.
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingImage);
            } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                replaceMedia.setLockingType(LockingType.LockingVideo);
            }
            list.add(replaceMedia);
        }

        ArrayList<CollageInfo> collageInfos = imp.getCollageInfos();
        if (collageInfos.size() > 0) {
            for (int j = 0; j < collageInfos.size(); j++) {
                CollageInfo collageInfo = collageInfos.get(j);
                MediaObject mediaObject = collageInfo.getMediaObject();
                ReplaceMedia replaceMedia = new ReplaceMedia(collageInfo.identifier, ReplaceType.TypePip);
                replaceMedia.setCover(mediaObject.getMediaPath());
                replaceMedia.setMediaObject(mediaObject.copy());

                replaceMedia.setDuration(Utils.s2ms(mediaObject.getDuration()));
                // Collages keep their own start instead of the running scene total.
                replaceMedia.setTimeLineStart(collageInfo.getStart());
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    replaceMedia.setLockingType(LockingType.LockingImage);
                } else if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    replaceMedia.setLockingType(LockingType.LockingVideo);
                }

                list.add(replaceMedia);
            }

        }
        info.setReplaceList(list);
        info.setDraft(true);
        info.enabledReverse(true);

        TemplateBase base = info.getBase();
        base.mName = imp.getName();
        // The description field carries the create time as a string.
        base.mDescription = String.valueOf(imp.getCreateTime());
        // The preview size is used when both sides are positive; otherwise the size comes from the
        // aspect ratio with the short side fixed at 720.
        if (imp.getPreviewWidth() > 0 && imp.getPreviewHeight() > 0) {
            base.mWidth = imp.getPreviewWidth();
            base.mHeight = imp.getPreviewHeight();
        } else {
            float ration = imp.getProportionAsp();
            if (ration == 0) {
                // A zero ratio falls back to the first scene's first media width divided by
                // height.
                MediaObject mediaObject = scenes.get(0).getAllMedia().get(0);
                ration = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
            }
            // Ratio 16/9 gives 1280x720; ratio 0.5 gives 720x1440.
            if (ration > 1) {
                base.mWidth = (int) (720 * ration);
                base.mHeight = 720;
            } else {
                base.mWidth = 720;
                base.mHeight = (int) (720.0f / ration);
            }
        }


        // The folder is named by the hash of update time joined with the name, so an unchanged
        // draft maps to the same folder; checkPath is run on it before it becomes the local path.
        String path = PathUtils.getDownloadPath(String.valueOf((imp.getUpdateTime() + imp.getName()).hashCode()));
        PathUtils.checkPath(new File(path));

        info.setLocalPath(path);
        return info;
    }


    /**
     * Runs on the background thread: checks the cover and archive, then posts both as a multipart
     * form with OkHttp and reports the server's answer, with status 0 when ubid is empty (create)
     * and 1 otherwise (update).
     */
    private void createFile(final TemplateInfo info, String ubid) {
        final boolean create = TextUtils.isEmpty(ubid);

        TemplateBase base = info.getBase();
        String coverImage = base.getCoverPath(info.getPath());
        if (!FileUtils.isExist(coverImage)) {
            onFailed(create ? 0 : 1, "cover does not exist");
            return;
        }

        String inPath = PathUtils.getFilePath(info.getPath(), ZIP_NAME);

        if (TextUtils.isEmpty(inPath)) {
            onFailed(create ? 0 : 1, "unknown error");
            return;
        }

        // An existing archive is reused, so a zip left by an earlier failed attempt is uploaded as
        // it is.
        if (!FileUtils.isExist(inPath)) {

            try {
                FileUtils.zip(info.getPath(), inPath, ".nomedia", ZIP_NAME, "cover.jpg", "video.mp4");
            } catch (Exception e) {
                onFailed(create ? 0 : 1, "zip error " + e.getMessage());
                return;
            }
        }

        if (!FileUtils.isExist(inPath)) {
            onFailed(create ? 0 : 1, "file does not exist");
            return;
        }


        File file = new File(inPath);
        File cover = new File(coverImage);


        // Reset before the body is built; both file parts feed onProgress, so the fraction covers
        // archive and cover together.
        mTotalSize = file.length() + cover.length();
        mCurrentSize = 0;

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(KEY_UUID, mUUID)
                .addFormDataPart(KEY_APP_KEY, mAppKey)
                .addFormDataPart(KEY_DURATION, String.valueOf(info.getDuration()))
                .addFormDataPart(KEY_NAME, base.mName)
                .addFormDataPart(KEY_FILE, ZIP_NAME, createCustomRequestBody(file))
                .addFormDataPart(KEY_COVER, "cover.jpg", createCustomRequestBody(cover));

        // Only updates send the ubid, naming the backup to replace.
        if (!create) {
            builder.addFormDataPart(KEY_UBID, ubid);
        }

        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .url(create ? mBackupUrl + DATA_CREATE : mBackupUrl + DATA_UPLOAD)
                .post(body).build();
        // A new client per upload with three-hour timeouts, so slow transfers of large archives
        // are not cut off.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.HOURS)
                .readTimeout(3, TimeUnit.HOURS)
                .writeTimeout(3, TimeUnit.HOURS)
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors carry code 0.
                fail(0, e.getMessage());
            }

            // Maps the outcome to status 1 for update and 0 for create, with the given code.
            private void fail(int code, String msg) {
                onFailed(!create ? 1 : 0, code, msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A 200 status still needs server code 0 in the JSON body to count as success.
                if (response.code() == CODE_SUCCESS) {
                    String body = null;
                    try {
                        body = (response.body() != null) ? response.body().string() : null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (body != null) {
                        try {
                            JSONObject subitem = new JSONObject(body);
                            int serverCode = subitem.optInt(KEY_CODE);
                            String serverMsg = subitem.optString(KEY_MSG);
                            String json = subitem.optString(KEY_DATA);

                            if (serverCode != 0) {
                                fail(serverCode, serverMsg);
                            } else {

                                // Updates return the existing ubid; creates read it from the data
                                // field, which is parsed as a JSON string.
                                String mUBid = ubid;
                                if (TextUtils.isEmpty(ubid)) {
                                    if (!TextUtils.isEmpty(json)) {
                                        JSONObject j = new JSONObject(json);
                                        mUBid = j.optString(KEY_UBID);
                                    }
                                }

                                onSuccess(mUBid == null ? 0 : 1, mUBid);
                                // The template folder is removed only after success; after a
                                // failure it stays, and its archive is reused next time.
                                FileUtils.deleteAll(info.getPath());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(0, e.getMessage());
                        }

                    } else {
                        fail(0, "Body null");
                    }
                } else {
                    fail(response.code(), response.message());
                }
            }
        });

    }


    /**
     * Failure without a server code; code defaults to 0.
     */
    private void onFailed(final int statue, String msg) {
        onFailed(statue, 0, msg);
    }

    /**
     * Every listener callback is posted to mHandler, so it runs on the constructor thread's
     * Looper, not on the worker or OkHttp thread.
     */
    private void onFailed(final int statue, final int code, final String msg) {
        mHandler.post(() -> {
            if (listener != null) {
                listener.onUploadFail(statue, code, msg);
            }
        });
    }

    private void onSuccess(final int statue, final String data) {
        mHandler.post(() -> {
            if (listener != null) {
                listener.onUploadSuccess(statue, data);
            }
        });
    }

    /**
     * Called from the request body while it writes; the count is added on the writing thread and
     * clamped to the total inside the posted runnable. With 10,000 total bytes and 2,048 written
     * the listener gets 0.2048.
     */
    private void onProgress(long size) {
        mCurrentSize += size;
        mHandler.post(() -> {
            if (listener != null) {
                if (mCurrentSize > mTotalSize)
                    mCurrentSize = mTotalSize;
                listener.onProgress(mCurrentSize * 1.0f / mTotalSize);
            }
        });

    }

    private RequestBody createCustomRequestBody(File file) {
        // Streams the file in reads of up to 2048 bytes and reports each chunk to onProgress,
        // which drives the listener's progress.
        return new RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return okhttp3.MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // The declared length is the file size, so OkHttp can send the part with a known
                // length.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) {
                try {
                    Source source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long readCount;
                    long bufferSize = 2048;
                    while ((readCount = source.read(buffer, bufferSize)) != -1) {
                        sink.write(buffer, readCount);
                        onProgress(readCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }


}
