/*
 * Decodes the SDK's local result broadcasts into typed callbacks. onReceive is final and accepts
 * only ACTION_REC_SDK intents. It reads the message type, pulls that type's extras and calls one
 * abstract hook, and subclasses such as the one in RecSdkManager supply the hooks. Types it does
 * not handle, including MESSAGE_TYPE_NONE, are dropped.
 */
package com.sr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

abstract class RecSdkMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "RecSdkMessageReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (IntentConstants.ACTION_REC_SDK.equals(intent.getAction())) {
            int type = intent.getIntExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                    IntentConstants.MESSAGE_TYPE_NONE);

            switch (type){
                case IntentConstants.MESSAGE_TYPE_RECORDING://录制结果回调
                    // A missing result code defaults to RESULT_ERROR, so an intent without one
                    // reports failure rather than success.
                    int resultCode = intent.getIntExtra(IntentConstants.INTENT_EXTRA_RESULT,
                            RecSdkManager.RESULT_ERROR);
                    // Only RESULT_OK yields the saved file list. Any other code, including ones
                    // not defined in RecSdkManager, goes to onRecordFailed with the message extra,
                    // which may be null.
                    if (resultCode == RecSdkManager.RESULT_OK) {
                        onRecordSuccess(intent.getStringArrayListExtra(
                                IntentConstants.INTENT_EXTRA_REC_SAVE_FILE_LIST));
                    } else {
                        onRecordFailed(resultCode,
                                intent.getStringExtra(IntentConstants.INTENT_EXTRA_RESULT_MSG));
                    }
                    break;
                case IntentConstants.MESSAGE_TYPE_RECOD_DURATION://录制时长回调
                    // Defaults to 0 when the extra is absent.
                    int duration = intent.getIntExtra(IntentConstants.INTENT_EXTRA_RECORD_DURATION,
                            0);
                    onGetRecordStatus(duration);
                    break;
                case IntentConstants.MESSAGE_TYPE_RECOD_BEGIN://录制开始
                    onRecordBegin();
                    break;
                case IntentConstants.MESSAGE_TYPE_SHOT://截屏回调
                    int resultCodeShot = intent.getIntExtra(IntentConstants.INTENT_EXTRA_RESULT,
                            RecSdkManager.RESULT_ERROR);
                    if (resultCodeShot == RecSdkManager.RESULT_OK) {
                        String strType = intent.getStringExtra(IntentConstants.INTENT_ACTION);
                        // The shot type arrives as a string under INTENT_ACTION. If it is missing
                        // or not numeric, parsing fails and -1 is kept.
                        int shotType = -1;
                        try {
                            shotType = Integer.parseInt(strType);
                        } catch (Exception e) {
                        }

                        // The screenshot path is read as a single string from the
                        // INTENT_EXTRA_REC_SAVE_FILE_LIST key.
                        onShotSuccess(intent.getStringExtra(
                                IntentConstants.INTENT_EXTRA_REC_SAVE_FILE_LIST), shotType);
                    } else {
                        onShotFailed(
                                intent.getStringExtra(IntentConstants.INTENT_EXTRA_RESULT_MSG));
                    }
                    break;
            }
        }
    }

    protected abstract void onGetRecordStatus(int duration);

    protected abstract void onRecordBegin();

    protected abstract void onRecordSuccess(ArrayList<String> outputFiles);

    protected abstract void onRecordFailed(int errorCode, String errorMessage);

    protected abstract void onShotSuccess(String path,int shotType);

    protected abstract void onShotFailed(String errorMessage);
}
