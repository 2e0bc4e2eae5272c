/*
 * Full-screen prompt dialog inflated from dia_show_img, bound with ButterKnife, that also closes
 * on an outside touch.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorlera.edit.R;

/**
 * 开通会员的提示框。tv_1..tv_4 的点击由调用处设置；图片和 iv_close 关闭对话框。
 */
public class ShowImgDialog extends MyNullDialog {

    ImageView tv_loding;

    public ShowImgDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses the dialog whichever view was clicked; the view argument is not inspected.
     */
    void onc(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_show_img);
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Setting both dimensions to MATCH_PARENT makes the window cover the whole screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }
}
