/*
 * Holds one theme's cover, background and video paths as strings, with plain getters and setters.
 */
package com.pelvovik.demo.musicvideo.mode;

public class ThemeInfo {
    private String mName;
    private String mCover;
    private String mBg;
    private String mColorVideo;

    /**
     * The name is not set here, so getmName returns null until setmName is called.
     */
    public ThemeInfo(String cover, String bg, String colorVideo) {
        this.mCover = cover;
        this.mBg = bg;
        this.mColorVideo = colorVideo;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmCover() {
        return mCover;
    }

    public void setmCover(String mCover) {
        this.mCover = mCover;
    }

    public String getmBg() {
        return mBg;
    }

    public void setmBg(String mBg) {
        this.mBg = mBg;
    }


    public String getmColorVideo() {
        return mColorVideo;
    }

    public void setmColorVideo(String mColorVideo) {
        this.mColorVideo = mColorVideo;
    }
}
