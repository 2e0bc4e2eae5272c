package com.tencent.android.tpush;

/**
 * Stand-in for XGPushShowedResult of Tencent push (TPNS): a notification that was shown.
 */
public class XGPushShowedResult {
    /**
     * Only the title and custom content are kept; the TPNS class also gives the content and
     * message id.
     */
    private final String title;
    private final String customContent;

    XGPushShowedResult(String title, String customContent) {
        this.title = title;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }
}
