/*
 * Shows a radio list of voice effects and applies the chosen one to a single target: a SoundInfo,
 * a CollageInfo's media, or the first media of the current scene. setMusic and setCollageInfo each
 * pick a target and clear the others. With neither set, switchScene falls back to the scene media
 * and masks the list for images. check selects the target's current effect with mIsInit raised so
 * the listener ignores it, while a user choice goes through onSwitch, which saves one undo step
 * per opening and then writes the effect. onBackPressed reports the close, selects the edited item
 * and clears all targets.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;

/**
 * 变声：音乐(模式4)、画中画(模式5)或当前场景第一个媒体的声音换成所选的音效，一次只改一个目标
 */
public class VoiceChangerFragment extends BaseFragment {

    /**
     * 与 vepub_music_filter_titles 的第 1 项起一一对应
     */
    private static final MusicFilterType[] TYPES = {
            MusicFilterType.MUSIC_FILTER_NORMAL,
            MusicFilterType.MUSIC_FILTER_BOY,
            MusicFilterType.MUSIC_FILTER_GIRL,
            MusicFilterType.MUSIC_FILTER_MONSTER,
            MusicFilterType.MUSIC_FILTER_CARTOON,
            MusicFilterType.MUSIC_FILTER_REVERB,
            MusicFilterType.MUSIC_FILTER_ECHO,
            MusicFilterType.MUSIC_FILTER_ROOM,
            MusicFilterType.MUSIC_FILTER_DANCE,
            MusicFilterType.MUSIC_FILTER_KTV,
            MusicFilterType.MUSIC_FILTER_FACTORY,
            MusicFilterType.MUSIC_FILTER_ARENA};

    private VideoHandlerListener mListener;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    private RadioGroup mRgVoice;
    private View mMask;
    /**
     * Tells whether an undo step was already saved since the panel was last shown; onHiddenChanged
     * resets it.
     */
    private boolean mIsChange = false;
    /**
     * 按代码选中时不应用
     */
    private boolean mIsInit = false;

    public static VoiceChangerFragment newInstance() {
        return new VoiceChangerFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_voice_changer, container, false);
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_voice_changer);
        initView();
        init();
        return mRoot;
    }

    private void initView() {
        mMask = $(R.id.mask);
        mRgVoice = $(R.id.rg_voice);
        String[] names = getResources().getStringArray(R.array.vepub_music_filter_titles);
        // Buttons come from TYPES, so the title array needs at least TYPES.length + 1 entries.
        // Each button's tag holds its MusicFilterType and its id comes from generateViewId.
        for (int i = 0; i < TYPES.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setTag(TYPES[i]);
            button.setText(names[i + 1]);
            button.setTextColor(0xFFFFFFFF);
            mRgVoice.addView(button);
        }
        mRgVoice.setOnCheckedChangeListener((group, checkedId) -> {
            View view = group.findViewById(checkedId);
            // view may be null when nothing is checked; that case and programmatic checks are both
            // skipped.
            if (!mIsInit && view != null) {
                onSwitch((MusicFilterType) view.getTag());
            }
        });
    }

    private void init() {
        // Order used when the view is created or shown again: music first, then
        // picture-in-picture, then the scene media.
        if (null != mSoundInfo) {
            setMusic(mSoundInfo);
        } else if (null != mCollageInfo) {
            setCollageInfo(mCollageInfo);
        } else {
            switchScene();
        }
    }

    private void onSwitch(MusicFilterType type) {
        // 每次打开只保存一次撤销步骤
        if (!mIsChange) {
            mIsChange = true;
            if (null != mMediaObject) {
                mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_voice_changer), 1);
            } else if (null != mCollageInfo) {
                mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_voice_changer), 5);
            } else if (null != mSoundInfo) {
                mListener.getParamHandler().onSaveStep(getString(R.string.edit_menu_voice_changer), 4);
            }
        }
        if (null != mMediaObject) {
            // The current pitch is passed back so that changing the effect keeps it; media objects
            // are refreshed to take the new effect, and the SoundInfo is not.
            mMediaObject.setMusicFilterType(type, mMediaObject.getPitch());
            mMediaObject.refresh();
        } else if (null != mCollageInfo) {
            MediaObject object = mCollageInfo.getMediaObject();
            object.setMusicFilterType(type, object.getPitch());
            object.refresh();
        } else if (null != mSoundInfo) {
            mSoundInfo.setMusicFilterType(type, mSoundInfo.getPitch());
        }
    }

    private void check(MusicFilterType type) {
        if (mRgVoice == null) {
            return;
        }
        mIsInit = true;
        for (int i = 0; i < mRgVoice.getChildCount(); i++) {
            View view = mRgVoice.getChildAt(i);
            // Tags are compared by identity, which holds for enum constants, and a null effect
            // selects the normal one. If no button matches, the selection stays as it was.
            if (view.getTag() == (type == null ? MusicFilterType.MUSIC_FILTER_NORMAL : type)) {
                mRgVoice.check(view.getId());
                break;
            }
        }
        // Reset after the loop so that later user taps are applied again.
        mIsInit = false;
    }

    /**
     * 设置一个目标即清除其它目标
     */
    public void setMusic(SoundInfo soundInfo) {
        mSoundInfo = soundInfo;
        mMediaObject = null;
        mCollageInfo = null;
        // A null soundInfo still clears all targets but leaves the mask and the selection
        // unchanged.
        if (soundInfo != null) {
            if (mMask != null) {
                mMask.setVisibility(View.GONE);
            }
            check(soundInfo.getMusicFilterType());
        }
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        mCollageInfo = collageInfo;
        mMediaObject = null;
        mSoundInfo = null;
        if (collageInfo != null) {
            if (mMask != null) {
                mMask.setVisibility(View.GONE);
            }
            // The CollageInfo must have a MediaObject here.
            check(collageInfo.getMediaObject().getMusicFilterType());
        }
    }

    @Override
    public void switchScene() {
        // Does nothing while music or a CollageInfo is the target, so scene changes do not replace
        // them.
        if (null == mSoundInfo && null == mCollageInfo) {
            mMediaObject = null;
            Scene scene = mListener.getCurrentScene();
            // mRgVoice is null until the view is built, and mMask is set together with it in
            // initView. Only the first media of the scene is used, so the scene must contain at
            // least one.
            if (null != scene && mRgVoice != null) {
                mMediaObject = scene.getAllMedia().get(0);
                // 图片没有声音
                if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    // Image media are masked without changing the checked button.
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                    check(mMediaObject.getMusicFilterType());
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each reopening starts a new undo session before the target is read again.
            mIsChange = false;
            init();
        }
    }

    @Override
    public int onBackPressed() {
        mListener.onSure(false);
        // The edited music or collage item is selected by id after the host is told to close;
        // scene media needs no selection.
        if (null != mSoundInfo) {
            mListener.onSelectData(mSoundInfo.getId());
        } else if (null != mCollageInfo) {
            mListener.onSelectData(mCollageInfo.getId());
        }
        // With all targets cleared, the next opening falls back to the scene unless the host sets
        // a target again.
        mMediaObject = null;
        mSoundInfo = null;
        mCollageInfo = null;
        return -1;
    }
}
