package com.tencent.android.tpush;

/**
 * Stand-in for XGPushClickedResult of Tencent push (TPNS): a notification the user tapped.
 */
public class XGPushClickedResult {
    /**
     * Only the content is kept; the TPNS class also gives the title, custom content and message
     * id.
     */
    private final String content;

    XGPushClickedResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
