/*
 * Holds a parsed area entry, ListsBean, whose only value is its name string.
 */
package com.dordeto.jianyi.model;

/**
 * 地区列表；ListsBean 是一项
 */
public class AreaBean {

    public static class DataBean {

        public static class ListsBean {
            /**
             * Stays null if the entry has no name key.
             */
            private String name;

            public String getName() {
                return name;
            }

        }
    }
}
