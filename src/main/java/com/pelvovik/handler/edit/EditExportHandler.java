/*
 * Controls the export-settings drop-down of an edit screen. A size button and a background view
 * both toggle a panel that hosts a settings fragment, and the chosen export settings are kept here
 * and turned into a video config. The host activity must implement VideoListener, which supplies
 * the duration, pausing and the parameter handler. Whether the panel is open is read from the
 * panel layout's visibility, so the buttons, the fragment and the back key all go through the same
 * toggle.
 */
package com.pelvovik.handler.edit;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.SettingFragment;
import com.pelvovik.listener.ExportSettingListener;
import com.pelvovik.listener.VideoListener;
import com.pelvovik.model.ExportInfo;
import com.alvaza.models.VideoConfig;

public class EditExportHandler{

    public EditExportHandler(Activity context, FragmentManager fragmentManager, View root){
        // With any null argument nothing is bound and the fields stay null. The public methods
        // check mActivity or mHandlerListener for that case.
        if(context != null && fragmentManager != null && root != null){
            mActivity = context;
            mHandlerListener = (VideoListener) context;
            mFragmentManager = fragmentManager;

            mBtnExportSize = root.findViewById(R.id.btn_size);
            // mExportInfo gets its value from its field initializer, which runs before this
            // constructor body, so the resolution text is available here even though the field is
            // declared below.
            mBtnExportSize.setText(mExportInfo.getResolution());
            mRlSetting = root.findViewById(R.id.rl_setting);
            mBgSetting = root.findViewById(R.id.setting_bg);
            mBtnExportSize.setOnClickListener(v -> onClickSetting());
            mBgSetting.setOnClickListener(v -> onClickSetting());
            mDrawableUp = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up);
            // setCompoundDrawables draws each drawable with its own bounds, so the bounds are set
            // once here at the minimum size.
            mDrawableUp.setBounds(0, 0, mDrawableUp.getMinimumWidth(), mDrawableUp.getMinimumHeight());
            mDrawableDown = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
            mDrawableDown.setBounds(0, 0, mDrawableDown.getMinimumWidth(), mDrawableDown.getMinimumHeight());
        }
    }

    private SettingFragment mSettingFragment;
    private VideoListener mHandlerListener;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private ExportInfo mExportInfo = new ExportInfo();
    private TextView mBtnExportSize;
    private RelativeLayout mRlSetting;
    private View mBgSetting;
    private Drawable mDrawableUp, mDrawableDown;

    public VideoConfig getConfig(){
        if(mHandlerListener == null)
            return new VideoConfig();

        // Combines the stored export choices with the current aspect and background colour from
        // the host's parameter handler.
        EditDataHandler paramHandler = mHandlerListener.getParamHandler();
        return mExportInfo.getVideoConfig(paramHandler.getAsp(), paramHandler.getBgColor());
    }

    public ExportInfo getExportInfo() {
        return mExportInfo;
    }

    //0 表示不处理，继续返回Activity
    public int onBackPressed(){
        if(mActivity != null) {
            // Returns 1 when the panel is open and a close is started. The panel turns GONE only
            // when the close animation ends.
            if(mRlSetting.getVisibility() == View.VISIBLE){
                onClickSetting();
                return 1;
            }
        }
        return 0;
    }

    public void showTop(boolean visible){
        if(mActivity != null){
            mBtnExportSize.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onClickSetting(){
        // Under one unit of duration the toggle does nothing at all, not even pausing.
        if (mHandlerListener.getDuration()<1){
            return;
        }
        mHandlerListener.onVideoPause();
        if(mRlSetting.getVisibility() == View.GONE){
            // A new fragment is built on each open and handed the current export info. It replaces
            // whatever the container held before.
            mSettingFragment = SettingFragment.newInstance();
            mSettingFragment.setExportInfo(mExportInfo);
            mSettingFragment.setListener(new ExportSettingListener() {
                @Override
                public void onChange(ExportInfo info) {
                    // The fragment's object replaces the stored one, so later getExportInfo() and
                    // getConfig() calls see it.
                    mExportInfo = info;
                    mBtnExportSize.setText(mExportInfo.getResolution());
                }

                @Override
                public int getDuration() {
                    return mHandlerListener.getDuration();
                }

                @Override
                public void onHide() {
                    // Hiding from inside the fragment runs the same toggle, which takes the close
                    // branch because the panel is visible.
                    onClickSetting();
                }
            });
            changeFragment(R.id.rl_setting, mSettingFragment);
            mBtnExportSize.setCompoundDrawables(null, null, mDrawableUp, null);
            if(!SdkEntry.getSdkService().getUIConfig().isPad())
                mBtnExportSize.setBackgroundResource(R.drawable.bg_edit_export_3);
            mRlSetting.setVisibility(View.VISIBLE);
            mBgSetting.setVisibility(View.VISIBLE);
            Animation topin = AnimationUtils.loadAnimation(mActivity, R.anim.top_in);
            mRlSetting.startAnimation(topin);
        } else {
            mBtnExportSize.setCompoundDrawables(null, null, mDrawableDown, null);
            if(!SdkEntry.getSdkService().getUIConfig().isPad())
                mBtnExportSize.setBackgroundResource(R.drawable.bg_edit_export_4);
            Animation topout = AnimationUtils.loadAnimation(mActivity, R.anim.top_out);
            topout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only at the animation end so the slide-out stays visible.
                    // The fragment stays in the container until the next open replaces it.
                    mRlSetting.setVisibility(View.GONE);
                    mSettingFragment = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mRlSetting.startAnimation(topout);
            mBgSetting.setVisibility(View.GONE);
        }
    }

    private void changeFragment(int ids, Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(ids,fragment);
        // Allows the commit even after the activity has saved its state, at the cost of losing it
        // if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
