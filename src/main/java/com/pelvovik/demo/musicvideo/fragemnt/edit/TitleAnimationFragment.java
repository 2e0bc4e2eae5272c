/*
 * Inflates the title-animation layout and returns it, with no views wired and no listener or state
 * of its own.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

public class TitleAnimationFragment extends BaseFragment {

    /**
     * No-argument factory; the fragment needs no setup before use.
     */
    public static TitleAnimationFragment newInstance() {
        return new TitleAnimationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_title_animation, container, false);
        return mRoot;
    }

}
