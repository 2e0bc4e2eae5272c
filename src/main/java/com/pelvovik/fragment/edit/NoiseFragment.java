/*
 * Sets a five-level noise reduction on one target: a SoundInfo, a CollageInfo's media, or, when
 * neither is set, the first media of the host's current scene. The two setters make their target
 * the only one, and hiding, showing or switching scenes reloads the slider from the chosen target.
 * The first change after each showing saves one undo step, and later changes during that showing
 * only update the level. The host activity must implement VideoHandlerListener.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.ui.edit.ListSeekBarView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;

/**
 * At most one of mMediaObject, mCollageInfo and mSoundInfo is set at a time, and onSwitch checks
 * them in that order.
 */
public class NoiseFragment extends BaseFragment {
    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    private ListSeekBarView mLsbNoise;
    private View mMask;
    /**
     * Set after the first slider move so that only one undo step is saved per showing; cleared
     * when the fragment is shown again.
     */
    private boolean mIsChange = false;
    private boolean isPad = false;

    public static NoiseFragment newInstance() {
        return new NoiseFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host that does not implement VideoHandlerListener makes
        // attaching throw ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad)
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_noise, container, false);
        else
            mRoot = inflater.inflate(R.layout.fragment_edit_noise, container, false);
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_noise);
        initView();
        init();
        return mRoot;
    }

    /**
     * Applies any target set before the view existed, since the setters skip the slider while it
     * is null.
     */
    private void init() {
        if (null != mSoundInfo) {
            setSoundInfo(mSoundInfo);
        } else if (null != mCollageInfo) {
            setCollageInfo(mCollageInfo);
        } else {
            switchScene();
        }
    }

    private void initView() {
        mMask = $(R.id.mask);
        mLsbNoise = (ListSeekBarView) $(R.id.lsb_noise); //降噪
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("1");
        arrayList.add("2");
        arrayList.add("3");
        arrayList.add("4");
        arrayList.add("5");
        // Five labels with index 2 as the starting choice; the slider's zero-based index is what
        // onSwitch stores as the level.
        mLsbNoise.setData(arrayList, 2);
        mLsbNoise.setTextSize(CoreUtils.dpToPixel(16.0F));
        mLsbNoise.setSeparation(10);
        mLsbNoise.setListener(new ListSeekBarView.OnListSeekBarListener() {
            @Override
            public void onChange(int index, String value) {
                onSwitch(index);
            }
        });
    }

    /**
     * Each target type saves its undo step with a different numeric code; clip and collage media
     * are refreshed so the change takes effect, while the sound only stores the level.
     */
    private void onSwitch(final int level) {
        if (!mIsChange) {
            mIsChange = true;
            if (null != mMediaObject) {//片段降噪
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_noise), 1);
            } else if (null != mCollageInfo) {//画中画降噪
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_noise), 5);
            } else if (null != mSoundInfo) {//音乐降噪
                mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_noise), 34);
            }
        }
        if (null != mMediaObject) {//片段降噪
            mMediaObject.setMusicNsLevel(level);
            mMediaObject.refresh();
        } else if (null != mCollageInfo) {//画中画降噪
            mCollageInfo.getMediaObject().setMusicNsLevel(level);
            mCollageInfo.getMediaObject().refresh();
        } else if (null != mSoundInfo) {//音乐降噪
            mSoundInfo.setMusicNsLevel(level);
        }
    }

    /**
     * Makes the sound the only target and shows its current level if the view exists.
     */
    public void setSoundInfo(final SoundInfo soundInfo) {
        mSoundInfo = soundInfo;
        mMediaObject = null;
        mCollageInfo = null;
        if (null != mLsbNoise) {
            mLsbNoise.setIndex(soundInfo.getMusicNsLevel());
        }
    }

    public void setCollageInfo(final CollageInfo collageInfo) {
        mCollageInfo = collageInfo;
        mMediaObject = null;
        mSoundInfo = null;
        if (null != mLsbNoise) {
            mLsbNoise.setIndex(collageInfo.getMediaObject().getMusicNsLevel());
        }
    }

    /**
     * Does nothing while a sound or collage is the target; otherwise it targets the scene's first
     * media, and an image shows the mask instead of its level.
     */
    @Override
    public void switchScene() {//切换场景
        if (null == mSoundInfo && null == mCollageInfo) {
            mMediaObject = null;
            Scene scene = mListener.getCurrentScene();
            if (null != scene && mLsbNoise != null) {
                mMediaObject = scene.getAllMedia().get(0);
                if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                    mLsbNoise.setIndex(mMediaObject.getMusicNsLevel());
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again allows a new undo step and reloads the slider from whichever target is
        // set.
        if (!hidden) {
            mIsChange = false;
            if (null != mSoundInfo) {
                setSoundInfo(mSoundInfo);
            } else if (null != mCollageInfo) {
                setCollageInfo(mCollageInfo);
            } else {
                switchScene();
            }
        }
    }

    /**
     * Closes the screen and, except on pad, reselects the sound or collage that was edited; the
     * targets are then cleared, so the next showing falls back to the scene unless a setter is
     * called first.
     */
    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        if (null != mSoundInfo && !isPad) {
            mListener.onSelectData(mSoundInfo.getId());
        } else if (null != mCollageInfo && !isPad) {
            mListener.onSelectData(mCollageInfo.getId());
        }
        mMediaObject = null;
        mSoundInfo = null;
        mCollageInfo = null;
        return -1;
    }

}
