/*
 * Bottom dialog inflated from dia_share that closes on an outside touch. Each share option
 * dismisses the dialog before posting its event, so the handler runs with the dialog already gone.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.dorlera.edit.R;

import common.me.zjy.base.eventbus.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享到微信：好友、朋友圈，或取消。选择后发出 type 100012 的事件（object 0 好友、1 朋友圈），
 * 由 MainActivity.wechatShare 发送。
 */
public class ShareDialog extends MyNullDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * 微信好友
     */
    void rl_wydl() {
        dismiss();
        EventBus.getDefault().post(new EventBean().setType(100012).setObject(0));
    }

    /**
     * 朋友圈
     */
    void rl_yydl() {
        dismiss();
        EventBus.getDefault().post(new EventBean().setType(100012).setObject(1));
    }

    /**
     * 取消
     */
    void rl_xfqh() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_share);
        // The dialog serves both as the binding target and as the source of the views.
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // After the dialog is shown, its window is pinned to the bottom and stretched to full
        // width.
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }
}
