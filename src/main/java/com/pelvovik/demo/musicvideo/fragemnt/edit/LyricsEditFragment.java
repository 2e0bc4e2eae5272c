/*
 * Creates its view by inflating the lyrics edit layout without attaching it to the container; the
 * fragment manager adds it, and mRoot holds that same view.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 编辑歌词
 */
public class LyricsEditFragment extends BaseFragment {
    public static LyricsEditFragment newInstance() {
        return new LyricsEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_lyrics_edit, container, false);
        return mRoot;
    }
}
