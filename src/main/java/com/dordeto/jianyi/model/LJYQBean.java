/*
 * Parsed invite list: each ResultBean is one invited user with headimgurl, nickname, tel,
 * pay_total and createtime.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * member/recommend 的返回：邀请的用户
 */
public class LJYQBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String headimgurl;
        private String nickname;
        private String tel;
        /**
         * pay_total and createtime are strings, so any arithmetic or date handling needs parsing
         * first.
         */
        private String pay_total;
        private String createtime;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTel() {
            return tel;
        }

        public String getPay_total() {
            return pay_total;
        }

        public String getCreatetime() {
            return createtime;
        }

    }
}
