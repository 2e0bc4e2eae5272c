/*
 * Builds the live-room tool menu and forwards its taps to a host that implements LiveMenuListener.
 * initView binds the views and gets a LiveRoomViewModel from the activity's store, so state is
 * shared with the other fragments of that activity. It also mirrors two view-model streams into
 * the buttons: the music status and the segment flag. showModel collapses or restores the menu.
 * onBackPressed restores a collapsed menu before falling back to the base behaviour. After a
 * camera switch, a delayed handler message is queued, and onDestroyView removes it.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.pelvovik.demo.live.listener.LiveMenuListener;
import com.pelvovik.model.SoundInfo;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * 直播工具Menu菜单
 */
public class MenuMainFragment extends BaseFragment {

    /**
     * mIvCamera is a TextView, not an ImageView; its top compound drawable shows the camera state.
     */
    private TextView mTvMusic, mTvFilter, mTvBeauty, mIvCamera, mTvPip, mTvSwitch, mTvSegment;
    private ImageView mIvCancel;
    private ScrollView mSvMore;

    /**
     * Close icon shown at the right end of mTvMusic while a track is set. Its bounds are set once
     * in initView, because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable mClose;
    private LiveRoomViewModel mViewModel;

    /**
     * Starts true and is cleared on the first hide, so the prompt dialog in showModel appears only
     * once per fragment instance.
     */
    private boolean mIsToast = true;

    public static MenuMainFragment newInstance() {
        return new MenuMainFragment();
    }

    /**
     * Stays null unless the host context implements LiveMenuListener; in that case initView
     * installs none of the click handlers in its guarded block.
     */
    private LiveMenuListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LiveMenuListener) {
            mListener = (LiveMenuListener) context;
        }
    }

    @Override
    public void initView(View view) {
        FragmentActivity activity = getActivity();
        // The activity scope makes every fragment of the same activity receive the same instance.
        // The fragment's own store is used only when no activity is attached.
        mViewModel = activity == null ? new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class) :
                new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);
        // The observer is registered before mTvMusic is looked up, so the null check drops any
        // status delivered before the view exists. Only the "music" status is acted on.
        mViewModel.getStatueLiveData().observe(this, s -> {
            if (mTvMusic == null)
                return;
            if ("music".equals(s)) {
                SoundInfo soundInfo = mViewModel.getLiveRoomData().getMusic();
                // With no track, the fallback text is shown and the icon is removed. With a track,
                // its name and the close icon are shown, and a tap on mTvMusic then clears the
                // track.
                if (soundInfo == null) {
                    mTvMusic.setText(getString(R.string.error_identify_lyrics_no));
                    mTvMusic.setCompoundDrawables(null, null, null, null);
                } else {
                    mTvMusic.setText(soundInfo.getName());
                    mTvMusic.setCompoundDrawables(null, null, mClose, null);
                }
            }
        });
        // Without an activity, mClose stays null and a set track shows no close icon.
        if (activity != null) {
            mClose = ContextCompat.getDrawable(activity, R.drawable.close);
            if (mClose != null) {
                mClose.setBounds(0, 0, (int) (mClose.getIntrinsicWidth()), (int) (mClose.getIntrinsicHeight()));
            }
        }
        mTvMusic = (TextView) $(R.id.tv_music);
        mIvCancel = (ImageView) $(R.id.menu_cancel);
        mSvMore = (ScrollView) $(R.id.sv_menu);
        $(R.id.menu_hide).setOnClickListener(v -> showModel(true));//点击隐藏MENU

        mTvPip = (TextView) $(R.id.menu_pip);
        // Selected means "not full screen". The state is re-read after switchCameraSize because
        // the view model decides the result of the toggle.
        mTvPip.setSelected(!mViewModel.isFullScreen());
        mTvPip.setOnClickListener(v -> {
            mViewModel.switchCameraSize();
            mTvPip.setSelected(!mViewModel.isFullScreen());
            if (mListener != null) {
                mListener.onHideMenu();
            }
        });
        mTvSegment = (TextView) $(R.id.menu_segment);
        // Starts selected; the segment observer at the end of initView can change it later.
        mTvSegment.setSelected(true);
        mIvCamera = (TextView) $(R.id.iv_camera);
        // mTvSwitch, mTvFilter and mTvBeauty are assigned below this line, but before any tap can
        // run this lambda. Trace with the camera open (isCloseCamera false): showCamera is true,
        // setCamera(true) is called, the five camera-dependent buttons are disabled and the close
        // icon is shown. The next tap reverses all of this.
        mIvCamera.setOnClickListener(v -> {
            boolean showCamera = !mViewModel.isCloseCamera();
            mViewModel.setCamera(showCamera);
            mTvSwitch.setEnabled(!showCamera);
            mTvFilter.setEnabled(!showCamera);
            mTvBeauty.setEnabled(!showCamera);
            mTvPip.setEnabled(!showCamera);
            mTvSegment.setEnabled(!showCamera);
            if (showCamera) {
                Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_live_room_camera_close, null);
                if (drawable != null) {
                    // Minimum size is used as the bounds so that setCompoundDrawables renders the
                    // icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                mIvCamera.setCompoundDrawables(null, drawable, null, null);
            } else {
                Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_live_room_camera_open, null);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                mIvCamera.setCompoundDrawables(null, drawable, null, null);
            }
        });
        mTvSwitch = (TextView) $(R.id.menu_switch);
        mTvFilter = (TextView) $(R.id.menu_filter);
        mTvBeauty = (TextView) $(R.id.menu_beauty);
        // Every handler in this block calls mListener, so none is installed when there is no host
        // listener.
        if (mListener != null) {
            mIvCancel.setOnClickListener(v -> mListener.onCancel());//返回
            mTvSegment.setOnClickListener(v -> mListener.onSegment());//抠图背景
            mTvSwitch.setOnClickListener(v -> {//切换相机
                // Besides being disabled, switch, filter and beauty also ignore taps while the
                // camera is closed.
                if (!mViewModel.isCloseCamera()) {
                    mListener.onSwitchCamera();
                    // MSG_SWITCH is posted 1000 * 5 = 5000 ms after the switch request.
                    mHandler.sendEmptyMessageDelayed(MSG_SWITCH, 1000 * 5);
                }
            });

            mTvFilter.setOnClickListener(v -> {//滤镜
                if (!mViewModel.isCloseCamera()) {
                    mListener.onFilter();
                }
            });
            mTvBeauty.setOnClickListener(v -> {//美颜
                if (!mViewModel.isCloseCamera()) {
                    mListener.onBeauty();
                }
            });
            $(R.id.menu_background).setOnClickListener(v -> mListener.onBackground());//选择背景
            $(R.id.menu_subtitle).setOnClickListener(v -> mListener.onSubtitle());//字幕
            // Acts as a toggle: with no track it asks the host to pick one; with a track it clears
            // it through the view model.
            mTvMusic.setOnClickListener(v -> {//选择音乐
                if (mViewModel.getLiveRoomData().getMusic() == null) {
                    mListener.onMusic();
                } else {
                    mViewModel.setMusicInfo(null);
                }
            });
        }
        // Updates are ignored while the camera is closed, so the button keeps the state it had.
        mViewModel.getSegmentLiveData().observe(this, aBoolean -> {
            if (mViewModel.isCloseCamera())
                return;
            mTvSegment.setSelected(aBoolean);
        });
    }

    /**
     * 是否显示MENU
     *
     * @param isHide
     */

    public void showModel(boolean isHide) {
        // Hiding keeps the menu_hide button visible, tells the host, and on the first hide only
        // shows a short auto-hiding prompt.
        if (isHide) {
            mSvMore.setVisibility(View.GONE);
            mTvMusic.setVisibility(View.GONE);
            mIvCancel.setVisibility(View.GONE);
            mIvCamera.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onHideMenu();
            }
            if (mIsToast) {
                mIsToast = false;
                SysAlertDialog.showAutoHideDialog(getContext(), null, getString(R.string.vemultitrack_double_prompt), Toast.LENGTH_SHORT);
            }
        } else {
            mSvMore.setVisibility(View.VISIBLE);
            mTvMusic.setVisibility(View.VISIBLE);
            mIvCancel.setVisibility(View.VISIBLE);
            mIvCamera.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Judged only by mSvMore, so it returns false before initView has run.
     */
    public boolean isShow() {
        return mSvMore != null && mSvMore.getVisibility() != View.GONE;
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, because this
     * field initializer runs at construction.
     */
    public static final int MSG_SWITCH = 0X65;
    private final Handler mHandler = new Handler(Looper.myLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH:
                    //切换完成，判断是否切换相机
                    if (mViewModel.isCloseCamera()) {//主动结束
                        return false;
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room_menu;
    }

    @Override
    public int onBackPressed() {
        // When the menu is collapsed, back reopens it and returns 0 instead of the base result.
        if (mSvMore.getVisibility() == View.GONE) {
            showModel(false);
            return 0;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending MSG_SWITCH so it cannot be handled after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
}
