/*
 * Parsed income history: each ResultBean is one entry with intro, createtime, flag and quantity,
 * all strings.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * member/income_trace 的返回：收益明细（flag "1"收入、"2"支出）
 */
public class TXBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String intro;
        private String createtime;
        /**
         * flag is compared as a string, and quantity must be parsed before it can be summed.
         */
        private String flag;
        private String quantity;

        public String getIntro() {
            return intro;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getFlag() {
            return flag;
        }

        public String getQuantity() {
            return quantity;
        }

    }
}
