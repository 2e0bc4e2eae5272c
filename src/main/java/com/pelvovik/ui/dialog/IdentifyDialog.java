/*
 * Builds a dialog where the user picks one of several radio options and toggles a switch, then
 * reports the choice through a callback. The Builder inflates the layout and wires its buttons in
 * the constructor. The optional setters enable or disable two of the options and set the listener.
 * create() wraps that same view in a centered dialog sized to a fraction of the screen width.
 * Neither button closes the dialog here, so the listener or caller must dismiss it.
 */
package com.pelvovik.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.ui.SwitchButton;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 智能识字
 */
public class IdentifyDialog extends Dialog {

    public IdentifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Callback for the two buttons: onSure receives the type code computed in initView and whether
     * the switch is on.
     */
    public interface OnClickListener {
        void onSure(int type, boolean isSoftWords);

        void onCancel();
    }

    public static class Builder {
        private final Context mContext;
        private final View mView;
        private OnClickListener mListener;
        private RadioButton mRbVideo, mRbAudio,mRbRecording,mRbAll;
        private SwitchButton mSwClear;

        public Builder(Context context) {
            this.mContext = context;
            this.mView = LayoutInflater.from(context).inflate(R.layout.dialog_identify, null);
            initView();
        }

        private void initView() {
            // The click lambdas read the radio and switch fields only when clicked, so assigning
            // those fields after the listeners are set is fine.
            mView.findViewById(R.id.btnSure).setOnClickListener(view -> {
                if (mListener != null) {
                    // Maps the checked radio to a code: video 1, audio 2, recording 3, and 0 when
                    // none of those three is checked, which covers the all option.
                    int type=0;
                   if(mRbVideo.isChecked()){
                        type=1;
                    }else if(mRbAudio.isChecked()){
                        type=2;
                   }else if(mRbRecording.isChecked()){
                        type=3;
                   }
                    mListener.onSure(type,mSwClear.isChecked());
                }
            });
            mView.findViewById(R.id.btnClose).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCancel();
                }
            });
            mRbVideo = (RadioButton) mView.findViewById(R.id.rb_only_video);
            mRbAudio = (RadioButton) mView.findViewById(R.id.rb_only_audio);
            mRbRecording = (RadioButton) mView.findViewById(R.id.rb_only_recording);
            mRbAll = (RadioButton) mView.findViewById(R.id.rb_all);
            mSwClear = (SwitchButton) mView.findViewById(R.id.sw_clear);

        }

        /**
         * Enabling or disabling only controls whether the user can pick recording; the checked
         * state is left as it was.
         */
        public Builder setHasRecorder(boolean has){
            mRbRecording.setEnabled(has);
            return this;
        }

        public Builder setHasAudio(boolean has){
            mRbAudio.setEnabled(has);
            return this;
        }

        public Builder setListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public IdentifyDialog create() {
            // A view can have only one parent, so create() should be called once per Builder; a
            // second call would attach the same inflated view again.
            final IdentifyDialog dialog = new IdentifyDialog(mContext, R.style.dialog_style);
            dialog.setContentView(mView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // A pad gets 30% of the screen width and other devices get 60%, truncated to int;
                // e.g. 2000 px gives 600 px and 1080 px gives 648 px, while the height wraps the
                // content.
                if (SdkEntry.getSdkService().getUIConfig().isPad())
                    window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.3), ViewGroup.LayoutParams.WRAP_CONTENT);
                else
                window.setLayout((int) (CoreUtils.getMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(R.style.vemultitrack_rename_anim);
            }
            // The back key and outside touches are both ignored, so the dialog stays until code
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
