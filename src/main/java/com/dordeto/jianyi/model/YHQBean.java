/*
 * Holds a coupon list response: data is a list of DataBean entries, each with id, name, code,
 * price, min, lasttime and an int express_flag. There are no setters or constructors, so the
 * values can only be filled from outside. Amounts and dates stay strings, and callers must parse
 * them.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * ticket/index、ticket/myticket 的返回：优惠券列表
 */
public class YHQBean {
    /**
     * Null until something fills it, so an absent list reads as null rather than empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String code;
        private String price;
        private String min;
        private String lasttime;
        private int express_flag;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getPrice() {
            return price;
        }

        public String getMin() {
            return min;
        }

        public String getLasttime() {
            return lasttime;
        }

        public int getExpress_flag() {
            return express_flag;
        }

    }
}
