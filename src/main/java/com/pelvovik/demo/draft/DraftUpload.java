/*
 * Holds one draft's upload state as one of six int constants, together with a message and the
 * draft. The state starts at WAIT (0) unless the constructor marks a backed-up local draft LATEST.
 */
package com.pelvovik.demo.draft;

import com.pelvovik.model.ShortVideoInfoImp;

public class DraftUpload {

    public static final int WAIT = 0;
    public static final int UPLOAD = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;
    public static final int FAIL_AGAIN = 4;
    public static final int LATEST = 5;
    private int statue;
    private String msg;
    private ShortVideoInfoImp info;

    /**
     * A null info leaves the state at WAIT.
     */
    public DraftUpload(ShortVideoInfoImp info) {
        this.info = info;
        // A backed-up local draft is already up to date
        if (info != null && info.isBackup()) {
            if (!info.isUpload()) {
                statue = LATEST;
            }
        }
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ShortVideoInfoImp getInfo() {
        return info;
    }

    public void setInfo(ShortVideoInfoImp info) {
        this.info = info;
    }

    /**
     * LATEST counts as success just like SUCCESS, while isFail is true only for FAIL, not
     * FAIL_AGAIN.
     */
    public boolean isSuccess() {
        return statue == SUCCESS || statue == LATEST;
    }

    public boolean isFail() {
        return statue == FAIL;
    }
}
