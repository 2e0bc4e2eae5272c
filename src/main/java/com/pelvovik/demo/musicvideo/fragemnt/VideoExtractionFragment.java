/*
 * Inflates the video extraction layout and gives its RecyclerView a vertical grid of four columns
 * while the view is being created.
 */
package com.pelvovik.demo.musicvideo.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;

public class VideoExtractionFragment extends BaseFragment {

    private RecyclerView mVideosSelector;

    public static VideoExtractionFragment newInstance() {
        return new VideoExtractionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_video_extraction, container, false);
        initView();
        return mRoot;
    }

    private void initView() {
        mVideosSelector = (RecyclerView) $(R.id.rvVideosSelector);
        // Four spans per row, scrolling vertically and not reversed. The host activity is the
        // layout manager's context, so this must run while the fragment is attached, as it does in
        // onCreateView.
        mVideosSelector.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
    }


}
