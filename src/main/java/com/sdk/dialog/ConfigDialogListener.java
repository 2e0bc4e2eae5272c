/*
 * Receives the edited config on save, and every closing through OnDismissListener.
 */
package com.sdk.dialog;

import android.content.DialogInterface;

/**
 * 配置对话框的回调：保存时交回修改后的配置，关闭时通知
 */
public interface ConfigDialogListener extends DialogInterface.OnDismissListener {

    void onSaveConfigData(ConfigData configData);
}
