/*
 * Holds the HTML body under result.content, unlike CJWTDetailBean, which reads it from data.
 */
package com.dordeto.jianyi.model;

/**
 * course/one、article/index 的返回：正文html
 */
public class JCDetailBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String content;

        public String getContent() {
            return content;
        }

    }
}
