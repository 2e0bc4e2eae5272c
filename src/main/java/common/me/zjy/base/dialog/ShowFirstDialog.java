/*
 * Full-screen first-run consent dialog. Its text has two tappable ranges, shown red and without
 * underline, that open ResultActivity with a string "type" title and a string "catid". The
 * iv_close view dismisses the dialog, writes an empty string through App.setKonw, runs App.initWx
 * and initializeSdk, and opens MainActivity. The iv_finish view calls App.onTerminate(). The spans
 * are attached in onCreate, after Butter Knife has filled tv_tip.
 */
package common.me.zjy.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.act.MainActivity;
import com.dordeto.jianyi.act.ResultActivity;

import common.me.zjy.base.app.App;

public class ShowFirstDialog extends MyNullDialog {


    String img;

    /**
     * Kept from the constructor. The color spans read resources from it when the text is drawn.
     */
    Context context;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    @BindView(R.id.tv_tip)
    TextView tv_tip;

    public ShowFirstDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * On the iv_close path, App setup runs after dismiss() and before MainActivity is launched.
     * The iv_finish path calls onTerminate without dismissing the dialog.
     */
    @OnClick({R.id.iv_close, R.id.iv_finish})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                this.dismiss();
                App.getInstance().setKonw("");
                App.getInstance().initWx();
                App.getInstance().initializeSdk();
                openActivity(MainActivity.class);
                break;
            case R.id.iv_finish:
                App.getInstance().onTerminate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dia_first);
        // tv_tip is null until this call, so all the span work below must come after it.
        ButterKnife.bind(this, this);
        setCanceledOnTouchOutside(true);
        // The span offsets index into this literal. Range 8 to 14 (end exclusive) covers 《用户协议》
        // including its brackets, and range 15 to 21 covers 《隐私政策》. Any edit to the text before or
        // inside those titles means recomputing all four setSpan ranges.
        SpannableStringBuilder sb = new SpannableStringBuilder("请充分阅读并理解《用户协议》和《隐私政策》，点击“同意”按钮代表您已同意前述协议和下述约定并接受COOL VUE视频剪辑的全部功能服务。\n" +
                "为了您能实现图片、视频的正常拍摄、录制、编辑，我们需要获取相机权限、麦克风权限以及读取和写入本地相册的权限。\n" +
                "敏感权限均不会默认开启，只有经过您的明示授权，我们才会在实现功能或服务时调用，不会再功能或服务不需要时通过您授权的权限搜集您的信息。我们会严格遵循隐私政策收集、使用您的信息，不会因为您同意了隐私政策而进行强制捆绑信息收集");
        //添加点击事件
        sb.setSpan(new TextClick(), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置颜色并去掉下划线

        sb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // This anonymous UnderlineSpan only recolors the text and turns underlining off.
                // Taps on the same range are handled by the ClickableSpan set just before it.
                ds.setColor(context.getResources().getColor(R.color.red));
                ds.setUnderlineText(false);
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加点击事件
        sb.setSpan(new TextClick2(), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置颜色并去掉下划线

        sb.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.red));
                ds.setUnderlineText(false);
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The ClickableSpans draw without a movement method, but they receive taps only because
        // LinkMovementMethod is set on the next line.
        tv_tip.setText(sb);
        //设置TextView可点击
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void show() {
        super.show();

        // This runs after super.show(), so onCreate and the span setup are complete before the
        // window is resized to a centered, full-screen size.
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

    /**
     * Tapping the first range opens ResultActivity with "type" 会员须知 and "catid" "2", both as
     * strings.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("type", "会员须知");
            bundle1.putString("catid", "2");
            openActivity(ResultActivity.class,bundle1);
        }
    }

    /**
     * Tapping the second range opens ResultActivity with "type" 隐私政策 and "catid" "1", both as
     * strings.
     */
    private class TextClick2 extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("type", "隐私政策");
            bundle1.putString("catid", "1");
            openActivity(ResultActivity.class,bundle1);

        }
    }

}
