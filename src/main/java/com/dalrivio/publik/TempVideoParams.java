/*
 * Holds one shared set of editing parameters: the edited video's duration, the header and tail
 * lengths, and the audio, sound, music, mosaic and caption lists. Each list setter stores a fresh
 * copy of the caller's list, so later changes to that list do not reach this object. Only the
 * mosaic list is read back here. It is filtered by the editing duration in getMosaicDuraionChecked
 * and getMarkList, and trimmed in place by checkParams. recycle empties the lists and the duration
 * between sessions.
 */
package com.dalrivio.publik;

import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.DewatermarkObject;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑中的临时参数: 编辑视频的时长，片头、片尾时长(毫秒)
 */
public class TempVideoParams {
    private static TempVideoParams mInstance;
    private int mEditingVideoDuration;
    private int mThemeHeader = 0;
    private int mThemeLast = 0;
    private ArrayList<AudioInfo> mAudioList = new ArrayList<>();
    private ArrayList<SoundInfo> mSoundInfoList = new ArrayList<>();
    private ArrayList<SoundInfo> mMusicInfoList = new ArrayList<>();
    /**
     * 去水印/马赛克(时间单位:毫秒)、字幕
     */
    private ArrayList<MOInfo> mMosaics = new ArrayList<>();
    private ArrayList<CaptionObject> mCaptionObjects = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at once cannot each create their own instance.
     */
    public static synchronized TempVideoParams getInstance() {
        if (mInstance == null) {
            mInstance = new TempVideoParams();
        }
        return mInstance;
    }

    /**
     * @param duration 编辑视频的时长(毫秒)
     */
    public void setEditingVideoDuration(int duration) {
        mEditingVideoDuration = duration;
    }

    /**
     * @return 片头时长(毫秒)，没有片头为0
     */
    public int getThemeHeader() {
        return mThemeHeader;
    }

    /**
     * @return 片尾时长(毫秒)，没有片尾为0
     */
    public int getThemeLast() {
        return mThemeLast;
    }

    /**
     * 当前的配乐、音效、录音(撤销、重做后由撤销记录同步)
     */
    public void setAudioList(ArrayList<AudioInfo> list) {
        mAudioList = new ArrayList<>(list);
    }

    public void setSoundInfoList(ArrayList<SoundInfo> list) {
        mSoundInfoList = new ArrayList<>(list);
    }

    public void setMusicInfoList(ArrayList<SoundInfo> list) {
        mMusicInfoList = new ArrayList<>(list);
    }

    public void setMosaics(ArrayList<MOInfo> list) {
        mMosaics = new ArrayList<>(list);
    }

    /**
     * 在编辑时长内开始的去水印项
     */
    public ArrayList<MOInfo> getMosaicDuraionChecked() {
        ArrayList<MOInfo> list = new ArrayList<>();
        for (MOInfo info : mMosaics) {
            // A duration of 0 or less turns the filter off. Example: with duration 5000, an item
            // starting at 4999 is kept and one starting at 5000 is dropped.
            if (mEditingVideoDuration <= 0 || info.getStart() < mEditingVideoDuration) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 媒体时长变化后：去掉在时长之后开始的去水印项，超出时长的截到时长
     *
     * @param duration 时长(毫秒)
     */
    public void checkParams(int duration) {
        ArrayList<MOInfo> list = new ArrayList<>();
        // Items are trimmed in place, so every holder of the same MOInfo sees the new end.
        // Example: with duration 5000, an item spanning 4000–6000 becomes 4000–5000, and one
        // starting at 5000 or later is removed.
        for (MOInfo info : mMosaics) {
            if (info.getStart() < duration) {
                if (info.getEnd() > duration) {
                    info.setTimelineRange(info.getStart(), duration, false);
                }
                list.add(info);
            }
        }
        mMosaics = list;
    }

    /**
     * 去水印项对应的引擎对象
     */
    public List<DewatermarkObject> getMarkList() {
        List<DewatermarkObject> list = new ArrayList<>();
        // Built from the duration-filtered list, so marks that start past the edited duration are
        // left out.
        for (MOInfo info : getMosaicDuraionChecked()) {
            list.add(info.getObject());
        }
        return list;
    }

    public List<CaptionObject> getCaptionObjects() {
        // Returns the live list, so changes made by callers act on this object directly.
        return mCaptionObjects;
    }

    /**
     * The header and tail lengths are not reset here.
     */
    public void recycle() {
        mEditingVideoDuration = 0;
        mAudioList.clear();
        mSoundInfoList.clear();
        mMusicInfoList.clear();
        mMosaics.clear();
        mCaptionObjects.clear();
    }
}
