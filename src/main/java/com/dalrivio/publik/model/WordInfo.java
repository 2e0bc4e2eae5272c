package com.dalrivio.publik.model;

/**
 * 字幕: 文字与它在时间线上的起止(毫秒)
 */
public class WordInfo {
    private static int sNextId = 1;

    private final int mId;
    private String mText;
    private long mStart;
    private long mEnd;

    public WordInfo() {
        mId = nextId();
    }

    private WordInfo(int id) {
        mId = id;
    }

    private static synchronized int nextId() {
        return sNextId++;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public long getStart() {
        return mStart;
    }

    public long getEnd() {
        return mEnd;
    }

    /**
     * @param start 开始(毫秒)
     * @param end   结束(毫秒)
     */
    public void setTimeline(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    /**
     * 同一个字幕(同id)的副本
     */
    public WordInfo copy() {
        WordInfo info = new WordInfo(mId);
        info.mText = mText;
        info.mStart = mStart;
        info.mEnd = mEnd;
        return info;
    }
}
