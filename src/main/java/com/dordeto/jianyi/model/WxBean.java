/*
 * Parsed WeChat pay response: data.wxAppApiParameters carries appid, partnerid, prepayid, package,
 * noncestr, timestamp and sign, the values a WeChat pay request is built from.
 */
package com.dordeto.jianyi.model;

import com.google.gson.annotations.SerializedName;

/**
 * pay 的返回（微信）：拉起微信支付的参数，为空时不拉起
 */
public class WxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WxAppApiParametersBean wxAppApiParameters;

        public WxAppApiParametersBean getWxAppApiParameters() {
            return wxAppApiParameters;
        }

        public static class WxAppApiParametersBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword, so the field is named packageX, and SerializedName maps
             * the JSON key package onto it for Gson.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * timestamp is a long, unlike the other values, which are strings; it stays 0 if the
             * key is missing.
             */
            private long timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
