/*
 * Dialog that only applies the dialogNull style from the SDK resources to a plain dialog.
 */
package com.rd.dia;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.rd.veuisdk.R;

public class MyNullDialog extends Dialog {

    protected Toast toast;

    public MyNullDialog(Context context) {
        super(context, R.style.dialogNull);
    }
}
