package com.tencent.android.tpush;

/**
 * Stand-in for XGPushTextMessage of Tencent push (TPNS): a pass-through message.
 */
public class XGPushTextMessage {
    /**
     * No custom content is kept here, which the TPNS class also gives.
     */
    private final String title;
    private final String content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
