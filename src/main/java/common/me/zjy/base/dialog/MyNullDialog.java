/*
 * Base dialog that applies the R.style.dialogNull theme and gives subclasses two helpers: a
 * reusable toast, and shortcuts that start activities from BaseActivity.baseActivity rather than
 * from the dialog's own context.
 */
package common.me.zjy.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlera.edit.R;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.app.App;

public class MyNullDialog extends Dialog {

    /**
     * Created lazily by showToast and kept for the dialog's lifetime, so later messages reuse the
     * same Toast.
     */
    protected Toast toast;

    public MyNullDialog(Context context) {
        super(context, R.style.dialogNull);
    }

    /**
     * Null or empty messages are ignored. The single Toast is built on the application context and
     * only has its text swapped, so a quick second call replaces the text rather than queuing a
     * new toast. Any exception is swallowed silently.
     */
    protected void showToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                if (toast == null) {
                    toast = Toast.makeText(App.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                toast.setText(msg);
                toast.show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * The Intent is started from the static BaseActivity.baseActivity, so that field must hold a
     * live activity whenever a subclass calls this.
     */
    protected void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseActivity, cls);
        BaseActivity.baseActivity.startActivity(intent);
    }

    protected void openActivity(Class<?> cls,Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseActivity, cls);
        // The bundle's extras are copied onto the intent, so the target activity reads them from
        // getIntent().getExtras().
        intent.putExtras(bundle);
        BaseActivity.baseActivity.startActivity(intent);
    }

}
