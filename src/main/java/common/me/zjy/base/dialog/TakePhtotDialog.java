/*
 * Bottom dialog for choosing a photo source. Each option posts a plain String through EventBus, so
 * only a subscriber that accepts String receives it.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dorlera.edit.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择头像来源：拍照、相册或取消。选择以字符串事件发出，由 SetGRXXActivity 处理。
 */
public class TakePhtotDialog extends MyNullDialog {

    public TakePhtotDialog(Context context) {
        super(context);
    }

    /**
     * Unlike ShareDialog, these handlers do not dismiss the dialog, so closing it is left to the
     * receiver or an outside touch.
     */
    void rl_wydl() {
        EventBus.getDefault().post("拍照");
    }

    void rl_yydl() {
        EventBus.getDefault().post("相册");
    }

    void rl_xfqh() {
        EventBus.getDefault().post("取消");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_take_photo);
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Pinned to the bottom at full width once shown, the same way ShareDialog is.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }
}
