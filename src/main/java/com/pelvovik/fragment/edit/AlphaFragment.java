/*
 * Adjusts opacity through a seek bar, either for the picture-in-picture entry or for the first
 * media of the current scene, depending on the host's edit mode. The host Activity must implement
 * VideoHandlerListener: onAttach casts it and builds the keyframe handler from it, and the scene,
 * edit mode and time are all read through it. A visible item gets the alpha on its MediaObject and
 * a keyframe recorded, while a hidden one only stores it on the CollageInfo or VideoOb. An undo
 * step is saved once per showing, guarded by mIsChange.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.ExtSeekBar2;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

/**
 * 不透明度
 *
 */
public class AlphaFragment extends BaseFragment {

    private VideoHandlerListener mListener;
    private ExtSeekBar2 mSbAlpha;
    private Scene mScene;
    /**
     * True once an undo step has been saved; reset when the fragment is shown again or the scene
     * switches.
     */
    private boolean mIsChange = false;
    private CollageInfo mPipObject;
    private EditKeyframeHandler mKeyframeHandler;

    public static AlphaFragment newInstance() {
        AlphaFragment menuFragment = new AlphaFragment();
        return menuFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
        mKeyframeHandler = new EditKeyframeHandler(mListener);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pad and phone layouts are chosen from the SDK UI config, and both must contain the ids
        // looked up below.
        if(SdkEntry.getSdkService().getUIConfig().isPad()){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_alpha, container, false);

        }else {
            mRoot = inflater.inflate(R.layout.fragment_edit_alpha, container, false);

        }
        $(R.id.btnSure).setOnClickListener(v -> mListener.onSure(false));
        TextView textView = (TextView) $(R.id.tvTitle);
        textView.setText(R.string.subtitle_alpha);

        initView();
        return mRoot;
    }

    private void initView() {
        mSbAlpha = (ExtSeekBar2) $(R.id.sb_alpha);
        mSbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to 0..1, for example 50 of max 100 gives 0.5.
                    float alpha = 1.f * progress / mSbAlpha.getMax();
                    // edit mode 5: picture-in-picture
                    if(mListener.getParamHandler().getEditMode()== 5){
                        // With no pip entry set, drags in pip mode change nothing.
                        if(mPipObject!=null) {
                            if(mPipObject.isVisible()){
                                mPipObject.getMediaObject().setAlpha(alpha);
                                // The keyframe is recorded before refresh, and both run only when
                                // the handler exists.
                                if (mKeyframeHandler != null){
                                    mKeyframeHandler.addKeyframePIP(mPipObject,true);
                                    mPipObject.getMediaObject().refresh();
                                }

                            }else{
                                mPipObject.setAlpha(alpha);
                            }
                        }

                    }else{
                        // Outside pip mode the scene is fetched from the host on first use and
                        // cached until switchScene clears it.
                        if (mScene == null)
                            mScene = mListener.getCurrentScene();
                        MediaObject mediaObject = mScene.getAllMedia().get(0);
                        VideoOb videoOb = (VideoOb) mediaObject.getTag();
                        // A media without a VideoOb tag is treated as visible.
                        if (videoOb == null || videoOb.isVisible()) {
                            mediaObject.setAlpha(alpha);
                            if (mKeyframeHandler != null){
                                mKeyframeHandler.addKeyframeMedia(mediaObject,mListener.getIndexTime(),true);
                                mediaObject.refresh();
                            }

                        } else {
                            videoOb.setAlpha(alpha);
                        }
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onVideoPause();
                // Saves one undo step before the first change, passing 5 in pip mode and 1
                // otherwise; in pip mode with no entry nothing is saved, yet mIsChange is still
                // set.
                if (!mIsChange) {
                    mIsChange = true;
                    if(mListener.getParamHandler().getEditMode()== 5){
                        if(mPipObject!=null) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_alpha), 5);
                        }

                    }else{
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_alpha), 1);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Seeds the bar from the current target, so in pip mode mPipObject must already be set
        // before the view is created.
        float alpha;
        if(mListener.getParamHandler().getEditMode()== 5){
                if(mPipObject.isVisible()){
                    alpha = mPipObject.getMediaObject().getAlpha();
                }else{
                    alpha = mPipObject.getAlpha();
                }

        }else {
            MediaObject mediaObject = mListener.getCurrentScene().getAllMedia().get(0);
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (videoOb == null || videoOb.isVisible()) {
                alpha = mediaObject.getAlpha();
            } else {
                alpha = videoOb.getAlpha();
            }
        }

        // Posted to the bar's message queue rather than set at once; the inverse mapping turns 0.5
        // with max 100 into progress 50, truncating any fraction.
        mSbAlpha.post(() -> mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax())));
    }

    /**
     * Stores the pip entry; if the view exists, the bar moves to its alpha, read from the
     * MediaObject when visible and from the CollageInfo itself when hidden.
     */
    public void setPip(CollageInfo pipObject) {
        this.mPipObject = pipObject;
        if (mSbAlpha != null) {
            float alpha;
            if(mPipObject.isVisible()){
                alpha = mPipObject.getMediaObject().getAlpha();
            }else{
                alpha = mPipObject.getAlpha();
            }
            mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax()));
        }
    }

    @Override
    public void switchScene() {
        // Clears the cached scene and, when views exist, rereads the new scene's alpha and allows
        // a fresh undo step.
        mScene = null;
        if (mSbAlpha != null) {
            mIsChange = false;
            mScene = mListener.getCurrentScene();
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            float alpha;
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (videoOb == null || videoOb.isVisible()) {
                alpha = mediaObject.getAlpha();
            } else {
                alpha = videoOb.getAlpha();
            }
            mSbAlpha.setProgress((int) (alpha * mSbAlpha.getMax()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            mIsChange = false;
    }

    @Override
    public int onBackPressed() {
        // Back behaves like the confirm button, passing false to onSure, and returns -1.
        mListener.onSure(false);
        return -1;
    }
}
