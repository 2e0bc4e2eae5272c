/*
 * Builds the camera recorder overlay: it turns taps on its buttons into calls on the host's
 * RecorderMenuListener, and the host calls back through MenuListener to update the views. The host
 * is cast to that listener in onAttach. onCreateView inflates the layout, binds the views in
 * initView and then sets up the mode in init; both steps are skipped when no listener is set. The
 * shared field mMenuCurrent (0 for photo, 1 for video) decides the shutter icon, whether the speed
 * button shows, and the flag passed to onRecorder.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.base.BaseV4Fragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.ui.CustomMenuView;
import com.pelvovik.ui.ExtRadioGroup;
import com.alvaza.base.lib.ui.ExtImageView;
import com.alvaza.base.lib.ui.ExtTextView;

import java.util.ArrayList;
import java.util.Locale;

public class RecorderFragment extends BaseV4Fragment implements MenuListener {
    /**
     * Speed factors picked by the radio group's index, so index 2 means normal speed (1.0) and the
     * group must have at most five choices.
     */
    private final static double[] SPEED_DEFINE = {1.0 / 3, 1.0 / 2, 1, 2, 3};
    private SaveFileAdapter mSaveFileAdapter;
    private double mSpeed = 1;
    private TextView mTvTime;
    private TextView mTvFps;
    private RecyclerView mRvFile;

    private CustomMenuView mMenuView;
    private LinearLayout mLlSpeed;
    private ImageView mIvSpeed;

    private RelativeLayout mRlTime;
    private ImageView mBtnSure;
    private ExtImageView mBtnRecorder;
    private ExtTextView mTvMusic;
    private LinearLayout mLlMenuTop;
    private LinearLayout mLlMenuRight;
    private LinearLayout mLlMenuLeft;
    private ImageView mMenDelay;
    private ImageView mMenFlash;

    //0: photo or video can be chosen, 2: photo only, otherwise video only
    private int mMenuStatue = 0;
    /**
     * 0 while in photo mode and 1 while in video mode; set by init or by the photo/video menu.
     */
    private int mMenuCurrent = 0;
    private RecorderMenuListener mMenuListener;
    /**
     * Delay in seconds sent to the host; the delay button steps it through 0, 3, 5, 7 and back to
     * 0.
     */
    private int mDelayTime = 0;

    public static RecorderFragment newInstance() {
        return new RecorderFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement RecorderMenuListener, or this cast throws
        // ClassCastException.
        mMenuListener = (RecorderMenuListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_recorder, container, false);
        // Without a listener the views stay unbound, and later MenuListener calls that touch the
        // views would hit null fields.
        if (mMenuListener != null) {
            initView();
            init();
        }
        return mRoot;
    }

    private void init() {
        // Must run after initView, since it uses mMenuView, mIvSpeed and mBtnRecorder, which
        // initView assigns.
        mMenuStatue = mMenuListener.getMenuStatue();
        // With a fixed mode the photo/video switcher is hidden and mMenuCurrent is set once; only
        // mode 0 lets the user switch.
        if (mMenuStatue != 0) {
            mMenuView.setVisibility(View.GONE);
            if (mMenuStatue == 2) {
                mIvSpeed.setVisibility(View.GONE);
                mMenuCurrent = 0;
                mBtnRecorder.setImageResource(R.drawable.btn_photo_n);
            } else {
                mMenuCurrent = 1;
                mBtnRecorder.setImageResource(R.drawable.btn_shutter_stop_record);
            }
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.select_camera_photo));
            list.add(getString(R.string.select_camera_video));
            mMenuView.addMenu(list, 0);
            // Switching tabs also closes the speed panel; only video shows the speed button.
            mMenuView.setListener(current -> {
                mMenuCurrent = current;
                mLlSpeed.setVisibility(View.GONE);
                if (current == 0) {
                    mIvSpeed.setVisibility(View.GONE);
                    mBtnRecorder.setImageResource(R.drawable.btn_photo_n);
                } else {
                    mIvSpeed.setVisibility(View.VISIBLE);
                    mBtnRecorder.setImageResource(R.drawable.btn_shutter_stop_record);
                }
            });
        }
    }

    private void initView() {
        $(R.id.menu_cancel).setOnClickListener(v -> mMenuListener.onCancel());

        mMenDelay = $(R.id.menu_delay);
        mMenDelay.setOnClickListener(v -> {
            // Adding 2 and then clamping gives the cycle: 0 becomes 2, which is raised to 3; 3
            // becomes 5; 5 becomes 7; 7 becomes 9, which wraps to 0.
            mDelayTime += 2;
            if (mDelayTime > 7)
                mDelayTime = 0;
            else if (mDelayTime < 3)
                mDelayTime = 3;

            mMenuListener.onDelay(mDelayTime);
            // The icon follows the new delay, and any value other than 3, 5 or 7 shows the
            // no-delay icon.
            if (mDelayTime == 3)
                mMenDelay.setImageResource(R.drawable.camera_delay_3);
            else if (mDelayTime == 5)
                mMenDelay.setImageResource(R.drawable.camera_delay_5);
            else if (mDelayTime == 7)
                mMenDelay.setImageResource(R.drawable.camera_delay_7);
            else
                mMenDelay.setImageResource(R.drawable.camera_delay_n);
        });
        mMenFlash = $(R.id.menu_flash);
        mMenFlash.setOnClickListener(v -> mMenuListener.onFlash());
        $(R.id.menu_music).setOnClickListener(v -> mMenuListener.onMusic());
        $(R.id.menu_switch).setOnClickListener(v -> mMenuListener.onSwitch());
        mMenuView = $(R.id.cmv_rec_photo);
        mLlMenuTop = $(R.id.menu_top);
        mLlMenuLeft = $(R.id.menu_left);
        mLlMenuRight = $(R.id.menu_right);
        mRlTime = $(R.id.rl_time);
        mTvTime = $(R.id.tv_time);
        mTvFps = $(R.id.tv_fps);
        mLlSpeed = $(R.id.ll_speed);

        ExtRadioGroup mRgSpeed = $(R.id.rg_speed);
        mRgSpeed.setListener(index -> {
            // For example, index 0 gives 1/3 and index 4 gives 3.
            mSpeed = SPEED_DEFINE[index];
            mMenuListener.onSpeed(mSpeed);
            // Compares with a tolerance instead of ==, so only the 1.0 entry shows the speed-off
            // icon.
            if (Math.abs(mSpeed - 1) < 0.01)
                mIvSpeed.setImageResource(R.drawable.btn_camera_speed_off);
            else
                mIvSpeed.setImageResource(R.drawable.btn_camera_speed_on);
        });

        mTvMusic = $(R.id.tv_music);
        // Tapping the music label asks the host to drop the music and hides the label straight
        // away.
        mTvMusic.setOnClickListener(v -> {
            mMenuListener.onDeleteMusic();
            mTvMusic.setVisibility(View.GONE);
        });
        mRvFile = $(R.id.rv_file);
        mBtnSure = $(R.id.btn_sure);
        mBtnSure.setOnClickListener(v -> mMenuListener.onNext());
        mRvFile.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), WrapContentLinearLayoutManager.HORIZONTAL, false));
        // The adapter loads images through Glide tied to this fragment's lifecycle.
        mSaveFileAdapter = new SaveFileAdapter(Glide.with(this));
        mRvFile.setAdapter(mSaveFileAdapter);
        mSaveFileAdapter.setSaveListener(new SaveFileAdapter.OnSaveListener() {
            @Override
            public void onClickItem(int position) {

            }

            @Override
            public void onDelete(int position) {
                mMenuListener.onDeleteFile(position);
            }
        });

        $(R.id.menu_filter).setOnClickListener(v -> mMenuListener.onFilter());
        $(R.id.menu_beauty).setOnClickListener(v -> mMenuListener.onBeauty());
        mIvSpeed = $(R.id.menu_speed);
        // Toggles between the speed panel and its button, so exactly one of the two is visible.
        mIvSpeed.setOnClickListener(v -> {
            if (mLlSpeed.getVisibility() == View.VISIBLE) {
                mLlSpeed.setVisibility(View.GONE);
                mIvSpeed.setVisibility(View.VISIBLE);
            } else {
                mLlSpeed.setVisibility(View.VISIBLE);
                mIvSpeed.setVisibility(View.GONE);
            }
        });
        mBtnRecorder = $(R.id.btnRecorder);
        mBtnRecorder.setOnClickListener(v -> {
            // Passes true for a photo and false for a video.
            mMenuListener.onRecorder(mMenuCurrent == 0);
        });
    }


    @Override
    public void setRecorderUI(boolean recorder) {
        // While recording, every control except the shutter is hidden; mRlTime is left as it is,
        // so screenDuration can keep showing it.
        if (recorder) {
            mLlMenuTop.setVisibility(View.GONE);
            mLlMenuLeft.setVisibility(View.GONE);
            mLlMenuRight.setVisibility(View.GONE);
            mLlSpeed.setVisibility(View.GONE);
            mIvSpeed.setVisibility(View.GONE);
            mRvFile.setVisibility(View.GONE);
            mTvMusic.setVisibility(View.GONE);
            mMenuView.setVisibility(View.GONE);
            mBtnRecorder.setImageResource(R.drawable.btn_record_n);
        } else {
            // On stop, views that depend on state reappear only when it applies: the file list if
            // the adapter has items, the music label if it holds text, the mode menu in mode 0,
            // and the speed button in video mode.
            mLlMenuTop.setVisibility(View.VISIBLE);
            mLlMenuLeft.setVisibility(View.VISIBLE);
            mLlMenuRight.setVisibility(View.VISIBLE);
            mRlTime.setVisibility(View.GONE);
            if (mSaveFileAdapter != null && mSaveFileAdapter.getItemCount() > 0)
                mRvFile.setVisibility(View.VISIBLE);
            if (mTvMusic.getText() != null && !TextUtils.isEmpty(mTvMusic.getText().toString()))
                mTvMusic.setVisibility(View.VISIBLE);
            if (mMenuStatue == 0)
                mMenuView.setVisibility(View.VISIBLE);
            // The photo screen has no speed control.
            if (mMenuCurrent == 1)//拍照界面没有变速框
                mIvSpeed.setVisibility(View.VISIBLE);
            mBtnRecorder.setImageResource(mMenuCurrent == 0 ? R.drawable.btn_photo_n : R.drawable.btn_shutter_stop_record);
        }
    }

    @Override
    public void setEnabledFlash(boolean enabled) {
        // Null check covers calls that arrive before initView has bound the view.
        if (mMenFlash != null)
            mMenFlash.setEnabled(enabled);
    }

    @Override
    public void screenDuration(String duration, int fps) {
        // Also reveals the timer bar, which setRecorderUI hides again when recording stops; for
        // example, fps 30 shows "30fps".
        mRlTime.setVisibility(View.VISIBLE);
        mTvTime.setText(duration);
        mTvFps.setText(String.format(Locale.CHINA, "%dfps", fps));
    }

    @Override
    public void setSaveFile(ArrayList<String> files) {
        // A non-empty list hides the mode switcher, because the mode can't change once files
        // exist, and adds the files to the adapter.
        if (files != null && files.size() > 0) {
            mMenuView.setVisibility(View.GONE);
            mRvFile.setVisibility(View.VISIBLE);
            // The confirm button shows in photo mode, or in video mode when the host's isNext
            // returns true.
            if (mMenuCurrent == 0 || mMenuListener.isNext())
                mBtnSure.setVisibility(View.VISIBLE);
            else
                mBtnSure.setVisibility(View.GONE);
            mSaveFileAdapter.addAll(files);
        } else {
            mRvFile.setVisibility(View.GONE);
            mBtnSure.setVisibility(View.GONE);
            if (mMenuStatue == 0)
                mMenuView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMusic(String path) {
        // An empty or null path clears the text, so setRecorderUI will not show the label again
        // after recording.
        if (TextUtils.isEmpty(path)) {
            mTvMusic.setVisibility(View.GONE);
            mTvMusic.setText(null);
        } else {
            mTvMusic.setVisibility(View.VISIBLE);
            mTvMusic.setText(path);
        }
    }

    @Override
    public int onBackPress() {
        // Returns 0 when this press closed the speed panel and restores the speed button in video
        // mode; it returns -1 when nothing was closed here.
        if (mLlSpeed.getVisibility() == View.VISIBLE) {
            mLlSpeed.setVisibility(View.GONE);
            if (mMenuCurrent == 1)
                mIvSpeed.setVisibility(View.VISIBLE);
            return 0;
        }
        return -1;
    }
}
