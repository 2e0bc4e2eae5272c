/*
 * Shows and hides a centered loading dialog, at most one at a time, through one shared instance.
 * The dialog lives in a static field. Each show call first dismisses any dialog still showing,
 * then builds a new one from a layout on a transparent window sized to its content.
 */
package com.dordeto.jianyi.weg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.dorlera.edit.R;

public class LoadingHelper {

    private static LoadingHelper loadingHelper;

    /**
     * Created on the first call; each later call returns the same instance.
     */
    public static LoadingHelper getInstance(){
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper();
        }
        return loadingHelper;
    }


    private static Dialog dialog;
    private Context context;

    private SpinKitView mSpinKitView;
    private TextView messageTv;

    public void showLoading(Context context) {
        this.context = context;
        // Dismissing first keeps an earlier dialog from staying on screen once the static field is
        // overwritten.
        hideLoading();
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinKitView = (SpinKitView) dialog.findViewById(R.id.spin_kit);

        dialog.show();

    }

    public void showLoading(Context context, String message) {
        // A null or empty message is replaced by the default text, and this overload is always
        // cancelable.
        String text = "加载中...";
        if (!TextUtils.isEmpty(message)) {
            text = message;
        }
        showLoading(context, text, true);
    }

    public void showLoading(Context context, String message, boolean cancelable) {
        this.context = context;
        hideLoading();
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_loading_with_message);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinKitView = (SpinKitView) dialog.findViewById(R.id.spin_kit);

        /**
         * 动图在这里
         */
        ImageView img = (ImageView) dialog.findViewById(R.id.spin_kit_im);
        // Glide decodes the drawable resource as an animated GIF into the image view.
        Glide.with(context).asGif().load(Integer.valueOf(R.drawable.lodgif)).into(img);

        messageTv = (TextView) dialog.findViewById(R.id.spin_kit_tv);
        // An empty message hides the text view; only the three-argument overload can pass one.
        if (TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
        }

        messageTv.setText(message);
        dialog.show();
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void canLoading() {
        if (dialog != null && dialog.isShowing()) {
            // Unlike dismiss in hideLoading, cancel also notifies a cancel listener if one is set.
            dialog.cancel();
        }
    }
}
