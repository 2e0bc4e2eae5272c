/*
 * Common base for the SDK screens. It tracks whether the activity is alive between onCreate and
 * onDestroy, and offers short helpers for fragments, view lookup, toasts, visibility and time text
 * that subclasses use.
 */
package com.dalrivio.publik;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalrivio.publik.utils.DateTimeUtils;
import com.sr.uisdk.api.ChangeLanguageHelper;

/**
 * 轻量SDK各界面的基类: 查找控件、提示、时间格式
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * 页面名称
     */
    protected String mStrActivityPageName = "";
    /**
     * 创建之后、销毁之前为true
     */
    protected boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and cleared before super.onDestroy, so the flag is already
        // false for the whole teardown.
        isRunning = true;
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    /**
     * 在容器中显示 fragment (替换原有的)
     */
    protected void changeFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the change go through even after the state is saved, at the
        // cost that it may be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 界面语言是否为中文
     */
    public static boolean isZh(Context context) {
        return ChangeLanguageHelper.isZh(context);
    }

    /**
     * The generic return lets callers assign without a cast; a wrong target type fails with a
     * ClassCastException at the assignment.
     */
    public <T extends View> T $(int id) {
        return findViewById(id);
    }

    /**
     * 点击处理，子类重写
     */
    public void clickView(View v) {
    }

    protected void onToast(int msgId) {
        onToast(getString(msgId));
    }

    protected void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 按id显示或隐藏控件
     */
    protected void setViewVisibility(int id, boolean visible) {
        View v = $(id);
        if (v != null) {
            // Hiding uses GONE, so the view also gives up its layout space; an id that is not
            // found is ignored.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 取消控件上的动画，保持显示
     */
    protected void clearAnimDelayControl(View view) {
        if (view != null) {
            // Visibility is forced to VISIBLE after the animation is stopped, whatever it was
            // before.
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param time 毫秒
     * @return 如 "01:05.3"
     */
    public String getTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }
}
