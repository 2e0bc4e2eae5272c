/*
 * Adds nothing to MyNullDialog beyond a separate type used for loading.
 */
package common.me.zjy.base.dialog;

import android.content.Context;

/**
 * 请求时的加载框
 */
public class LoadingDialog extends MyNullDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
