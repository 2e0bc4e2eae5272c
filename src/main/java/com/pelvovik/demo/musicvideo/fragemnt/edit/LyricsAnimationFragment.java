/*
 * Provides a fragment, created through newInstance, whose view is the inflated lyrics animation
 * layout; because attachToRoot is false, the view is added to its container later.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 歌词动画
 */
public class LyricsAnimationFragment extends BaseFragment {
    public static LyricsAnimationFragment newInstance() {
        return new LyricsAnimationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_lyrics_animation, container, false);
        return mRoot;
    }
}
