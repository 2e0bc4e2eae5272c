/*
 * Bottom-docked, full-width dialog built on the dia_take_sex layout that closes when touched
 * outside. Its three handlers only dismiss it. show() docks and widens the window after the base
 * show, so the new attributes go to the window that now exists.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dorlera.edit.R;

/**
 * 选择性别：男、女或取消。SetGRXXActivity 只声明了它，没有页面显示它，选择后只关闭对话框。
 */
public class TakeSexDialog extends MyNullDialog {

    public TakeSexDialog(Context context) {
        super(context);
    }

    void rl_wydl() {
        dismiss();
    }

    void rl_yydl() {
        dismiss();
    }

    void rl_xfqh() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_take_sex);
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Reading the attributes, changing them and writing them back keeps the window's other
        // layout values as they are.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }
}
