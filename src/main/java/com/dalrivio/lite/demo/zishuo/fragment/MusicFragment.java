/*
 * Background-music panel with four sources: default, cloud, local audio and audio taken from
 * video. The cloud and local choices open MoreMusicActivity for a result. onActivityResult maps
 * the request code to a MusicType and builds a Music from the returned path and time range. It
 * passes that to changeMusic, which stores a new MusicInfo, repaints the source labels through
 * onShowMenu and notifies the listener. The first state comes from getInitMusic, so the listener
 * must be set before the view is created. The playing icon follows the listener's isPlayStart.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.zishuo.bean.MusicInfo;
import com.dalrivio.publik.MoreMusicActivity;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.AudioMusicInfo;
import com.dalrivio.publik.ui.VoisePlayingIcon;
import com.pelvovik.utils.Utils;

/**
 * 描       述：配乐
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes for the three pickers. onActivityResult uses them to choose the MusicType, and
     * any other code leaves it as DEFAULT.
     */
    private static final int REQUEST_MUSIC_LOCAL = 1000;
    private static final int REQUEST_MUSIC_VIDEO = 1001;
    private static final int REQUEST_MUSIC_INTERNET = 1002;
    private TextView mTvMusicType;
    private TextView mTvMusicName;
    private TextView mTvDefault;
    private TextView mTvNetwork;
    private TextView mTvLocal;
    private TextView mTvVideo;
    /**
     * The current selection. It is not null after init, because both init and onShowMenu fill in
     * the default-music entry.
     */
    private MusicInfo mMusicInfo;

    private VoisePlayingIcon mPlayingIcon;

    private OnMusicListener mListener;

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_music, container, false);
        init();
        return mRoot;
    }

    private void init() {
        initView();
        if (mListener != null) {
            mMusicInfo = mListener.getInitMusic();
            // Syncs the playing icon with the listener's play state; the icon is already bound by
            // initView at this point.
            onPlayerPauseUI();
        }
        // Covers both a missing listener and a listener that returns null, so the default-music
        // label is shown.
        if (mMusicInfo == null) {
            mMusicInfo = new MusicInfo(null, getString(R.string.veliteuisdk_default_music), MusicInfo.MusicType.DEFAULT);
        }
        onShowMenu();
    }

    private void initView() {
        TextView tvTitle = $(R.id.tvBottomTitle);
        tvTitle.setText(getString(R.string.music));
        tvTitle.setVisibility(View.VISIBLE);
        $(R.id.ivCancel).setVisibility(View.GONE);
        $(R.id.ivSure).setOnClickListener(this);

        mPlayingIcon = $(R.id.voise_playint_icon);
        mTvMusicType = $(R.id.music_type);
        mTvMusicName = $(R.id.tv_music_name);
        mTvDefault = $(R.id.tv_default);
        mTvNetwork = $(R.id.tv_network);
        mTvLocal = $(R.id.tv_local);
        mTvVideo = $(R.id.tv_video);
        $(R.id.music_default).setOnClickListener(this);
        $(R.id.music_network).setOnClickListener(this);
        $(R.id.music_local).setOnClickListener(this);
        $(R.id.music_video).setOnClickListener(this);

    }

    @Override
    public void onPlayerPauseUI() {
        // The icon animates only when both the icon and the listener exist and the listener
        // reports that playback has started.
        if (mPlayingIcon != null && mListener != null) {
            if (mListener.isPlayStart()) {
                mPlayingIcon.start();
            } else {
                mPlayingIcon.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSure) {
            onBackPressed();
        } else if (id == R.id.music_default) {
            // The default choice carries no Music; changeMusic supplies the default name.
            changeMusic(null, null, MusicInfo.MusicType.DEFAULT);
        } else if (id == R.id.music_network) {
            // 云音乐
            UIConfiguration uiConfiguration = SdkEntry.getSdkService().getUIConfig();
            String types = uiConfiguration.newCloudMusicTypeUrl;
            String list = uiConfiguration.newCloudMusicUrl;
            // Cloud music uses the type and list URLs plus the authorization info from the SDK's
            // UI configuration.
            MoreMusicActivity.onYunMusic(getContext(), true, types, list, uiConfiguration.mCloudAuthorizationInfo, REQUEST_MUSIC_INTERNET);
        } else if (id == R.id.music_local) {
            //本地音乐
            MoreMusicActivity.initSelect = 0;
            // The static MoreMusicActivity.initSelect is set before each launch, 0 here and 1 for
            // the video source. The two entries differ only in that value and in their request
            // code.
            MoreMusicActivity.onLocalMusic(getContext(), true, REQUEST_MUSIC_LOCAL);
        } else if (id == R.id.music_video) {
            //语音音乐
            MoreMusicActivity.initSelect = 1;
            MoreMusicActivity.onLocalMusic(getContext(), true, REQUEST_MUSIC_VIDEO);
        }

    }

    /**
     * A null type and an empty name are normalised. For example, changeMusic(null, null, null)
     * stores a DEFAULT MusicInfo named with the default-music string and still notifies the
     * listener.
     */
    private void changeMusic(Music music, String name, MusicInfo.MusicType type) {
        if (type == null) {
            type = MusicInfo.MusicType.DEFAULT;
        }
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.veliteuisdk_default_music);
        }
        mMusicInfo = new MusicInfo(music, name, type);
        onShowMenu();
        if (mListener != null) {
            mListener.onChangeMusic(mMusicInfo);
        }
    }

    /**
     * Resets all four source labels to the ruler colour, then turns white the one matching the
     * current type and sets the type caption. DEFAULT clears the caption. Nothing is repainted
     * while the fragment is detached.
     */
    private void onShowMenu() {
        Context context = getContext();
        if (context != null) {
            int color = ContextCompat.getColor(context, R.color.veliteuisdk_ruler_text_color);
            mTvDefault.setTextColor(color);
            mTvNetwork.setTextColor(color);
            mTvLocal.setTextColor(color);
            mTvVideo.setTextColor(color);
            if (mMusicInfo == null) {
                mMusicInfo = new MusicInfo(null, getString(R.string.veliteuisdk_default_music), MusicInfo.MusicType.DEFAULT);
            }
            MusicInfo.MusicType type = mMusicInfo.getMusicType();
            if (type == MusicInfo.MusicType.NETWORK) {
                mTvNetwork.setTextColor(Color.WHITE);
                mTvMusicType.setText(getString(R.string.veliteuisdk_add_network_music));
            } else if (type == MusicInfo.MusicType.LOCAL) {
                mTvLocal.setTextColor(Color.WHITE);
                mTvMusicType.setText(getString(R.string.veliteuisdk_local_music));
            } else if (type == MusicInfo.MusicType.VIDEO) {
                mTvVideo.setTextColor(Color.WHITE);
                mTvMusicType.setText(getString(R.string.veliteuisdk_local_voice_music));
            } else {
                mTvDefault.setTextColor(Color.WHITE);
                mTvMusicType.setText("");
            }
            mTvMusicName.setText(mMusicInfo.getMusicName());
        }
    }

    /**
     * With a listener set, the sure callback handles closing and -1 is returned instead of the
     * base behaviour.
     */
    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onClickSure();
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current selection as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MusicInfo.MusicType type = MusicInfo.MusicType.DEFAULT;
        if (requestCode == REQUEST_MUSIC_INTERNET) {
            type = MusicInfo.MusicType.NETWORK;
        } else if (requestCode == REQUEST_MUSIC_LOCAL) {
            type = MusicInfo.MusicType.LOCAL;
        } else if (requestCode == REQUEST_MUSIC_VIDEO) {
            type = MusicInfo.MusicType.VIDEO;
        }
        // The picked audio comes back as an AudioMusicInfo parcelable holding the path, the name
        // and the start and end.
        AudioMusicInfo segment = data.getParcelableExtra("musicinfo.....");
        if (segment != null) {
            Music music = VirtualVideo.createMusic(segment.getPath());
            // Start and end are converted with Utils.ms2s before being set as the Music's time
            // range.
            music.setTimeRange(Utils.ms2s(segment.getStart()), Utils.ms2s(segment.getEnd()));
            changeMusic(music, segment.getName(), type);
        }
    }

    public void setMusicListener(OnMusicListener listener) {
        mListener = listener;
    }

    /**
     * Contract with the host. getInitMusic and isPlayStart feed the panel's display, onChangeMusic
     * receives each new selection, and onClickSure closes the panel.
     */
    public interface OnMusicListener {
        void onChangeMusic(MusicInfo info);

        MusicInfo getInitMusic();

        void onClickSure();

        boolean isPlayStart();
    }

}
