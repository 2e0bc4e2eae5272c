/*
 * Parsed update-check response, with every value kept as a string under data.
 */
package com.dordeto.jianyi.model;

/**
 * 检查更新（app_update.jsp）的返回
 */
public class GetVersionInformationBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Because aatv_status is a string, the force-update check is an equals("1") test; a missing
     * key leaves it null.
     */
    public static class DataBean {
        /**
         * 最新的版本名
         */
        private String aatv_code;
        private String aatv_url;
        /**
         * "1"为强制更新
         */
        private String aatv_status;
        private String aatv_content;

        public String getAatv_code() {
            return aatv_code;
        }

        public String getAatv_url() {
            return aatv_url;
        }

        public String getAatv_status() {
            return aatv_status;
        }

        public String getAatv_content() {
            return aatv_content;
        }
    }
}
