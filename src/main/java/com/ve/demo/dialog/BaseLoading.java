/*
 * Builds a modal loading dialog from the dialog_loading layout. Builder collects the message text,
 * whether it is shown, and two cancel flags; create() then inflates the view, applies those values
 * and returns a BaseLoading themed with my_dialog_style. Setters may be called in any order before
 * create(), and later setter calls do not change a dialog that was already created.
 */
package com.ve.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorlera.edit.R;

public class BaseLoading extends Dialog {
    public BaseLoading(Context context) {
        super(context);
    }

    public BaseLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults: the tip text is shown, and neither the back key nor an outside tap dismisses
         * the dialog.
         */
        private boolean isShowMessage = true;
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示文字
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 是否显示提示文字
         */
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        /**
         * 是否可按返回键取消
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * 是否点击Dialog外部消失
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        /**
         * 创建自定义样式dialog
         */
        public BaseLoading create() {

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root view gets its layout params when setContentView
            // attaches it to the dialog.
            View view = inflater.inflate(R.layout.dialog_loading, null);

            BaseLoading loadingDialog = new BaseLoading(context, R.style.my_dialog_style);
            TextView tipView = view.findViewById(R.id.tipTextView);// 提示文字

            // If the message is shown but setMessage was never called, setText receives null and
            // the TextView shows empty text.
            if (isShowMessage) {
                tipView.setText(message);
            } else {
                // GONE rather than INVISIBLE, so the hidden tip takes no space in the layout.
                tipView.setVisibility(View.GONE);
            }

            loadingDialog.setContentView(view);
            // The back-key flag and the outside-touch flag are set separately, so each Builder
            // option controls only its own way of dismissing.
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);

            return loadingDialog;
        }
    }
}
