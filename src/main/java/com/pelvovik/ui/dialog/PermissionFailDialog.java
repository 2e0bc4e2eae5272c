/*
 * Shows a fixed permission message with two buttons in a dialog 80% of the screen width, reusing a
 * generic alert layout. Texts and click handlers are set once in the Builder constructor. The
 * listener is looked up at click time, so setListener may be called before or after create().
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.adapter.PermissionAdapter;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 权限失败
 */
public class PermissionFailDialog extends Dialog {

    private PermissionFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnClickItemListener {
        void onSure();

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickItemListener mListener;
        private PermissionAdapter mAdapter;

        public Builder(Context context) {
            this.mContext = context;
            this.mView = LayoutInflater.from(context).inflate(R.layout.veuisdk_alert_dialog, null);
            initView();
        }

        private void initView() {
            TextView tvMessage = (TextView) mView.findViewById(R.id.tvMessage);
            tvMessage.setText(mContext.getString(R.string.vemultitrack_dialog_message_permission));

            // The positive button carries the exit label and calls onCancel, while the negative
            // button below carries the authorization label and calls onSure. Callers must map the
            // callbacks by meaning, not by button position.
            Button btnPositive = (Button) mView.findViewById(R.id.btnPositive);
            btnPositive.setText(mContext.getString(R.string.vemultitrack_exit));
            btnPositive.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
            });

            Button btnNegative = (Button) mView.findViewById(R.id.btnNegative);
            btnNegative.setText(mContext.getString(R.string.vemultitrack_authorization));
            btnNegative.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onSure();
                }
            });
        }

        public Builder setListener(OnClickItemListener listener) {
            this.mListener = listener;
            return this;
        }

        public PermissionFailDialog create() {
            final PermissionFailDialog dialog = new PermissionFailDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The width is 80% of the screen, truncated to int, with no pad branch; e.g. 1080
                // px gives 864 px.
                window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }
            // Outside touches and the back key are ignored, so the user must choose one of the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
