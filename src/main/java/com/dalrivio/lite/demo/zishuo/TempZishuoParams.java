/*
 * Process-wide holder that carries the duration, dubbing list and recognised text nodes into the
 * zishuo screen. set stores the references it is given. Nothing here clears them, so values remain
 * until the next set.
 */
package com.dalrivio.lite.demo.zishuo;

import com.alvaza.Music;
import com.pelvovik.model.TextNode;

import java.util.ArrayList;

/**
 * 进入字说界面时带入的内容：时长(秒)、配音、识别出的文字
 */
public class TempZishuoParams {

    /**
     * Created lazily in the synchronized getInstance. set and the getters are not synchronized.
     */
    private static TempZishuoParams sInstance;
    private float mDuration;
    private ArrayList<Music> mMusicList;
    private ArrayList<TextNode> mTextNodes;

    public static synchronized TempZishuoParams getInstance() {
        if (sInstance == null) {
            sInstance = new TempZishuoParams();
        }
        return sInstance;
    }

    /**
     * @param duration  时长(秒)
     * @param musicList 配音
     * @param textNodes 识别出的文字
     */
    public void set(float duration, ArrayList<Music> musicList, ArrayList<TextNode> textNodes) {
        // Each call overwrites all three values together.
        mDuration = duration;
        mMusicList = musicList;
        mTextNodes = textNodes;
    }

    public float getDuration() {
        return mDuration;
    }

    public ArrayList<Music> getMusicList() {
        return mMusicList;
    }

    public ArrayList<TextNode> getTextNodes() {
        return mTextNodes;
    }
}
