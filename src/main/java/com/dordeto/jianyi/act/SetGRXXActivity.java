/*
 * Runs a personal-account screen in two modes, chosen by the launch intent's "type" extra: "1"
 * shows the settings list, and any other value shows the profile header and loads member data from
 * the server. Taps on both layouts are handled by one click method, which opens other screens,
 * shows dialogs or clears the saved login. Changing the avatar goes from a permission check to the
 * photo-source dialog, then through an EventBus string event to PictureSelector (or a crop
 * result), then to the act3 upload and an act1(2) profile edit. Nickname and phone edits arrive as
 * EventBean type 100011 and are posted back with act1(1). The fields name, tel, face_path,
 * headimgurl and isVip carry state between these steps.
 */
package com.dordeto.jianyi.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.sdk.DraftListActivity;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.fourfrg.BindCardActivity;
import com.dordeto.jianyi.act.fourfrg.FXZXActivity;
import com.dordeto.jianyi.act.fourfrg.NewsActivity;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dordeto.jianyi.model.CommonBean;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.util.FileCatchUtil;
import com.dordeto.jianyi.util.FilePathManager;
import com.dordeto.jianyi.util.GlideEngine;
import com.dordeto.jianyi.util.PhotoCropUtil;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.ShareDialog;
import common.me.zjy.base.dialog.TakePhtotDialog;
import common.me.zjy.base.dialog.TakeSexDialog;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.GoToStoreUtils;
import common.me.zjy.base.util.TimeDateUtils;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SetGRXXActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    @BindView(R.id.ll_head)
    LinearLayout ll_head;
    @BindView(R.id.ll_set)
    LinearLayout ll_set;
    @BindView(R.id.civ)
    ImageView civ;
    private String sex;
    @BindView(R.id.tb_birthday)
    TextView tb_birthday;
    @BindView(R.id.tb_yx)
    TextView tb_yx;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    private String nld;
    private String political;
    private String edu;
    private String hy;
    private String nation;
    private String wcstu_id;
    @BindView(R.id.tv_bankno)
    TextView tv_bankno;
    @BindView(R.id.tb_xgmm)
    TextView tb_xgmm;
    public static final int REQUEST_CODE_IMAGE = 0;
    private File outPhoto;
    private File takePhoto;
    ShareDialog shareDialog;
    TakePhtotDialog takePhtotDialog;
    TakeSexDialog takeSexDialog;
    /**
     * Server-side avatar path returned by the act3 upload; act1(2) sends it and returns early when
     * it is empty.
     */
    String headimgurl;
    /**
     * Nickname and phone, filled by act() or by edit events, and passed as the "note" extra when
     * opening the edit screen.
     */
    String name;
    String tel;
    String act;
    /**
     * Last member response parsed by act(); actmember parses its own local copy instead.
     */
    MemberBean dataBean;
    /**
     * Set only by actmember, which runs only in profile mode; in settings mode it keeps this
     * initial false, so "My VIP" shows the open-membership prompt.
     */
    boolean isVip = false;//vip标志
    @OnClick({R.id.iv_bac, R.id.rl_grxx, R.id.rl_qchc, R.id.rl_sr, R.id.tv_1,R.id.tv_2,
            R.id.tv_3,R.id.tv_4,R.id.tv_5,R.id.tv_51,R.id.tv_6,R.id.tv_7,R.id.tv_8,R.id.tv_9,
            R.id.rl_yhk,R.id.rl_tc,R.id.rl_zx})
    void onc(View view) {
        // A fresh Bundle is built on every tap, so extras from one case never carry over to
        // another.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break ;
            case R.id.rl_grxx:
                cameraTask();
                break ;
            // The type numbers match the whitch values in onMessageEvent: 1 is the nickname and 2
            // is the phone.
            case R.id.rl_qchc:
                bundle.putInt("type",1);
                bundle.putString("note",name);
                openActivity(DPBJtoActivity.class,bundle);
                break ;
            case R.id.rl_sr:
                bundle.putInt("type",2);
                bundle.putString("note",tel);
                openActivity(DPBJtoActivity.class,bundle);
                break ;
            case R.id.tv_1://我的VIp
                // If not VIP, a dialog is shown instead; its positive button leads to VipActivity
                // rather than FXZXActivity.
                if (isVip) {
                    openActivity(FXZXActivity.class);
                }else {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setMessage("请先开通会员");
                    builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openActivity(VipActivity.class);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                break ;
            case R.id.tv_2://我的优惠券
                openActivity(YHQActivity.class);
                break ;
            case R.id.tv_3://分享
                shareDialog.show();
                break ;
            case R.id.tv_4://草稿箱
                startActivity(new Intent(this, DraftListActivity.class));
                break ;
            // The three document entries share ResultActivity and differ only by the title and
            // catid they pass: 1 privacy policy, 2 member notice, 3 about us.
            case R.id.tv_5://隐私政策
                bundle.putString("type","隐私政策");
                bundle.putString("catid","1");
                openActivity(ResultActivity.class,bundle);
                break ;
            case R.id.tv_51://会员须知
                bundle.putString("type","会员须知");
                bundle.putString("catid","2");
                openActivity(ResultActivity.class,bundle);
                break ;
            case R.id.tv_6://评分
                // launchAppDetail opens this package's store page in the configured market; any
                // exception, such as no market being installed, becomes a toast.
                try {
                    GoToStoreUtils.launchAppDetail(this, "com.dorlera.edit", App.getInstance().getMarket());
                }catch (Exception e){
                    showToast("请先安装应用市场");
                }
                break ;
            case R.id.tv_7:
                openActivity(NewsActivity.class);
                break ;
            case R.id.tv_8://关于我们
                bundle.putString("type","关于我们");
                bundle.putString("catid","3");
                openActivity(ResultActivity.class,bundle);
                break ;
            case R.id.tv_9://清空缓存
                // The cache is cleared only after the user confirms, and the success toast is
                // shown without checking the result.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setMessage("确定清除本地缓存");
                builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileCatchUtil.clearAllCache(SetGRXXActivity.this);
                        dialog.dismiss();
                        showToast("清除成功");
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                break ;
            case R.id.rl_yhk://银行卡
                openActivity(BindCardActivity.class);
                break ;
            // Clears the saved login as LoginActivity.onStart does, then opens login and closes the
            // screen; no server call is made.
            case R.id.rl_tc://退出登录
                App.getInstance().setAut("");
                App.getInstance().setISVIP(false);
                openActivity(LoginChoiceActivity.class);
                SetGRXXActivity.this.finish();
                break ;
            case R.id.rl_zx:
                // Deletion runs act4 only after confirmation; cancelling leaves the account
                // untouched.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("如果注销账号，该账号下面所有数据将被清空，无法找回，请谨慎处理。");
                builder1.setTitle("温馨提示");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        act4();
                    }
                });
                builder1.setNegativeButton("取消", null);
                builder1.show();
                break ;
        }
    }

    @Override
    protected void onResload() {
        // The share dialog is created in both modes because tv_3 reads it without a null check.
        shareDialog = new ShareDialog(this);
        StatusBarUtil.setStatusBarTextColor(this);
        // Precondition: the intent must carry a "type" extra, because equals is called on it
        // directly.
        if (getIntent().getStringExtra("type").equals("1")) {//设置界面
            tv_title_top.setText("设置");
            ll_set.setVisibility(View.VISIBLE);
        }else {//个人设置
            tv_title_top.setText("基本信息");
            ll_head.setVisibility(View.VISIBLE);
            // Both calls post member/index: act fills the views, and actmember sets the VIP flags
            // and the stored phone.
            act();
            actmember();
        }
    }

    String face_path = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_hyxx);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac),
                0);
        // Registered before onResload so both subscribers are live while the screen runs;
        // onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        onResload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Only type 100011 is handled. act1(1) runs for any whitch, so it posts the current
        // nickname even after a phone change.
        if (event.getType() == 100011) {
            int i = event.getWhitch();
            switch (i) {
                case 1://昵称
                    name= (String) event.getObject();
                    tv_nickname.setText(name);
                    break;
                case 2://手机号
                    tel= (String) event.getObject();
                    tb_birthday.setText(tel);
                    break;
            }
            act1(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // The chooser is dismissed first. Any String posted on the bus while this screen is
        // registered reaches this handler.
        takePhtotDialog.dismiss();
        File desFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!desFile.getParentFile().exists()) {
            desFile.getParentFile().mkdirs();
        }
        Uri imageFileUri = Uri.fromFile(desFile);
        // "拍照" opens the camera, "相册" opens a one-image gallery that returns on first pick, "取消"
        // and any other value do nothing.
        switch (event) {
            case "拍照":
                PictureSelector.create(this)
                        .openCamera(SelectMimeType.ofImage())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                //结果回调
                                face_path = result.get(0).getRealPath();
                                // The local file is shown at once as a preview, then act3 uploads
                                // the same face_path.
                                GlideImgManager.glideLoaderHeader(SetGRXXActivity.this,face_path, civ);
                                act3();
                            }

                            @Override
                            public void onCancel() {
                                //取消
                            }
                        });
                break ;
            case "取消":
                break ;
            case "相册":
                // Same result handling as the camera branch; isDirectReturnSingle with a limit of
                // one returns as soon as an image is tapped.
                PictureSelector.create(SetGRXXActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setMaxSelectNum(1)
                        .isDirectReturnSingle(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                //结果回调
                                face_path = result.get(0).getRealPath();
                                GlideImgManager.glideLoaderHeader(SetGRXXActivity.this,face_path, civ);
                                act3();
                            }

                            @Override
                            public void onCancel() {
                                //取消
                            }
                        });
                break ;
            default:
                break ;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002://从相册选择一张照片
                if (data != null) {
                    // The crop target gets a timestamped name and is kept in outPhoto, because the
                    // crop result (1003) arrives in a later call.
                    outPhoto = FilePathManager.getExternalStoragePublicDirectory(System.currentTimeMillis() + ".jpg");
                    PhotoCropUtil.cropPhoto(SetGRXXActivity.this, data.getData(), Uri.fromFile(outPhoto));
                } else {
                    outPhoto = null;
                }
                break;
            case 1003://裁剪完成
                // Relies on outPhoto having been set by the 1002 branch; only an existing cropped
                // file is shown and uploaded.
                if (outPhoto.exists()) {
                    Uri inputuri = PhotoCropUtil.getImageContentUri(SetGRXXActivity.this, outPhoto);
                    face_path=outPhoto.getAbsolutePath();
                    GlideImgManager.glideLoaderHeader(SetGRXXActivity.this,face_path, civ);
                    act3();
                }
                break;
        }
    }

    public void act() {//获取个人信息
        HashMap<String, String> mmap = new HashMap<>();
        Router<CommonBean> router = new Router<CommonBean>();
        // Empty parameter map: the member is identified by the request itself, so nothing is sent
        // in the body.
        router.CommonPost("member", "index", mmap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String json, int id) {
                // Any exception (malformed JSON, missing data, a non-numeric expiry) ends the
                // update silently, so the views after the failing step keep their old text.
                try {
                    dataBean = CommonCallback.buildGson().fromJson(json, MemberBean.class);
                    name = dataBean.getData().getNickname();
                    tel = dataBean.getData().getTel();
                    // An empty nickname falls back to the phone number in the title view.
                    tv_nickname.setText(TextUtils.isEmpty(name)?tel:name);
                    tb_birthday.setText(tel);
                    tb_yx.setText(dataBean.getData().getLevel_title());
                    tv_bankno.setText(dataBean.getData().getBankno());
                    String level_lasttime = dataBean.getData().getLevel_lasttime();
                    // "0" is shown as permanent ("永久"); any other value is parsed as a long and
                    // formatted by TimeDateUtils.
                    tb_xgmm.setText(TextUtils.equals("0",level_lasttime)?"永久":TimeDateUtils.formatDateFromDatabase(Long.valueOf(level_lasttime)));
                    // The server gives a relative path that is prefixed with the backend host (Router.BURL).
                    GlideImgManager.glideLoaderHeader(SetGRXXActivity.this,Router.BURL + dataBean.getData().getHeadimgurl(), civ);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sends one field per call: 1 sends the nickname, 2 sends the uploaded avatar path; any other
     * number posts an empty map.
     */
    public void act1(int num) {//修改个人信息
        Map<String, String> mmap = new HashMap<>();
        switch (num) {
            case 1://昵称
                mmap.put("nickname", name);
                break;
            case 2:
                if (headimgurl.isEmpty()) {
                    return;
                }
                mmap.put("headimgurl", headimgurl);
                break;
        }
        Router<CommonBean> router = new Router<CommonBean>();
        router.CommonPost("member", "edit", mmap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String json, int id) {
                // The toast is shown for every response; the reply body is not checked.
                showToast("修改成功");
            }
        });
    }


    /**
     * Uploads the image at face_path. A non-null result path triggers act1(2), which writes it to
     * the profile, so a failed upload leaves the profile unchanged.
     */
    public void act3() {//上传头像
        Router<CommonBean> router = new Router<CommonBean>();
        router.CommonFile(new File(face_path), this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String json, int id) {
                CommonBean commonBean = CommonCallback.buildGson().fromJson(json, CommonBean.class);
                // The server message is shown whether the upload succeeded or not.
                showToastxxxx(commonBean.getErrmsg());
                headimgurl = commonBean.getResult();
                if (headimgurl!=null){
                    act1(2);
                }
            }
        });
    }

    /**
     * Calls member/logout, then clears the token and opens login. Unlike the sign-out row, it does
     * not reset the VIP flag or finish this screen.
     */
    public void act4() {//注销
        HashMap<String, String> mmap = new HashMap<>();
        Router<CommonBean> router = new Router<CommonBean>();
        router.CommonPost("member", "logout", mmap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String json, int id) {
                showToast("注销成功");
                //清空旧的 token
                App.getInstance().setAut("");
                openActivity(LoginChoiceActivity.class);
            }
        });
    }

    /**
     * Reuses the lazily created chooser shared with cameraTask, so one dialog instance serves both
     * paths.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (takePhtotDialog == null) {
            takePhtotDialog = new TakePhtotDialog(this);
        }
        takePhtotDialog.show();
    }

    /**
     * The annotation makes EasyPermissions call this method again once every permission for
     * RC_CAMERA_PERM is granted, so the chooser then opens without another tap.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        if (hasCameraPermission()) {
            if (takePhtotDialog == null) {
                takePhtotDialog = new TakePhtotDialog(this);
            }
            takePhtotDialog.show();
        } else {
            // Without the permissions, an explanation is shown first; the system request is made
            // only if the user agrees, and cancelling just closes the dialog.
            commonDialog = new MaterialDialog(this)
                    .setTitle("权限申请")
                    .setMessage("App需要使用以下权限\n1.访问图片与拍照用于用户头像展示")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            EasyPermissions.requestPermissions(SetGRXXActivity.this, getString(R.string.allowlocation),
                                    RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
            commonDialog.show();
        }
    }

    /**
     * True only when all three permissions are held; a single missing one sends cameraTask down
     * the request path.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Denial does nothing here, so the chooser simply never opens.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private static final int RC_CAMERA_PERM = 123;

    public void actmember() {//获取个人信息
        HashMap<String, String> mmap = new HashMap<>();
        Router<CommonBean> router = new Router<CommonBean>();
        router.CommonPost("member", "index", mmap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String json, int id) {
                try {
                    MemberBean dataBean = CommonCallback.buildGson().fromJson(json, MemberBean.class);
                    String nickname=dataBean.getData().getNickname();
                    String phone=dataBean.getData().getTel();
                    // isVip starts true and is cleared only for level "V0". For example, "V3" maps
                    // to 3 and keeps it true, while an unlisted level leaves level at -1 and also
                    // keeps it true.
                    isVip = true;
                    //0-6分别对应这V0-V6
                    String clevel=dataBean.getData().getLevel();
                    int level = -1;
                    // A null level makes this switch throw; the catch then skips the App updates,
                    // but isVip has already been set to true.
                    switch (clevel) {
                        case "V0":
                            level = 0;
                            break;
                        case "V1":
                            level = 1;
                            break;
                        case "V2":
                            level = 2;
                            break;
                        case "V3":
                            level = 3;
                            break;
                        case "V4":
                            level = 4;
                            break;
                        case "V5":
                            level = 5;
                            break;
                        case "V6":
                            level = 6;
                            break;
                    }
                    if (level==0){
                        isVip = false;
                    }
                    // The app-wide VIP flag comes from the type field, separately from the
                    // level-based isVip used by this screen.
                    App.getInstance().setISVIP(dataBean.getData().isType());
                    App.getInstance().setPhone(dataBean.getData().getTel());//获取用户的手机号码
                } catch (Exception e) {
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
