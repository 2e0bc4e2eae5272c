/*
 * Parsed index/share response: version and site_open are at the top level, and the share link,
 * code, title and description are under result.msg.
 */
package com.dordeto.jianyi.model;

/**
 * index/share 的返回：服务端版本、是否显示站点内容（site_open "0"/"1"）和分享信息
 */
public class ShareBean {
    private String version;
    /**
     * site_open is a string, so checks compare it with "0" or "1" using equals.
     */
    private String site_open;
    private ResultBean result;

    public String getVersion() {
        return version;
    }

    public String getSite_open() {
        return site_open;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private MsgBean msg;

        public MsgBean getMsg() {
            return msg;
        }

        /**
         * Reading these requires both getResult() and getMsg() to be non-null.
         */
        public static class MsgBean {
            private String share_link;
            private String share_code;
            private String share_title;
            private String share_description;

            public String getShare_link() {
                return share_link;
            }

            public String getShare_code() {
                return share_code;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_description() {
                return share_description;
            }

        }
    }
}
