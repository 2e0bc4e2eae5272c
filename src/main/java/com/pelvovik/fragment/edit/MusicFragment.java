/*
 * Shows the music picker of the video editor: a horizontal row of categories above a ViewPager2
 * with one page per category. A local page always comes first, and cloud pages are added after it
 * when a SortModel returns categories from the type and data URLs. Picking a track, from any page
 * or from a trimmed video, goes through addMusic, which turns it into a SoundInfo placed at the
 * current playback position. The result goes to the host's VideoHandlerListener if it has one,
 * otherwise to an OnMusicListener set through setMusicListener. When authorization info is given
 * on a non-pad layout, credit and licence links are shown as well.
 */
package com.pelvovik.fragment.edit;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.activity.MusicSignActivity;
import com.pelvovik.activity.TrimMediaActivity;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.CloudSoundFragment;
import com.pelvovik.fragment.LocalFragment;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.CloudAuthorizationInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;

/**
 * Row selection and page changes keep mCurFragmentItem in step, so the page being left gets
 * onPause and the new one gets onResume.
 */
public class MusicFragment extends BaseFragment {
    private static final String TYPE_URL = "type";
    private static final String DATA_URL = "data";
    private static final String AUTHORIZATION = "authorization";
    private String mTypeUrl;
    private String mDataUrl;
    private CloudAuthorizationInfo authorizationInfo;
    private RecyclerView mRvSortSound;
    private ViewPager2 mViewpager;
    private CustomLoadingView mLoadingView;
    private MPageAdapter mPagerAdapter;
    private VideoHandlerListener mListener;
    private OnMusicListener mMusicListener;
    private SortModel mSortModel;
    /**
     * Category list shared by the row adapter and the pager; index i in this list is page i in the
     * pager.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * Index of the page last marked active; it is the "last" position passed to
     * MPageAdapter.setChecked.
     */
    private int mCurFragmentItem;
    private SortAdapter mSortAdapter;
    private boolean isPad = false;

    /**
     * Passes the arguments in a Bundle so they are read again in onAttach after the fragment is
     * recreated.
     */
    public static MusicFragment newInstance(final String typeUrl, final String dataUrl, final CloudAuthorizationInfo authorizationInfo) {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        bundle.putParcelable(AUTHORIZATION, authorizationInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host activity is used as the listener only if it implements VideoHandlerListener;
     * otherwise mListener stays null and results go to mMusicListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof VideoHandlerListener) {
            mListener = (VideoHandlerListener) context;
        }
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTypeUrl = bundle.getString(TYPE_URL);
            mDataUrl = bundle.getString(DATA_URL);
            authorizationInfo = bundle.getParcelable(AUTHORIZATION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad)
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_music, container, false);
        else
            mRoot = inflater.inflate(R.layout.fragment_edit_music, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_music);
        // The confirm button only closes the screen: the music listener's onCancel takes priority
        // over onSure(false) on the host.
        $(R.id.btnSure).setOnClickListener((v) -> {
            if (null != mMusicListener) {
                mMusicListener.onCancel();
            } else if (null != mListener) {
                mListener.onSure(false);
            }
        });
        // initView must run before init, because init and its callbacks use the views it looks up.
        initView();
        init();
        return mRoot;
    }

    /**
     * Without both URLs no request is made: the category row is hidden and only the local page is
     * built.
     */
    private void init() {
        if (null == getActivity())
            return;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortSound.setLayoutManager(linearLayoutManager);
        mSortAdapter = new SortAdapter(Glide.with(this));
        mSortAdapter.setOnItemClickListener((position, item) -> setChecked(position));
        mRvSortSound.setAdapter(mSortAdapter);
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            // The callbacks run after getApiSort finishes and fill mISortApis before initViewPager
            // builds the pager from it.
            mSortModel = new SortModel(this.getContext(), mTypeUrl, mDataUrl, "cloud_music", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String msg) {
                    // A network error is not treated as fatal: the category row is hidden and
                    // onSort(null) still builds the pager with only the local page; any other
                    // message is shown on the loading view, whose reload asks the model again.
                    if (mContext.getString(R.string.please_check_network).equals(msg)) {
                        mLoadingView.setVisibility(View.GONE);
                        mRvSortSound.setVisibility(View.GONE);
                        $(R.id.edit_line).setVisibility(View.GONE);
                        this.onSort(null);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.loadError(msg);
                    }
                }

                @Override
                public void onSort(ArrayList<ISortApi> sortList) {
                    // The list is cleared first so a reload after an error does not stack
                    // duplicate categories.
                    mISortApis.clear();
                    mISortApis.add(new ISortApi("-1", getString(R.string.local)));//本地
                    if (sortList != null && sortList.size() > 0) {
                        mISortApis.addAll(sortList);
                    }
                    mSortAdapter.addAll(mISortApis, 1);
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        initViewPager();
                    }
                }
            });
            // Starts the request; the result arrives through the callback above.
            mSortModel.getApiSort();
        } else {
            mLoadingView.setVisibility(View.GONE);
            mRvSortSound.setVisibility(View.GONE);
            $(R.id.edit_line).setVisibility(View.GONE);
            mISortApis.clear();
            mISortApis.add(new ISortApi("-1", getString(R.string.local)));
            mSortAdapter.addAll(mISortApis, 0);
            initViewPager();
        }
        // Runs on both branches, after the category list is set up.
        authorization();
    }

    private void initView() {
        mRvSortSound = (RecyclerView) $(R.id.rv_sort_sound);
        mViewpager = (ViewPager2) $(R.id.viewpager);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        // Reloading repeats the category request only when a model exists; returning false means
        // nothing was retried.
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (null != mSortModel) {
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
    }

    /**
     * With every category held offscreen, no page fragment is dropped while the user switches
     * categories.
     */
    private void initViewPager() {
        mPagerAdapter = new MPageAdapter(this);
        mViewpager.setAdapter(mPagerAdapter);
        mViewpager.setOffscreenPageLimit(mISortApis.size());
        mCurFragmentItem = 0;
        // Opens on the first cloud category when there is one; for example, local plus three cloud
        // categories opens on index 1, and local alone opens on 0.
        int item = mISortApis.size() <= 1 ? 0 : 1;
        setChecked(item);
        mRvSortSound.scrollToPosition(0);
    }

    /**
     * Keeps the row and pager in step when the user swipes, and hands the pause and resume between
     * pages only when the page really changed.
     */
    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            mSortAdapter.setChecked(position);
            mRvSortSound.scrollToPosition(position);
            if (position != mCurFragmentItem && null != mPagerAdapter) {
                mPagerAdapter.setChecked(mCurFragmentItem, position);
                mCurFragmentItem = position;
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so page changes made while paused
        // do not reach the row.
        mViewpager.registerOnPageChangeCallback(mPageChangeCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewpager.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    /**
     * Called from row clicks and initViewPager; jumps the pager only when needed, then moves the
     * active marker from mCurFragmentItem to position.
     */
    private void setChecked(final int position) {
        if (mViewpager.getCurrentItem() != position) {
            mViewpager.setCurrentItem(position, true);
        }
        if (null != mPagerAdapter) {
            mPagerAdapter.setChecked(mCurFragmentItem, position);
        }
        mCurFragmentItem = position;
    }

    /**
     * Builds every page fragment up front from mISortApis, so the list must be filled before this
     * is created; id "-1" marks the local page and any other id is a cloud category.
     */
    private class MPageAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();

        /**
         * Counts cloud pages that have reported back; used to hide the shared loading view.
         */
        private int mLoadNum = 0;

        public MPageAdapter(@NonNull Fragment fragment) {
            super(fragment);
            for (int i = 0; i < mISortApis.size(); i++) {
                if ("-1".equals(mISortApis.get(i).getId())) {
                    //本地
                    LocalFragment localFragment = LocalFragment.newInstance();
                    localFragment.setListener(new LocalFragment.OnLocalListener() {
                        @Override
                        public void onMusic(AudioMusicInfo info) {
                            addMusic(info);
                        }

                        @Override
                        public void onVideo(String path) {
                            MediaObject mediaObject;
                            try {
                                mediaObject = new MediaObject(getContext(), path);
                                // The trim result comes back through onActivityResult; a path
                                // MediaObject rejects is only logged.
                                TrimMediaActivity.onMusictTrim(getContext(), mediaObject, 0x269);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    fragments.add(localFragment);
                } else {
                    CloudSoundFragment cloudSoundFragment = new CloudSoundFragment();
                    // Each cloud page is given its category id, the data URL and the same
                    // "cloud_music" tag used for the category request.
                    cloudSoundFragment.setSound(mISortApis.get(i).getId(), mDataUrl, "cloud_music");
                    cloudSoundFragment.setListener(new OnSelectionListener() {
                        @Override
                        public void onSelection(AudioMusicInfo info) {
                            addMusic(info);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // The loading view is hidden once the count passes two thirds of the category
                    // list or reaches its size minus one; with four categories (local plus three
                    // cloud) that happens at the third report.
                    cloudSoundFragment.setListener(() -> {
                        if (++mLoadNum > mISortApis.size() * 2.0f / 3 || mLoadNum >= mISortApis.size() - 1) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
                    fragments.add(cloudSoundFragment);
                }
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the instances built in the constructor rather than new ones, so their
            // listeners stay attached.
            return fragments.get(position);
        }

        /**
         * Calls lifecycle methods on child fragments directly; out-of-range positions on either
         * side make it do nothing.
         */
        public void setChecked(final int lastPosition, int position) {
            if (lastPosition >= 0 && lastPosition < fragments.size() && position >= 0 && position < fragments.size()) {
                Fragment fragment = fragments.get(lastPosition);
                if (null != fragment) {
                    fragment.onPause();
                }
                Fragment current = fragments.get(position);
                if (null != current) {
                    current.onResume();
                }
            }
        }

        public void onPause(final int position) {
            if (position >= 0 && position < fragments.size()) {
                fragments.get(position).onPause();
            }
        }

        public void onStart(final int position) {
            if (position >= 0 && position < fragments.size()) {
                fragments.get(position).onStart();
            }
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

    }

    /**
     * Places the clip at the current playback position and cuts it so it does not run past the end
     * of the video. Example: start 1000, end 5000, position 2000, video 4000 ms: trimEnd =
     * min(5000 + 2000 - 1000, 4000) = 4000, stored trimEnd = 4000 - 2000 + 1000 = 3000, so the
     * sound runs from 2000 to 4000. With no host listener it starts at 0 and keeps its own end.
     */
    private void addMusic(final AudioMusicInfo info) {
        if (null != info) {
            int currentPosition = 0;
            int duration = info.getEnd();
            if (mListener != null) {
                currentPosition = mListener.getCurrentPosition();
                int trimEnd = Math.min((info.getEnd() + currentPosition - info.getStart()), mListener.getDuration());
                duration = trimEnd - currentPosition + info.getStart();
            }
            String name = info.getName();
            SoundInfo soundInfo = new SoundInfo();
            soundInfo.setName(name);
            soundInfo.setTrimStart(info.getStart());
            soundInfo.setTrimEnd(duration);
            soundInfo.setStart(currentPosition);
            soundInfo.setEnd(currentPosition + soundInfo.getTrimEnd() - soundInfo.getTrimStart());
            // A random id lets the host select this new item right after adding it.
            soundInfo.setId(Utils.getRandomId());
            soundInfo.setPath(info.getPath());
            if (mListener != null) {
                mListener.getParamHandler().addMusic(soundInfo, true);
                if (!isPad)
                    mListener.onSelectData(soundInfo.getId());
            } else if (null != mMusicListener) {
                mMusicListener.onAddMusic(soundInfo);
            }
        }
        // The screen closes even when info is null, through the same listener order as the confirm
        // button.
        if (mListener != null) {
            mListener.onSure(false);
        } else {
            if (null != mMusicListener) {
                mMusicListener.onCancel();
            }
        }
    }

    /**
     * Shown only when authorization info exists and the layout is not for a pad; the ViewStub is
     * inflated here, so this must run once per view.
     */
    private void authorization() {
        if (authorizationInfo != null && !isPad) {
            ((ViewStub) $(R.id.vStubSign)).inflate();
            TextView tvArtist = (TextView) $(R.id.yun_artist);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(authorizationInfo.getArtist())) {
                stringBuilder.append(authorizationInfo.getArtist());
            }
            // Joins artist and home title as "artist@title"; the @ is added only when both are
            // present, so a single part is shown as plain text.
            if (!TextUtils.isEmpty(authorizationInfo.getHomeTitle())) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("@");
                }
                stringBuilder.append(authorizationInfo.getHomeTitle());
            }
            String artist = stringBuilder.toString().trim();
            if (artist.contains("@")) {
                SpannableString spannableString = new SpannableString(artist);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.transparent_white));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(authorizationInfo.getHomeUrl())) {
                            Uri uri = Uri.parse(authorizationInfo.getHomeUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                }, artist.indexOf("@") + 1, artist.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvArtist.setText(spannableString);
                tvArtist.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvArtist.setText(artist);
            }
            if (!TextUtils.isEmpty(authorizationInfo.getAuthorizationTitle())) {
                TextView tvSign = (TextView) $(R.id.yun_sign);
                String sign = authorizationInfo.getAuthorizationTitle();
                SpannableString spannableString = new SpannableString(sign);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.transparent_white));
                        ds.setUnderlineText(true);

                    }

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(authorizationInfo.getAuthorizationUrl())) {
                            MusicSignActivity.onSign(getContext(), authorizationInfo.getAuthorizationUrl());
                        }
                    }
                }, 0, sign.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSign.setText(spannableString);
                tvSign.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Returns -1 when a listener closed the screen; only with no listener at all is the base
     * class's handling used.
     */
    @Override
    public int onBackPressed() {
        if (null != mListener) {
            mListener.onSure(false);
        } else if (null != mMusicListener) {
            mMusicListener.onCancel();
        } else {
            return super.onBackPressed();
        }
        return -1;
    }

    /**
     * Hiding or showing this fragment pauses or starts only the active page, because the pages are
     * driven by hand rather than by the pager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (null != mPagerAdapter) {
                mPagerAdapter.onPause(mCurFragmentItem);
            }
        } else {
            if (null != mPagerAdapter) {
                mPagerAdapter.onStart(mCurFragmentItem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the category model only if a request was set up in init.
        if (null != mSortModel) {
            mSortModel.recycle();
        }
    }

    /**
     * Handles any OK result that carries a scene, whatever the request code, and takes its first
     * media as the chosen audio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            if (null != scene) {
                MediaObject mediaObject = scene.getAllMedia().get(0);
                if (null != mediaObject) {
                    String path = mediaObject.getMediaPath();
                    // The file name is the text after the last slash; for "/a/b/song.mp3" it is
                    // "song.mp3".
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    this.addMusic(new AudioMusicInfo(path, name, Utils.s2ms(mediaObject.getTrimStart()), Utils.s2ms(mediaObject.getTrimEnd()), Utils.s2ms(mediaObject.getDuration())));
                }
            }
        }
    }

    public void setMusicListener(final OnMusicListener musicListener) {
        mMusicListener = musicListener;
    }

    /**
     * Used when the host is not a VideoHandlerListener: onAddMusic receives the built SoundInfo
     * and onCancel closes the screen.
     */
    public interface OnMusicListener {
        void onAddMusic(SoundInfo soundInfo);

        void onCancel();
    }

}
