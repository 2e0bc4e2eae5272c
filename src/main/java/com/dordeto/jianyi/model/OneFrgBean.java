/*
 * Parsed index/index response: a top-level version string and a result that holds the banner
 * images.
 */
package com.dordeto.jianyi.model;

import java.util.List;

/**
 * index/index 的返回：服务端版本和横幅；CourseBean 是首页教程的一项
 */
public class OneFrgBean {
    /**
     * version sits beside result, not inside it.
     */
    private String version;
    private ResultBean result;

    public String getVersion() {
        return version;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<BannerBean> banner;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public static class BannerBean {
            /**
             * image is a string and stays null if the banner entry omits it.
             */
            private String image;

            public String getImage() {
                return image;
            }

        }
        /**
         * A CourseBean holds name and cover_img, both as strings.
         */
        public static class CourseBean {
            private String name;
            private String cover_img;

            public String getName() {
                return name;
            }

            public String getCover_img() {
                return cover_img;
            }

        }
    }
}
