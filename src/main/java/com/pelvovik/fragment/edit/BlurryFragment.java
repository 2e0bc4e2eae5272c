/*
 * Sets a blur strength from a seek bar on a single media object: either the first media of the
 * current scene, or the media of a CollageInfo. setCollage makes the collage media the target and
 * clears mMediaObject; switchScene clears both and takes the scene's first media. init runs on
 * view creation and each time the fragment is shown again, and showValue copies the target's
 * current blur into the bar. A user drag rewrites the target's filter list, keeping every other
 * filter, and the first change after each showing saves one undo step. Closing reports onSure and
 * forgets the target.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊：当前场景的第一个媒体(模式1)或画中画(模式5)加高斯模糊滤镜(与模板读写的 id 65548 一致)，
 * 强度 0 时去掉；媒体的其它滤镜保留
 */
public class BlurryFragment extends BaseFragment {

    /**
     * Id that marks the blur entry inside a media's filter list; onBlurry and showValue both match
     * on it.
     */
    private static final int FILTER_BLUR = 65548;

    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    private SeekBar mSbBlurry;
    private TextView mTvValue;
    /**
     * True once this showing has saved its undo step; onHiddenChanged resets it.
     */
    private boolean mIsChange = false;

    public static BlurryFragment newInstance() {
        return new BlurryFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement VideoHandlerListener, or this cast throws ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_blurry, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_blurry);
        mTvValue = $(R.id.tv_value);
        mSbBlurry = $(R.id.sbar_blurry);
        mSbBlurry.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, including ones that showValue sets from
                // code.
                mTvValue.setText(String.valueOf(progress));
                if (fromUser) {
                    // Only user drags touch the media. Progress is normalised to 0..1, so progress
                    // 50 on a max of 100 gives 0.5.
                    onBlurry(progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        init();
        return mRoot;
    }

    private void init() {
        // A collage set before the view existed keeps priority over the scene.
        if (mCollageInfo != null) {
            setCollage(mCollageInfo);
        } else {
            switchScene();
        }
    }

    private MediaObject getTarget() {
        return mCollageInfo != null ? mCollageInfo.getMediaObject() : mMediaObject;
    }

    private void onBlurry(float value) {
        MediaObject object = getTarget();
        if (object == null) {
            return;
        }
        // 每次打开只保存一次撤销步骤
        if (!mIsChange) {
            mIsChange = true;
            // The undo step is tagged with mode 5 for a collage and mode 1 for scene media.
            mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_blurry), mCollageInfo != null ? 5 : 1);
        }
        // Rebuilds the list without any existing blur entry, so at most one blur entry remains
        // afterwards.
        List<VisualFilterConfig> list = new ArrayList<>();
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config.getId() != FILTER_BLUR) {
                list.add(config);
            }
        }
        // A strength of 0 leaves the blur out entirely.
        if (value > 0) {
            list.add(new VisualFilterConfig(FILTER_BLUR, value));
        }
        try {
            // A rejected list is only logged; refresh still runs.
            object.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        object.refresh();
    }

    /**
     * 显示目标当前的模糊强度
     */
    private void showValue(MediaObject object) {
        // May be called before the view exists; in that case init shows the value once
        // onCreateView runs.
        if (mSbBlurry == null || object == null) {
            return;
        }
        float value = 0;
        // If several blur entries exist, the last one wins; a NaN strength counts as 0.
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config.getId() == FILTER_BLUR && !Float.isNaN(config.getDefaultValue())) {
                value = config.getDefaultValue();
            }
        }
        // For example, 0.25 with a max of 100 sets progress 25. onProgressChanged then sees
        // fromUser false and leaves the filters unchanged.
        mSbBlurry.setProgress((int) (value * mSbBlurry.getMax()));
    }

    public void setCollage(CollageInfo info) {
        mCollageInfo = info;
        mMediaObject = null;
        if (info != null) {
            showValue(info.getMediaObject());
        }
    }

    @Override
    public void switchScene() {
        mCollageInfo = null;
        mMediaObject = null;
        // 模式1的菜单在面板附着前调用：那时由 onCreateView 的 init 取当前场景
        Scene scene = mListener == null ? null : mListener.getCurrentScene();
        if (scene != null && !scene.getAllMedia().isEmpty()) {
            mMediaObject = scene.getAllMedia().get(0);
            showValue(mMediaObject);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A new showing means the next change saves a fresh undo step.
            mIsChange = false;
            init();
        }
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        // After closing, a collage target is selected again by its id.
        if (mCollageInfo != null) {
            mListener.onSelectData(mCollageInfo.getId());
        }
        // Cleared so that the next showing picks its target again through setCollage or init.
        mMediaObject = null;
        mCollageInfo = null;
        return -1;
    }
}
