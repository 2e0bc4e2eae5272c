/*
 * Holds the editing state of a live-room composition in LiveRoomData: a list of single-media
 * scenes, optional music, stickers, subtitles and a camera picture-in-picture placeholder kept as
 * a CollageInfo. The UI observes LiveData for redraw signals, the segmentation and camera switches
 * and the current sticker or subtitle selection; writes go through postValue, so getValue can lag
 * behind a recent post. initMediaPath should run first, because it sets the preview aspect that
 * the layout helpers read. addDataSource hands the whole state to a VirtualVideo and stretches
 * every overlay across the summed scene length. showArea and cameraShow compute normalized show
 * rectangles that crop media to the preview aspect, either filling the frame or, for the camera,
 * as a small window in the bottom-right corner.
 */
package com.pelvovik.demo.live;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvovik.demo.live.bean.LiveRoomData;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * viewModel
 */
public class LiveRoomViewModel extends ViewModel {
    public static final String TAG = "LiveRoomViewModel";
    /**
     * 媒体修改
     */
    public static final String STATUE_SCENE = "scene";
    /**
     * 音乐修改
     */
    public static final String STATUE_MUSIC = "music";
    /**
     * 标识重绘
     */
    private final MutableLiveData<String> statueLiveData = new MutableLiveData<>();
    /**
     * 抠图开关
     */
    private final MutableLiveData<Boolean> segmentationLiveData = new MutableLiveData<>();
    /**
     * Camera Switch
     */
    private final MutableLiveData<Boolean> cameraLiveData = new MutableLiveData<>();
    /**
     * current sticker
     */
    private final MutableLiveData<StickerInfo> currentStickerLiveData = new MutableLiveData<>();
    /**
     * current subtitle
     */
    private final MutableLiveData<WordInfoExt> currentWordLiveData = new MutableLiveData<>();
    /**
     * 直播间数据
     */
    private final LiveRoomData liveRoomData = new LiveRoomData();

    /**
     * Total scene length. addDataSource recomputes it on each call, and stickers, music, subtitles
     * and the camera overlay are all timed from it.
     */
    private int duration;
    /**
     * previewAsp
     */
    private float previewAsp = 1.0f;
    /**
     * 摄像头布局
     */
    private int flagFullScreen = 1;
    /**
     * 绿幕
     */
    private boolean mIsGreenScreen = false;

    public MutableLiveData<String> getStatueLiveData() {
        return statueLiveData;
    }

    public MutableLiveData<Boolean> getSegmentLiveData() {
        return segmentationLiveData;
    }

    public MutableLiveData<Boolean> getCameraLiveData() {
        return cameraLiveData;
    }

    public MutableLiveData<StickerInfo> getStickerLiveData() {
        return currentStickerLiveData;
    }

    public MutableLiveData<WordInfoExt> getWordLiveData() {
        return currentWordLiveData;
    }

    public LiveRoomData getLiveRoomData() {
        return liveRoomData;
    }

    /**
     * 初始化摄像头
     */
    public void initMediaPath(String path, float previewAsp) {
        // Stored before cameraShow and addMedia run, because both use it for layout.
        this.previewAsp = previewAsp;
        try {
            // The camera placeholder, built from an asset image, is created only once; later calls
            // just add another media scene.
            if (liveRoomData.getCollageInfo() == null) {
                MediaObject mediaObject = new MediaObject("asset:///camera.png");
                mediaObject.setClearImageDefaultAnimation(true);
                liveRoomData.setCollageInfo(new CollageInfo(mediaObject,null,null));
                cameraShow(previewAsp);
            }
            addMedia(new MediaObject(path));
        } catch (InvalidArgumentException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void addMedia(MediaObject mediaObject) {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(mediaObject);
        float asp = 1.0f * mediaObject.getWidth() / mediaObject.getHeight();
        RectF rectF = new RectF();
        // Aspects are width over height. With a 9:16 preview (0.5625) and 16:9 media (1.778), the
        // ratio is 3.16, so the rectangle becomes (-1.08, 0, 2.08, 1): the full height is shown
        // and both sides are cropped.
        showArea(previewAsp, asp, rectF);
        mediaObject.setShowRectF(rectF);
        liveRoomData.addScene(scene);
        onRefresh(STATUE_SCENE);
    }

    /**
     * An empty list is ignored. Otherwise the whole scene list is replaced, and unlike addMedia no
     * show rectangle is set on the media.
     */
    public void setMediaList(List<MediaObject> list) {
        if (list.size() > 0) {
            ArrayList<Scene> sceneList = new ArrayList<>();
            for (MediaObject mediaObject:list){
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(mediaObject);
                sceneList.add(scene);
            }
            liveRoomData.setSceneList(sceneList);
            onRefresh(STATUE_SCENE);
        }
    }

    /**
     * 添加数据源，点击生成前使用
     */
    public void addDataSource(VirtualVideo virtualVideo, ExtraDrawFrameListener frameListener) {
        List<Scene> scenes = liveRoomData.getSceneList();
        // With no scenes nothing is added and duration keeps its previous value.
        if (scenes.size() <= 0) return;
        duration = 0;
        //添加Media
        for (Scene scene : scenes) {
            virtualVideo.addScene(scene);
            // Each scene's duration goes through Utils.s2ms before it is added to the total.
            duration += Utils.s2ms(scene.getDuration());
        }
        //配音
        SoundInfo soundInfo = liveRoomData.getMusic();
        if (soundInfo != null) {
            // Music is stretched to cover the whole timeline, from 0 to the scene total.
            soundInfo.setLineTime(0, duration);
            try {
                virtualVideo.addMusic(soundInfo.getMusic());
            } catch (InvalidArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        //贴纸
        List<StickerInfo> stickers = liveRoomData.getStickerList();
        if (stickers.size() > 0) {
            for (StickerInfo info : stickers) {
                // The sticker gets the full range first, and each of its caption objects then
                // takes the sticker's start and end converted with Utils.ms2s, so the captions
                // follow the range just set.
                info.setTimelineRange(0L, duration);
                ArrayList<CaptionLiteObject> list = info.getList();
                if (list != null && list.size() > 0) {
                    for (CaptionLiteObject captionLiteObject : list) {
                        captionLiteObject.setTimelineRange(Utils.ms2s(info.getStart()), Utils.ms2s(info.getEnd()));
                        virtualVideo.addSubtitle(captionLiteObject);
                    }
                }
            }
        }

        //字幕
        List<WordInfoExt> mSubtitles = liveRoomData.getSubtitlesList();
        if (mSubtitles.size() > 0) {
            for (WordInfoExt wordInfo : mSubtitles) {
                wordInfo.setTimeline(0,duration);
                virtualVideo.addSubTemplate(wordInfo.getCaption());
            }
        }
        // The camera overlay is added only while the camera is not switched off; the caller's
        // frame listener is attached to the placeholder media before it is added as
        // picture-in-picture.
        if (!isCloseCamera()) {
            //画中画，摄像头
            CollageInfo collageInfo = liveRoomData.getCollageInfo();
            if (collageInfo != null) {
                collageInfo.updateLineTime(0, Utils.ms2s(duration));
                collageInfo.getMediaObject().setExtraDrawListener(frameListener);
                virtualVideo.addPIPMediaObject(collageInfo.getMediaObject());
            }
        }
    }

    /**
     * 刷新页面
     */
    public void onRefresh(String statue) {
        // postValue delivers the value on the main thread, and several quick posts may be merged
        // so that observers see only the last one.
        statueLiveData.postValue(statue);
    }

    /**
     * 切换摄像头布局
     */
    public void switchCameraSize() {
        if (isCloseCamera()) {
            return;
        }
        // flagFullScreen alternates 1 → 0 → 1, and 0 means full screen. It starts at 1, so the
        // first switch goes full screen.
        flagFullScreen++;
        flagFullScreen %= 2;
        cameraShow(previewAsp);
        CollageInfo collageInfo = liveRoomData.getCollageInfo();
        if (collageInfo != null) {
            collageInfo.getMediaObject().refresh();
        }
        // Clears both selections, since setCurrentWord also posts null for the sticker.
        setCurrentWord(null);
    }

    public void addSticker(StickerInfo info) {
        List<StickerInfo> stickerList = liveRoomData.getStickerList();
        if (stickerList.size() > 0) {
            for (StickerInfo tempInfo : stickerList) {
                // Stickers are unique by id; a duplicate is silently ignored, and no refresh is
                // posted either way.
                if (info.getId() == tempInfo.getId()) {
                    return;
                }
            }
        }
        stickerList.add(info);
    }

    public void deleteSticker(StickerInfo info) {
        List<StickerInfo> stickerList = liveRoomData.getStickerList();
        if (stickerList.size() > 0) {
            // Removal uses equals on the object, not the id check that addSticker uses.
            stickerList.remove(info);
        }
    }

    public void addSubtitle(WordInfoExt info) {
        List<WordInfoExt> subtitleList = liveRoomData.getSubtitlesList();
        if (subtitleList.size() > 0) {
            for (WordInfoExt wordInfoExt : subtitleList) {
                if (info.getId() == wordInfoExt.getId()) {
                    return;
                }
            }
        }
        subtitleList.add(info);
    }

    public void deleteSubtitle(WordInfoExt info) {
        List<WordInfoExt> subtitleList = liveRoomData.getSubtitlesList();
        if (subtitleList.size() > 0) {
            subtitleList.remove(info);
        }
    }

    public void setCurrentSticker(StickerInfo info) {
        // Posting null to the other selection keeps at most one of sticker or subtitle selected.
        currentWordLiveData.postValue(null);
        currentStickerLiveData.postValue(info);
    }

    public void setCurrentWord(WordInfoExt info) {
        currentStickerLiveData.postValue(null);
        currentWordLiveData.postValue(info);
    }

    public StickerInfo getCurrentSticker() {
        return currentStickerLiveData.getValue();
    }

    public WordInfoExt getCurrentWord() {
        return currentWordLiveData.getValue();
    }

    public void setGreenScreen(boolean greenScreen) {
        mIsGreenScreen = greenScreen;
        // With no segmentation value yet, turning on green screen defaults segmentation to on.
        if (segmentationLiveData.getValue() == null) {
            setSegment(true);
        }else {
            setSegment(segmentationLiveData.getValue());
        }
    }

    public boolean isGreenScreen() {
        return mIsGreenScreen;
    }

    public boolean isFullScreen() {
        return flagFullScreen == 0;
    }

    public boolean isCloseCamera() {
        // A null value counts as camera on; only an explicit true means the camera is closed.
        return cameraLiveData.getValue() != null && cameraLiveData.getValue();
    }

    public void setCamera(boolean isFlagCamera) {
        boolean flag = isCloseCamera();
        // A post happens only on a real change, measured against getValue, which may not yet show
        // an earlier pending post.
        if (isFlagCamera != flag) {
            cameraLiveData.postValue(isFlagCamera);
        }
    }

    public boolean isSegment() {
        // In green-screen mode the answer comes from liveRoomData, which setSegment sets to green
        // screen AND the requested flag.
        if (mIsGreenScreen) {
            //开启绿幕的时候，跟liveRoomData 保持一致
            return liveRoomData.isGreenScreen();
        }else {
            return segmentationLiveData.getValue() == null || segmentationLiveData.getValue();
        }
    }

    public void setSegment(boolean isFlagCamera) {
        segmentationLiveData.postValue(isFlagCamera);
        // liveRoomData is updated at once, while observers of segmentationLiveData see the new
        // value only after the post is delivered.
        liveRoomData.setGreenScreen(isGreenScreen() && isFlagCamera);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMusicInfo(Music music) {
        // null clears the music; a music refresh is posted in both cases.
        if (music == null) {
            liveRoomData.setMusic(null);
        } else {
            SoundInfo info = new SoundInfo();
            info.setPath(music.getMusicPath());
            info.setMusic(music);
            liveRoomData.setMusic(info);
        }
        onRefresh(STATUE_MUSIC);
    }

    /**
     * The view spans 0..1 on both axes, and media overflowing on its longer axis is centered. With
     * a view aspect of 1.0 and media of 0.5, the first ratio is 0.5, so the inverse 2 gives (0,
     * -0.5, 1, 1.5): the full width is shown and the top and bottom are cropped.
     */
    private void showArea(float viewAsp, float periodAsp, RectF frame) {
        float temp = periodAsp / viewAsp;
        if (temp > 1.0f) {
            float temp2 = (temp - 1.0f) / 2.0f;
            frame.set(-temp2, 0.0f, temp2 + 1.0f, 1.0f);
        } else {
            temp = viewAsp / periodAsp;
            float temp2 = (temp - 1.0f) / 2.0f;
            frame.set(0.0f, -temp2, 1.0f, temp2 + 1.0f);
        }
    }

    /**
     * 摄像头布局
     */
    private void cameraShow(float asp) {
        CollageInfo collageInfo = liveRoomData.getCollageInfo();
        if (collageInfo == null) return;
        MediaObject mediaObject = collageInfo.getMediaObject();
        float a = 1.0f * mediaObject.getWidth() / mediaObject.getHeight();
        RectF rectF = new RectF();
        float temp = a / asp;
        if (temp > 1.0f) {
            float temp2 = (temp - 1.0f) / 2.0f;
            rectF.set(-temp2, 0.0f, temp2 + 1.0f, 1.0f);
        } else {
            temp = asp / a;
            float temp2 = (temp - 1.0f) / 2.0f;
            rectF.set(0.0f, -temp2, 1.0f, temp2 + 1.0f);
        }
        // Any value other than 0 shrinks the camera into a corner window. With asp 1 and a square
        // image, the rectangle (0,0,1,1) is scaled by 0.4 about (0.5,0.5) to (0.3,0.3,0.7,0.7),
        // then moved by 0.3 each way to (0.6,0.6,1,1).
        if (flagFullScreen != 0) {
            //缩小到右下角
            float ksWidth = 1.0f, ksHeight = 1.0f;
            // x is multiplied by asp so both axes share one unit and the scaling keeps the shape;
            // the last step divides x by asp again.
            RectF tRectF = new RectF(rectF.left * asp, rectF.top, rectF.right * asp, rectF.bottom);
            Matrix matrix = new Matrix();
            matrix.postScale(ksWidth * .4f, ksHeight * .4f, tRectF.centerX(), tRectF.centerY());
            matrix.mapRect(tRectF, tRectF);
            // The offsets line the window's right and bottom edges up with the frame's right edge
            // (asp) and bottom edge (1).
            float dx = asp - tRectF.right;
            float dy = 1.0f - tRectF.bottom;
            tRectF.offset(dx, dy);
            rectF.set(tRectF.left / asp, tRectF.top, tRectF.right / asp, tRectF.bottom);
        }
        mediaObject.setShowRectF(rectF);
        mediaObject.setShowAngle(0);
    }
}
