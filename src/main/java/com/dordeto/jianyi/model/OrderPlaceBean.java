/*
 * Holds the payment parameters as a single string under data.aliAppApiParameters.
 */
package com.dordeto.jianyi.model;

/**
 * pay 的返回（支付宝）：拉起支付的参数，为空时不拉起
 */
public class OrderPlaceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * If data is missing, getData() returns null before this field can be read.
         */
        private String aliAppApiParameters;

        public String getAliAppApiParameters() {
            return aliAppApiParameters;
        }

    }
}
