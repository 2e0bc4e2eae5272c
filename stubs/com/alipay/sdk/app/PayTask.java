package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for PayTask of the Alipay SDK, which no registry serves and whose payment service is
 * out of reach. Billing answers unpaid: no payment is made, and every order ends as the user
 * leaving the payment (result status 6001), with no result.
 */
public class PayTask {
    private static final String RESULT_UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the SDK's call (callers run it on a worker thread) and returns the result text.
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return RESULT_UNPAID;
    }
}
