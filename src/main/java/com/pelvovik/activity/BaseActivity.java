/*
 * Adds a runtime permission flow on top of the shared base activity. It works out which requested
 * permissions are missing, can explain them first in a PermissionDialog, then asks the system. On
 * the result it re-checks the whole list. When all are granted it calls the onPermissionsSuccess
 * hook. If any are still denied, PermissionFailDialog offers a retry, which goes straight to the
 * system prompt, or closes the screen. mPermissionList carries the list from the request to its
 * result.
 */
package com.pelvovik.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import com.pelvovik.R;
import com.pelvovik.model.PermissionInfo;
import com.pelvovik.ui.dialog.PermissionDialog;
import com.pelvovik.ui.dialog.PermissionFailDialog;

import java.util.ArrayList;

/**
 * 编辑SDK界面的基类：公共基类之上加权限申请(先说明所需权限，拒绝后可再次申请或退出)
 */
public class BaseActivity extends com.dalrivio.publik.BaseActivity {

    /**
     * Tells this flow's results apart from other requests that reach onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1000;
    private ArrayList<PermissionInfo> mPermissionList = new ArrayList<>();

    /**
     * 申请界面所需的权限，默认为读写存储
     */
    public void checkPermission() {
        ArrayList<PermissionInfo> listPermission = new ArrayList<>();
        // Write access is asked only below Android Q; read access is always asked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            listPermission.add(new PermissionInfo(R.drawable.ic_permission_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.vemultitrack_permission_storage_write), getString(R.string.vemultitrack_permission_storage_write_memo)));
        listPermission.add(new PermissionInfo(R.drawable.ic_permission_storage, Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.vemultitrack_permission_storage), getString(R.string.vemultitrack_permission_storage_memo)));
        checkPermission(listPermission, true);
    }

    /**
     * 已全部授权时直接 onPermissionsSuccess
     *
     * @param showDialog 申请前是否先显示权限说明
     */
    protected void checkPermission(ArrayList<PermissionInfo> list, boolean showDialog) {
        // Saved so onRequestPermissionsResult and the retry re-check the full list, not just the
        // denied part.
        mPermissionList = list;
        ArrayList<PermissionInfo> denied = getDenied(list);
        if (denied.isEmpty()) {
            // Called synchronously when nothing is missing, so a subclass can get the callback
            // from inside checkPermission itself.
            onPermissionsSuccess();
        } else if (showDialog) {
            // The one-element array lets the listener reach the dialog, which is only built after
            // the listener.
            PermissionDialog[] dialog = new PermissionDialog[1];
            dialog[0] = new PermissionDialog.Builder(this)
                    .setPermissionList(denied)
                    .setListener(new PermissionDialog.OnClickItemListener() {
                        @Override
                        public void onSure() {
                            dialog[0].dismiss();
                            requestPermissions(denied);
                        }

                        @Override
                        public void onCancel() {
                            dialog[0].dismiss();
                            // Refusing the explanation closes the screen without asking the
                            // system.
                            finish();
                        }
                    }).create();
            dialog[0].show();
        } else {
            requestPermissions(denied);
        }
    }

    /**
     * 非会员：通知应用打开会员页
     */
    protected void showVIP() {
        // Any EventBus subscriber for String events receives this text; nothing else is sent.
        EventBus.getDefault().post("开通会员");
    }

    /**
     * 所需权限都已授权
     */
    protected void onPermissionsSuccess() {
    }

    private ArrayList<PermissionInfo> getDenied(ArrayList<PermissionInfo> list) {
        ArrayList<PermissionInfo> denied = new ArrayList<>();
        for (PermissionInfo info : list) {
            // Keeps the order of the input list and collects each entry not yet granted.
            if (checkSelfPermission(info.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(info);
            }
        }
        return denied;
    }

    /**
     * Overload of the platform requestPermissions(String[], int), turning the info list into
     * permission names in the same order.
     */
    private void requestPermissions(ArrayList<PermissionInfo> list) {
        String[] permissions = new String[list.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = list.get(i).getPermission();
        }
        requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // Decided by checkSelfPermission on the saved list, not by grantResults.
        if (getDenied(mPermissionList).isEmpty()) {
            onPermissionsSuccess();
        } else {
            // 拒绝后：再次申请或退出
            PermissionFailDialog[] dialog = new PermissionFailDialog[1];
            dialog[0] = new PermissionFailDialog.Builder(this)
                    .setListener(new PermissionFailDialog.OnClickItemListener() {
                        @Override
                        public void onSure() {
                            dialog[0].dismiss();
                            // Retries with showDialog false, so only the system prompt appears for
                            // the permissions still missing.
                            checkPermission(mPermissionList, false);
                        }

                        @Override
                        public void onCancel() {
                            dialog[0].dismiss();
                            finish();
                        }
                    }).create();
            dialog[0].show();
        }
    }
}
