package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.fragment.MediaTrimFragment;
import com.pelvovik.R;
import com.pelvovik.utils.Utils;

/**
 * 截取媒体：预览并选择截取范围，结果为只含截取后媒体的 Scene("intent_extra_scene")
 */
public class TrimMediaActivity extends BaseActivity {

    private static final String EXTRA_MEDIA = "extra_media";
    private static final String INTENT_EXTRA_SCENE = "intent_extra_scene";

    /**
     * 从视频中截取一段作为配乐
     */
    public static void onMusictTrim(Context context, MediaObject mediaObject, int requestCode) {
        start(context, mediaObject, requestCode);
    }

    /**
     * 导入素材前截取
     */
    public static void onImportTrim(Context context, MediaObject mediaObject, int requestCode) {
        start(context, mediaObject, requestCode);
    }

    private static void start(Context context, MediaObject mediaObject, int requestCode) {
        Intent intent = new Intent(context, TrimMediaActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaObject);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private MediaObject mMediaObject;
    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;
    /**
     * 播放范围(单位:毫秒)
     */
    private float mPlayMin = 0, mPlayMax = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_media);
        mMediaObject = getIntent().getParcelableExtra(EXTRA_MEDIA);
        if (mMediaObject == null) {
            finish();
            return;
        }
        mVirtualVideoView = $(R.id.vvp_trim);
        mVirtualVideoView.setOnPlaybackListener(new VirtualVideoView.VideoViewListener() {
            @Override
            public void onPlayerPrepared() {
            }

            @Override
            public void onPlayerCompletion() {
                mVirtualVideoView.seekTo(Utils.ms2s((int) mPlayMin));
            }

            @Override
            public void onGetCurrentPosition(float time) {
                //只播放截取范围
                if (mPlayMax > mPlayMin && Utils.s2ms(time) >= mPlayMax) {
                    mVirtualVideoView.pause();
                    mVirtualVideoView.seekTo(Utils.ms2s((int) mPlayMin));
                }
            }
        });
        mVirtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(mMediaObject.copy());
        mVirtualVideo.addScene(scene);
        try {
            mVirtualVideo.build(mVirtualVideoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        MediaTrimFragment fragment = MediaTrimFragment.newInstance(mMediaObject);
        fragment.setmListener(new MediaTrimFragment.OnTrimListener() {
            @Override
            public void onPause() {
                mVirtualVideoView.pause();
            }

            @Override
            public void onSure(float trimstart, float trimend) {
                onTrimResult(trimstart, trimend);
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSeek(int posion) {
                mVirtualVideoView.seekTo(Utils.ms2s(posion));
            }

            @Override
            public void onPlayMax(float min, float max) {
                mPlayMin = min;
                mPlayMax = max;
            }
        });
        changeFragment(R.id.fl_trim, fragment);
    }

    /**
     * @param trimStart 截取开始(单位:秒)
     * @param trimEnd   截取结束(单位:秒)
     */
    private void onTrimResult(float trimStart, float trimEnd) {
        MediaObject object = mMediaObject.copy();
        object.setTimeRange(trimStart, trimEnd);
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(object);
        setResult(RESULT_OK, new Intent().putExtra(INTENT_EXTRA_SCENE, scene));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
        }
    }
}
