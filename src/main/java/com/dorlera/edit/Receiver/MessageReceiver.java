/*
 * Handles callbacks from the XG push SDK and turns some of them into in-app signals. Registration
 * saves the device ID through XgTokenkeeper. Text messages titled onlineConsultingAppPush are
 * posted on EventBus. Shown notifications whose custom JSON carries a room ID are re-sent as a
 * package-scoped broadcast. The remaining callbacks only log.
 */
package com.dorlera.edit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.dordeto.jianyi.XgTokenkeeper;
import com.dordeto.jianyi.model.PushBean;

import common.me.zjy.base.eventbus.EventBean;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends XGPushBaseReceiver {
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
    protected Toast toast;

    /**
     * 注册结果
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        Log.v(">>TPush>>onRegisterResult设备ID", message.getDeviceId());
        // The device ID is saved whatever errorCode reports.
        XgTokenkeeper.writeXgDeviceId(context, message.getDeviceId());
    }

    /**
     * 反注册结果
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.v(">>TPushonUnregisterResult", errorCode + "");
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.v(">>onSetTagResult", tagName);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.v(">>TPush>>onDeleteTagResult", tagName);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.v(">>TPush>>onTextMessage", message.getTitle() + "/" + message.getContent());
        // The title match ignores case, so "ONLINECONSULTINGAPPPUSH" also matches. Subscribers
        // pick the event out by code 10000 and read the message content from its description.
        if (message.getTitle().equalsIgnoreCase("onlineConsultingAppPush")) {
            EventBus.getDefault().post(new EventBean().setWhitch(10000).setDes(message.getContent()));
        }
    }

    /**
     * 通知被点击
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Log.v(">>TPush>>onNotifactionClickedResult", message.getContent());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        Log.v(">>TPush>>onNotifactionShowedResult", message.getCustomContent());
        // TextUtils.equals treats a null title as different from "move_in_msg", so notifications
        // without a title still go on to parsing.
        if (!TextUtils.equals(message.getTitle(), "move_in_msg")) {
            String content = message.getCustomContent();
            try {
                // Null content makes Gson return null, and malformed JSON makes it throw. Either
                // way the empty catch below is reached and nothing is broadcast.
                PushBean bean = new Gson().fromJson(content, PushBean.class);
                if (!TextUtils.isEmpty(bean.getRoom_id())) {
                    Intent intent = new Intent();
                    intent.setAction("android.broad.action.customer");
                    // Setting the package limits delivery to receivers inside this app.
                    intent.setPackage(context.getPackageName());
                    Bundle bundle = new Bundle();
                    // The raw JSON string is passed, not the parsed bean, so receivers must parse
                    // it again.
                    bundle.putString("msg", content);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does nothing for null or empty text. Any exception while showing is swallowed.
     */
    protected void showToast(final String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                if (toast == null) {
                }
                toast.setText(text);
                toast.show();
            }
        } catch (Exception e) {

        }
    }
}
