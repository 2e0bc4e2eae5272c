package com.dalrivio.publik;

/**
 * 编辑中的临时参数: 编辑视频的时长，片头、片尾时长(毫秒)
 */
public class TempVideoParams {
    private static TempVideoParams mInstance;
    private int mEditingVideoDuration;
    private int mThemeHeader = 0;
    private int mThemeLast = 0;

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
}
