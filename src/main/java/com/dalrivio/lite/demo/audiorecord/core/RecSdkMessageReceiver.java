/*
 * Decodes the service's local broadcasts into typed callbacks. onReceive checks the action, reads
 * the message type and routes it to one abstract hook with its extras unpacked. onReceive is
 * final, so subclasses such as RecSdkManager's messageReceiver can only implement the hooks. Types
 * with no case, including MESSAGE_TYPE_NONE from a missing extra, are ignored.
 */
package com.dalrivio.lite.demo.audiorecord.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

abstract class RecSdkMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "RecSdkMessageReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Ignores broadcasts with any other action in case the receiver is registered under a
        // broader filter.
        if (IntentConstants.ACTION_REC_SDK.equals(action)) {
            final int messageType = intent.getIntExtra(IntentConstants.INTENT_EXTRA_MESSAGE_TYPE,
                    IntentConstants.MESSAGE_TYPE_NONE);
            switch (messageType) {
                // Mic and app frames share the same data and length keys; only the message type
                // tells their source apart.
                case IntentConstants.MESSAGE_TYPE_AUDIO_MIC_FRAME:
                    onMICData(intent.getShortArrayExtra(IntentConstants.INTENT_EXTRA_MIC_PCM_DATA),
                            intent.getIntExtra(IntentConstants.INTENT_EXTRA_MIC_PCM_LENGTH, 0));
                    break;
                case IntentConstants.MESSAGE_TYPE_AUDIO_APP_FRAME:
                    onAppData(intent.getShortArrayExtra(IntentConstants.INTENT_EXTRA_MIC_PCM_DATA),
                            intent.getIntExtra(IntentConstants.INTENT_EXTRA_MIC_PCM_LENGTH, 0));
                    break;
                case IntentConstants.MESSAGE_TYPE_RECORDING:
                    // A missing result counts as RESULT_ERROR, so the event must carry RESULT_OK
                    // (0) to be reported as success. For example, a result of -3 calls
                    // onRecordFailed(-3, msg), with msg null if absent.
                    int resultCode = intent.getIntExtra(IntentConstants.INTENT_EXTRA_RESULT, RecSdkManager.RESULT_ERROR);
                    if (resultCode != RecSdkManager.RESULT_OK) {
                        onRecordFailed(resultCode,
                                intent.getStringExtra(IntentConstants.INTENT_EXTRA_RESULT_MSG));
                    } else {
                        onRecordSuccess();
                    }
                    break;
                case IntentConstants.MESSAGE_TYPE_RECOD_BEGIN:
                    onRecordBegin();
                    break;
                case IntentConstants.MESSAGE_TYPE_RECOD_DURATION:
                    // A missing duration reads as 0. Its unit is whatever the sender uses.
                    int duration = intent.getIntExtra(IntentConstants.INTENT_EXTRA_RECORD_DURATION, 0);
                    onGetRecordStatus(duration);
                    break;
            }
        }
    }

    protected abstract void onRecordFailed(int result, String error);

    protected abstract void onRecordSuccess();

    protected abstract void onRecordBegin();

    protected abstract void onGetRecordStatus(int duration);

    protected abstract void onMICData(short[] data, int len);

    protected abstract void onAppData(short[] data, int len);
}
