/*
 * Shows sound effect categories as a horizontal tab list kept in step with a ViewPager2 of
 * CloudSoundFragment pages, and adds the chosen effect to the edit at the current playback
 * position. newInstance stores the type and data URLs as arguments, and onAttach reads them and
 * casts the host context to VideoHandlerListener. onCreateView inflates the tablet or phone
 * layout, then initView binds the views and init requests the categories through SortModel. The
 * result fills both the tab adapter and a page adapter; tab taps and page swipes each update the
 * other, pausing the old page and resuming the new one. Hiding the fragment or leaving it through
 * onBackPressed pauses the current page.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.CloudSoundFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.OnSelectionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AudioMusicInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;

import java.util.ArrayList;

/**
 * 音效选择界面
 */
public class SoundFragment extends BaseFragment {

    /**
     * Argument keys used by newInstance and onAttach.
     */
    private static final String TYPE_URL = "type";
    private static final String DATA_URL = "data";

    private VideoHandlerListener mListener;

    /**
     * Page currently treated as active; it is the one paused on a switch, on hide or on back.
     */
    private int mCurFragmentItem;// 当前选中的子界面
    private String mTypeUrl;
    private String mDataUrl;
    private SortAdapter mSortAdapter;
    /**
     * Category list shared by the tab adapter and MPageAdapter. It is cleared and refilled on
     * every onSort.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();

    private RecyclerView mRvSortSound;
    private ViewPager2 mViewpager;
    private MPageAdapter mPagerAdapter;
    private CustomLoadingView mLoadingView;//加载中
    private SortModel mSortModel;
    private boolean isPad=false;//平板

    public static SoundFragment newInstance(String type, String data) {
        SoundFragment soundFragment = new SoundFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, type);
        bundle.putString(DATA_URL, data);
        soundFragment.setArguments(bundle);
        return soundFragment;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_sound, container, false);
        }else{
            mRoot = inflater.inflate(R.layout.fragment_edit_sound, container, false);
        }
        // The confirm button leaves the panel the same way back does.
        $(R.id.btnSure).setOnClickListener((V)->{ onBackPressed(); });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_sound_effects);
        initView();
        init();
        return mRoot;
    }

    private void init() {
        // Without an activity, no list is set up and no request is made.
        if (getActivity() == null)
            return;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSortSound.setLayoutManager(linearLayoutManager);

        mSortAdapter = new SortAdapter(Glide.with(this));
        // A tab tap switches the pager to the matching page.
        mSortAdapter.setOnItemClickListener(new OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                setChecked(position);
            }
        });
        mRvSortSound.setAdapter(mSortAdapter);
        //获取音效列表
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            // Requests the categories of type "audio"; both callbacks update the shared list or
            // the loading view.
            mSortModel = new SortModel(getContext(), mTypeUrl, mDataUrl, "audio", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> apis) {
                    mISortApis.clear();
                    if (apis != null && apis.size() > 0) {
                        mISortApis.addAll(apis);
                    }

                    mSortAdapter.addAll(mISortApis, 0);

                    // An empty result goes through onFailed so the loading view shows the
                    // data_null error.
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                    } else {
                        initViewPager();//加载界面
                    }
                }

                @Override
                public void onFailed(String message) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(message);
                }
            });

            mSortModel.getApiSort();
        } else {
            // With either URL missing, no request is made and only the url_null error is shown.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initView() {
        mRvSortSound = (RecyclerView) $(R.id.rv_sort_sound);
        mViewpager = (ViewPager2) $(R.id.viewpager);

        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setHideCancel(true);
        // Retry re-requests categories only once a SortModel exists, and reports whether it did.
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

    }

    /**
     * 初始化ViewPager
     **/
    private void initViewPager() {
        // Pages are built from mISortApis when the adapter is constructed, so an existing
        // non-empty adapter keeps the pages it was built with.
        if (mPagerAdapter == null || mPagerAdapter.getItemCount() == 0) {
            mPagerAdapter = new MPageAdapter(getActivity());
        }
        mViewpager.setAdapter(mPagerAdapter);
        // The limit equals the category count, so every page stays created alongside the current
        // one.
        mViewpager.setOffscreenPageLimit(mISortApis.size());// 预加载

        mCurFragmentItem = 0;// 定位到第一页
        mViewpager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mSortAdapter.setChecked(position);
                mRvSortSound.scrollToPosition(position);
                // Re-selecting the current page does not pause and resume it.
                if (mPagerAdapter != null && position != mCurFragmentItem) {
                    mPagerAdapter.setChecked(mCurFragmentItem, position);
                    mCurFragmentItem = position;
                }
            }

        });
    }


    /**
     * 切换ViewPager
     **/
    private void setChecked(int index) {
        // The pager is moved only when it is not already on the tapped index.
        if (mViewpager.getCurrentItem() != index) {
            mViewpager.setCurrentItem(index, true);

        }
        if (mPagerAdapter != null) {
            mPagerAdapter.setChecked(mCurFragmentItem, index);
        }
        mCurFragmentItem = index;
    }

    @Override
    public int onBackPressed() {
        // Pauses the active page before asking the host to close the panel; -1 is returned as the
        // back result.
        if (mPagerAdapter != null) {
            mPagerAdapter.onPause(mCurFragmentItem);
        }
        // 关闭当前界面
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses the active page; showing it again calls onStart on the same page.
        if (hidden) {
            if (mPagerAdapter != null)
                mPagerAdapter.onPause(mCurFragmentItem);
        } else {
            if (mPagerAdapter != null)
                mPagerAdapter.onStart(mCurFragmentItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SortModel if a category request was ever made.
        if (mSortModel != null) {
            mSortModel.recycle();
        }
    }

    /**
     * Creates every category page up front. createFragment returns these prebuilt instances, so
     * setChecked, onPause and onStart can reach the live pages directly.
     */
    private class MPageAdapter extends FragmentStateAdapter {
        private final ArrayList<Fragment> mFragments = new ArrayList<>();
        /**
         * Count of pages that reported loading complete. The loading view hides once the count
         * exceeds two thirds of the categories: with 6 categories the threshold is 4.0, so it
         * hides on the 5th completion.
         */
        private int mLoadNum = 0;


        public MPageAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            for (int i = 0; i < mISortApis.size(); i++) {
                CloudSoundFragment musicFragment = new CloudSoundFragment();
                musicFragment.setSound(mISortApis.get(i).getId(), mDataUrl, "audio");
                musicFragment.setListener(new OnSelectionListener() {
                    @Override
                    public void onSelection(AudioMusicInfo info) {
                        if (info != null) {
                            // 添加音乐特效
                            int curPostion = mListener.getCurrentPosition();
                            String name = info.getName();
                            int end = Math.min(info.getEnd()+ curPostion - info.getStart(), mListener.getDuration());
                            end = end - curPostion + info.getStart();
                            SoundInfo soundInfo = new SoundInfo();
                            soundInfo.setId(Utils.getRandomId());
                            soundInfo.setPath(info.getPath());
                            soundInfo.setName(name);
                            Music music = soundInfo.getMusic();
                            // Sound length in milliseconds. It is 0 when there is no Music, which
                            // skips the clamp below.
                            int soundduration = Utils.s2ms(music == null ? 0 : music.getDuration());
                            soundInfo.setTrimStart(info.getStart());
                            soundInfo.setTrimEnd(end);
                            // A trim end past the sound's length is cut to that length. If the
                            // start is also past it, the start moves back by the wanted length, at
                            // least 1000: with length 2000, start 3000 and end 4000, the trim
                            // becomes 1000–2000.
                            if (soundduration > 0 && end > soundduration) {
                                if (soundduration < info.getStart()) {
                                    // 截取音效末尾（至少1s）
                                    soundInfo.setTrimStart(Math.max(0, soundduration - Math.max(end - info.getStart(), 1000)));
                                }
                                soundInfo.setTrimEnd(soundduration);
                            }

                            // Placed at the playhead on the timeline, lasting trimEnd − trimStart.
                            soundInfo.setStart(curPostion);
                            soundInfo.setEnd(curPostion + soundInfo.getTrimEnd() - soundInfo.getTrimStart());

                            mListener.getParamHandler().addSound(soundInfo, true);
                            // On phones the newly added sound is also selected.
                            if(!isPad) {
                                mListener.onSelectData(soundInfo.getId());
                            }
                        }
                        // The panel closes after any selection, including a null one that adds
                        // nothing.
                        mListener.onSure(false);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                musicFragment.setListener(new CloudSoundFragment.LoadingListener() {
                    @Override
                    public void onComplete() {
                        mLoadNum += 1;
                        if (mLoadNum > mISortApis.size() * 2f / 3f) {
                            mLoadingView.setVisibility(View.GONE);
                        }

                    }
                });
                mFragments.add(musicFragment);
            }
        }

        /**
         * Both indices must be valid page positions, since the list lookup throws otherwise.
         */
        public void setChecked(int oldItem, int curItem) {
            Fragment oldFragment = mFragments.get(oldItem);
            if (oldFragment != null) {
                oldFragment.onPause();
            }
            Fragment curFragment = mFragments.get(curItem);
            if (curFragment != null) {
                curFragment.onResume();
            }
        }

        /**
         * Out-of-range positions, such as before any page exists, are ignored.
         */
        public void onPause(int position) {
            if (position >= 0 && position < mFragments.size()) {
                mFragments.get(position).onPause();
            }
        }

        public void onStart(int position) {
            if (position >= 0 && position < mFragments.size()) {
                mFragments.get(position).onStart();
            }
        }

        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }
}
