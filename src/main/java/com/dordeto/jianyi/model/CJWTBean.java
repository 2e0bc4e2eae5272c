/*
 * Parsed news/list response: a list of news items, each with id and title kept as strings.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * news/list 的返回：消息列表
 */
public class CJWTBean {
    /**
     * Read from the result key; stays null when the key is absent, so check it before iterating.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

    }
}
