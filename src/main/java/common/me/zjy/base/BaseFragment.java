/*
 * Mirrors BaseActivity for fragments. The toast, intent shortcuts and empty-list view all go
 * through getActivity(), so they need the fragment to be attached.
 */
package common.me.zjy.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Fragment基类：视图建好后调用 onInitData；所在页面实现 BackHandledInterface 时，
 * 显示时把自己设为先处理返回键的Fragment。
 */
public class BaseFragment extends Fragment {

    protected Toast toast;
    protected MaterialDialog commonDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so after coming back from another page or tab this fragment becomes
        // the host's back handler again.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * 视图建好后初始化数据，子类重写
     */
    protected void onInitData() {
    }

    /**
     * 返回键：处理了返回true，否则由页面处理
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        // getActivity() is null once the fragment is detached, so these helpers assume it is still
        // attached.
        intent.setClass(getActivity(), pClass);
        startActivity(intent);
    }

    protected void openActivity(Class<?> pClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), pClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void showToast(String msg) {
        // Returns quietly when the fragment is detached, because the toast needs the activity's
        // application context.
        if (TextUtils.isEmpty(msg) || getActivity() == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 列表为空时显示的提示
     */
    protected void setemptyv(BaseQuickAdapter adapter) {
        adapter.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null));
    }
}
