/*
 * Screen-recording control panel: it shows orientation, quality, mute and floating-window
 * controls, and starts, pauses, resumes and stops recording through SdkEntry. Starting a recording
 * needs overlay permission first, then audio permission when an audio source is set. Permission
 * screens report back through onActivityResult, which branches on the RC_ request codes; isSR
 * reports whether a code is one of them. The checkedPostDelayOverLay flag carries the wanted
 * floating-window state from init and overlay results into checkOverLay. Recording state arrives
 * as local broadcasts. The receiver is registered in onViewCreated, removed in onDestroyView, and
 * ignores broadcasts while mRoot is null.
 */
package com.sr.uisdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sr.callback.IPermissionCallBack;
import com.sr.core.DateTimeUtils;
import com.sr.core.RecSdkManager;
import com.sr.uisdk.R;
import com.sr.uisdk.SRVipActivity;
import com.sr.uisdk.api.SdkEntry;
import com.sr.uisdk.utils.FloatPermissionHelper;
import com.sr.uisdk.utils.FloatWindowUtils;
import com.sr.uisdk.utils.PathUtils;
import com.sr.uisdk.utils.PermissionUtils;
import com.sr.uisdk.utils.RecordHelper;
import com.sr.uisdk.utils.SRConfig;
import com.sr.uisdk.utils.Utils;
import com.sr.uisdk.utils.pop.PopListener;
import com.sr.uisdk.utils.pop.PopOrientationHandler;
import com.sr.uisdk.utils.pop.PopQualityHandler;
import com.sr.uisdk.utils.rom.MiuiUtils;
import com.sr.uisdk.utils.rom.Rom;
import com.sr.uisdk.utils.rom.VivoUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;

public class RecordFragment extends BaseFragment {

    private static final String TAG = "RecordFragment";
    /**
     * Request code for the storage-plus-camera request made by checkPermission and handled in
     * onRequestPermissionsResult; it is the only public one.
     */
    public static final int RC_WIRTE_CAMERA_PERMISSION = 602;
    /**
     * Request codes tell each result which flow started it: 600 comes from the float switch, 601
     * from the start button, 603 from the overlay permission button and 604 from the VIP screen;
     * 101 is for audio permission.
     */
    private final int RC_OVER_BUTTON = 600;
    private final int RC_START_OVERLAY = 601;
    private final int RC_BTN_OVERLAY = 603;
    private final int RC_VIP = 604;
    private final int RC_AUDIO_PERMISSION = 101;
    private TextView ivPause, tvDuration, tvSize, tvOrientation, tvQuality, tvStop;
    private Switch swFloat, tvMute;
    /**
     * Shared by the orientation and quality rows; while recording it only shows a toast, so
     * settings stay as they were when the recording began.
     */
    private View.OnClickListener mMenuListener = v -> {
        if (SdkEntry.isRecording()) {
            onToast(R.string.sr_recording_cannot_update_param);
            return;
        }
        int id = v.getId();
        if (id == R.id.orientationLayout) {
            onOrientationClick();
        } else if (id == R.id.qualityLayout) {
            onSizeRecord();
        }
    };
    private IPermissionCallBack mIPermissionCallBack;
    /**
     * Wanted floating-window switch state that checkOverLay applies; init sets it from whether the
     * window is already showing, and an RC_BTN_OVERLAY grant sets it true.
     */
    private boolean checkedPostDelayOverLay = false;

    public RecordFragment() {
    }

    public static RecordFragment newInstance() {
        Bundle args = new Bundle();
        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flips the stored mute flag; it is pushed to the running recorder only while recording,
     * otherwise it just stays in SRConfig.
     */
    private View.OnClickListener mMuteListener = v -> {
        SRConfig.setMuted(!SRConfig.isMuted());
        if (SdkEntry.isRecording()) {
            RecSdkManager.setMute(getContext(), SRConfig.isMuted());
        }
    };

    private void startRecord() {
        // Stops a second start while the previous one is still being prepared.
        if (RecordHelper.getInstance().isPrepareRecording()) {
            onToast(R.string.sr_record_prepareing);
            return;
        }
        // From API 23, missing overlay permission opens the dialog with RC_START_OVERLAY, and a
        // grant makes onActivityResult call startRecord again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            showFloatPermissionDialog(RC_START_OVERLAY);
            return;
        }

        // Audio permission is only needed when some audio source is chosen and runtime permissions
        // exist (API 23+); otherwise recording starts at once.
        if (SRConfig.getAudioSource() != SRConfig.AS_AUDIO_NONE && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PermissionUtils.checkPermission(getActivity(), RC_AUDIO_PERMISSION, result -> {
                // Only PERMISSION_GRANTED starts recording; any other result leaves nothing
                // started.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    SdkEntry.startRecord(getContext());
                }
            }, Manifest.permission.RECORD_AUDIO);
        } else {
            SdkEntry.startRecord(getContext());
        }
    }

    /**
     * 质量选择
     */
    private void onSizeRecord() {
        // The arrow shows sr_close while the popup is open, and onChanged restores sr_open after
        // refreshing the label.
        tvQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_close, 0);
        PopQualityHandler popQualityHandler = new PopQualityHandler(getActivity(), new PopListener() {
            @Override
            public void onChanged() {
                fixQualityInfo();
                tvQuality.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_open, 0);
            }
        });
        popQualityHandler.showPopupWindow(tvQuality);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot is set before init, and the broadcast receiver treats a non-null mRoot as proof
        // that the views exist.
        mRoot = inflater.inflate(R.layout.sr_fragment_record_layout, container, false);
        init();
        return mRoot;
    }

    private void init() {
        tvSize = (TextView) $(R.id.tvSdSize);
        tvMute = (Switch) $(R.id.ivMute);
        // Initial state comes from the stored flag; a click listener is used, so only user taps
        // flip SRConfig and programmatic setChecked calls do not.
        tvMute.setChecked(SRConfig.isMuted());
        tvMute.setOnClickListener(mMuteListener);
        tvDuration = (TextView) $(R.id.tvRecordDuration);
        tvOrientation = (TextView) $(R.id.tvOrientation);
        tvQuality = (TextView) $(R.id.tvQuality);

        $(R.id.btnLeft).setOnClickListener(v -> getActivity().onBackPressed());

        $(R.id.startRecord).setOnClickListener(v -> startRecord());
        swFloat = (Switch) $(R.id.swFloatWind);
        $(R.id.orientationLayout).setOnClickListener(mMenuListener);
        $(R.id.qualityLayout).setOnClickListener(mMenuListener);
        fixOrientationInfo();
        tvStop = (TextView) $(R.id.ivStop);
        tvStop.setOnClickListener(v -> SdkEntry.stopRecord(getContext()));
        ivPause = (TextView) $(R.id.ivPause);
        // Acts only while RecSdkManager reports recording, toggling between continue and pause;
        // onPauseUI refreshes the label right away instead of waiting for the pause broadcast.
        ivPause.setOnClickListener(v -> {
            if (RecSdkManager.isRecording()) {
                if (RecSdkManager.isPauseing()) {
                    SdkEntry.continueRec(getContext());
                } else {
                    SdkEntry.pauseRecord(getContext());
                }
                onPauseUI();
            }
        });

        // When the view is rebuilt during a recording, this restores the elapsed time from
        // RecordHelper and shows the recording controls.
        if (RecSdkManager.isRecording()) {
            nPosition = RecordHelper.getInstance().getDuration();
            setTimeImp();
            onBeginUI();
        }
        // The flag is reset, then set true only when overlay permission exists and the window is
        // already up, so checkOverLay keeps the switch in step with the window.
        checkedPostDelayOverLay = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            checkedPostDelayOverLay = FloatWindowUtils.getInstance().isFloatWindowShowing();
        }
        checkOverLay();
        $(R.id.btnWmPermission).setOnClickListener(view -> gotoOverLay(RC_BTN_OVERLAY));
        $(R.id.ivVip).setOnClickListener(view -> onVipClick());
        fixOrientationInfo();
        fixQualityInfo();
    }

    private void onVipClick() {
        // RC_VIP is one of the codes isSR accepts.
        startActivityForResult(new Intent(getContext(), SRVipActivity.class), RC_VIP);
    }

    /**
     * Maps the stored orientation to a label; any other value leaves the text as it was.
     */
    private void fixOrientationInfo() {
        int orientationType = SRConfig.getOrientationType();
        if (orientationType == SRConfig.ORIENTATION_AUTO) {
            tvOrientation.setText(R.string.sr_orientation_auto);
        } else if (orientationType == SRConfig.ORIENTATION_LANDSCAPE) {
            tvOrientation.setText(R.string.sr_orientation_landscape);
        } else if (orientationType == SRConfig.ORIENTATION_PORTRAIT) {
            tvOrientation.setText(R.string.sr_orientation_portrait);
        }
    }

    /**
     * Same mapping for quality: QUALITY_SD gives select_sr_size_h, QUALITY_HD gives
     * select_sr_size_x, QUALITY_FHD gives select_sr_size_xx; other values leave the text
     * unchanged.
     */
    private void fixQualityInfo() {
        int quality = SRConfig.getQuality();
        if (quality == SRConfig.QUALITY_SD) {
            tvQuality.setText(R.string.select_sr_size_h);
        } else if (quality == SRConfig.QUALITY_HD) {
            tvQuality.setText(R.string.select_sr_size_x);
        } else if (quality == SRConfig.QUALITY_FHD) {
            tvQuality.setText(R.string.select_sr_size_xx);
        }
    }

    /*
     * 录屏方向选择
     * */
    private void onOrientationClick() {
        tvOrientation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_close, 0);
        // On a change, the label is refreshed from SRConfig and the arrow icon is restored.
        PopOrientationHandler popOrientationHandler = new PopOrientationHandler(getActivity(), () -> {
            fixOrientationInfo();
            tvOrientation.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sr_open, 0);
        });
        popOrientationHandler.showPopupWindow(tvOrientation);
    }

    private void checkOverLay() {
        // Shows the main layout in place of frameLayout before the permission and floating-window
        // steps.
        $(R.id.frameLayout).setVisibility(View.GONE);
        $(R.id.mainLayout).setVisibility(View.VISIBLE);

        if (CoreUtils.hasM()) {
            checkPermission();
        }
        // Once onResume has attached the checked-change listener, this call can fire
        // onSWFloatWind. That is how an RC_BTN_OVERLAY grant shows the window; the next line only
        // covers a window that is still not showing.
        swFloat.setChecked(checkedPostDelayOverLay);
        if (checkedPostDelayOverLay && !FloatWindowUtils.getInstance().isFloatWindowShowing()) {
            FloatWindowUtils.getInstance().showFloatWindow(getContext());
        }
    }

    /**
     * Checking goes through handleFloatWindow, which may untick the switch again if permission is
     * missing; unchecking hides the window.
     */
    private void onSWFloatWind(boolean isChk) {//悬浮视窗处理
        if (isChk) {
            handleFloatWindow();
        } else {
            FloatWindowUtils.getInstance().hideFloatWindow();
        }
    }

    private void checkPermission() {
        String perWrite;
        // Below API 29 (Q) the write permission is requested, from Q on the read permission;
        // CAMERA is requested as well in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            perWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            perWrite = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // The inline callback does nothing; denials for RC_WIRTE_CAMERA_PERMISSION are handled in
        // onRequestPermissionsResult.
        PermissionUtils.checkPermission(getActivity(), RC_WIRTE_CAMERA_PERMISSION, result -> {
        }, perWrite, Manifest.permission.CAMERA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If overlay permission was withdrawn while away, a window that is still showing is
        // hidden.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || FloatPermissionHelper.getInstance().checkPermission(getContext())) {
        } else {
            if (FloatWindowUtils.getInstance().isFloatWindowShowing()) {
                FloatWindowUtils.getInstance().hideFloatWindow();
            }
        }
        // The switch is synced to the real window state before the listener line runs, so on the
        // first resume this call cannot trigger onSWFloatWind.
        swFloat.setChecked(FloatWindowUtils.getInstance().isFloatWindowShowing());
        swFloat.setOnCheckedChangeListener((buttonView, isChecked) -> onSWFloatWind(isChecked));
        checkSize();
    }

    /**
     * Shows available and total space of the work directory, each divided by 1024; for example
     * 2048 and 8192 become 2.0 and 8.0. With no activity, or without READ_EXTERNAL_STORAGE from
     * API 23, both stay 0.
     */
    private void checkSize() {
        float sdSize = 0;
        float tsdSize = 0;
        if (getActivity() == null || (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
        } else {
            sdSize = (Utils.getAvailableSize(PathUtils.getWorkDir())) / 1024f;
            tsdSize = (Utils.getTotal(PathUtils.getWorkDir())) / 1024f;
        }
        tvSize.setText(getString(R.string.sr_sd_size, sdSize, tsdSize));
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive with no view are logged and dropped.
            if (mRoot == null) {
                Log.e(TAG, "onReceive: " + mRoot);
                return;
            }
            // Each test checks that the literal ends with the received action, which covers an
            // exact match.
            if ("action_record_begin".endsWith(action)) {
                onBeginUI();
            } else if ("action_record_end".endsWith(action)) {
                LogUtil.i(TAG, "onReceive: " + intent.getStringArrayListExtra("intent_extra_end"));
                onUIRecordEnd();
            } else if ("action_record_pause".endsWith(action)) {
                onPauseUI();
            } else if ("action_record_failed".endsWith(action)) {
                // The code defaults to 0 when the extra is absent; code -5 ends the UI without a
                // toast.
                int code = intent.getIntExtra("intent_extra_failed_code", 0);
                onUIRecordEnd();
                if (code != -5) {
                    onToast(String.format("Record failed! code :%d！", code));
                }
            } else if ("action_record_status".endsWith(action)) {
                // Progress is read as milliseconds, matching stringForMillisecondTime in
                // setTimeImp, and defaults to 0.
                nPosition = intent.getIntExtra("intent_extra_progress", 0);
                setTimeImp();
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unregistering first keeps a repeated onViewCreated from registering the same receiver
        // twice.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_record_begin");
        intentFilter.addAction("action_record_end");
        intentFilter.addAction("action_record_status");
        intentFilter.addAction("action_record_failed");
        intentFilter.addAction("action_record_pause");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so no broadcast reaches a destroyed view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay button flow: on a grant, checkOverLay ticks the switch and shows the window; on
        // a denial only the flag is cleared.
        if (requestCode == RC_BTN_OVERLAY) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
                checkedPostDelayOverLay = false;
            } else {
                checkedPostDelayOverLay = true;
                checkOverLay();
            }
        } else if (requestCode == RC_OVER_BUTTON) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
                swFloat.setChecked(false);
            } else {
                swFloat.setChecked(true);
                FloatWindowUtils.getInstance().showFloatWindow(getContext());
            }
        } else if (requestCode == RC_START_OVERLAY) {
            if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
                onToast(R.string.permission_failed);
            } else {
                swFloat.setChecked(true);
                FloatWindowUtils.getInstance().showFloatWindow(getContext());
                startRecord();
            }
        } else if (requestCode == RC_AUDIO_PERMISSION) {
            // Retries the start; startRecord checks the audio permission again itself.
            startRecord();
        }
    }

    /**
     * This callback runs only when every entry of an audio or storage-plus-camera request was
     * granted.
     */
    public void setIPermissionCallBack(IPermissionCallBack permissionCallBack) {
        this.mIPermissionCallBack = permissionCallBack;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_AUDIO_PERMISSION:
                // Stops at the first denied entry: it shows a toast, finishes the host activity
                // and skips the callback. An empty grantResults reaches the callback.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //用户拒绝了权限
                        if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            onToast(getString(R.string.permission_audio_error));
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        return;
                    }
                }
                if (mIPermissionCallBack != null) {
                    mIPermissionCallBack.onPermissionSuccess();
                }

                break;
            case RC_WIRTE_CAMERA_PERMISSION:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//用户拒绝了权限
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            onToast(getString(R.string.permission_camera_error));
                        } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            onToast(getString(R.string.permission_write_exteranal_error));
                        } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            onToast(getString(R.string.permission_audio_error));
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        return;
                    }
                }
                if (mIPermissionCallBack != null) {
                    mIPermissionCallBack.onPermissionSuccess();
                }
                break;
        }
    }

    /**
     * 动态权限申请
     */
    private void showFloatPermissionDialog(final int requestCode) {
        // The default text asks for overlay permission; on vivo or MIUI without background-start
        // permission, a text that also mentions background start is used.
        int massageId = R.string.float_button_dialog;

        // && binds tighter than ||, so each ROM test is paired only with its own permission check.
        if (Rom.isVivo() && !VivoUtils.isVivoBgStartPermissionAllowed(getContext())
                || Rom.isMiui() && !MiuiUtils.isBgStartPermissionAllowed(getContext())) {
            massageId = R.string.float_bg_button_dialog;
        }

        // The positive button opens the permission flow with the caller's request code, so the
        // result reaches the matching onActivityResult branch; the negative button only shows a
        // toast.
        showAlertDialog(massageId,
                (dialog, which) -> gotoOverLay(requestCode),
                (dialog, which) -> onToast(getString(R.string.sr_no_float_permission)));
    }

    /**
     * 申请权限
     */
    private void gotoOverLay(int requestCode) {
        // The request code is handed to FloatPermissionHelper; onActivityResult branches on these
        // same codes.
        FloatPermissionHelper.getInstance().applyPermission(getContext(), requestCode);
    }

    /**
     * 加浮窗
     */
    private void handleFloatWindow() {
        // Unlike startRecord, this checks permission with no API-level test.
        if (!FloatPermissionHelper.getInstance().checkPermission(getContext())) {
            showFloatPermissionDialog(RC_OVER_BUTTON);
            // The switch stays unticked until the RC_OVER_BUTTON result confirms the grant.
            swFloat.setChecked(false);
        } else {
            swFloat.setChecked(true);
            FloatWindowUtils.getInstance().showFloatWindow(getContext());
        }
    }

    /**
     * Uses the standard positive and negative labels.
     */
    private void showAlertDialog(int content_id, DialogInterface.OnClickListener pos_listener, DialogInterface.OnClickListener neg_listener) {
        showAlertDialog(content_id, R.string.dialog_pos, pos_listener, R.string.dialog_neg, neg_listener);
    }

    private void showAlertDialog(int content_id, int string_pos
            , DialogInterface.OnClickListener pos_listener, int string_neg, DialogInterface.OnClickListener neg_listener) {
        // The dialog cannot be cancelled by back or by an outside touch, so the user must pick a
        // button; each button dismisses before running its listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setMessage(content_id);
        builder.setPositiveButton(string_pos, (dialog, which) -> {
            dialog.dismiss();
            pos_listener.onClick(dialog, which);
        });
        builder.setNegativeButton(string_neg, (dialog, which) -> {
            dialog.dismiss();
            neg_listener.onClick(dialog, which);
        });
        builder.setCancelable(false);
        AlertDialog mDialog = builder.show();
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void onUIRecordEnd() {
        // Resets the shown duration to 0:00-style zero and brings back the start controls.
        nPosition = 0;
        setTimeImp();
        $(R.id.recStartLayout).setVisibility(View.VISIBLE);
        $(R.id.recStartIngLayout).setVisibility(View.GONE);
    }

    private void onBeginUI() {
        $(R.id.recStartLayout).setVisibility(View.GONE);
        $(R.id.recStartIngLayout).setVisibility(View.VISIBLE);
        // Syncs the pause button at once, since recording may begin already paused or be restored
        // mid-recording.
        onPauseUI();
    }

    private void onPauseUI() {
        // While paused the button offers resume (text and icon); otherwise it offers pause.
        ivPause.setText(RecSdkManager.isPauseing() ? R.string.sr_record_resume : R.string.sr_record_pause);
        ivPause.setCompoundDrawablesWithIntrinsicBounds(0, RecSdkManager.isPauseing() ? R.drawable.sr_main_resume : R.drawable.sr_main_pause, 0, 0);
    }

    /**
     * Elapsed recording time in milliseconds, set from RecordHelper in init and from status
     * broadcasts.
     */
    private int nPosition = 0;

    private void setTimeImp() {
        tvDuration.setText(DateTimeUtils.stringForMillisecondTime(nPosition, false, true));
    }

    /**
     * True for exactly the six request codes this fragment issues.
     */
    public boolean isSR(int requestCode) {
        return requestCode == RC_OVER_BUTTON
                || requestCode == RC_START_OVERLAY
                || requestCode == RC_WIRTE_CAMERA_PERMISSION
                || requestCode == RC_BTN_OVERLAY
                || requestCode == RC_VIP
                || requestCode == RC_AUDIO_PERMISSION;
    }
}
