/*
 * Builds a fixed list of four themes from bundled asset paths and shows it in a horizontal
 * RecyclerView through ThemeAdapter. onCreateView fills mThemeList first and only then builds the
 * adapter, so the adapter receives a populated list. Item taps go out through the optional
 * OnClickListener.onThemeItem with the adapter's position and object. The sure button calls the
 * host's VideoHandlerListener, obtained by casting the attach context.
 */
package com.pelvovik.demo.musicvideo.fragemnt.edit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.demo.musicvideo.adapter.ThemeAdapter;
import com.pelvovik.demo.musicvideo.mode.ThemeInfo;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;

import java.util.ArrayList;

public class ThemeFragment extends BaseFragment {
    private RecyclerView mRvTheme;
    private ThemeAdapter mThemeAdapter;
    /**
     * Final list reused across view creations; getData clears it before refilling, so recreating
     * the view does not duplicate the four themes.
     */
    private final ArrayList<ThemeInfo> mThemeList = new ArrayList<>();
    private RecyclerView mRvRecord;
    private RecyclerView mRvVacuity;
    private OnClickListener mOnClickListener;
    private VideoHandlerListener mListener;

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement VideoHandlerListener or this cast throws; the sure button below
        // calls it without a null check.
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_theme, container, false);
        // Order matters: init fills mThemeList before initView hands it to the adapter.
        init();
        initView();
        return mRoot;
    }


    private void initView() {
        mRvTheme = (RecyclerView) $(R.id.rvTheme);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTheme.setLayoutManager(layoutManager1);
        // Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
        mThemeAdapter = new ThemeAdapter(mContext, Glide.with(this));
        mThemeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                Log.e(TAG, "position===>: " + position);
                if (mOnClickListener != null) {
                    mOnClickListener.onThemeItem(position, object);
                }
            }
        });
        mThemeAdapter.andThemeList(mThemeList);
        mRvTheme.setAdapter(mThemeAdapter);


        mRvRecord = (RecyclerView) $(R.id.rvRecord);
        mRvVacuity = (RecyclerView) $(R.id.rvVacuity);

        $(R.id.ivSure).setOnClickListener(v -> mListener.onSure(false));
    }

    private void init() {
        getData();
    }

    private void getData() {
        mThemeList.clear();
        // Each theme takes a cover image, a background image and a video, all from the same
        // numbered asset folder.
        mThemeList.add(new ThemeInfo(getIcon("1012/cover1012.jpg"), getIcon("1012/bg1012.jpg"), getIcon("1012/color_video1012.mp4")));
        mThemeList.add(new ThemeInfo(getIcon("1214/cover1214.jpg"), getIcon("1214/bg1214.jpg"), getIcon("1214/color_video1214.mp4")));
        mThemeList.add(new ThemeInfo(getIcon("1261/cover1261.jpg"), getIcon("1261/bg1261.jpg"), getIcon("1261/color_video1261.mp4")));
        mThemeList.add(new ThemeInfo(getIcon("1422/cover1422.jpg"), getIcon("1422/bg1422.jpg"), getIcon("1422/color_video1422.mp4")));
    }

    private String getIcon(String url) {
        return "file:///android_asset/musicVideo/" + url;
    }

    /**
     * Callbacks are typed by T, but setOnClickListener takes the raw type, so T is unchecked where
     * listeners are set.
     */
    public interface OnClickListener<T> {
        void onRecord(T video, T music);

        void onThemeItem(int position, T object);

        void onVacuity(int position, T object);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


}
