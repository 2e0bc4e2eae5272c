/*
 * Dialog for renaming a draft, with a name field, a confirm button and a close button, built
 * through Builder. Builder inflates the view in its constructor, so setName can fill the field
 * before create. create then wraps that same view in a dialog that is 80% of the screen wide and
 * centered vertically. Neither button dismisses the dialog; the listener has to.
 */
package com.pelvovik.demo.draft;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.pelvovik.R;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;

public class DraftRenameDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private DraftRenameDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public static class Builder {
        private final Context mContext;
        private OnClickRenameListener mListener;
        private final View mView;
        private EditText mEtName;

        public Builder(Context context) {
            this.mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_draft_rename, null);
            initView();
        }

        private void initView() {
            mEtName = mView.findViewById(R.id.etName);
            mView.findViewById(R.id.btnSure).setOnClickListener(view -> {
                String str = mEtName.getText().toString();
                // An empty name does nothing and leaves the dialog open with the keyboard still
                // shown.
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                InputUtls.hideKeyboard(mEtName);
                if (mListener != null) {
                    mListener.changeName(str);
                }
            });
            mView.findViewById(R.id.btnClose).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.cancel();
                }
            });
        }

        public Builder setName(String name) {
            mEtName.setText(name);
            return this;
        }

        public Builder setListener(OnClickRenameListener listener) {
            this.mListener = listener;
            return this;
        }

        public DraftRenameDialog create() {
            DraftRenameDialog dialog = new DraftRenameDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // For example, a screen 1080 px wide gives a dialog 864 px wide, with the height
                // wrapping the content.
                window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            return dialog;
        }
    }


    public interface OnClickRenameListener {
        void changeName(String name);

        void cancel();
    }
}
