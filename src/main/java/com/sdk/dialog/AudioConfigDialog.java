/*
 * Edits the export audio settings held in static fields that every caller shares. The inputs start
 * from the current values, and they are written back only when Save is pressed. The listener is
 * told about a save and also about every dismissal.
 */
package com.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导出音频的配置：声道数、采样率、码率。0 表示用默认值。构造时即显示。
 */
public class AudioConfigDialog {

    /**
     * These are static, so a value saved here stays in place for later dialogs until reset is
     * called.
     */
    public static int audioNumChannel = 0;
    public static int audioSampleRate = 0;
    public static int audioBitRate = 0;

    /**
     * 恢复默认值
     */
    public static void reset() {
        audioNumChannel = 0;
        audioSampleRate = 0;
        audioBitRate = 0;
    }

    public AudioConfigDialog(Context context, final ConfigDialogListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final EditText channel = input(context, list, "声道数，0 默认", audioNumChannel);
        final EditText sampleRate = input(context, list, "采样率，0 默认", audioSampleRate);
        final EditText bitRate = input(context, list, "码率，0 默认", audioBitRate);
        new AlertDialog.Builder(context)
                .setTitle("音频导出配置")
                .setView(list)
                .setPositiveButton("保存", (dialog, which) -> {
                    // Each field is parsed on its own; for example "44100" becomes 44100, while an
                    // empty field keeps that setting's current value.
                    audioNumChannel = number(channel, audioNumChannel);
                    audioSampleRate = number(sampleRate, audioSampleRate);
                    audioBitRate = number(bitRate, audioBitRate);
                    // null is passed because the audio settings live in the static fields above,
                    // not in a ConfigData.
                    listener.onSaveConfigData(null);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(listener)
                .show();
    }

    private static EditText input(Context context, LinearLayout list, String label, int value) {
        TextView tv = new TextView(context);
        tv.setText(label);
        list.addView(tv);
        EditText et = new EditText(context);
        // The number input type limits the keyboard, but the text is still checked by number.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setText(String.valueOf(value));
        list.addView(et);
        return et;
    }

    /**
     * 不是数字时保留原值
     */
    private static int number(EditText et, int old) {
        try {
            // Text that is not an integer, or that is too large for int, throws and falls back
            // below.
            return Integer.parseInt(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }
}
