/*
 * Broadcast receiver base that reacts only to ACTION_CONFIGURATION_CHANGED by calling the
 * subclass's onChanged hook. Any other action it receives is ignored.
 */
package com.sr.uisdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕配置（如横竖屏）变化的广播
 */
public abstract class ConfigReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            onChanged();
        }
    }

    public abstract void onChanged();
}
