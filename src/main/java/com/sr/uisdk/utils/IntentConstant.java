/*
 * String constants naming five recording actions (status, begin, end, failed and pause) and four
 * extra keys, for the end value, failure code, failure message and progress, shared across the
 * package.
 */
package com.sr.uisdk.utils;

public class IntentConstant {

    public static final String ACTION_RECORD_STATUS = "action_record_status";
    public static final String ACTION_RECORD_BEGIN = "action_record_begin";
    public static final String ACTION_RECORD_END = "action_record_end";
    public static final String ACTION_RECORD_FAILED = "action_record_failed";
    public static final String ACTION_RECORD_PAUSE = "action_record_pause";


    public static final String INTENT_EXTRA_END = "intent_extra_end";


    public static final String INTENT_EXTRA_FAILED_CODE = "intent_extra_failed_code";
    public static final String INTENT_EXTRA_FAILED_MSG = "intent_extra_failed_msg";
    public static final String INTENT_EXTRA_PROGRESS = "intent_extra_progress";

}
