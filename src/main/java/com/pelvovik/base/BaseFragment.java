/*
 * A Fragment base that inflates the layout from getLayoutId, keeps it in mRoot and hands it to
 * initView before returning it, so subclasses set up their views in one place. mContext is filled
 * on attach. $ looks up views in mRoot, so it only works after onCreateView.
 */
package com.pelvovik.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 基础Fragment：加载 {@link #getLayoutId()} 的布局后调用 {@link #initView(View)}
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mRoot;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        return mRoot;
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView(View rootView);

    /**
     * 返回
     *
     * @return -1 未处理
     */
    public int onBackPressed() {
        // Subclasses override this to handle back presses; any other value marks the press as
        // handled.
        return -1;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }
}
