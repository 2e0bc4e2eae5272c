/*
 * Full-screen promotional dialog. Tapping the tv_loding image shows a toast, dismisses the dialog,
 * writes an empty string through App.setGetYhqAct and opens YHQActivity with the int extra "type"
 * set to 0. The iv_close view only dismisses. onCreate sets the layout and binds views, and show()
 * then stretches the window to fill the screen.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.YHQActivity;

import common.me.zjy.base.app.App;

public class ShowActDialog extends MyNullDialog {


    String img;

    Context context;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    @BindView(R.id.tv_loding)
    ImageView tv_loding;

    public ShowActDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Both ids are routed here by the generated binding, and the switch picks the action from the
     * clicked view's id. Ids not listed fall through and do nothing.
     */
    @OnClick({R.id.iv_close, R.id.tv_loding})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.tv_loding:
                showToast("领取成功!");
                this.dismiss();
                App.getInstance().setGetYhqAct("");
                // "type" is stored as an int, so the receiving activity must read it with getInt,
                // not as a string.
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                openActivity(YHQActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_img_act);
        // Binding must follow setContentView, because the binding searches the window's decor view
        // and throws if tv_loding or iv_close is not there yet.
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(attributes);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


}
