/*
 * Shows a rename dialog for a draft, centred vertically, with a name field plus confirm and close
 * buttons. Builder inflates dialog_draft_rename and finds the EditText in its constructor, so
 * setName can pre-fill the field before create(). Confirm passes the typed text to changeName only
 * when it is non-empty, and close calls cancel(). Neither button dismisses the dialog itself, so
 * the listener must do it.
 */
package com.ve.demo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dorlera.edit.R;

public class DraftRenameDialog extends Dialog {

    private DraftRenameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickRenameListener mListener;
        /**
         * Assigned in initView during construction; setName and the confirm handler both depend on
         * it.
         */
        private EditText mEtName;

        public Builder(Context context) {
            mContext = context;
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_draft_rename, null);
            initView();
        }

        private void initView() {
            mEtName = mView.findViewById(R.id.etName);
            mView.findViewById(R.id.btnSure).setOnClickListener(v -> {
                String text = mEtName.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so a whitespace-only name
                // such as "  " still reaches changeName.
                if (TextUtils.isEmpty(text))
                    return;
                if (mListener != null)
                    mListener.changeName(text);
            });
            mView.findViewById(R.id.btnClose).setOnClickListener(v -> {
                if (mListener != null)
                    mListener.cancel();
            });
        }

        public Builder setName(String draftName) {
            // Safe to call at any time after the constructor because initView has already bound
            // mEtName.
            mEtName.setText(draftName);
            return this;
        }

        public Builder setListener(OnClickRenameListener listener) {
            this.mListener = listener;
            return this;
        }

        public DraftRenameDialog create() {
            final DraftRenameDialog mDialog = new DraftRenameDialog(mContext, R.style.dialog_style);
            mDialog.setContentView(mView);
            final Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // The width is 80% of the screen width from CoreUtils, truncated by the int cast;
                // for example, 1079 px gives 863.2, which becomes 863.
                window.setLayout((int) (CoreUtils.getMetrics().widthPixels * .8),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only vertical centring is requested, so horizontal placement follows the
                // window's default.
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.draft_rename_anim);
            }
            // Outside taps and the back key close the dialog without calling cancel(), so the
            // listener only hears about the close button.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            return mDialog;
        }
    }

    public interface OnClickRenameListener {
        void changeName(String text);

        void cancel();
    }
}
