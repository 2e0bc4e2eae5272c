/*
 * Builds and shows the app's dialogs and toasts: one tracked indeterminate loading dialog, alert
 * dialogs with an optional title and buttons, an image-only dialog, two custom progress dialogs
 * and a list menu. The many createAlertDialog overloads all funnel into the nine-argument one.
 * Overloads that adjust views after creation do so in an OnShowListener, because those views exist
 * only once the dialog is shown. The create methods return unshown dialogs and the show methods
 * call show themselves. All need a Context that can host a window, such as an Activity.
 */
package com.dalrivio.publik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.ui.HorizontalProgressDialog;

/**
 * 系统对话框: 加载、提示、进度
 */
public class SysAlertDialog {
    /**
     * 当前的加载对话框，同一时间只有一个
     */
    private static Dialog mLoadingDialog;

    /**
     * Resolves the string resource and shows a loading dialog that cannot be canceled and has no
     * cancel listener.
     */
    public static Dialog showLoadingDialog(Context context, int msgId) {
        return showLoadingDialog(context, context.getString(msgId), false, null);
    }

    public static Dialog showLoadingDialog(Context context, String msg) {
        return showLoadingDialog(context, msg, false, null);
    }

    public static Dialog showLoadingDialog(Context context, int msgId, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        return showLoadingDialog(context, context.getString(msgId), cancelable, cancelListener);
    }

    /**
     * 显示加载对话框，之前的加载对话框先关闭
     */
    public static Dialog showLoadingDialog(Context context, String msg, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        // Dismisses and forgets the previous loading dialog first, so mLoadingDialog only ever
        // tracks the newest one.
        cancelLoadingDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // Stored statically so cancelLoadingDialog can close it from anywhere; the reference keeps
        // the dialog and its Context reachable until it is cleared.
        mLoadingDialog = dialog;
        return dialog;
    }

    /**
     * 关闭加载对话框
     */
    public static void cancelLoadingDialog() {
        // Does nothing when no loading dialog is tracked; a dialog already dismissed elsewhere is
        // only forgotten, not dismissed again.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = null;
        }
    }

    /**
     * 创建(不显示)两个按钮的提示对话框
     */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null title leaves out the title area, and an empty button text leaves out
        // that button entirely, which is how the single-button variants are built.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        builder.setCancelable(cancelable);
        // The cancel listener runs when the dialog is canceled, e.g. by back press when cancelable
        // is true; a button click dismisses without calling it.
        builder.setOnCancelListener(cancelListener);
        return builder.create();
    }

    /**
     * 创建(不显示)两个按钮的提示对话框，按钮文字用给定的颜色资源
     */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String negativeText, int negativeColor, DialogInterface.OnClickListener negativeListener,
                                           String positiveText, int positiveColor, DialogInterface.OnClickListener positiveListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // The cast holds because the nine-argument overload always returns the AlertDialog built
        // by the builder.
        AlertDialog dialog = (AlertDialog) createAlertDialog(context, title, message, negativeText, negativeListener,
                positiveText, positiveListener, cancelable, cancelListener);
        // Buttons exist only once the dialog is shown, so colors are applied here, and the null
        // checks skip buttons left out for empty text. Both colors are resource ids resolved
        // through getColor. This is the dialog's only OnShowListener, so setting another one later
        // replaces the coloring.
        dialog.setOnShowListener(d -> {
            if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(negativeColor));
            }
            if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(positiveColor));
            }
        });
        return dialog;
    }

    /**
     * 创建(不显示)提示对话框
     *
     * @param content 提示下方的说明
     * @param gravity 提示文字的对齐
     */
    public static Dialog createAlertDialog(Context context, String title, String message, String content,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                           int gravity) {
        // With content, the text becomes message, a newline, then content, e.g. "Delete?" and
        // "Cannot be undone" show on two lines; empty content leaves the message unchanged.
        String text = TextUtils.isEmpty(content) ? message : message + "\n" + content;
        Dialog dialog = createAlertDialog(context, title, text, negativeText, negativeListener, positiveText,
                positiveListener, cancelable, cancelListener);
        // android.R.id.message is found only after show, so the alignment is applied then; gravity
        // takes Gravity constants such as Gravity.CENTER.
        dialog.setOnShowListener(d -> {
            TextView tvMessage = dialog.findViewById(android.R.id.message);
            if (tvMessage != null) {
                tvMessage.setGravity(gravity);
            }
        });
        return dialog;
    }

    /**
     * 创建(不显示)已有配音时的选择对话框: 替换原配音或新增一条
     */
    public static Dialog createAlertDialog(Context context, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // Positive means replace and negative means add, matching the listeners passed in; there
        // is no title, the dialog is cancelable and it has no cancel listener.
        return createAlertDialog(context, null, context.getString(R.string.text_to_speech_replace_prompt),
                context.getString(R.string.prompt_add), negativeListener,
                context.getString(R.string.replace), positiveListener, true, null);
    }

    /**
     * 创建(不显示)只显示一张图(如加载图标)的对话框
     */
    public static Dialog createAlertDialog(Context context, int drawableId) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the window rejects it; the
        // result is just the drawable, with no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableId);
        dialog.setContentView(imageView);
        return dialog;
    }

    /**
     * 创建(不显示)只有确定按钮的提示对话框
     */
    public static Dialog createSingleAlertDialog(Context context, String title, String message, String content,
                                                 String negativeText, DialogInterface.OnClickListener negativeListener,
                                                 String positiveText, DialogInterface.OnClickListener positiveListener,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                                                 int gravity) {
        // Passes null negative text, so the dialog has only the positive button.
        return createAlertDialog(context, title, message, content, null, null, positiveText, positiveListener,
                cancelable, cancelListener, gravity);
    }

    /**
     * 显示两个按钮的提示对话框
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Shown at once, cancelable by back press, with no cancel listener.
        Dialog dialog = createAlertDialog(context, title, message, negativeText, negativeListener, positiveText,
                positiveListener, true, null);
        dialog.show();
        return dialog;
    }

    /**
     * 显示两个按钮的提示对话框(文字为资源id，无标题)
     */
    public static Dialog showAlertDialog(Context context, int messageId,
                                         int positiveTextId, DialogInterface.OnClickListener positiveListener,
                                         int negativeTextId, DialogInterface.OnClickListener negativeListener) {
        // Takes the positive arguments before the negative ones but forwards each to its proper
        // slot; the empty title means no title is shown.
        return showAlertDialog(context, "", context.getString(messageId), context.getString(negativeTextId),
                negativeListener, context.getString(positiveTextId), positiveListener);
    }

    /**
     * 自动消失的提示
     */
    public static void showAutoHideDialog(Context context, int titleId, int msgId, int duration) {
        // A titleId of 0 means no title; msgId must name a valid resource.
        showAutoHideDialog(context, titleId != 0 ? context.getString(titleId) : null, context.getString(msgId), duration);
    }

    public static void showAutoHideDialog(Context context, String title, String msg, int duration) {
        // Shown as a Toast rather than a dialog, with any title on the line above the message; any
        // duration other than Toast.LENGTH_LONG, e.g. 3000, falls back to LENGTH_SHORT.
        Toast.makeText(context, TextUtils.isEmpty(title) ? msg : title + "\n" + msg,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示横向进度对话框
     *
     * @param cancelable 可否返回键取消
     * @param showCancel 是否显示取消按钮
     */
    public static HorizontalProgressDialog showHoriProgressDialog(Context context, String message, boolean cancelable,
                                                                  boolean showCancel,
                                                                  DialogInterface.OnCancelListener cancelListener) {
        // Cancelability and the cancel listener are set before show, so they are in place from the
        // first interaction.
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context, message, showCancel);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示进度对话框
     *
     * @param indeterminate          不确定进度
     * @param cancelable             可否返回键取消
     * @param canceledOnTouchOutside 点外部是否取消
     * @param cancelClick            取消按钮
     */
    public static ExtProgressDialog showProgressDialog(Context context, String message, boolean indeterminate,
                                                       boolean cancelable,
                                                       DialogInterface.OnCancelListener cancelListener,
                                                       boolean canceledOnTouchOutside, View.OnClickListener cancelClick) {
        // The cancel button's click handler goes to the constructor and is separate from
        // cancelListener, which fires only when the dialog itself is canceled.
        ExtProgressDialog dialog = new ExtProgressDialog(context, message, indeterminate, cancelClick);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示列表菜单
     */
    public static Dialog showListviewAlertMenu(Context context, String title, String[] items,
                                               DialogInterface.OnClickListener listener) {
        // The listener receives the index of the tapped entry in items, and tapping an entry
        // dismisses the menu.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
        dialog.show();
        return dialog;
    }
}
