package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;

import com.dalrivio.publik.listener.IMainBarCallBack;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 编辑功能Fragment基类: 小屏功能模式(参数 Small_function)及主界面标题栏回调
 */
public class RBaseFragment extends BaseFragment {
    /**
     * 小屏功能模式
     */
    protected boolean isSmallFunction = false;
    /**
     * 宿主实现 IMainBarCallBack 时的标题栏回调，否则为null
     */
    protected IMainBarCallBack mBarCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMainBarCallBack) {
            mBarCallBack = (IMainBarCallBack) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isSmallFunction = args.getBoolean("Small_function", false);
        }
    }
}
