/*
 * A Fragment base that keeps the attached context in mContext and looks up views in mRoot.
 * Subclasses must assign mRoot themselves before findViewById or $ is called.
 */
package com.pelvovik.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 基础Fragment：子类自行创建 {@link #mRoot}
 */
public class BaseV4Fragment extends Fragment {

    protected Context mContext;
    protected View mRoot;
    /**
     * 页面名称
     */
    protected String mPageName;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Searches only inside mRoot, not the activity's whole view tree.
     */
    public View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }
}
