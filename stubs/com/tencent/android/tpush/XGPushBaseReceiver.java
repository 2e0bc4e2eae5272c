/*
 * Builds messages and results from only a few extras: a text message gets title and content, and a
 * clicked result gets only content. The library's objects also carry custom content and message
 * ids.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for XGPushBaseReceiver of Tencent push (TPNS), which no registry serves and whose push
 * service is out of reach. It turns the broadcasts it receives into the receiver's callbacks: the
 * action ACTION_PUSH_MESSAGE carries a message (extras title, content); ACTION_FEEDBACK carries a
 * result, its kind in the extra "type" (register, unregister, settag, deltag, clicked, showed),
 * with errorCode, deviceId, tagName, title, content and custom_content as the kind needs.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
            return;
        }
        if (!ACTION_FEEDBACK.equals(action)) {
            return;
        }
        String type = intent.getStringExtra("type");
        int errorCode = intent.getIntExtra("errorCode", 0);
        if ("register".equals(type)) {
            onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("deviceId")));
        } else if ("unregister".equals(type)) {
            onUnregisterResult(context, errorCode);
        } else if ("settag".equals(type)) {
            onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
        } else if ("deltag".equals(type)) {
            onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
        } else if ("clicked".equals(type)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getStringExtra("content")));
        } else if ("showed".equals(type)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra("title"),
                    intent.getStringExtra("custom_content")));
        }
    }
}
