/*
 * Base activity with shared helpers: a static reference to the most recently created or resumed
 * page, a reused toast, intent shortcuts, an empty-list view and a press-back-twice exit.
 * Subclasses call init after binding their views, and init then calls their onResload.
 */
package common.me.zjy.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 所有页面的基类。baseActivity 是最近一个显示的页面，对话框和网络回调用它打开页面。
 */
public class BaseActivity extends AppCompatActivity {

    public static BaseActivity baseActivity;

    protected Toast toast;
    protected MaterialDialog commonDialog;
    /**
     * 上次按返回键的时间，两秒内再按一次才退出
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in both onCreate and onResume, so that returning to an older page makes it the
        // current one again.
        baseActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseActivity = this;
    }

    /**
     * 子类在 setContentView 和绑定之后调用，加载页面数据
     */
    protected void init() {
        onResload();
    }

    /**
     * 加载页面数据，子类重写
     */
    protected void onResload() {
    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    protected void openActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 空消息不提示；复用同一个toast
     */
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            // Created once from the application context with empty text and then reused, so a new
            // message replaces the visible text instead of queueing another toast.
            toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 列表为空时显示的提示
     */
    protected void setemptyv(BaseQuickAdapter adapter) {
        // With a null parent, layout params from the root of view_empty are not applied to the
        // inflated view.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_empty, null));
    }

    /**
     * 再按一次退出
     */
    protected void twoToDefinish() {
        // exitTime starts at 0, so the first press always shows the hint. For example, after a
        // press at time t, a press at t+1500 ms finishes the page, while one at t+2500 ms only
        // shows the hint again and resets the timer.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
