package com.renrelia;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dalrivio.publik.R;

public class MyNullDialog extends Dialog {
    protected Toast toast;

    /**
     * The only setup is the dialogNull style from com.dalrivio.publik resources.
     */
    public MyNullDialog(Context context) {
        super(context, R.style.dialogNull);
    }
}
