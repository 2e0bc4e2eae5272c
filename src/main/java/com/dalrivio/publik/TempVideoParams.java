package com.dalrivio.publik;

import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.SoundInfo;

import java.util.ArrayList;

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
}
