/*
 * The news body sits under data.content; if the data object is missing, getData() returns null.
 */
package com.dordeto.jianyi.model;

/**
 * news/one 的返回：消息正文html
 */
public class CJWTDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }

    }
}
