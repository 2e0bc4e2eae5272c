/*
 * Parsed course/index response: result holds the category list and the course list, and each entry
 * is read only through getters.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * course/index 的返回：教程分类和教程列表
 */
public class JCBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Either list is null when its key is missing, so callers must check before iterating.
         */
        private List<CategoryBean> category;
        private List<ListBean> list;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class CategoryBean {
            /**
             * catid and catname are both kept as strings, exactly as parsed.
             */
            private String catid;
            private String catname;

            public String getCatid() {
                return catid;
            }

            public String getCatname() {
                return catname;
            }

        }
        public static class ListBean {
            private String id;
            private String name;
            /**
             * cover_img, id and name are strings, so id must be parsed before any numeric use.
             */
            private String cover_img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover_img() {
                return cover_img;
            }

        }
    }
}
