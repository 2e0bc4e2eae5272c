/*
 * Lets the user pick background music by switching one container between a music-list fragment and
 * an imported-works fragment, with the music list shown first. When a media item comes back
 * through onAdd, extractMusic opens the file as a MediaObject and checks that it has an audio
 * track. It then builds a SoundInfo that covers the whole clip, passes it to
 * EditMusicVideoActivity and closes this screen. mBaseFragmnet holds whichever fragment is
 * showing, so the next switch knows what to hide. The remaining selector and adapter callbacks
 * return fixed values or do nothing.
 */
package com.pelvovik.demo.musicvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.adapter.MediaListAdapter;
import com.pelvovik.demo.musicvideo.fragemnt.MusicFragment;
import com.pelvovik.demo.musicvideo.fragemnt.TemplateFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.IMediaSelector;
import com.pelvovik.listener.IStateCallBack;
import com.pelvovik.model.ImageItem;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.Utils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

/**
 * @describes 选择背景音乐
 */
public class SelectMusicActivity extends BaseActivity implements IMediaSelector, IStateCallBack, MediaListAdapter.IAdapterListener {

    // 顶部工具栏
    private ImageView mBack;

    // 标签
    private TextView mAddMaterial, mImportWorks;

    /**
     * Each fragment is created on first use and reused on later switches, so its state survives
     * moving between the two tabs.
     */
    private TemplateFragment mTemplateFragment;
    private MusicFragment mMusicFragment;

    private LinearLayout mLlFragment;
    /**
     * The fragment currently shown in ll_fragment, or null before the first switch.
     */
    private BaseFragment mBaseFragmnet;
    private FragmentManager mManager;

    /**
     * The context is cast to Activity, so a caller passing a non-Activity context gets a
     * ClassCastException.
     */
    public static void onSelectMusic(Context context) {
        Intent intent = new Intent(context, SelectMusicActivity.class);
        ((Activity) context).startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        initView();
    }

    private void initView() {
        mBack = $(R.id.ivClose);
        mAddMaterial = $(R.id.tvAddMaterial);
        mImportWorks = $(R.id.tvImportWorks);
        mLlFragment = $(R.id.ll_fragment);

        mManager = getSupportFragmentManager();
        // Listeners are wired before the first switch, so both tabs respond from the start.
        onClick();

        // Opens on the music tab by default.
        onMaterial();
    }

    private void onClick() {
        mBack.setOnClickListener(v -> {
            finish();
        });

        mAddMaterial.setOnClickListener(v -> {
            onMaterial();
        });

        mImportWorks.setOnClickListener(v -> {
            onImportWorks();
        });
    }

    private void onImportWorks() {
        if (mTemplateFragment == null) {
            mTemplateFragment = TemplateFragment.newInstance();
        }

        changeFragment(mTemplateFragment, false);
    }

    private void onMaterial() {
        if (mMusicFragment == null) {
            mMusicFragment = MusicFragment.newInstance();
        }

        changeFragment(mMusicFragment, false);
    }

    /**
     * A null target is ignored. Otherwise the current fragment is hidden, and the target is added
     * to ll_fragment if it is not attached yet or shown if it is. Each step is its own
     * transaction. commitAllowingStateLoss keeps a switch from throwing after the activity state
     * has been saved.
     */
    private void changeFragment(BaseFragment baseFragment, boolean isReset) {
        if (baseFragment == null) {
            return;
        }

        // On the first call nothing is shown yet, so there is nothing to hide.
        if (mBaseFragmnet != null) {
            mManager.beginTransaction().hide(mBaseFragmnet).commitAllowingStateLoss();
        }
        if (!baseFragment.isAdded()) {
            mManager.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
            mManager.beginTransaction().add(R.id.ll_fragment, baseFragment).show(baseFragment).commitAllowingStateLoss();
        } else {
            mManager.beginTransaction().show(baseFragment).commitAllowingStateLoss();
        }

        mLlFragment.setVisibility(View.VISIBLE);
        // Only when isReset is true does the container slide in from the bottom.
        if (isReset) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            mLlFragment.startAnimation(animation);
        }
        // Remembered so the next switch can hide it.
        mBaseFragmnet = baseFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when a media item is chosen. The path is logged before extraction, so a null
     * imageItem fails here, before the null check in extractMusic.
     */
    @Override
    public void onAdd(ImageItem imageItem, boolean batchFill) {
        Log.e(TAG, "item===>: " + imageItem.image.getDataPath());
        extractMusic(imageItem);
    }

    /**
     * 提取音乐
     *
     * @param imageItem
     */
    private void extractMusic(ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }

        try {
            // The MediaObject constructor can throw InvalidArgumentException. That is caught below
            // and only printed, and the screen stays open.
            MediaObject mediaObject = new MediaObject(imageItem.image.getDataPath());
            String videoPath = mediaObject.getMediaPath();

            // A video without an audio track shows a toast and leaves the user on this screen.
            if (!mediaObject.isHasAudio()) {
                onToast(getString(R.string.video_no_audio));
                return;
            }

            // The display name is the last path segment, for example "/sdcard/a/clip.mp4" gives
            // "clip.mp4". With no "/" present, lastIndexOf returns -1, so the whole path is kept.
            String outPath = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            SoundInfo info = new SoundInfo();
            info.setName(outPath);
            info.setTrimStart(0);
            // Trim runs from 0 to the media duration passed through Utils.s2ms, and the line time
            // spans that same range.
            info.setTrimEnd(Utils.s2ms(mediaObject.getDuration()));
            info.setLineTime(0, info.getTrimEnd());
            info.setId(Utils.getRandomId());
            info.setPath(videoPath);

            // finish() follows the launch, so going back from the editor does not return here.
            EditMusicVideoActivity.onMusic(this, info);
            finish();
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * These interface methods return fixed values or do nothing on this screen.
     */
    @Override
    public int addMediaItem(ImageItem imageItem, boolean batchFill) {
        return 0;
    }

    @Override
    public void onRefreshCount() {

    }

    @Override
    public void onEdit(int index) {

    }

    @Override
    public boolean isHideText() {
        return false;
    }

    @Override
    public int getNum() {
        return 0;
    }

    @Override
    public boolean isAppend() {
        return false;
    }

    @Override
    public boolean isShowAddBtn() {
        return false;
    }

    @Override
    public void onImport(boolean isUpdate) {

    }

    @Override
    public void onLongView(ImageItem imageItem, MotionEvent view, int[] location) {

    }
}
