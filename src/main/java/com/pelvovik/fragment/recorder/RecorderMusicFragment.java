/*
 * Shows music categories as a horizontal tab strip linked to a ViewPager2 of pages, and hands the
 * chosen track to the caller. When both a type and a data URL are supplied, SortModel fetches the
 * categories and each one becomes a CloudSoundFragment page. Otherwise there is a single page with
 * id "-1", which is a LocalFragment. A pick from any page goes through addMusic, which builds a
 * Music clip for OnMusicListener and then closes through onSure. onAttach must read the arguments
 * before initView calls init, and the tab list mISortApis must be filled before MPageAdapter is
 * built from it.
 */
package com.pelvovik.fragment.recorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.activity.MusicSignActivity;
import com.pelvovik.activity.TrimMediaActivity;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.fragment.CloudSoundFragment;
import com.pelvovik.fragment.LocalFragment;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.CloudAuthorizationInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

/**
 * 录音音乐
 */
public class RecorderMusicFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onAttach.
     */
    private final static String DATA_URL = "data";
    private final static String TYPE_URL = "type";
    private final static String AUTHORIZATION = "authorization";

    private String mDataUrl;
    private String mTypeUrl;
    private CloudAuthorizationInfo authorizationInfo;

    private OnRecorderFragmentListener mListener;
    private OnMusicListener mMusicListener;

    private RecyclerView mRvSortSound;
    private ViewPager2 mViewpager;

    /**
     * Category list shared by the tab adapter and MPageAdapter; each index is both a tab position
     * and a page position.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private SortAdapter mSortAdapter;
    private MPageAdapter mPagerAdapter;
    /**
     * Index of the page treated as active, passed as the "old" position so that page is paused
     * when another is selected.
     */
    private int mCurFragmentItem;
    private SortModel mSortModel;
    private CustomLoadingView mLoadingView;


    public static RecorderMusicFragment newInstance(String type, String data, CloudAuthorizationInfo info) {
        RecorderMusicFragment fragment = new RecorderMusicFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, type);
        args.putString(DATA_URL, data);
        args.putParcelable(AUTHORIZATION, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnRecorderFragmentListener, otherwise this cast throws
        // ClassCastException.
        mListener = (OnRecorderFragmentListener) context;

        Bundle args = getArguments();
        if (args != null) {
            mTypeUrl = args.getString(TYPE_URL);
            mDataUrl = args.getString(DATA_URL);
            authorizationInfo = args.getParcelable(AUTHORIZATION);
        }
    }

    /**
     * Chooses cloud or local mode, fills mISortApis, builds the pager once categories exist, then
     * sets up the authorization footer; it returns early when the fragment is detached.
     */
    private void init() {
        if (getActivity() == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortSound.setLayoutManager(linearLayoutManager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mSortAdapter.setOnItemClickListener((position, item) -> setChecked(position));
        mRvSortSound.setAdapter(mSortAdapter);

        // Cloud mode needs both values; if either is null or empty the local-only branch is used.
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mSortModel = new SortModel(getContext(), mTypeUrl, mDataUrl, "cloud_music", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String msg) {
                    // A network failure hides the tabs and calls onSort(null); the empty list then
                    // re-enters onFailed with the data_null text, so the loading view shows that
                    // error unless the two strings match.
                    if (getString(R.string.please_check_network).equals(msg)) {
                        mLoadingView.setVisibility(View.GONE);
                        mRvSortSound.setVisibility(View.GONE);
                        $(R.id.edit_line).setVisibility(View.GONE);
                        onSort(null);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.loadError(msg);
                    }
                }

                @Override
                public void onSort(ArrayList<ISortApi> sortApis) {
                    // The list is cleared before copying, so a reload through reloadLoading
                    // replaces the previous categories instead of appending to them.
                    mISortApis.clear();
                    if (sortApis != null && sortApis.size() > 0) {
                        mISortApis.addAll(sortApis);
                    }
                    mSortAdapter.addAll(mISortApis, 1);
                    // An empty result is treated as a failure, so no pager is built without pages.
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        initViewPager();
                    }
                }
            });
            mSortModel.getApiSort();
        } else {
            // In local mode there is only one page, so the tab strip and its divider are hidden.
            mLoadingView.setVisibility(View.GONE);
            mRvSortSound.setVisibility(View.GONE);
            $(R.id.edit_line).setVisibility(View.GONE);

            mISortApis.clear();
            // The "-1" id is how MPageAdapter tells this local entry apart from cloud categories.
            mISortApis.add(new ISortApi("-1", getString(R.string.local)));
            mSortAdapter.addAll(mISortApis, 0);
            initViewPager();
        }
        authorization();
    }

    @Override
    public void initView(View contentView) {
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        mRvSortSound = (RecyclerView) $(R.id.rv_sort_sound);
        mViewpager = (ViewPager2) $(R.id.viewpager);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setHideCancel(true);
        // Retry re-runs the category request only in cloud mode; returning false in local mode
        // tells the loading view nothing was restarted.
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mSortModel != null) {
                    mSortModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        // This must run after the view lookups above, because init and its callbacks use
        // mRvSortSound, mViewpager and mLoadingView.
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recorder_music;
    }

    private void initViewPager() {
        // An adapter is rebuilt only when missing or empty, so a retry after an empty load picks
        // up the new category list.
        if (mPagerAdapter == null || mPagerAdapter.getItemCount() == 0) {
            mPagerAdapter = new MPageAdapter(getActivity());
        }
        mViewpager.setAdapter(mPagerAdapter);
        // The limit equals the page count, so every category page stays alive and keeps its state
        // when the user swipes away.
        mViewpager.setOffscreenPageLimit(mISortApis.size());
        mCurFragmentItem = 0;
        // A swipe updates the highlighted tab and scrolls the strip to it, then pauses the old
        // page and resumes the new one.
        mViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mSortAdapter.setChecked(position);
                mRvSortSound.scrollToPosition(position);
                if (position != mCurFragmentItem && mPagerAdapter != null) {
                    mPagerAdapter.setChecked(mCurFragmentItem, position);
                    mCurFragmentItem = position;
                }
            }
        });
        // Page 0 starts as the selected tab and active page after each rebuild.
        setChecked(0);
        mRvSortSound.scrollToPosition(0);
    }

    /**
     * Handles a tab tap: it moves the pager only when needed, then pauses the previous page and
     * resumes the tapped one. mCurFragmentItem is updated last because the old value is needed for
     * the pause.
     */
    private void setChecked(int position) {
        if (mViewpager.getCurrentItem() != position) {
            mViewpager.setCurrentItem(position, true);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.setChecked(mCurFragmentItem, position);
        }
        mCurFragmentItem = position;
    }

    /**
     * Ignores a null pick or a missing listener; otherwise the fragment stays open.
     */
    private void addMusic(AudioMusicInfo info) {
        if (info != null && mMusicListener != null) {
            Music music = VirtualVideo.createMusic(info.getPath());
            // Start and end of the pick are converted with Utils.ms2s and used as the clip's time
            // range.
            music.setTimeRange(Utils.ms2s(info.getStart()), Utils.ms2s(info.getEnd()));
            mMusicListener.onMusic(music, info.getName());
            // Closes the screen right after delivering the clip.
            onBackPressed();
        }
    }

    /**
     * Shows the footer only when authorization info was passed. The artist line becomes
     * "artist@homeTitle", for example "A@B", and only the text after the first '@' ("B", indexes 2
     * to 3) is a link that opens the home URL with ACTION_VIEW.
     */
    private void authorization() {
        if (authorizationInfo != null) {
            $(R.id.sign_layout).setVisibility(View.VISIBLE);
            TextView yunArtist = (TextView) $(R.id.yun_artist);
            StringBuilder yunStr = new StringBuilder();
            if (!TextUtils.isEmpty(authorizationInfo.getArtist())) {
                yunStr.append(authorizationInfo.getArtist());
            }
            if (!TextUtils.isEmpty(authorizationInfo.getHomeTitle())) {
                // The '@' separator is added only when an artist came first, so a lone home title
                // gets no link unless it contains '@' itself.
                if (yunStr.length() > 0) {
                    yunStr.append("@");
                }
                yunStr.append(authorizationInfo.getHomeTitle());
            }
            String text = yunStr.toString().trim();
            if (text.contains("@")) {
                SpannableString spanString = new SpannableString(text);
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.transparent_white));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(authorizationInfo.getHomeUrl())) {
                            Uri uri = Uri.parse(authorizationInfo.getHomeUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }, text.indexOf("@") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                yunArtist.setText(spanString);
                yunArtist.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                yunArtist.setText(text);
            }
            // The whole authorization title is one link that opens MusicSignActivity with the
            // authorization URL, if that URL is not empty.
            if (!TextUtils.isEmpty(authorizationInfo.getAuthorizationTitle())) {
                TextView yunSign = (TextView) $(R.id.yun_sign);
                String yunSignStr = authorizationInfo.getAuthorizationTitle();
                SpannableString spanString1 = new SpannableString(yunSignStr);
                spanString1.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.transparent_white));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        if (!TextUtils.isEmpty(authorizationInfo.getAuthorizationUrl())) {
                            MusicSignActivity.onSign(getContext(), authorizationInfo.getAuthorizationUrl());
                        }
                    }
                }, 0, yunSignStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                yunSign.setText(spanString1);
                yunSign.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public void setMusicListener(OnMusicListener listener) {
        mMusicListener = listener;
    }

    /**
     * Pauses the active page when the fragment is hidden; nothing is resumed here when it is shown
     * again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && mPagerAdapter != null) {
            mPagerAdapter.onPause(mCurFragmentItem);
        }
    }

    /**
     * Closing always goes through the host's onSure and returns 0.
     */
    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onSure();
        }
        return 0;
    }

    /**
     * Builds every page fragment up front from mISortApis, so the page count is fixed when the
     * adapter is created. It also pauses and resumes those instances directly by index.
     */
    private class MPageAdapter extends FragmentStateAdapter {

        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private int mLoadNum = 0;

        public MPageAdapter(@NonNull FragmentActivity fa) {
            super(fa);
            Fragment fragment;
            for (int i = 0; i < mISortApis.size(); i++) {
                // The "-1" id selects the local page, which passes picked audio to addMusic and
                // opens a picked video in TrimMediaActivity.
                if ("-1".equals(mISortApis.get(i).getId())) {
                    fragment = LocalFragment.newInstance();
                    ((LocalFragment) fragment).setListener(new LocalFragment.OnLocalListener() {
                        @Override
                        public void onMusic(AudioMusicInfo info) {
                            addMusic(info);
                        }

                        @Override
                        public void onVideo(String path) {
                            try {
                                MediaObject object = new MediaObject(getContext(), path);
                                TrimMediaActivity.onMusictTrim(getContext(), object, 617);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    fragments.add(fragment);
                } else {
                    fragment = new CloudSoundFragment();
                    ((CloudSoundFragment) fragment).setSound(mISortApis.get(i).getId(), mDataUrl, "cloud_music");
                    ((CloudSoundFragment) fragment).setListener(new OnSelectionListener() {
                        @Override
                        public void onSelection(AudioMusicInfo item) {
                            addMusic(item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // Hide the loading view once enough pages have finished loading
                    ((CloudSoundFragment) fragment).setListener(() -> {
                        mLoadNum++;
                        // Hides the loading view when the load count passes two thirds of the
                        // categories or reaches all of them. With 4 categories, the limit 8/3.f is
                        // about 2.67, so the third load hides it; with 1 category, the first load
                        // does.
                        if (mLoadNum > mISortApis.size() * 2 / 3.f || mLoadNum > mISortApis.size() - 1) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });

                    fragments.add(fragment);
                }
            }
        }

        /**
         * Returns the prebuilt instance for that index instead of creating a new one.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        /**
         * Does nothing if either index is out of range, for example before any pages exist.
         */
        public void setChecked(int olderPosit, int position) {
            if (olderPosit < 0 || olderPosit >= fragments.size() || position < 0 || position >= fragments.size()) {
                return;
            }
            Fragment fragment;
            fragment = fragments.get(olderPosit);
            if (fragment != null) {
                fragment.onPause();
            }
            fragment = fragments.get(position);
            if (fragment != null) {
                fragment.onResume();
            }
        }

        public void onPause(int position) {
            if (position < 0 || position >= fragments.size()) {
                return;
            }
            fragments.get(position).onPause();
        }

        public void onStart(int position) {
            if (position < 0 || position >= fragments.size()) {
                return;
            }
            fragments.get(position).onStart();
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    /**
     * Releases the category loader's resources when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }

    /**
     * Receives the trimmed Music clip and the track name picked on any page.
     */
    public interface OnMusicListener {
        void onMusic(Music music, String name);
    }

}
