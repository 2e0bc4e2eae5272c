package com.dalrivio.publik.ui;

/**
 * 缩略图时间线上的段落(字幕、特效、音效等)
 */
public interface IThumbLineListener {

    /**
     * 按下
     */
    void onDown();

    /**
     * 抬起
     */
    void onTouchUp();

    /**
     * 段落的时间改变
     *
     * @param id    段落id
     * @param start 开始(毫秒)
     * @param end   结束(毫秒)
     */
    void updateThumb(int id, int start, int end);

    /**
     * 段落被选中
     *
     * @param selected 是否选中
     * @param position 段落
     */
    void onCheckItem(boolean selected, int position);
}
