/*
 * Shows a menu sheet for a single draft, anchored to the bottom of the screen, with export, edit,
 * delete, rename and copy buttons. Builder inflates dialog_draft and wires every button in its
 * constructor. Each click handler reads mListener when the click happens, so setListener works
 * whether it is called before or after create(). Clicks only forward to the listener and never
 * close the dialog, so the listener must dismiss it. The back key and taps outside both close it.
 */
package com.ve.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorlera.edit.R;

/**
 * 草稿箱菜单弹窗
 *
 */
public class DraftMenuDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create(), which applies the window setup.
     */
    private DraftMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        /**
         * May stay null; while it is null, button clicks do nothing.
         */
        private OnClickMenuListener mListener;

        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_draft, null);
            initView();
        }

        private void initView() {
            mView.findViewById(R.id.btn_export).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onExport();
            });
            mView.findViewById(R.id.btn_edit).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onEdit();
            });
            mView.findViewById(R.id.btn_delete).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onDelete();
            });
            mView.findViewById(R.id.btn_rename).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onRename();
            });
            // btn_fz is the copy button and maps to onfz.
            mView.findViewById(R.id.btn_fz).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onfz();
            });
        }

        public Builder setListener(OnClickMenuListener listener) {
            this.mListener = listener;
            return this;
        }

        public DraftMenuDialog create() {
            final DraftMenuDialog mDialog = new DraftMenuDialog(mContext, R.style.dialog_style);
            mDialog.setContentView(mView);
            final Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // A transparent window background lets the layout's own background and shape show
                // instead of the default dialog frame.
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                // Full screen width with content height, combined with bottom gravity, makes the
                // dialog sit as a sheet along the bottom edge.
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.draft_menu_anim);
            }
            // Both tapping outside and pressing back cancel the menu without any listener
            // callback.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            return mDialog;
        }
    }

    /**
     * One callback per menu button, called on the main thread from the click handlers.
     */
    public interface OnClickMenuListener {
        void onExport();

        void onEdit();

        void onDelete();

        void onRename();

        /**
         * 复制
         */
        void onfz();
    }
}
