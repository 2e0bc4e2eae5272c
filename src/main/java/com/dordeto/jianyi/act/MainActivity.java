/*
 * Hosts the app's bottom-tab shell and launches every editing feature of the bundled video SDKs.
 * On creation it registers with EventBus, restores the saved ConfigData, registers result handlers
 * by request code, and sends the share request. The response to that request decides which tabs
 * exist. Fragments and other screens ask for a feature by posting an EventBean code or a string.
 * onMessageEvent then checks permissions, pushes a UI, camera, trim or export configuration into
 * an SDK service, and opens the SDK screen with a request code. The result comes back through
 * onActivityResult, which looks up the handler for that request code; most handlers chain into
 * editing, trimming, export or playback.
 */
package com.dordeto.jianyi.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.pelvovik.api.SdkService;
import com.pelvovik.callback.ICompressVideoCallback;
import com.pelvovik.manager.CameraConfiguration;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.TrimConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.VEOSDBuilder;
import com.dalrivio.api.manager.VideoMetadataRetriever;
import com.pelvovik.model.EditObject;
import com.pelvovik.model.FaceuInfo;
import com.sdk.CameraWatermarkBuilder;
import com.sdk.DraftListActivity;
import com.sdk.FunctionHandler;
import com.sdk.authpack;
import com.sdk.dialog.AlbumConfigDialog;
import com.sdk.dialog.AudioConfigDialog;
import com.sdk.dialog.CameraConfigDialog;
import com.sdk.dialog.ConfigData;
import com.sdk.dialog.ConfigDialogListener;
import com.sdk.dialog.EditorUIAndExportConfigDialog;
import com.sdk.dialog.OsdConfigDialog;
import com.sdk.dialog.VideoTrimConfigDialog;
import com.sdk.utils.SDKUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.Watermark;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.api.SdkEntry;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.model.ShareBean;
import com.dordeto.jianyi.util.ChannelUtil;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BackHandledInterface;
import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.TabEntity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.ShareDialog;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.updata.UpdateBean;
import common.me.zjy.base.updata.UpdateManager;
import common.me.zjy.base.util.GoToStoreUtils;
import common.me.zjy.base.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements BackHandledInterface so that a child fragment can take the back key first. Implements
 * the EasyPermissions callbacks so that the result of the storage, camera and microphone request
 * is reported back here.
 */
public class MainActivity extends BaseActivity implements BackHandledInterface, EasyPermissions.PermissionCallbacks {
    /**
     * ButterKnife binds this in onCreate. The id comes from the UI SDK's resource class rather
     * than the app's own R, so the activity_main layout must declare a view with that id.
     */
    @BindView(com.sr.uisdk.R.id.container)
    RelativeLayout container;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    /**
     * Tag of the fragment now shown. It is also the tab title. switchFragment uses it to hide the
     * old fragment and to ignore a switch to the same tag; it is null until the first switch.
     */
    private String currentFragmentTag = null;
    private ArrayList<Fragment> mFragments2 = new ArrayList<>();
    @BindView(R.id.commontablayout)
    CommonTabLayout commontablayout;

    /**
     * Tab titles, which also serve as fragment tags. The array is static and act1 replaces it with
     * three or five entries, depending on the server's site_open value. The default four entries
     * are used only until that response arrives.
     */
    private static String[] mTitles = {"首页", "工具", "VIP", "我的"};
    /**
     * Icon resource arrays kept index-aligned with mTitles. They are assigned only inside act1's
     * response, right before initTab reads them, so initTab depends on that order.
     */
    int[] mIconUnselectIds;
    int[] mIconSelectIds;
    /**
     * Kept so that the update manager created for an UpdateBean event stays referenced while its
     * dialog is showing.
     */
    UpdateManager mUpdateManager;
    /**
     * Set to the most recently created instance in onCreate, which gives static access to this
     * activity.
     */
    public static MainActivity newInstance = null;
    boolean isFJ = false;

    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    public void setCurrentFragmentTag(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
    }


    /**
     * Created in onResload and shown when the "分享免费" (share for free) string event arrives.
     */
    ShareDialog shareDialog;

    /**
     * BaseActivity hook. It builds the share dialog and then calls act(), whose body is empty.
     */
    @Override
    protected void onResload() {
        shareDialog = new ShareDialog(this);
        act();
    }

    /**
     * Re-applies the trim configuration each time the activity becomes visible. configData is
     * already non-null here, because onCreate runs initAndGetConfigData before onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initTrimConfig();
    }

    /**
     * Returns the SHA1 fingerprint of this package's first signing certificate as uppercase hex
     * bytes joined by colons, for example "0A:FF:…". Returns null if the package lookup or the
     * digest algorithm fails.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only signatures[0] is hashed; any further signing certificates are ignored.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255 before conversion; a negative
                // byte would otherwise give an eight-digit hex string. The single-digit check
                // below left-pads, so 0x0A becomes "0A" and not "A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon added after the last byte, so "0A:FF:" becomes "0A:FF". A SHA1
            // digest is never empty, so the substring cannot go negative.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Main feature dispatcher for EventBean codes, delivered on the main thread. It is sticky, so
     * an event posted before this activity registers is delivered at registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Clears all sticky events first, so this event is not delivered again to a later
        // registration. This also drops sticky events of every other type.
        EventBus.getDefault().removeAllStickyEvents();
        // With any of the four permissions missing, no feature starts: cameraTask asks for them
        // instead and the event is not replayed afterwards.
        if (hasCameraPermission()) {
            // Album builder with at most 50 items, format 0 and no in-album camera. Only cases
            // 1006 and 1037 hand it to the SDK, after initThridServer adds the server URLs.
            UIConfiguration.Builder builder = new UIConfiguration.Builder()
                    .useCustomAlbum(false)
                    .setAlbumSupportFormat(0)
                    .setMediaCountLimit(50)
                    .enableAlbumCamera(false);
            // Navigation and sharing codes go through this branch, which leaves the ISMF flag
            // untouched. All other codes reset it below.
            if (event.getType() == 10002 || event.getType() == 10003 || event.getType() == 100031 || event.getType() == 100012) {
                switch (event.getType()) {
                    case 10002:
                        // The tab index and mTitles[1] move together. With the five-tab layout
                        // this selects "剪同款"; with three tabs it selects "工具".
                        commontablayout.setCurrentTab(1);
                        switchFragment(mTitles[1]);
                        break;
                    case 100012:
                        // The payload must be an Integer, or the cast throws. wechatShare maps 0
                        // to a chat session and 1 to the timeline.
                        wechatShare((Integer) event.getObject());
                        break;
                    case 10003:
                    case 100031:
                        openActivity(VipActivity.class);
                        break;
                }
            } else {
                // Every feature code clears the ISMF flag in App before starting.
                App.getInstance().setISMF(false);
                switch (event.getType()) {
                    // Update prompt. act1 posts this when the server version is newer. The
                    // positive button opens the store page for the app's package in App's market;
                    // if no store app can handle it, the exception becomes a "请先安装应用市场" (install
                    // an app market first) toast.
                    case 10004:
                        commonDialog = new MaterialDialog(this)
                                .setTitle("更新")
                                .setMessage("系统检测有新版本，需点击更新")
                                .setPositiveButton("更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonDialog.dismiss();
                                        try {
                                            GoToStoreUtils.launchAppDetail(MainActivity.this, "com.dorlera.edit", App.getInstance().getMarket());
                                        } catch (Exception e) {
                                            showToast("请先安装应用市场");
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commonDialog.dismiss();
                                    }
                                });
                        commonDialog.show();
                        break;
                    case 10051:
                        // Opens the template screen. 10051 and 10061 differ only in the boolean
                        // argument; both reply under CODE_FORE_TEMPLATE (103).
                        com.pelvovik.api.SdkEntry.template(MainActivity.this, false, CODE_FORE_TEMPLATE);
                        break;
                    case 10061:
                        com.pelvovik.api.SdkEntry.template(MainActivity.this, true, CODE_FORE_TEMPLATE);
                        break;
                    case 10191: {
                        // Returns without starting anything while the UI SDK reports an active
                        // screen recording.
                        if (com.sr.uisdk.api.SdkEntry.isRecording()) {
                            return;
                        }
                        // Media limit 0 and a fresh ConfigData, so the server URLs come from
                        // ConfigData's default customApi rather than the user's saved settings.
                        // The export settings do come from the saved configData through
                        // createExport.
                        com.dalrivio.api.manager.UIConfiguration.Builder builder191 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        builder191.setMediaCountLimit(0);
                        initThridServer2(builder191, new ConfigData());
                        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder191.get());
                        SdkEntry.AESameList(MainActivity.this, 100);
                        break;
                    }
                    case 10221:
                        //录屏功能
                        if (!com.sr.uisdk.api.SdkEntry.onSceenRecord(MainActivity.this, 217)) {
                            if (CoreUtils.hasL()) {
                                showToast("This feature has expired, please contact us!");
                            } else {
                                showToast("Low API level, need 21+");
                            }
                        }
                        break;
                    // Editing from chosen media: editor and export settings come from configData,
                    // the camera uses UI type 1, and the new-style picker replies under 102, which
                    // editResultHandler handles.
                    case 1001:
                    case 1010:
                    case 1013:
                        initEditorUIAndExportConfig();
                        initCameraConfig(1);
                        com.pelvovik.api.SdkEntry.selectMediaNew(MainActivity.this, 102);
                        break;
                    case 1002:
                        // Short-video flow. initCameraShortVideoConfig sets square, 15-unit clips
                        // for camera, UI and trim. The album opens with request 2023, which has no
                        // handler registered here.
                        initCameraShortVideoConfig();
                        SdkEntry.openAlbum(MainActivity.this, -1, 0, 2023);
                        break;
                    case 1003:
                        // useMF always returns true after clearing the flag, so every branch
                        // guarded by it runs.
                        if (useMF()) {
                            // Image AE album: up to 20 items, album type 0, result keyed by
                            // ALBUM_AE_IMAGE_REQUEST_CODE (1018).
                            initUIAblumConfig(20);
                            SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_AE_IMAGE_REQUEST_CODE);
                        }
                        break;
                    case 1004:
                    case 1015:
                        // Most single-purpose tools use onAloneFun, which sets a one-item album
                        // and configData's export settings, then opens album type 1 with the
                        // tool's request code.
                        onAloneFun(FunctionHandler.ALBUM_ALONE_OSD_REQUEST_CODE);
                        break;
                    case 1005:
                        if (useMF()) {
                            onAloneFun(FunctionHandler.ALBUM_ALONE_EXTRACT_SOUND_REQUEST_CODE);
                        }
                        break;
                    case 1006:
                        if (useMF()) {
                            // A throwaway ConfigData with MV turned on. It borrows only customApi
                            // from the saved settings, so the user's other flags do not affect
                            // this album.
                            ConfigData data = new ConfigData();
                            data.enableMV = true;
                            data.customApi = configData.customApi;
                            initThridServer(builder, data);
                            SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
                            // The service may come back null; in that case the configuration is
                            // skipped but the album still opens.
                            if (sdkService != null) {
                                sdkService.initConfiguration(null, builder.get());
                            }
                            SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_QUIK_REQUEST_CODE);
                        }
                        break;
                    case 1007:
                    case 1033:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_COLLAGE_REQUEST_CODE);
                        break;
                    case 1008:
                    case 1034:
                        onSpliceClick();
                        break;
                    case 1009:
                        SdkEntry.AEList(MainActivity.this, 102);
                        break;
                    case 1011: {
                        // Music-album flow: unlimited count (0), default server URLs, saved export
                        // settings, then a type-2 album under the music-album request code.
                        com.dalrivio.api.manager.UIConfiguration.Builder builder1011 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        builder1011.setMediaCountLimit(0);
                        initThridServer2(builder1011, new ConfigData());
                        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder1011.get());
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE, 2);
                        break;
                    }
                    case 1012:
                        // Same AE image album as case 1003, but with album type 2 instead of 0 and
                        // without the useMF guard.
                        initUIAblumConfig(20);
                        SdkEntry.openAlbum(MainActivity.this, 2, ALBUM_AE_IMAGE_REQUEST_CODE);
                        break;
                    case 1014:
                        // initAlone prepares a one-item, format-1 album with server URLs.
                        // openAlbumVideo then opens album type 1 under the tool's request code.
                        initAlone();
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_EFFECT_REQUEST_CODE, 1);
                        break;
                    case 1016:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_COMPRESS_REQUEST_CODE);
                        break;
                    case 1017:
                        initAlone();
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_SUBTITLE_REQUEST_CODE, 1);
                        break;
                    case 1018:
                        initAlone();
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_STICKER_REQUEST_CODE, 1);
                        break;
                    case 1019:
                        if (useMF()) {
                            // Same as case 1011, except no export configuration is passed (null).
                            com.dalrivio.api.manager.UIConfiguration.Builder builder1019 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                            builder1019.setMediaCountLimit(0);
                            initThridServer2(builder1019, new ConfigData());
                            BaseSdkEntry.getSdkService().initConfiguration(null, builder1019.get());
                            openAlbumVideo(FunctionHandler.ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE, 2);
                        }
                        break;
                    case 1020:
                        if (useMF()) {
                            initAlone();
                            openAlbumVideo(FunctionHandler.ALBUM_ALONE_FILTER_REQUEST_CODE, 1);
                        }
                        break;
                    case 1021:
                        initAlone();
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_COVER_REQUEST_CODE, 1);
                        break;
                    case 1022:
                        if (useMF()) {
                            onAloneFun(FunctionHandler.ALBUM_ALONE_TRANSCODING_REQUEST_CODE);
                        }
                        break;
                    case 1023:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_REVERSE_REQUEST_CODE);
                        break;
                    case 1024: {
                        // Transition tool: the font and transition URLs point at APP_DATA and the
                        // resource types at TYPE_URL. The album then opens as type 2 with the
                        // extra 0 argument.
                        com.dalrivio.api.manager.UIConfiguration.Builder builder1024 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        builder1024.setFontUrl(ConfigData.APP_DATA);
                        builder1024.setResouceTypeUrl(ConfigData.TYPE_URL);
                        builder1024.setTransitionUrl(ConfigData.APP_DATA);
                        BaseSdkEntry.getSdkService().initConfiguration(null, builder1024.get());
                        SdkEntry.openAlbum(MainActivity.this, 2, 0, FunctionHandler.ALBUM_ALONE_TRANSITION_REQUEST_CODE);
                        break;
                    }
                    case 1025:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_SPEED_REQUEST_CODE);
                        break;
                    case 1026:
                        if (useMF()) {
                            onAloneFun(FunctionHandler.ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE);
                        }
                        break;
                    case 1027:
                    case 1030:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_DUBBING_REQUEST_CODE);
                        break;
                    case 1028:
                        if (useMF()) {
                            onAloneFun(FunctionHandler.ALBUM_ALONE_TON_REQUEST_CODE);
                        }
                        break;
                    case 1029:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_INTERCEPT_REQUEST_CODE);
                        break;
                    case 1031:
                        // Clears any watermark text left behind by the anti-shake recorder, then
                        // records with camera UI type 1 under request 100, which
                        // cameraResultHandler handles.
                        CameraWatermarkBuilder.setText("");
                        initCameraConfig(1);
                        SdkEntry.record(MainActivity.this, CAMERA_REQUEST_CODE);
                        break;
                    case 1032:
                        onAloneFun(FunctionHandler.ALBUM_ALONE_GRAFFITI_REQUEST_CODE);
                        break;
                    case 1035:
                        // Single-item album of type 0 under 1017, handled by
                        // albumSilhouetteResultHandler.
                        initUIAblumConfig(1);
                        SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_SILHOUETT_REQUEST_CODE);
                        break;
                    case 1036:
                        initEditorUIAndExportConfig();
                        // Pushes an empty camera configuration, then opens the video album (type
                        // 1). The selection reaches albumExportResultHandler (114), which exports
                        // directly.
                        com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
                        SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_REQUEST_EXPORT_CODE);
                        break;
                    case 1037: {
                        // Speech-to-text screen with MV and server URLs built from a throwaway
                        // ConfigData; the reply comes back under 102.
                        ConfigData data = new ConfigData();
                        data.enableMV = true;
                        data.customApi = configData.customApi;
                        initThridServer(builder, data);
                        SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
                        if (sdkService != null) {
                            sdkService.initConfiguration(null, builder.get());
                        }
                        SdkEntry.voiceTexteTransform(MainActivity.this, 102);
                        break;
                    }
                    case 1038:
                        SdkEntry.audioRecord(MainActivity.this, 102);
                        break;
                    case 1039:
                        //录屏功能
                        if (com.sr.uisdk.api.SdkEntry.isRecording()) {
                            showToast("录屏与相机录制不能同时开启");
                            return;
                        }
                        // Template recording uses camera UI type 3 and replies under request 100,
                        // the same as a plain recording.
                        initCameraConfig(3);
                        SdkEntry.recordTemp(MainActivity.this, CAMERA_REQUEST_CODE);
                        break;
                    case 202203: {
                        //Gif编辑
                        com.dalrivio.api.manager.UIConfiguration.Builder builder1 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        // GIF editing passes a media limit of -1 to the SDK unchanged, together
                        // with the saved export settings.
                        builder1.setMediaCountLimit(-1);
                        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder1.get());
                        SdkEntry.gifOpen(MainActivity.this, FunctionHandler.ALBUM_ALONE_GIF_REQUEST_CODE);
                        break;
                    }
                    case 202204: {
                        com.dalrivio.api.manager.UIConfiguration.Builder builder202204 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        // Video matting: a single item, default server URLs and saved export
                        // settings, then album type 1.
                        builder202204.setMediaCountLimit(1);
                        initThridServer2(builder202204, new ConfigData());
                        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder202204.get());
                        openAlbumVideo(FunctionHandler.ALBUM_ALONE_VIDEO_MATTING_REQUEST_CODE, 1);
                        break;
                    }
                    case 202205: {
                        // Beauty tool: a single item with no export configuration, opened as album
                        // type 2.
                        com.dalrivio.api.manager.UIConfiguration.Builder builder202205 = new com.dalrivio.api.manager.UIConfiguration.Builder();
                        builder202205.setMediaCountLimit(1);
                        BaseSdkEntry.getSdkService().initConfiguration(null, builder202205.get());
                        openAlbumVideo(FunctionHandler.ALBUM_BEAUTY_REQUEST_CODE, 2);
                        break;
                    }
                }
            }
        } else {
            // Permissions missing: cameraTask shows the explanation dialog. Granting them does not
            // resume this event.
            cameraTask();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * String events from other screens. Unknown strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        switch (event) {
            case "开通会员":
                // The VIP code is posted as sticky, so it waits until a subscribed MainActivity
                // receives it. MainActivity is then brought forward, and the sticky handler opens
                // VipActivity.
                EventBus.getDefault().postSticky(new EventBean().setType(100031));
                openActivity(MainActivity.class);
                break;
            case "分享免费":
                shareDialog.show();
                openActivity(MainActivity.class);
                break;
            case "导出操作":
                // Records an export on the server and then refreshes the member state.
                actv();
                break;
            case "LOGIN":
                showToast("请先登录");
                openActivity(LoginChoiceActivity.class);
                break;
        }
    }

    /**
     * POSTs member/export with empty parameters. The response body is ignored, and success only
     * triggers act2, so the VIP refresh always follows a completed export report.
     */
    public void actv() {
        HashMap<String, String> params = new HashMap<>();
        new Router<>()
                .CommonPost("member", "export", params, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String s, int i) {
                        act2();
                    }
                });
    }


    /**
     * POSTs member/index and copies the returned member type into App's VIP flag.
     */
    public void act2() {
        HashMap<String, String> params = new HashMap<>();
        new Router<>()
                .CommonPost("member", "index", params, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // If the body fails to parse or has no data, the exception is
                            // swallowed and the VIP flag keeps its previous value.
                            MemberBean mMemberBean = CommonCallback.buildGson().fromJson(s, MemberBean.class);
                            App.getInstance().setISVIP(mMemberBean.getData().isType());
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Clears App's ISMF flag and always returns true, so the branches in onMessageEvent that are
     * guarded by it always run.
     */
    public boolean useMF() {
        App.getInstance().setISMF(false);
        return true;
    }

    /**
     * Startup order matters here. Views are bound before anything touches them. EventBus is
     * registered before act1 can post the sticky update event. The SDK is initialized and
     * configData created before initSP restores and applies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        // Registered here and unregistered in onDestroy, so events are handled for this activity's
        // whole lifetime, including while it is in the background.
        EventBus.getDefault().register(this);
        newInstance = this;
        initView();
        init();
        // The lite SDK is initialized only once. onRequestPermissionsResult and cameraTask repeat
        // the same check.
        if (!SdkEntry.isInitialized()) {
            App.getInstance().initializeSdk();
        }
        // configData must be non-null before initSP. initSP restores it from preferences using
        // this object as the fallback.
        initAndGetConfigData();
        initSP();
        // The tab bar is built only when act1's response arrives, so the screen has no tabs or
        // fragment until then.
        act1();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the tab bar from mTitles and the icon arrays set by act1. The five fragments added to
     * mFragments2 are not what switchFragment shows; it creates its own fragments by tag.
     */
    private void initTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mFragments2.add(OneFragment.newInstance());
        mFragments2.add(AEDetailFrg.newInstance(""));
        mFragments2.add(MbFragment.newInstance());
        mFragments2.add(TwoFragment.newInstance(""));
        mFragments2.add(FourFragment.newInstance(""));
        // One tab per title. Both icon arrays need at least mTitles.length entries, or the index
        // throws.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(
                    new TabEntity()
                            .setTitle(mTitles[i])
                            .setSelectedIcon(mIconSelectIds[i])
                            .setUnSelectedIcon(mIconUnselectIds[i])
            );
        }
        commontablayout.setTabData(mTabEntities);
        // A tab position maps to a fragment through mTitles, so the titles given to setTabData and
        // the array read here must stay the same.
        commontablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchFragment(mTitles[position]);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * 切换Fragment
     *
     * @param tag 当前fragment的tag
     */
    private void switchFragment(String tag) {

        // A switch to the tag already showing returns early, so the visible fragment is not hidden
        // and shown again. The comparison ignores case.
        if (currentFragmentTag != null && currentFragmentTag.equalsIgnoreCase(tag))
            return;

        Fragment currentFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fade transition applies to both the hide and the show or add in this transaction.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        //隐藏当前Fragment
        currentFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (currentFragment != null) transaction.hide(currentFragment);
        //通过tag寻找fragment
        currentFragment = getSupportFragmentManager().findFragmentByTag(tag);
        // New fragments are created only for the titles 首页 (home), 工具 (tools), 教程 (tutorial), 我的
        // (mine) and 剪同款 (same-style edit). Each is added under its title so later switches find
        // it by tag.
        if (currentFragment == null) {
            switch (tag) {
                case "首页":
                    currentFragment = OneFragment.newInstance();
                    break;
                case "工具":
                    currentFragment = TwoFragment.newInstance("");
                    break;
                case "教程":
                    currentFragment = ThreeFragment.newInstance("");
                    break;
                case "我的":
                    currentFragment = FourFragment.newInstance("");
                    break;
                case "剪同款":
                    currentFragment = JtkFragment.newInstance();
                    break;
            }
            transaction.add(R.id.content_layout, currentFragment, tag);
        } else if (currentFragment.isAdded())
            transaction.show(currentFragment);
        else
            transaction.replace(R.id.content_layout, currentFragment, tag);

        // commitAllowingStateLoss lets a switch made from a network callback run even after the
        // state is saved. The transaction is then lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        currentFragmentTag = tag;
    }

    /**
     * The fragment that last registered itself through setSelectedFragment; it gets first refusal
     * on the back key.
     */
    private BaseFragment mBackHandedFragment;

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it has consumed the key. Otherwise the
        // activity pops its own back stack, or calls BaseActivity's twoToDefinish when the stack
        // is empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                twoToDefinish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // SDK init and config loading run after every permission result, whether granted or
        // denied. initSP re-registers the handlers, replacing the entries under the same keys.
        if (!SdkEntry.isInitialized()) {
            App.getInstance().initializeSdk();
        }
        initAndGetConfigData();
        initSP();
    }

    /**
     * Same value as EDIT_REQUEST_CODE, so every screen launched with 102 reports to
     * editResultHandler.
     */
    public final static int CODE_FOR_EDIT = 102;
    /**
     * Same value as TRIM_REQUEST_CODE; the handler map routes results for 103 to
     * trimResultHandler.
     */
    public static final int CODE_FORE_TEMPLATE = 103;

    /**
     * Initializes the SDK when all four permissions are present. Otherwise it explains each
     * permission in a dialog; "同意" (agree) requests storage read/write, camera and microphone
     * under RC_CAMERA_PERM (123), and EasyPermissions re-runs this method once they are granted.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // Check for permissions
        if (hasCameraPermission()) {
            if (!SdkEntry.isInitialized()) {
                App.getInstance().initializeSdk();
            }
        } else {
            commonDialog = new MaterialDialog(this)
                    .setTitle("权限申请")
                    .setMessage("App需要使用以下权限\n1.访问媒体及文件权限使用说明：用于视频剪辑、存储等场景\n" +
                            "2.相机权限使用说明：用于拍摄、录制视频等场景\n" +
                            "3.麦克风权限使用说明：用于录制音频等场景")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            EasyPermissions.requestPermissions(MainActivity.this, "用于拍摄、录制视频等场景",
                                    RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();

                        }
                    });
            commonDialog.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
    }

    private boolean hasCameraPermission() {
        // All four permissions must be held; missing even one returns false.
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Results from the update checker. 4001 and 4005 offer an optional update, 4006 forces one,
     * 4002 shows "更新已取消" (update cancelled), and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateBean event) {
        switch (event.getStatus()) {
            case 4001:
            case 4005:
                // A fresh manager is created per event with the install URL, and the update text
                // is shown before the check.
                mUpdateManager = new UpdateManager(this, event.getInstallUrl());
                mUpdateManager.setUpdateMsg(event.getDes());
                mUpdateManager.checkUpdateInfo();
                break;
            case 4002:
                showToast("更新已取消");
                break;
            case 4006:
                // Same setup as the optional case, but checkMustUpdateInfo presents the forced
                // variant.
                mUpdateManager = new UpdateManager(this, event.getInstallUrl());
                mUpdateManager.setUpdateMsg(event.getDes());
                mUpdateManager.checkMustUpdateInfo();
                break;
        }
    }

    // Camera recording requestCode: 100
    private final int CAMERA_REQUEST_CODE = 100;
    // album select or camera gallery select request code
    private final int ALBUM_REQUEST_CODE = 101;
    /**
     * Request codes double as keys in registeredActivityResultHandlers. Codes with equal values,
     * such as 102 and 103 here and in the SDK, share one handler, because the later put replaces
     * the earlier one.
     */
    private final int ALBUM_PLAYER_REQUEST_CODE = 1012;// requestCode:1012
    private final int CAMERA_ANTI_CHANGE_REQUEST_CODE = 1013; //Anti-shake video recording requestCode: 1013
    private final int ALBUM_ANIMATION_REQUEST_CODE = 1014; //Animation Gallery selection requestCode: 1014
    private final int ALBUM_POINTF_REQUEST_CODE = 1040; //One-key animation
    private final int ALBUM_QUIK_REQUEST_CODE = 1050;
    private final int ALBUM_SOUND_EFFECT_REQUEST_CODE = 1016; // Sound effect ALBUM requestCode: 1016
    private final int ALBUM_SILHOUETT_REQUEST_CODE = 1017; // Silhouette requestCode: 1017
    private final int ALBUM_AE_IMAGE_REQUEST_CODE = 1018; // AE pictures requestCode: 1018
    private final int ALBUM_ALIEN_REQUEST_CODE = 1020; //Aliens requestCode: 1020
    private final int ALBUM_SOUND_EFFECT_NP_REQUEST_CODE = 1021;
    private final int ALBUM_SPLICE_REQUEST_CODE = 1022; //Straight spliced pictures requestCode: 1022

    private final int TRIM_REQUEST_CODE = 103; // cropping requestCode : 103
    private final int TRIM_ALBUM_REQUEST_CODE = 104; //Crop photo albums requestCode:104


    /**
     * Short-video request codes chain into each other: camera 110 can switch to album 111 and
     * back, and album 111 can go to trim 112, which opens the editor.
     */
    private final int SHORTVIDEO_CAMERA_REQUEST_CODE = 110;  //Short video recording requestCode: 110
    private final int SHORTVIDEO_ALBUM_REQUEST_CODE = 111; //Short video album selection requestCode: 111
    private final int SHORTVIDEO_TRIM_REQUEST_CODE = 112; //Short video cropping requestCode: 112
    private final int ALBUM_REQUEST_EXPORT_CODE = 114; //Export album selection requestCode: 114
    private final int CAMERA_ALBUM_REQUEST_CODE = 116; //Camera album selection requestCode: 116


    // Camera permission request code
    private static final int RC_CAMERA_PERM = 123;
    // The gallery needs to read and write permission requestCode
    private static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSIONS = 1;


    /**
     * Shared settings read by nearly every configuration method. initAndGetConfigData creates it
     * lazily, restoreConfigInstanceState replaces it, and resetConfigInstanceState sets it to
     * null.
     */
    private ConfigData configData;
    /**
     * Built in registerAllResultHandlers and given the same handler array.
     */
    private FunctionHandler mFunctionHandler;

    /**
     * Demo media paths under App's custom path, set in initSP and null before then. The trim
     * buttons and directEdit pass them to the SDK as is.
     */
    private String EDIT_PICTURE_PATH = null;
    private String EDIT_L_VIDEO_PATH = null;
    private String EDIT_S_VIDEO_PATH = null;
    private String EDIT_P_VIDEO_PATH = null;
    private String EDIT_WATERMARK_PATH = null;

    /**
     * Sets the demo paths, the language, the restored settings, the editor configuration, the
     * result handlers and the camera pack. The configuration is restored before the editor is
     * configured, so saved flags apply.
     */
    public void initSP() {
        EDIT_PICTURE_PATH = ((App) getApplication()).getCustomPath() + "/android.jpg";
        EDIT_L_VIDEO_PATH = ((App) getApplication()).getCustomPath() + "/demoVideo1.mp4";
        EDIT_S_VIDEO_PATH = ((App) getApplication()).getCustomPath() + "/demoVideo2.mp4";
        EDIT_P_VIDEO_PATH = ((App) getApplication()).getCustomPath() + "/demoVideo3.mp4";
        EDIT_WATERMARK_PATH = "asset://watermark.png";
        // Chinese mode follows ChangeLanguageHelper's check of this context.
        ConfigData.setLanguage(ChangeLanguageHelper.isZh(this));
        restoreConfigInstanceState();

        initEditorUIAndExportConfig();

        registerAllResultHandlers();
        // Pack bytes passed to every camera configuration through setPack. Camera configs are
        // built only later, from events or clicks, so by then this is loaded.
        authpackArr = authpack.A();
    }
    private byte[] authpackArr = null;
    /**
     * Points every resource URL of the main SDK's UI builder at data.customApi and sets MV on or
     * off from data.enableMV. Cloud music uses the fixed TYPE_URL and SOUND_URL with the signing
     * string and an accredit image under SERVER.
     */
    private void initThridServer(UIConfiguration.Builder builder, ConfigData data) {
        String customApi = data.customApi;
        builder.enableNewMV(data.enableMV, customApi)
                .setTitlingUrl(customApi)
                .setFontUrl(customApi)
                .setSpecialEffectsUrl(customApi)
                .setFilterUrl(customApi)
                .setTransitionUrl(customApi)
                .setNewMusicUrl(customApi)

                .setNewCloudMusicUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL, "", "",
                        "",
                        getString(R.string.yunmusic_sign),
                        ConfigData.SERVER + "/accredit/accredit.jpg")
                .setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL);
    }

    /**
     * Makes sure configData exists, then applies it; this is the entry point most callers use.
     */
    private void initEditorUIAndExportConfig() {
        initAndGetConfigData();
        initEditorUIAndExportConfig(configData);
    }

    /**
     * Builds the full editor UI configuration from the given settings, so callers can pass a
     * modified copy, as btnVideoClip does. The transition module is always visible and the filter
     * type is fixed at 3.
     */
    private void initEditorUIAndExportConfig(ConfigData configData) {
        UIConfiguration.Builder builder = new UIConfiguration.Builder()
                .enableCollage(configData.enableCollage)
                .enableCover(configData.enableCover)
                .enableGraffiti(configData.enableGraffiti)
                .enableSoundEffect(configData.enableSoundEffect)
                .enableDewatermark(configData.enableDewatermark)
                .enableDraft(configData.enableDraft)
                .useCustomAlbum(configData.useCustomAlbum)
                .enableWizard(configData.enableWizard)
                .enableAutoRepeat(configData.enableAutoRepeat)
                .setVoiceLayoutType(configData.voiceLayoutType)
                .setAlbumSupportFormat(configData.albumSupportFormatType)
                .setVideoProportion(configData.videoProportionType)
                .setFilterType(3)
                .setMediaCountLimit(configData.albumMediaCountLimit)
                .enableAlbumCamera(configData.enableAlbumCamera)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, configData.enableSoundTrack)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, configData.enableDubbing)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUND, configData.enableSound)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.MUSIC_MANY, configData.enableMusicMany)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, configData.enableFilter)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, configData.enableTitling)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, configData.enableSpecialEffects)
                .setEffectUrl(ConfigData.APP_DATA)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.EFFECTS, configData.enableEffects)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, configData.enableClipEditing)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, configData.enableImageDuration)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, configData.enableEdit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, configData.enableTrim)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, configData.enableVideoSpeed)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, configData.enableSplit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, configData.enableCopy)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, configData.enableProportion)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, configData.enableSort)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, configData.enableText)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, configData.enableReverse)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true);
        // With the new API, all resource URLs come from customApi. Otherwise MV, music and cloud
        // music use fixed SERVER endpoints.
        if (configData.enableNewApi) {
            initThridServer(builder, configData);
        } else {
            builder.enableMV(configData.enableMV, ConfigData.SERVER + "/api/shortvideo/getmvprop3")
                    .setMusicUrl(ConfigData.SERVER + "/api/shortvideo/getbgmusic")
                    .setCloudMusicUrl(ConfigData.SERVER + "/api/shortvideo/getcloudmusic");
        }
        // Sound and AE URLs are set after either branch, so they do not depend on enableNewApi.
        builder.setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL);
        builder.setAEUrl(ConfigData.APP_DATA);
        UIConfiguration configuration = builder.enableLocalMusic(configData.enableLocalMusic)
                .enableTitlingAndSpecialEffectOuter(configData.enableTitlingAndSpecialEffectOuter)

                .get();

        // The export keeps the longer side within maxWH (960), with bitrate 4.0 and 30 fps. It
        // adds a 2-unit trailer from configData.videoTrailerPath and a white text watermark with a
        // black shadow, size 10.
        ExportConfiguration exportConfiguration = new ExportConfiguration.Builder()
                .setSavePath(null)
                .setVideoMaxWH(maxWH)
                .setVideoBitRate(4.0)
                .setVideoFrameRate(30)
                .useExportVideoSizeDialog(true)

                //片头和片尾视频路径
                .setTrailerPath(configData.videoTrailerPath)
                //片头和片尾显示时长
                .setTrailerDuration(2)
                .setVideoDuration(configData.exportVideoDuration)
                .setImportVideoDuration(0)
                // 水印
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                .enableTextWatermark(configData.enableTextWatermark)
                .setTextWatermarkContent("watarmark")
                .setTextWatermarkSize(10)
                .setTextWatermarkColor(Color.WHITE)
                .setTextWatermarkShadowColor(Color.BLACK)
                .setWatermarkPosition(configData.watermarkShowRectF)
                .get();
        // Both configurations are pushed together, and only when the service exists.
        SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
        if (sdkService != null)
            sdkService.initConfiguration(exportConfiguration, configuration);
    }

    /**
     * Shared cap for video max width/height, passed to every export and trim configuration.
     */
    private final int maxWH = 960;

    /**
     * Album-only configuration allowing `max` items, of format 0. Sort, proportion, image
     * duration, transition, edit and copy are hidden, and no export configuration is passed.
     */
    private void initUIAblumConfig(int max) {
        UIConfiguration configuration = new UIConfiguration.Builder()
                .useCustomAlbum(false)
                .setAlbumSupportFormat(0)
                .setMediaCountLimit(max)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, false)
                .setFilterType(3)
                .enableAlbumCamera(false)
                .get();
        SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
        if (sdkService != null)
            sdkService.initConfiguration(null, configuration);
    }

    /**
     * Copies the camera-related fields of configData into a camera configuration. `type` selects
     * the camera UI layout; callers use 1, 2 and 3. The filter and cloud music URLs are set only
     * when enableNewApi is on.
     */
    private void initCameraConfig(int type) {
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        builder.setVideoMinTime(configData.cameraMinTime)
                .setVideoMaxTime(configData.cameraMaxTime)
                .useMultiShoot(configData.useMultiShoot)
                .setCameraUIType(type)
                .setSingleCameraSaveToAlbum(configData.isSaveToAlbum)
                .setAudioMute(false)
                .enableFaceu(configData.isDefaultFace)
                .setPack(authpackArr)
                .setDefaultRearCamera(configData.isDefaultRearCamera)
                .enableAlbum(configData.enableAlbum)
                .useCustomAlbum(configData.useCustomAlbum)
                .hideMV(configData.hideMV)
                .hidePhoto(configData.hidePhoto)
                .hideRec(configData.hideRec).setCameraMVMinTime(configData.cameraMVMinTime)
                .setCameraMVMaxTime(configData.cameraMVMaxTime)
                .enableWatermark(configData.enableCameraWatermark)//封装，自定义水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2)//封装，自定义片头时长
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configData.cameraWatermarkEnd)//封装，自定义片尾时长
                .enableAntiChange(configData.enableAntiChange)
                .enableFrontMirror(configData.enableFrontMirror)
                .setOrientation(configData.mRecordOrientation)
                .enablePlayMusic(configData.enablePlayMusic)
                .enableBeauty(configData.enableBeauty)
                .setFilterUrl((configData.enableNewApi) ? configData.customApi : "");
        if (configData.enableNewApi) {
            builder.setCloudMusicUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL, "", "",
                    "",
                    getString(R.string.yunmusic_sign),
                    ConfigData.SERVER + "/accredit/accredit.jpg");
        }
        com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(builder.get());
    }

    /**
     * Fixed anti-shake recording setup. It uses camera UI type 3, saves to the album, shows the
     * watermark, has a 2-unit header and a 1-unit end, and turns on the front mirror and beauty.
     * Only the min/max times, faceu and the URLs come from configData.
     */
    private void initCameraAntiChangeConfig() {
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .setVideoMinTime(configData.cameraMinTime)
                .setVideoMaxTime(configData.cameraMaxTime)
                .useMultiShoot(false)
                .setCameraUIType(3)
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false)
                .enableFaceu(configData.isDefaultFace)
                .setPack(authpackArr)
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .hideMV(true)
                .hidePhoto(true)
                .hideRec(false)
                .setCameraMVMinTime(configData.cameraMVMinTime)
                .setCameraMVMaxTime(configData.cameraMVMaxTime)
                .enableWatermark(true)//封装，自定义水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2)// 封装，自定义片头时长
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, 1)// 封装，自定义片尾时长
                .enableAntiChange(true).enableFrontMirror(true)
                .setCloudMusicUrl((configData.enableNewApi) ? configData.customApi : "")
                .setFilterUrl((configData.enableNewApi) ? configData.customApi : "")
                .enableBeauty(true)
                .get();

        SdkService service = com.pelvovik.api.SdkEntry.getSdkService();
        if (service != null)
            service.initConfiguration(configuration);
    }

    /**
     * Prepares the short-video chain: the camera allows MV clips of 3–15, the album allows one
     * video at proportion 1, and the trim is 15 long with 1x1 crop as default. The three
     * configurations are pushed together at the end.
     */
    private void initCameraShortVideoConfig() {
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .useMultiShoot(false)
                .setCameraUIType(2)
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false)
                .enableFaceu(false)
                .setPack(authpackArr)
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .useCustomAlbum(false)
                .hideMV(false)
                .hidePhoto(true)
                .hideRec(true).setCameraMVMinTime(3)
                .setCameraMVMaxTime(15)
                .setCloudMusicUrl((configData.enableNewApi) ? configData.customApi : "")
                .setFilterUrl((configData.enableNewApi) ? configData.customApi : "")
                .enableBeauty(true)
                .get();

        UIConfiguration.Builder builder = new UIConfiguration.Builder()
                .useCustomAlbum(false);
        // Same URL choice as the editor: customApi with MV on when the new API is enabled,
        // otherwise the fixed short-video endpoints and APP_DATA filters.
        if (configData.enableNewApi) {
            ConfigData data = new ConfigData();
            data.enableMV = true;
            data.customApi = configData.customApi;
            initThridServer(builder, data);
        } else {
            // 短视频设置
            builder.setMusicUrl(ConfigData.SERVER + "/api/shortvideo/getbgmusic")
                    .enableMV(true, ConfigData.SERVER + "/api/shortvideo/getmvprop3")
                    .setCloudMusicUrl(ConfigData.SERVER + "/api/shortvideo/getcloudmusic")
                    .setFilterUrl(ConfigData.APP_DATA);
        }

        builder
                .setVideoProportion(1)
                .setAlbumSupportFormat(1)
                .setMediaCountLimit(1)// 最大选择媒体数量
                .enableAlbumCamera(false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, true)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.EFFECTS, false)
                .enableSoundEffect(false) // 是否开启音效功能
                .enableDewatermark(false)// 是否开启去水印功能
                .enableCollage(false)// 是否开启拼图功能
                .enableGraffiti(false)// 是否开启涂鸦功能
                .enableAutoRepeat(true)// 是否自动重复播放
                .setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL);

        UIConfiguration configuration1 = builder.get();
        // Trim returns in mode 1 with trim type 1. 1x1 is off as a choice but default cropping is
        // 1x1, with a duration of 15.
        TrimConfiguration configuration2 = new TrimConfiguration.Builder()
                .setVideoMaxWH(maxWH)
                .setVideoBitRate(4)
                .setDefault1x1CropMode(true)
                .setTrimReturnMode(1)
                .setTrimType(1)
                .enable1x1(false)
                .setTrimDuration(15)
                .get();


        SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
        // Passes null export, the UI and the camera configuration, then the trim configuration in
        // a separate call.
        sdkService.initConfiguration(null, configuration1, configuration);
        sdkService.initTrimConfiguration(configuration2);
    }

    /**
     * Trim settings from configData: crop mode, 1x1 option, return mode, trim type, the two-value
     * duration and then the single fixed duration, all set on the same builder.
     */
    private void initTrimConfig() {
        SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
        if (sdkService != null)
            sdkService.initTrimConfiguration(new TrimConfiguration.Builder()
                    .setVideoMaxWH(maxWH)
                    .setVideoBitRate(4)
                    .setDefault1x1CropMode(configData.default1x1CropMode)
                    .enable1x1(configData.enable1x1)
                    .setTrimReturnMode(configData.mTrimReturnMode)
                    .setTrimType(configData.mTrimType)
                    .setTrimDuration(configData.trimTime1, configData.trimTime2)
                    .setTrimDuration(configData.trimSingleFixedDuration)
                    .get());
    }

    /**
     * One-click splice: up to 9 items with local music, default server URLs and saved export
     * settings. The type-2 album replies under 1022, and albumSpliceImageResultHandler passes the
     * selection on to SdkEntry.splice.
     */
    private void onSpliceClick() {
        com.dalrivio.api.manager.UIConfiguration.Builder builder = new com.dalrivio.api.manager.UIConfiguration.Builder();
        builder.setMediaCountLimit(9);
        builder.enableLocalMusic(true);
        initThridServer2(builder, new ConfigData());
        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder.get());
        SdkEntry.openAlbum(MainActivity.this, 2, 0, ALBUM_SPLICE_REQUEST_CODE);
    }

    /**
     * onClick target for the single-function buttons. Each case maps a button id to the same flow
     * as the matching EventBean code.
     */
    public void onAloneFunClick(View view) {
        switch (view.getId()) {

            case R.id.btnVideoDubbing://配音
                onAloneFun(FunctionHandler.ALBUM_ALONE_DUBBING_REQUEST_CODE);
                break;
            case R.id.btnVideoWord:
                initAlone();
                openAlbumVideo(FunctionHandler.ALBUM_ALONE_SUBTITLE_REQUEST_CODE, 1);
                break;
            case R.id.btnVideoCover: //封面
                initAlone();
                openAlbumVideo(FunctionHandler.ALBUM_ALONE_COVER_REQUEST_CODE, 1);
                break;
            case R.id.btnVideoTranscod:
                onAloneFun(FunctionHandler.ALBUM_ALONE_TRANSCODING_REQUEST_CODE);
                break;
            case R.id.btnVideoCollage: //海报
                onAloneFun(FunctionHandler.ALBUM_ALONE_COLLAGE_REQUEST_CODE);
                break;
            case R.id.btnVideoSticker: //贴纸
                initAlone();
                openAlbumVideo(FunctionHandler.ALBUM_ALONE_STICKER_REQUEST_CODE, 1);
                break;
            case R.id.btnVideoEffect: //特效
                initAlone();
                openAlbumVideo(FunctionHandler.ALBUM_ALONE_EFFECT_REQUEST_CODE, 1);
                break;
            case R.id.btnVideoOsd:
                onAloneFun(FunctionHandler.ALBUM_ALONE_OSD_REQUEST_CODE);
                break;
            case R.id.btnVideoFilter://滤镜
                initAlone();
                openAlbumVideo(FunctionHandler.ALBUM_ALONE_FILTER_REQUEST_CODE, 1);
                break;
            // Transitions from this button use the main SDK's builder with only the transition URL
            // set, unlike case 1024, which uses the other SDK's builder.
            case R.id.btnVideoTransition: {//转场
                UIConfiguration.Builder builder = new UIConfiguration.Builder();
                builder.setTransitionUrl(ConfigData.APP_DATA);
                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(null, builder.get());
                SdkEntry.openAlbum(MainActivity.this, 2, 0, FunctionHandler.ALBUM_ALONE_TRANSITION_REQUEST_CODE);
                break;
            }
            case R.id.btnVideoSoundEffect://音效
                onAloneFun(FunctionHandler.ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE);
                break;
            case R.id.btnVideoSpeed://变速
                onAloneFun(FunctionHandler.ALBUM_ALONE_SPEED_REQUEST_CODE);
                break;
            case R.id.btnVideoTon: //变声
                onAloneFun(FunctionHandler.ALBUM_ALONE_TON_REQUEST_CODE);
                break;
            case R.id.btnVideoCrop: // 裁剪
                onAloneFun(FunctionHandler.ALBUM_ALONE_CROP_REQUEST_CODE);
                break;
            case R.id.btnVideoIntercept: // 拦截
                onAloneFun(FunctionHandler.ALBUM_ALONE_INTERCEPT_REQUEST_CODE);
                break;
            case R.id.btnVideoReverse: // 反转
                onAloneFun(FunctionHandler.ALBUM_ALONE_REVERSE_REQUEST_CODE);
                break;
            case R.id.btnVideoGraffiti://涂鸦
                onAloneFun(FunctionHandler.ALBUM_ALONE_GRAFFITI_REQUEST_CODE);
                break;
            case R.id.btnVideoClip: {//视频剪辑
                // A copy of the saved settings with the wizard turned on. The shared configData
                // and its saved form stay unchanged.
                ConfigData configData = new ConfigData();
                configData.setConfig(this.configData);
                configData.enableWizard = true;//支持编辑模块
                initEditorUIAndExportConfig(configData);
                initCameraConfig(1);
                SdkEntry.selectMedia(MainActivity.this, CODE_FOR_EDIT);
                break;
            }
            // Only pushes a one-image album configuration (format 2, limit 1); no screen is
            // opened.
            case R.id.btnImageDuration: {
                UIConfiguration.Builder imab = new UIConfiguration.Builder()
                        .useCustomAlbum(false)
                        .setAlbumSupportFormat(2)
                        .setMediaCountLimit(1);

                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(null, imab.get());
                break;
            }
        }
    }

    /**
     * Shared setup for the tools that open a single video. Format 1, limit 1 and the default
     * server URLs go to the lite SdkEntry's service, with no export configuration.
     */
    private void initAlone() {
        com.dalrivio.api.manager.UIConfiguration.Builder builder = new com.dalrivio.api.manager.UIConfiguration.Builder();
        builder.useCustomAlbum(false)
                .setAlbumSupportFormat(1)
                .setMediaCountLimit(1);
        initThridServer2(builder, new ConfigData());
        SdkEntry.getSdkService().initConfiguration(null, builder.get());
    }

    /**
     * Default single-function launch: one item from a type-1 album.
     */
    private void onAloneFun(int type) {
        onAloneFun(type, 1, 1);
    }

    /**
     * Configures `count` items with configData's export settings on the base SDK service, then
     * opens the album of `albumType` with request code `type`.
     */
    private void onAloneFun(int type, int count, int albumType) {
        com.dalrivio.api.manager.UIConfiguration.Builder builder = new com.dalrivio.api.manager.UIConfiguration.Builder();
        builder.setMediaCountLimit(count);
        BaseSdkEntry.getSdkService().initConfiguration(createExport(configData), builder.get());
        openAlbumVideo(type, albumType);
    }

    /**
     * Export settings for the other SDK's entry. They mirror the main export (maxWH, bitrate 4, 30
     * fps, 2-unit trailer), but add configData's watermark gravity, an offset of 5,5 and the
     * custom export guide.
     */
    private com.dalrivio.api.manager.ExportConfiguration createExport(ConfigData configData) {
        return new com.dalrivio.api.manager.ExportConfiguration.Builder()
                .setSavePath(null)
                .setVideoMaxWH(maxWH)
                .setVideoBitRate(4)
                .setVideoFrameRate(30)
                .setTrailerPath(configData.videoTrailerPath)//片头和片尾视频路径
                .setTrailerDuration(2)//片头和片尾显示时长
                .setVideoDuration(configData.exportVideoDuration)
                .setImportVideoDuration(0)

                .setWatermarkGravity(configData.mWatermarkGravity)
                .setAdj(5, 5)
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                .enableTextWatermark(configData.enableTextWatermark)
                .setTextWatermarkContent("watarmark")
                .setTextWatermarkSize(10)
                .setTextWatermarkColor(Color.WHITE)
                .setTextWatermarkShadowColor(Color.BLACK)
                .useCustomExportGuide(true)
                .get();
    }

    /**
     * The argument order flips here: SdkEntry.openAlbum takes the album type before the request
     * code.
     */
    private void openAlbumVideo(int requestCode, int type) {
        SdkEntry.openAlbum(MainActivity.this, type, requestCode);
    }

    /**
     * Records with camera UI type 3 under request 100, after clearing the watermark text.
     */
    private void onRectRecord() {
        CameraWatermarkBuilder.setText("");
        initCameraConfig(3);
        SdkEntry.record(MainActivity.this, CAMERA_REQUEST_CODE);
    }


    /**
     * onClick target for the demo buttons. Each case configures the SDK for its feature and opens
     * it with the request code whose handler appears below.
     */
    public void onVideo(View view) {
        switch (view.getId()) {
            case R.id.alien:   //外星人视频相册选择requestCode: 1020
                initUIAblumConfig(2);
                SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_ALIEN_REQUEST_CODE);
                break;
            case R.id.aeImageTemp:    // Image AE template requestCode: 1018
                initUIAblumConfig(20);
                SdkEntry.openAlbum(MainActivity.this, 2, ALBUM_AE_IMAGE_REQUEST_CODE);
                break;
            case R.id.apiVideoTemp: // API video template album selection requestCode: 1017
                initUIAblumConfig(1);
                SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_SILHOUETT_REQUEST_CODE);
                break;
            case R.id.soundEffect: //Sound effect ALBUM requestCode: 1016
                initUIAblumConfig(2);
                SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_SOUND_EFFECT_REQUEST_CODE);
                break;
            case R.id.soundEffectNp:
                initUIAblumConfig(2);
                SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_SOUND_EFFECT_NP_REQUEST_CODE);
                break;
            case R.id.testRectFAnim:// Animation Gallery selection requestCode: 1014
            // Both buttons share one album setup. testRectFAnim allows 8 items and replies under
            // 1014; testPointF allows 2 and replies under 1040. The two handlers differ only in
            // the flag they pass to onAnimation.
            case R.id.testPointF: { //One-key animation
                UIConfiguration configuration = new UIConfiguration.Builder()
                        .useCustomAlbum(false)
                        .setAlbumSupportFormat(0)
                        .setMediaCountLimit(view.getId() == R.id.testRectFAnim ? 8 : 2)
                        .enableAlbumCamera(false)
                        .get();

                SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
                if (sdkService != null) {
                    sdkService.initConfiguration(null, configuration);
                }
                SdkEntry.openAlbum(MainActivity.this, 0, view.getId() == R.id.testRectFAnim ? ALBUM_ANIMATION_REQUEST_CODE : ALBUM_POINTF_REQUEST_CODE);
                break;
            }
            case R.id.record://Single segment recording requestCode: 100
                CameraWatermarkBuilder.setText("");
                initCameraConfig(1);
                SdkEntry.record(MainActivity.this, CAMERA_REQUEST_CODE);
                break;
            case R.id.recordAntiChange: //Anti-shake video recording requestCode: 1013
                // Uses the anti-shake text from the settings, or the osd_content string resource
                // when that is empty, as the camera watermark.
                CameraWatermarkBuilder.setText(TextUtils.isEmpty(configData.antiChangeText) ? getString(R.string.osd_content) : configData.antiChangeText);
                initCameraAntiChangeConfig();
                SdkEntry.record(MainActivity.this, CAMERA_ANTI_CHANGE_REQUEST_CODE);
                break;
            case R.id.record_wide://Wide screen recording requestCode: 100
                onRectRecord();
                break;
            case R.id.record_square://Square screen recording requestCode: 100
                CameraWatermarkBuilder.setText("");
                initCameraConfig(2);
                SdkEntry.record(MainActivity.this, CAMERA_REQUEST_CODE);
                break;
            case R.id.shortVideoEdit:   //Short Video Editing
                initCameraShortVideoConfig();
                SdkEntry.record(MainActivity.this, SHORTVIDEO_CAMERA_REQUEST_CODE);
                break;
            case R.id.directEdit: {// Direct editing requestCode: 102
                initEditorUIAndExportConfig();
                initCameraConfig(1);
                ArrayList<String> mediaList = new ArrayList<>();
                // Edits the demo picture and long demo video directly under 102. It needs initSP
                // to have set these paths.
                mediaList.add(EDIT_PICTURE_PATH);
                mediaList.add(EDIT_L_VIDEO_PATH);
                com.pelvovik.api.SdkEntry.editMedia(MainActivity.this, mediaList, EDIT_REQUEST_CODE);
                break;
            }
            case R.id.imageTrans:// 旋转图片
                SdkEntry.openImageTrans((MainActivity.this));
                break;
            case R.id.export:// Calling the video export process requestCode: 114
                initEditorUIAndExportConfig();
                // Same route as case 1036: an empty camera configuration and a video album whose
                // selection is exported directly.
                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
                SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_REQUEST_EXPORT_CODE);
                break;
            case R.id.player://播放器选择  requestCode: 1012
                initUIAblumConfig(1);
                SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_PLAYER_REQUEST_CODE);
                break;
            case R.id.default_album: // Pure Album selection requestCode: 101
                initEditorUIAndExportConfig();
                // The three album buttons differ only in album type: 0 for default_album, 2 for
                // only_photo, and 1 for only_video. All three reply to albumResultHandler.
                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
                SdkEntry.openAlbum(MainActivity.this, 0, ALBUM_REQUEST_CODE);
                break;
            case R.id.only_photo: // Pure album selection requestCode: 101
                initEditorUIAndExportConfig();
                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
                SdkEntry.openAlbum(MainActivity.this, 2, ALBUM_REQUEST_CODE);
                break;
            case R.id.only_video://Video-only selection requestCode: 101
                initEditorUIAndExportConfig();
                com.pelvovik.api.SdkEntry.getSdkService().initConfiguration(new CameraConfiguration.Builder().get());
                SdkEntry.openAlbum(MainActivity.this, 1, ALBUM_REQUEST_CODE);
                break;
            case R.id.zishuo2: {
                // The three zishuo buttons build the same MV-enabled UI configuration and differ
                // only in the SDK screen they open, all replying under 102.
                UIConfiguration.Builder builder = new UIConfiguration.Builder();
                ConfigData data = new ConfigData();
                data.enableMV = true;
                data.customApi = configData.customApi;
                initThridServer(builder, data);
                SdkService zishuoSdk = com.pelvovik.api.SdkEntry.getSdkService();
                if (zishuoSdk != null) {
                    zishuoSdk.initConfiguration(null, builder.get());
                }
                SdkEntry.zishuo2(MainActivity.this, 102);
                break;
            }
            case R.id.zishuo3: {
                UIConfiguration.Builder builder = new UIConfiguration.Builder();
                ConfigData data = new ConfigData();
                data.enableMV = true;
                data.customApi = configData.customApi;
                initThridServer(builder, data);
                SdkService zishuoSdk3 = com.pelvovik.api.SdkEntry.getSdkService();
                if (zishuoSdk3 != null) {
                    zishuoSdk3.initConfiguration(null, builder.get());
                }
                SdkEntry.voiceTexteTransform(MainActivity.this, 102);
                break;
            }
            case R.id.zishuo: { // requestCode: 102
                UIConfiguration.Builder builder = new UIConfiguration.Builder();
                ConfigData data = new ConfigData();
                data.enableMV = true;
                data.customApi = configData.customApi;
                initThridServer(builder, data);
                SdkService zishuoSdk2 = com.pelvovik.api.SdkEntry.getSdkService();
                if (zishuoSdk2 != null) {
                    zishuoSdk2.initConfiguration(null, builder.get());
                }
                SdkEntry.zishuo(MainActivity.this, 102);
                break;
            }
            case R.id.aeDefaultTempList: // Default template list requestCode: 102
                SdkEntry.AEList(MainActivity.this, 102);
                break;
            case R.id.btnQuik: {// Quick album selection requestCode: 1050
                UIConfiguration.Builder builder = new UIConfiguration.Builder()
                        .useCustomAlbum(false)
                        .setAlbumSupportFormat(2)//相册文件格式设置
                        .setMediaCountLimit(50)
                        .enableAlbumCamera(false);
                ConfigData data = new ConfigData();
                data.enableMV = true;
                data.customApi = configData.customApi;
                initThridServer(builder, data);
                SdkService sdkService = com.pelvovik.api.SdkEntry.getSdkService();
                if (sdkService != null) {
                    sdkService.initConfiguration(null, builder.get());
                }
                SdkEntry.openAlbum(MainActivity.this, 2, ALBUM_QUIK_REQUEST_CODE);
                break;
            }
            case R.id.btnSplice://一键拼接 requestCode: 1022
                onSpliceClick();
                break;
            case R.id.trimConfig://裁剪配置
                // Only one configuration dialog may be open at a time. The flag is set after the
                // dialog is created and cleared in its onDismiss.
                if (isConfigDialogShow) {
                    return;
                }
                new VideoTrimConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                        // The dialog edits the settings it was given, and the result is copied
                        // into the shared configData and persisted to preferences.
                        initAndGetConfigData().setConfig(configData);
                        saveConfigInstanceState();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                }, configData);
                isConfigDialogShow = true;
                break;
            case R.id.camera_config: //First page of effective configuration
                if (isConfigDialogShow) {
                    return;
                }
                new CameraConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                        initAndGetConfigData().setConfig(configData);
                        saveConfigInstanceState();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                }, configData);
                isConfigDialogShow = true;
                break;
            case R.id.ui_config: //Edit page UI configuration
                if (isConfigDialogShow) {
                    return;
                }
                new EditorUIAndExportConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                        initAndGetConfigData().setConfig(configData);
                        // Unlike the other dialogs, a UI change is applied at once to the editor
                        // and camera configurations before saving.
                        initEditorUIAndExportConfig();
                        initCameraConfig(1);
                        saveConfigInstanceState();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                }, configData);
                isConfigDialogShow = true;
                break;
            case R.id.album_config: //Album allows configuration
                if (isConfigDialogShow) {
                    return;
                }

                new AlbumConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                        initAndGetConfigData().setConfig(configData);
                        saveConfigInstanceState();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                }, configData);
                isConfigDialogShow = true;
                break;
            case R.id.AntiChange_config: //Anti-shake video recording configuration
                if (isConfigDialogShow) {
                    return;
                }
                new OsdConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                        // Only the anti-shake text is copied from the dialog; the anti-shake
                        // camera setup is rebuilt at once and the whole configData is saved.
                        MainActivity.this.configData.antiChangeText = configData.antiChangeText;
                        initCameraAntiChangeConfig();
                        saveConfigInstanceState();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                }, configData);
                isConfigDialogShow = true;
                break;
            case R.id.audio_config: //Audio export configuration
                if (isConfigDialogShow) {
                    return;
                }
                // Nothing is saved through this callback. The audio values stay in
                // AudioConfigDialog's static fields, which albumExportResultHandler reads.
                new AudioConfigDialog(this, new ConfigDialogListener() {
                    @Override
                    public void onSaveConfigData(ConfigData configData) {
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isConfigDialogShow = false;
                    }
                });
                isConfigDialogShow = true;
                break;
            case R.id.reset_config:
                // Restores the default settings and reports with a toast whether they were saved.
                resetConfigInstanceState();
                break;
            case R.id.selectMediaAndEdit:
                initEditorUIAndExportConfig();
                initCameraConfig(1);
                SdkEntry.selectMedia(MainActivity.this, CODE_FOR_EDIT);
                break;
            case R.id.draftList:   //草稿箱
                Intent draft = new Intent(this, DraftListActivity.class);
                startActivity(draft);
                break;
            case R.id.compress://导出压缩
                onAloneFun(FunctionHandler.ALBUM_ALONE_COMPRESS_REQUEST_CODE);
                break;
            case R.id.trim_alum: //Crop photo albums requestCode: 104
                initUIAblumConfig(1);
                SdkEntry.openAlbum(MainActivity.this, 1, TRIM_ALBUM_REQUEST_CODE);
                break;
            case R.id.trim_l: // Video cropping requestCode: 103
            case R.id.trim_s: //Short video cropping requestCode: 103
            case R.id.trim_p: //Horizontal and vertical video cropping requestCode: 103
                // The trim settings are re-applied first. The nested ternary then picks the path:
                // trim_s uses the short demo video, trim_l the long one, and trim_p the third.
                initTrimConfig();
                try {
                    SdkEntry.trimVideo(MainActivity.this, view.getId() == R.id.trim_s ? EDIT_S_VIDEO_PATH : view.getId() == R.id.trim_l ? EDIT_L_VIDEO_PATH : EDIT_P_VIDEO_PATH, TRIM_REQUEST_CODE);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps each local request code to its handler in one SparseArray, then hands that array to a
     * new FunctionHandler. Calling this again just replaces the entries under the same keys.
     */
    private void registerAllResultHandlers() {
        registerActivityResultHandler(CAMERA_REQUEST_CODE, cameraResultHandler);
        registerActivityResultHandler(CAMERA_ANTI_CHANGE_REQUEST_CODE, cameraAntiChangeResultHandler);
        registerActivityResultHandler(ALBUM_REQUEST_CODE, albumResultHandler);
        registerActivityResultHandler(CAMERA_ALBUM_REQUEST_CODE, cameraAlbumResultHandler);
        registerActivityResultHandler(ALBUM_ANIMATION_REQUEST_CODE, ablumAnimationResultHandler);
        registerActivityResultHandler(ALBUM_POINTF_REQUEST_CODE, ablumPointFResultHandler);
        registerActivityResultHandler(ALBUM_QUIK_REQUEST_CODE, ablumQuikResultHandler);
        registerActivityResultHandler(ALBUM_SOUND_EFFECT_REQUEST_CODE, albumSoundEffectResultHandler);

        registerActivityResultHandler(ALBUM_SOUND_EFFECT_NP_REQUEST_CODE, albumSoundEffectNpResultHandler);
        registerActivityResultHandler(ALBUM_ALIEN_REQUEST_CODE, albumAlienResultHandler);
        registerActivityResultHandler(ALBUM_SILHOUETT_REQUEST_CODE, albumSilhouetteResultHandler);
        registerActivityResultHandler(ALBUM_AE_IMAGE_REQUEST_CODE, albumAEImageResultHandler);
        registerActivityResultHandler(ALBUM_SPLICE_REQUEST_CODE, albumSpliceImageResultHandler);
        registerActivityResultHandler(EDIT_REQUEST_CODE, editResultHandler);
        registerActivityResultHandler(ALBUM_PLAYER_REQUEST_CODE, albumPlayerResultHandler);
        registerActivityResultHandler(TRIM_REQUEST_CODE, trimResultHandler);
        registerActivityResultHandler(TRIM_ALBUM_REQUEST_CODE, trimAlbumResultHandler);
        registerActivityResultHandler(SHORTVIDEO_CAMERA_REQUEST_CODE, shortvideoCameraResultHandler);
        registerActivityResultHandler(SHORTVIDEO_ALBUM_REQUEST_CODE, shortvideoAlbumResultHandler);
        registerActivityResultHandler(SHORTVIDEO_TRIM_REQUEST_CODE, shortvideoTrimResultHandler);
        registerActivityResultHandler(ALBUM_REQUEST_EXPORT_CODE, albumExportResultHandler);

        mFunctionHandler = new FunctionHandler();
        mFunctionHandler.registerActivityResultHandler(registeredActivityResultHandlers);
    }

    private SparseArray<ActivityResultHandler> registeredActivityResultHandlers;

    /**
     * The parameter is named resultCode but is the request-code key that onActivityResult looks
     * up. The array is created on first use.
     */
    private void registerActivityResultHandler(int resultCode, ActivityResultHandler handler) {
        if (registeredActivityResultHandlers == null) {
            registeredActivityResultHandlers = new SparseArray<>();
        }
        registeredActivityResultHandlers.put(resultCode, handler);
    }

    /**
     * Dispatches by request code. Codes without a handler, or any result before
     * registerAllResultHandlers has run, are ignored. The handler receives resultCode as its
     * second argument.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (registeredActivityResultHandlers != null) {
            ActivityResultHandler handler = registeredActivityResultHandlers.get(requestCode);
            if (handler != null) {
                handler.onActivityResult(MainActivity.this, resultCode, data);
            }
        }
    }

    private boolean isConfigDialogShow;

    /**
     * Shows a progress dialog for one export and plays the file at mPath when the export finishes
     * successfully. onExportStart must run before onExportEnd, because that is where the dialog is
     * created.
     */
    private class ExportVideoLisenter implements ExportListener {
        private String mPath;
        private AlertDialog mDialog;
        private ProgressBar mProgressBar;
        private Button mBtnCancel;
        private TextView mTvTitle;

        public ExportVideoLisenter(String mPath) {
            this.mPath = mPath;
        }

        @Override
        public void onExportStart() {
            // The cancel button asks the SDK to stop the export, and the dialog cannot be
            // dismissed by touching outside it.
            final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.progress_view, null);
            mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
            mTvTitle.setText("正在导出...");
            mProgressBar = (ProgressBar) view.findViewById(R.id.pbCompress);
            mBtnCancel = (Button) view.findViewById(R.id.btnCancelCompress);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkEntry.cancelExport();
                }
            });
            mDialog = new AlertDialog.Builder(MainActivity.this).setView(view).show();
            mDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public boolean onExporting(int current, int sum) {
            if (mProgressBar != null) {
                mProgressBar.setMax(sum);
                mProgressBar.setProgress(current);
            }
            return true;
        }

        @Override
        public void onExportEnd(int result, int subCode, String subMessage) {
            mDialog.dismiss();
            if (result >= VirtualVideo.RESULT_SUCCESS) {
                onVideoExportPlay(mPath);
            } else if (result != VirtualVideo.WHAT_EXPORT_CANCEL) {
                Log.e(TAG, "onExportEnd: " + result);
                Toast.makeText(MainActivity.this, "导出失败" + result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Result callback used by every registered handler. Despite its name, the int argument carries
     * the activity result code, such as Activity.RESULT_OK.
     */
    public interface ActivityResultHandler {
        void onActivityResult(Context context, int requestCode, Intent data);
    }

    /**
     * Hands the exported file to SDKUtils.onVideoExport and then opens it in the player.
     */
    private void onVideoExportPlay(String exportFile) {
        String _exportFile = exportFile;
        SDKUtils.onVideoExport(MainActivity.this, _exportFile);
        SDKUtils.onPlayVideo(MainActivity.this, _exportFile);
    }

    private final String TAG = "MainActivity";
    public static final int EDIT_REQUEST_CODE = 102;
    private final int REQUEST_CODE_SELECT_VIDEO = 112;

    /**
     * Sound-effect album (1016): if the first selected path is not empty, the selection goes to
     * the music filter, which replies under 102.
     */
    private ActivityResultHandler albumSoundEffectResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            // The selection list is read without a null check, so RESULT_OK requires the
            // album_result extra.
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    if (TextUtils.isEmpty(path.get(0))) {
                        return;
                    }
                    try {
                        SdkEntry.musicFilter(context, path, CODE_FOR_EDIT);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Template-result branch: make_edit opens the editor picker, a positive draft_edit
                // id reopens that draft, and otherwise edit_result, if present, is played.
                if (requestCode == CODE_FORE_TEMPLATE) {
                    if (requestCode == Activity.RESULT_OK && data != null) {
                        boolean isMakeEdit = data.getBooleanExtra("make_edit", false);
                        if (isMakeEdit) {
                            // mEditModel picks the picker request code. 0 gives CODE_FOR_EDIT
                            // (102); anything else gives 102 + 100 = 202.
                            if (mEditModel == 0)
                                clickSelectEdit(CODE_FOR_EDIT);
                            else
                                clickSelectEdit(CODE_FOR_EDIT + 100);

                            return;
                        }
                        int draftId = data.getIntExtra("draft_edit", 0);
                        if (draftId > 0) {
                            // If onEditDraft cannot open the draft, "no init......" is shown.
                            boolean state = com.pelvovik.api.SdkEntry.onEditDraft(MainActivity.this, draftId, CODE_FOR_EDIT);
                            if (!state) {
                                showToast("no init......");
                            }
                            return;
                        }

                        String path = data.getStringExtra("edit_result");
                        if (path != null) {
                            onVideoExportPlay(path);
                        }
                    }
                }
            }
        }
    };
    /**
     * Always 0 in this class, so clickSelectEdit receives 102.
     */
    private int mEditModel = 0;

    /**
     * Despite the parameter name, the value is passed as the picker's request code.
     */
    private void clickSelectEdit(int albumType) {
        com.pelvovik.api.SdkEntry.selectMediaNew(MainActivity.this, albumType);
    }

    /**
     * Same flow as the sound-effect handler, but the selection goes to the virtual audio filter.
     */
    private ActivityResultHandler albumSoundEffectNpResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    if (TextUtils.isEmpty(path.get(0))) {
                        return;
                    }
                    try {
                        SdkEntry.virtualAudioFilter(context, path, CODE_FOR_EDIT);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private ActivityResultHandler albumSilhouetteResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                // select local video file
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                path.size();
            }
        }
    };
    /**
     * Alien-effect album (1020): a non-empty first path sends the whole selection to
     * SdkEntry.alien, which replies under 102.
     */
    private ActivityResultHandler albumAlienResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    if (TextUtils.isEmpty(path.get(0))) {
                        return;
                    }
                    try {
                        SdkEntry.alien(context, path, CODE_FOR_EDIT);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private ActivityResultHandler albumAEImageResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    TextUtils.isEmpty(path.get(0));
                }
            }
        }
    };
    /**
     * Splice album (1022): a non-empty first path sends the selection to SdkEntry.splice under
     * 102.
     */
    private ActivityResultHandler albumSpliceImageResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    if (TextUtils.isEmpty(path.get(0))) {
                        return;
                    }
                    try {
                        SdkEntry.splice(context, path, CODE_FOR_EDIT);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Camera result under request 100. Code 10 means the user switched from the camera to the
     * album. RESULT_OK carries a video path or a picture path, or both.
     */
    private ActivityResultHandler cameraResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(final Context context, int requestCode, Intent data) {
            if (requestCode == 10) {
                // back from camera to album
                SdkEntry.openAlbum(context, 0, CAMERA_ALBUM_REQUEST_CODE);
            } else if (requestCode == Activity.RESULT_OK) {
                FaceuInfo faceuInfo = data.getParcelableExtra("intent_key_faceu");
                if (faceuInfo != null) {
                    Log.e("faceu美颜参数", faceuInfo.toString());
                }
                ArrayList<String> mediaList = new ArrayList<>();
                String videoPath = data.getStringExtra("intent_key_video_path");
                String picture = data.getStringExtra("intent_key_picture_path");
                // Both paths are added even when one is null, so the editor may get a null entry.
                mediaList.add(videoPath);
                mediaList.add(picture);
                Log.e(TAG, String.format("Video path：%s,Picture path：%s", videoPath, picture));
                // Format type 2 with a video, or type 1 with a picture, opens the media selector
                // instead of the editor. For example, type 2 with a recorded video returns here
                // and never reaches editMedia.
                if (configData.albumSupportFormatType == 2) {
                    if (videoPath != null) {
                        SdkEntry.selectMedia(context);
                        return;
                    }
                } else if (configData.albumSupportFormatType == 1) {
                    if (picture != null) {
                        SdkEntry.selectMedia(context);
                        return;
                    }
                }

                // A clip recorded in MV mode gets the short-video configuration before editing;
                // otherwise the full editor configuration is used.
                if (data.getBooleanExtra("intent_key_use_mv_edit", false)) {
                    Log.e(TAG, "onActivityResult: mv");
                    initCameraShortVideoConfig();
                } else {
                    Log.e(TAG, "onActivityResult: false");
                    initEditorUIAndExportConfig();
                }

                com.pelvovik.api.SdkEntry.editMedia(context, mediaList, CODE_FOR_EDIT);
            }
        }
    };

    /**
     * An anti-shake recording is played straight away, without going through the editor.
     */
    private ActivityResultHandler cameraAntiChangeResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                Log.d("MainActivity", String.format("Video path：%s,Picture path：%s", data.getStringExtra("intent_key_video_path"),
                        data.getStringExtra("intent_key_picture_path")));
                onVideoExportPlay(data.getStringExtra("intent_key_video_path"));
            }
        }
    };

    /**
     * Album result under 101. Code 11 means the user switched to the camera, which then replies to
     * cameraResultHandler. RESULT_OK opens the editor on the selection.
     */
    private ActivityResultHandler albumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == 11) {
                // back from album to camera
                SdkEntry.record(context, CAMERA_REQUEST_CODE);
            } else if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> mediaList = data.getStringArrayListExtra("album_result");
                initEditorUIAndExportConfig();
                com.pelvovik.api.SdkEntry.editMedia(context, mediaList, CODE_FOR_EDIT);
            }
        }
    };

    /**
     * Album reached from the camera; the selection goes straight to the editor.
     */
    private ActivityResultHandler cameraAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> mediaList = data.getStringArrayListExtra("album_result");
                initEditorUIAndExportConfig();
                com.pelvovik.api.SdkEntry.editMedia(context, mediaList, CODE_FOR_EDIT);
            }
        }
    };
    /**
     * Exports the selected files directly, without opening the editor. It logs each file's media
     * info, sets the encoding, watermark and trailer, and writes to a fixed output path.
     */
    private ActivityResultHandler albumExportResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> mPaths = data.getStringArrayListExtra("album_result");

                for (String path : mPaths) {
                    VideoConfig videoConfig = new VideoConfig();
                    Log.d(TAG, path + "," + VirtualVideo.getMediaInfo(path, videoConfig, true) + "," + videoConfig);
                }

                // 音频
                VideoConfig config = new VideoConfig();
                // The video encoding bitrate is fixed at 4,000,000.
                config.setVideoEncodingBitRate(4000000);


                int channel = config.getAudioNumChannels();
                // Each audio value keeps VideoConfig's default unless AudioConfigDialog holds a
                // non-zero one. For example, audioSampleRate 0 keeps the default, while 44100
                // replaces it.
                channel = AudioConfigDialog.audioNumChannel == 0 ? channel : AudioConfigDialog.audioNumChannel;

                int sampleRate = config.getAudioSampleRate();
                sampleRate = AudioConfigDialog.audioSampleRate == 0 ? sampleRate : AudioConfigDialog.audioSampleRate;

                int bitrate = config.getAudioBitrate();
                bitrate = AudioConfigDialog.audioBitRate == 0 ? bitrate : AudioConfigDialog.audioBitRate;

                config.setAudioEncodingParameters(channel, sampleRate, bitrate);

                // 水印
                Watermark watermark = new Watermark(EDIT_WATERMARK_PATH);
                // The watermark image comes from EDIT_WATERMARK_PATH, placed with the show rect
                // (0, 1, 1, 1).
                watermark.setShowRect(new RectF(0, 1, 1, 1));


                // The trailer is an image made by SDKUtils from the "秀友" text and the numbers 480,
                // 50, 50; the Trailer is built with 2f and 0.5f.
                Trailer videoTrailer = new Trailer(SDKUtils.createVideoTrailerImage(MainActivity.this, "秀友", 480, 50, 50), 2f, 0.5f);

                // Every export writes export.mp4 at the root of external storage, and the listener
                // plays that same path when done.
                String outPath = Environment.getExternalStorageDirectory() + "/export.mp4";
                ExportVideoLisenter lisenter = new ExportVideoLisenter(outPath);
                try {
                    SdkEntry.exportVideo(MainActivity.this, config, mPaths, outPath, watermark, videoTrailer, lisenter);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Editor result under 102: the edited file in edit_result is played. A missing intent or path
     * does nothing.
     */
    private ActivityResultHandler editResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra("edit_result");
                data.getStringExtra("mime_type");
                if (path != null) {
                    Log.d(TAG, path);
                    onVideoExportPlay(path);
                }
            }
        }
    };
    /**
     * Player album (1012): an empty selection or an empty first path returns; otherwise the first
     * file plays.
     */
    private ActivityResultHandler albumPlayerResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() <= 0 || TextUtils.isEmpty(path.get(0))) {
                    return;
                }
                SDKUtils.onPlayVideo(context, path.get(0));
            }
        }
    };

    /**
     * Animation album (1014): any non-empty selection goes to onAnimation with true, replying
     * under 102.
     */
    private ActivityResultHandler ablumAnimationResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                // select local video file
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    SdkEntry.onAnimation(MainActivity.this, path, true, CODE_FOR_EDIT);
                }
            }
        }
    };
    private ActivityResultHandler ablumQuikResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                // select local video file
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                path.size();
            }
        }
    };
    /**
     * One-key animation album (1040): same as the animation handler but passes false.
     */
    private ActivityResultHandler ablumPointFResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                // select local video file
                ArrayList<String> path = data.getStringArrayListExtra("album_result");
                if (path.size() > 0) {
                    SdkEntry.onAnimation(MainActivity.this, path, false, CODE_FOR_EDIT);
                }
            }
        }
    };

    /**
     * Trim result under 103: logs the trimmed path, crop rect and times, then shows "导出成功" (export
     * succeeded).
     */
    private ActivityResultHandler trimResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                float startTime = data.getFloatExtra("trim_start_time", 0);
                float endTime = data.getFloatExtra("trim_end_time", 0);
                String path = data.getStringExtra("trim_media_path");
                Rect cropRect = data.getParcelableExtra("trim_crop_rect");
                String msg;
                // Times are included only when both are non-zero. A trim from 0 to 5 logs only the
                // crop and path, because start equals 0.
                if (startTime != 0 && endTime != 0) {
                    msg = "截取开始时间:" + startTime + "s,结束时间:" + endTime +
                            "s\n" + "裁剪区域：" + cropRect + "...视频:" + path;
                } else {
                    msg = "裁剪区域：" + cropRect + "...视频:" + path;
                }
                Log.d(TAG, msg);
                Toast.makeText(context, "导出成功", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Trim album (104): the first selected video is trimmed with the current trim settings, and
     * the result goes to trimResultHandler under 103.
     */
    private ActivityResultHandler trimAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> mediaList = data.getStringArrayListExtra("album_result");
                final String path;
                if (mediaList != null && mediaList.get(0) != null) {
                    path = mediaList.get(0);
                    initTrimConfig();

                    try {
                        SdkEntry.trimVideo(context, path, TRIM_REQUEST_CODE);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Short-video camera result (110). Code 10 opens the video album (111). RESULT_OK opens the
     * editor on the recorded video.
     */
    private ActivityResultHandler shortvideoCameraResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == 10) {
                // back from camera to album
                SdkEntry.openAlbum(context, 1, SHORTVIDEO_ALBUM_REQUEST_CODE);
            } else if (requestCode == Activity.RESULT_OK) {
                FaceuInfo faceuInfo = data.getParcelableExtra("intent_key_faceu");
                if (faceuInfo != null) {
                    Log.e("faceu美颜参数", faceuInfo.toString());
                }
                ArrayList<String> mediaList = new ArrayList<>();
                mediaList.add(data.getStringExtra("intent_key_video_path"));
                com.pelvovik.api.SdkEntry.editMedia(context, mediaList, CODE_FOR_EDIT);
            }
        }
    };

    /**
     * Short-video album result (111). Code 11 goes back to the camera. RESULT_OK checks the first
     * video and either edits it or trims it.
     */
    private ActivityResultHandler shortvideoAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == 11) {
                // back from album to camera
                SdkEntry.record(context, SHORTVIDEO_CAMERA_REQUEST_CODE);
            } else if (requestCode == Activity.RESULT_OK) {
                ArrayList<String> mediaList = data.getStringArrayListExtra("album_result");
                final String path;
                if (mediaList != null && mediaList.get(0) != null) {
                    path = mediaList.get(0);
                    VideoMetadataRetriever retriever = new VideoMetadataRetriever();
                    retriever.setDataSource(path);
                    // The three metadata strings are parsed to numbers, so a missing value makes
                    // parsing throw.
                    float duration = Float.valueOf(retriever.extractMetadata(5));
                    int width = Integer.valueOf(retriever.extractMetadata(3));
                    int height = Integer.valueOf(retriever.extractMetadata(2));
                    // Only clips shorter than 15 and square go straight to the editor. For
                    // example, 10 at 720×720 is edited, while 20, or 1280×720, is trimmed under
                    // 112 first.
                    if (duration < 15 && width == height) {
                        com.pelvovik.api.SdkEntry.editMedia(MainActivity.this, mediaList, CODE_FOR_EDIT);

                    } else {
                        try {
                            SdkEntry.trimVideo(MainActivity.this, mediaList.get(0), SHORTVIDEO_TRIM_REQUEST_CODE);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Trim result for short video (112): the trimmed file path is passed to the editor under 102.
     */
    private ActivityResultHandler shortvideoTrimResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int requestCode, Intent data) {
            if (requestCode == Activity.RESULT_OK) {
                EditObject mediaObject = new EditObject(data.getStringExtra("trim_media_path"));
                Rect cropRect = data.getParcelableExtra("trim_crop_rect");
                if (cropRect != null) {
                    // The crop comes back as an integer Rect and is converted to RectF for the
                    // EditObject.
                    mediaObject.setCropRect(new RectF(cropRect));
                }

                mediaObject.setStartTime(data.getFloatExtra("trim_start_time", 0));
                mediaObject.setEndTime(data.getFloatExtra("trim_end_time", 0));
                ArrayList<String> mediaList = new ArrayList<>();
                mediaList.add(data.getStringExtra("trim_media_path"));
                com.pelvovik.api.SdkEntry.editMedia(MainActivity.this, mediaList, CODE_FOR_EDIT);
            }
        }
    };

    /**
     * Compression callback: it shows a progress dialog, times the job, and reports the speed ratio
     * before playing the compressed file.
     */
    private ICompressVideoCallback iCompressVideoCallback = new ICompressVideoCallback() {
        private Button btnCancel;
        private AlertDialog dialog;
        private ProgressBar progressBar;
        private Date startDate;

        @Override
        public void onCompressStart() {
            // Start time for the speed ratio computed in onCompressComplete.
            startDate = new Date(System.currentTimeMillis());
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.progress_view, null);
            progressBar = (ProgressBar) view.findViewById(R.id.pbCompress);
            btnCancel = (Button) view.findViewById(R.id.btnCancelCompress);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkEntry.cancelCompressVideo();
                }
            });
            dialog = new AlertDialog.Builder(MainActivity.this).setView(view).show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        public void onProgress(int progress, int max) {
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress(progress);
            }
        }

        @Override
        public void onCompressError(String errorLog) {
            Log.e(TAG, errorLog);
            // The dialog is set to null after dismissal, so an error followed by completion does
            // not dismiss it twice.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onCompressComplete(String path) {
            long time = new Date(System.currentTimeMillis()).getTime() - startDate.getTime();
            VideoMetadataRetriever retriever = new VideoMetadataRetriever();
            retriever.setDataSource(path);
            // Ratio = duration × 1000 / elapsed milliseconds. For example, a 30-unit clip
            // compressed in 10,000 ms shows "3.00x".
            float duration = Float.valueOf(retriever.extractMetadata(5));
            // 压缩倍速 = 视频时长 / 压缩耗时
            Toast.makeText(MainActivity.this, "压缩倍速: " + String.format("%.2f", duration * 1000 / time) + "x", Toast.LENGTH_LONG).show();
            onVideoExportPlay(path);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    /**
     * If any of the four demo files is missing or invalid, all four are copied again from
     * assets/demomedia in the background. The paths must already be set by initSP.
     */
    private void exportDemoResource() {
        if (!SDKUtils.isValidFile(EDIT_PICTURE_PATH)
                || !SDKUtils.isValidFile(EDIT_L_VIDEO_PATH)
                || !SDKUtils.isValidFile(EDIT_S_VIDEO_PATH)
                || !SDKUtils.isValidFile(EDIT_P_VIDEO_PATH)) {
            new AsyncTask<Integer, Integer, Integer>() {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Integer doInBackground(Integer... integers) {
                    SDKUtils.assetRes2File(MainActivity.this.getAssets(), "demomedia/android.jpg", EDIT_PICTURE_PATH);
                    SDKUtils.assetRes2File(MainActivity.this.getAssets(), "demomedia/demoVideo1.mp4", EDIT_L_VIDEO_PATH);
                    SDKUtils.assetRes2File(MainActivity.this.getAssets(), "demomedia/demoVideo2.mp4", EDIT_S_VIDEO_PATH);
                    SDKUtils.assetRes2File(MainActivity.this.getAssets(), "demomedia/demoVideo3.mp4", EDIT_P_VIDEO_PATH);
                    return null;
                }

                @Override
                protected void onPostExecute(Integer integer) {

                }
            }.execute();
        }
    }

    /**
     * Lazily creates the shared settings, so callers never get null; it also recreates them after
     * a reset.
     */
    private ConfigData initAndGetConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    // 还原默认设置
    private void resetConfigInstanceState() {
        // Setting configData to null and then saving writes a fresh default ConfigData, because
        // saveConfigInstanceState goes through initAndGetConfigData. The audio dialog's static
        // values are reset too.
        configData = null;
        AudioConfigDialog.reset();
        boolean isSuccess = saveConfigInstanceState();
        Toast.makeText(this, getString(isSuccess ? R.string.reset_all_success : R.string.reset_all_failures), Toast.LENGTH_SHORT).show();
    }

    // 保存配置文件
    private boolean saveConfigInstanceState() {
        // Settings are stored in the private "demo" preferences under CONFIG_DATA. The return
        // value reports whether the write succeeded.
        SharedPreferences sharedPreferences = getSharedPreferences("demo", MODE_PRIVATE);
        return SdkService.saveObject(sharedPreferences, "CONFIG_DATA", initAndGetConfigData());
    }

    private void restoreConfigInstanceState() {
        SharedPreferences sharedPreferences = getSharedPreferences("demo", MODE_PRIVATE);
        // The current (or a new default) configData is the fallback when nothing is stored.
        configData = SdkService.restoreObject(sharedPreferences, "CONFIG_DATA", initAndGetConfigData());
    }

    /**
     * Builds a web-page share from the ShareBean that act1 stored and sends it through App.api.
     * act1 must have completed, or getShareBean has nothing to read.
     */
    public void wechatShare(int share) {
        WXWebpageObject webpage = new WXWebpageObject();
        String code = App.getInstance().getShareBean().getResult().getMsg().getShare_link();
        // The share link is used when present; an empty link falls back to the share code.
        webpage.webpageUrl = TextUtils.isEmpty(code) ? App.getInstance().getShareBean().getResult().getMsg().getShare_code() : code;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = App.getInstance().getShareBean().getResult().getMsg().getShare_title();
        msg.description = App.getInstance().getShareBean().getResult().getMsg().getShare_description();
        Bitmap bi = BitmapFactory.decodeResource(getResources(), R.mipmap.start_logo_sm);
        //设置缩略图
        msg.thumbData = bmpToByteArray(bi, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so each request gets a distinct
        // id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 targets a chat session and 1 the timeline; any other value leaves the scene unset on
        // the request.
        switch (share) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        //调用api接口发送数据到微信
        App.api.sendReq(req);
    }

    /**
     * Makes a square JPEG thumbnail whose side is the shorter image side, cut from the top-left
     * corner. For example, 1080×1920 gives a 1080×1080 crop encoded as RGB_565 at quality 70.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int width;
        int height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        //"压缩bitmap"
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cropped);
        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // The source bitmap is recycled right after drawing when needRecycle is true; the
            // cropped copy is recycled once it is compressed.
            if (needRecycle)
                bmp.recycle();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 70, output);
            cropped.recycle();
            byte[] result = output.toByteArray();
            try {
                output.close();
                return result;
            } catch (Exception e) {
                width = bmp.getHeight();
                height = bmp.getHeight();
            }
        }
    }

    /**
     * Fetches the share settings from index/share, stores them in App, and flags an update if the
     * server version is newer. It then picks the tab layout from site_open and builds the tabs.
     */
    public void act1() {
        HashMap<String, String> params = new HashMap<>();
        new Router<>()
                .CommonPost("index", "share", params, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String s, int i) {
                        ShareBean mShareBean = CommonCallback.buildGson().fromJson(s, ShareBean.class);
                        App.getInstance().setShareBean(mShareBean);
                        // Posted as sticky, so onMessageEvent receives code 10004 and shows the
                        // update dialog.
                        if (VersionUtil.isUp(mShareBean.getVersion(), ChannelUtil.getVersionCode(MainActivity.this))) {
                            EventBus.getDefault().postSticky(new EventBean().setType(10004));
                        }
                        // "0" gives three tabs (首页, 工具, 我的) and "1" gives five tabs with 剪同款 and
                        // 教程. With any other value, the icon arrays are never assigned.
                        switch (mShareBean.getSite_open()) {
                            case "0":
                                typenow = Integer.parseInt(mShareBean.getSite_open());
                                mTitles = new String[]{"首页", "工具", "我的"};
                                mIconUnselectIds = new int[]{
                                        R.mipmap.main_1, R.mipmap.main_2, R.mipmap.main_4,
                                };
                                mIconSelectIds = new int[]{
                                        R.mipmap.main_1_c, R.mipmap.main_2_c, R.mipmap.main_4_c,
                                };
                                break;
                            case "1":
                                typenow = Integer.parseInt(mShareBean.getSite_open());
                                mTitles = new String[]{"首页", "剪同款", "工具", "教程", "我的"};
                                mIconUnselectIds = new int[]{
                                        R.mipmap.main_1, R.mipmap.main_j, R.mipmap.main_3, R.mipmap.main_2, R.mipmap.main_4,
                                };
                                mIconSelectIds = new int[]{
                                        R.mipmap.main_1_c, R.mipmap.main_j_c, R.mipmap.main_3_c, R.mipmap.main_2_c, R.mipmap.main_4_c,
                                };
                                break;
                        }
                        // The tabs are built only here, then the first title (首页 in both layouts)
                        // is shown.
                        initTab();
                        switchFragment(mTitles[0]);
                    }
                });
    }

    /**
     * Holds the parsed site_open value, 0 or 1, once act1's response is handled.
     */
    int typenow = 0;

    /**
     * Restarts the activity with the same intent by finishing it and starting it again.
     */
    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Same URL setup as initThridServer, but for the other SDK's builder. The accredit image path
     * under SERVER differs.
     */
    private void initThridServer2(com.dalrivio.api.manager.UIConfiguration.Builder builder, ConfigData configData) {
        String customApi = configData.customApi;
        builder.enableNewMV(configData.enableMV, customApi)
                .setTitlingUrl(customApi)
                .setFontUrl(customApi)
                .setSpecialEffectsUrl(customApi)
                .setFilterUrl(customApi)
                .setTransitionUrl(customApi)
                .setNewMusicUrl(customApi)
                .setNewCloudMusicUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL, "", "",
                        "",
                        getString(R.string.yunmusic_sign),
                        ConfigData.SERVER + "/filemanage2/public/accredit/accredit.jpg")
                .setSoundUrl(ConfigData.TYPE_URL, ConfigData.SOUND_URL);
    }

    private void initView() {

    }

    public void act() {

    }
}
