/*
 * Inflates the frame layout in onCreateView and keeps the host activity as a VideoHandlerListener,
 * captured in onAttach.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.VideoHandlerListener;

/**
 * Description:  边框
 **/
public class FrameFragment extends BaseFragment {
    private VideoHandlerListener mListener;

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_frame, container, false);
        return mRoot;
    }
}
