/*
 * Hosts three tabs in one container: a recommended list, a video picker and the local song list.
 * Setup runs in onViewCreated, which starts the AlbumThreadPoolUtils pool, wires the tab clicks
 * and opens the recommended tab. Each tab handler creates its fragment on first use and keeps it
 * for later taps. It then clears every tab's selection, marks its own tab, and swaps the fragment
 * into the ll_data container through the child fragment manager.
 */
package com.pelvovik.demo.musicvideo.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.fragment.VideoSelectFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.utils.AlbumThreadPoolUtils;

public class MusicFragment extends BaseFragment {
    private LinearLayout mLlData;

    private TextView mBtnRecommend;
    private TextView mBtnVideoExtraction;
    private TextView mBtnLocal;

    private RecommendFragment mRecommendFragment;
    private VideoSelectFragment mVideoExtractionFragment;
    private LocalFragment mLocalFragment;

    private FragmentManager mManager;

    public static MusicFragment newInstance() {
        return new MusicFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_music, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        AlbumThreadPoolUtils.getInstance().init();
        mLlData = (LinearLayout) $(R.id.ll_data);
        mManager = getChildFragmentManager();
        mBtnRecommend = (TextView) $(R.id.tv_recommend);
        mBtnVideoExtraction = (TextView) $(R.id.tv_video_extraction);
        mBtnLocal = (TextView) $(R.id.tv_local);
        onClick();
        // The recommended tab is the one shown when the screen opens.
        onRecommend();
    }

    private void onClick() {
        mBtnRecommend.setOnClickListener(v -> {
            onRecommend();
        });
        mBtnVideoExtraction.setOnClickListener(v -> {
            onVideoExtraction();
        });
        mBtnLocal.setOnClickListener(v -> {
            onLocal();
        });
    }

    /**
     * Clearing all three first means only one tab is selected once the calling handler marks its
     * own.
     */
    private void setBtnSelectStatus() {
        mBtnRecommend.setSelected(false);
        mBtnLocal.setSelected(false);
        mBtnVideoExtraction.setSelected(false);
    }

    private void onLocal() {
        if (mLocalFragment == null) {
            mLocalFragment = LocalFragment.newInstance();
        }
        setBtnSelectStatus();
        mBtnLocal.setSelected(true);
        changeFragment(mLocalFragment, false);
    }

    private void onVideoExtraction() {
        if (mVideoExtractionFragment == null) {
            mVideoExtractionFragment = new VideoSelectFragment();
            // Media loading is requested once, right after creation; later taps reuse the same
            // instance without asking again.
            mVideoExtractionFragment.loadMedias();
        }
        setBtnSelectStatus();
        mBtnVideoExtraction.setSelected(true);
        changeFragment(mVideoExtractionFragment, false);
    }

    private void onRecommend() {
        if (mRecommendFragment == null) {
            mRecommendFragment = RecommendFragment.newInstance();
        }
        setBtnSelectStatus();
        mBtnRecommend.setSelected(true);
        changeFragment(mRecommendFragment, false);
    }


    /**
     * Replace removes whatever fragment currently sits in ll_data and adds the given one. That
     * fragment is reused, not recreated, and show keeps it visible if it had been hidden. The
     * commit tolerates state loss, so a switch made after state is saved may not survive a
     * restore. The container is made visible every time, and it slides in from the bottom only
     * when isAnimator is true.
     */
    private void changeFragment(Fragment fragment, boolean isAnimator) {
        if (null == fragment) return;
        FragmentTransaction mTransaction = mManager.beginTransaction();
        mTransaction.replace(R.id.ll_data, fragment).show(fragment).commitAllowingStateLoss();
        mLlData.setVisibility(View.VISIBLE);
        if (isAnimator) {
            Animation goAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
            mLlData.startAnimation(goAnimation);
        }
    }

    @Override
    public int onBackPressed() {
        return super.onBackPressed();
    }
}
