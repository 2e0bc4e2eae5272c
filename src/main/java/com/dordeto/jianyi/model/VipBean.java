/*
 * Parsed list of member levels under data, each with id, level_title, price and day_price as
 * strings.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * member/level 的返回：可开通的会员等级
 */
public class VipBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String level_title;
        private String price;
        private String day_price;
        /**
         * choice is the only field with a setter, so it can be changed after parsing, for example
         * to mark one level as picked. It is false unless the response sets it.
         */
        private boolean choice;

        public String getId() {
            return id;
        }

        public String getLevel_title() {
            return level_title;
        }

        public String getPrice() {
            return price;
        }

        public String getDay_price() {
            return day_price;
        }

        public boolean isChoice() {
            return choice;
        }

        public void setChoice(boolean choice) {
            this.choice = choice;
        }

    }
}
