/*
 * Holds a response envelope whose data part is a list of records: a boolean status, an int code
 * and a list of DataBean entries, each with plain String properties behind public getters and
 * setters. The outer class implements Serializable, while the nested DataBean does not declare it.
 * Nothing here checks or converts values, so callers read each field exactly as it was set.
 */
package com.dordeto.jianyi.model;

import java.io.Serializable;
import java.util.List;

public class OldListBean implements Serializable{

    /**
     * Defaults to false until setStatus runs, so an instance built without a status reads false
     * from isStatus.
     */
    private boolean status;
    private int code;
    /**
     * Stays null until setData is called, so callers should handle null. getData returns this same
     * list reference, so edits made to the returned list show up in this envelope.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record of the list. Every property is stored as a String, including time-like and
     * flag-like ones such as time, wcstu_time and is_urgent, so any comparison or parsing is left
     * to callers.
     */
    public static class DataBean {

        private String app_code;
        private String name;
        private String time;
        private String wcstu_id;
        private String url;
        private String wcstu_time;
        private String access_mode;
        private String is_urgent;
        private String wechat_uid;
        private String identity_type;
        private String wcstu_equipment_type;
        /**
         * Like every field in this record, this is null until its setter runs.
         */
        private String wcstu_phone;

        public String getWcstu_phone() {
            return wcstu_phone;
        }

        public void setWcstu_phone(String wcstu_phone) {
            this.wcstu_phone = wcstu_phone;
        }

        public String getIdentity_type() {
            return identity_type;
        }

        public void setIdentity_type(String identity_type) {
            this.identity_type = identity_type;
        }

        public String getWcstu_equipment_type() {

            return wcstu_equipment_type;
        }

        public void setWcstu_equipment_type(String wcstu_equipment_type) {
            this.wcstu_equipment_type = wcstu_equipment_type;
        }

        public String getWechat_uid() {
            return wechat_uid;
        }

        public void setWechat_uid(String wechat_uid) {
            this.wechat_uid = wechat_uid;
        }

        public String getIs_urgent() {
            return is_urgent;
        }

        public void setIs_urgent(String is_urgent) {
            this.is_urgent = is_urgent;
        }

        public String getApp_code() {
            return app_code;
        }

        public void setApp_code(String app_code) {
            this.app_code = app_code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWcstu_id() {
            return wcstu_id;
        }

        public void setWcstu_id(String wcstu_id) {
            this.wcstu_id = wcstu_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWcstu_time() {
            return wcstu_time;
        }

        public void setWcstu_time(String wcstu_time) {
            this.wcstu_time = wcstu_time;
        }

        public String getAccess_mode() {
            return access_mode;
        }

        public void setAccess_mode(String access_mode) {
            this.access_mode = access_mode;
        }
    }
}
