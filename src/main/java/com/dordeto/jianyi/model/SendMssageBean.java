/*
 * Holds a response envelope whose data part is a single DataBean record rather than a list,
 * alongside a boolean status and an int code. The outer class implements Serializable, while the
 * nested DataBean does not declare it. Every member is a plain getter or setter with no checks, so
 * values read back exactly as they were set.
 */
package com.dordeto.jianyi.model;

import java.io.Serializable;

public class SendMssageBean implements Serializable {

    /**
     * Null until setData runs. getData returns this same object, so a change made through it is
     * seen by every holder of this envelope.
     */
    private DataBean data;
    private boolean status;
    private int code;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only wstu_name, wstu_time and wstu_content are Strings; the other eight properties are ints.
     */
    public static class DataBean {

        private String wstu_name;
        private String wstu_time;
        /**
         * Int fields default to 0 when never set, so a 0 read from a getter cannot be told apart
         * from an explicit 0.
         */
        private int wstu_type;
        private int wstu_uid;
        private int wstu_qid;
        private int down_type;
        /**
         * Unlike the int fields, this starts as null, so callers that display it need a null
         * check.
         */
        private String wstu_content;
        private int wstu_wuc_type;
        private int wstu_unread;
        private int wstu_id;
        /**
         * Held as an int, not a String like wstu_time, so any arithmetic works on this raw number.
         */
        private int judgment_time;

        public String getWstu_name() {
            return wstu_name;
        }

        public void setWstu_name(String wstu_name) {
            this.wstu_name = wstu_name;
        }

        public String getWstu_time() {
            return wstu_time;
        }

        public void setWstu_time(String wstu_time) {
            this.wstu_time = wstu_time;
        }

        public int getWstu_type() {
            return wstu_type;
        }

        public void setWstu_type(int wstu_type) {
            this.wstu_type = wstu_type;
        }

        public int getWstu_uid() {
            return wstu_uid;
        }

        public void setWstu_uid(int wstu_uid) {
            this.wstu_uid = wstu_uid;
        }

        public int getWstu_qid() {
            return wstu_qid;
        }

        public void setWstu_qid(int wstu_qid) {
            this.wstu_qid = wstu_qid;
        }

        public int getDown_type() {
            return down_type;
        }

        public void setDown_type(int down_type) {
            this.down_type = down_type;
        }

        public String getWstu_content() {
            return wstu_content;
        }

        public void setWstu_content(String wstu_content) {
            this.wstu_content = wstu_content;
        }

        public int getWstu_wuc_type() {
            return wstu_wuc_type;
        }

        public void setWstu_wuc_type(int wstu_wuc_type) {
            this.wstu_wuc_type = wstu_wuc_type;
        }

        public int getWstu_unread() {
            return wstu_unread;
        }

        public void setWstu_unread(int wstu_unread) {
            this.wstu_unread = wstu_unread;
        }

        public int getWstu_id() {
            return wstu_id;
        }

        public void setWstu_id(int wstu_id) {
            this.wstu_id = wstu_id;
        }

        public int getJudgment_time() {
            return judgment_time;
        }

        public void setJudgment_time(int judgment_time) {
            this.judgment_time = judgment_time;
        }
    }
}
