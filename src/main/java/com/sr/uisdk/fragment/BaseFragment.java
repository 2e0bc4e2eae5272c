/*
 * Base fragment that gives subclasses a typed view lookup on mRoot and short toast helpers.
 */
package com.sr.uisdk.fragment;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected View mRoot;

    private static final String TAG = "BaseFragment";


    /**
     * The generic cast lets callers assign without casting, but a subclass must set mRoot first,
     * and a wrong type fails at the assignment.
     */
    protected <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }

    /**
     * 弹提示
     *
     * @param msg
     */
    public void onToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹提示
     *
     * @param resId
     */
    public void onToast(int resId) {
        Toast.makeText(getContext(), getString(resId), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view reference once the fragment is destroyed.
        mRoot = null;
    }
}
