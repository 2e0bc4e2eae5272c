/*
 * Builds a settings dialog from a table of {field name, label} rows. Each row is looked up by
 * reflection as a public field of ConfigData and shown as a checkbox for boolean fields, or as a
 * label plus text box otherwise, pre-filled from a working ConfigData loaded from the caller's
 * values. On save, each input is read back into that working object in table order, and the object
 * is handed to the listener. Cancelling reports only the dismissal. The table, the input views and
 * the field reads share one index, so the rows must stay aligned.
 */
package com.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 各配置对话框共用：把 ConfigData 的一组字段列成开关（boolean）或输入框（数字、文字），
 * “保存”时把改动写进一份副本交给 listener。构造时即显示。
 */
class ConfigDialog {

    /**
     * Working object: loaded from the caller's config in the constructor, edited on save, and
     * passed to onSaveConfigData.
     */
    private final ConfigData data = new ConfigData();

    ConfigDialog(Context context, String title, final ConfigDialogListener listener, ConfigData current, String[][] items) {
        // Must run before any row is built, since row() reads each initial value from data.
        data.setConfig(current);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // inputs[i] is the view for items[i]; the save handler relies on this index match to write
        // each value back to the right field.
        final View[] inputs = new View[items.length];
        for (int i = 0; i < items.length; i++) {
            inputs[i] = row(context, list, items[i][0], items[i][1]);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        final String[][] fields = items;
        // Cancel needs no handler, because a null listener just closes the dialog; the dismiss
        // listener is told however the dialog closes.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton("保存", (dialog, which) -> {
                    // Fields are written one by one, so a row whose text will not parse keeps its
                    // loaded value while the other rows are still saved.
                    for (int i = 0; i < fields.length; i++) {
                        read(fields[i][0], inputs[i]);
                    }
                    listener.onSaveConfigData(data);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(listener)
                .show();
    }

    private View row(Context context, LinearLayout list, String name, String label) {
        try {
            // getField finds only public fields, inherited ones included; an unknown name surfaces
            // as IllegalArgumentException carrying that name.
            Field f = ConfigData.class.getField(name);
            Object value = f.get(data);
            // Only primitive boolean gets a checkbox; every other type gets a caption TextView
            // followed by an EditText.
            if (f.getType() == boolean.class) {
                CheckBox box = new CheckBox(context);
                box.setText(label);
                box.setChecked((Boolean) value);
                list.addView(box);
                return box;
            }
            TextView tv = new TextView(context);
            tv.setText(label);
            list.addView(tv);
            EditText et = new EditText(context);
            // A null value, such as an unset String, shows as an empty box rather than the text
            // null.
            et.setText(value == null ? "" : String.valueOf(value));
            // int allows digits only and float also a decimal point; any other type keeps the
            // default text keyboard.
            if (f.getType() == int.class) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (f.getType() == float.class) {
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            list.addView(et);
            return et;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /**
     * 输入框中不是数字时保留原值
     */
    private void read(String name, View input) {
        try {
            Field f = ConfigData.class.getField(name);
            if (input instanceof CheckBox) {
                f.setBoolean(data, ((CheckBox) input).isChecked());
                return;
            }
            // Trimmed, so " 12 " saves as 12, and a box holding only spaces counts as empty.
            String text = ((EditText) input).getText().toString().trim();
            // Example: an int box left empty makes parseInt throw, which is caught below, so the
            // field keeps its old number.
            if (f.getType() == int.class) {
                f.setInt(data, Integer.parseInt(text));
            } else if (f.getType() == float.class) {
                f.setFloat(data, Float.parseFloat(text));
            } else {
                // Non-numeric fields receive the text itself, and an empty box stores null.
                f.set(data, text.isEmpty() ? null : text);
            }
        } catch (NumberFormatException ignore) {
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
