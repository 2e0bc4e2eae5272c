/*
 * Holds a display text with an integer level value; both are fixed at construction and only
 * exposed through getters.
 */
package com.sr.uisdk.bean;

public class NsInfo {
    private String text;
    private int levelValue;

    public NsInfo(String text, int levelValue) {
        this.text = text;
        this.levelValue = levelValue;
    }

    public String getText() {
        return text;
    }

    public int getLevelValue() {
        return levelValue;
    }
}
