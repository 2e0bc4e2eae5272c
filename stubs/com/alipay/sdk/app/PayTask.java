package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for PayTask of the Alipay SDK, which no registry serves and whose payment service is
 * out of reach. Billing answers unpaid: no payment is made, and every order ends as the user
 * leaving the payment (result status 6001), with no result.
 */
public class PayTask {
    private static final String RESULT_UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Returns the result text at once (the SDK's call blocks, so callers run it on a worker thread).
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return RESULT_UNPAID;
    }
}
