/*
 * Base class for editing panels. It holds the inflated root view, the activity context and a
 * running flag, and provides $ view lookup, visibility toggling with an optional animation, and
 * toast helpers. When the host is a VideoHandlerListener whose container is null, the fragment
 * removes itself on attach unless a subclass has cleared mHideFragment first. onBackPressed,
 * onPlayerPauseUI and switchScene are hooks for subclasses.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.listener.VideoHandlerListener;
import com.dalrivio.publik.utils.SysAlertDialog;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mRoot;
    protected String mPageName = "baseFragment";
    /**
     * Built from toString, so the tag differs per instance.
     */
    protected String TAG = this.toString();
    /**
     * True from onCreate until onDestroy, and false while the fragment is hidden.
     */
    protected boolean isRunning = false;
    protected boolean mHideFragment = true;
    protected boolean mIsRestoreSelection = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoHandlerListener && mHideFragment) {
            if (((VideoHandlerListener) context).getContainer() == null) {
                // The removal uses commitAllowingStateLoss, so it does not throw if the activity
                // state is already saved.
                hideFragment();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is assigned only here, so it is null before onCreate, including during
        // onAttach.
        mContext = getActivity();
        isRunning = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isRunning = !hidden;
    }

    @Deprecated
    public View findViewById(int id) {
        return $(id);
    }

    public <T extends View> T $(int id) {
        // mRoot is set by a subclass's onCreateView, so this lookup works only after the layout is
        // inflated.
        return mRoot.findViewById(id);
    }

    public void setViewVisibility(int id, boolean visible) {
        setViewVisibility(id, visible ? View.VISIBLE : View.GONE, 0);
    }

    protected void setViewVisibility(int id, int visibility, int animId) {
        View v = $(id);
        if (v != null) {
            v.clearAnimation();
            // Animates only for a positive animation id and an actual visibility change;
            // clearAnimation first stops any leftover animation.
            if (animId > 0 && v.getVisibility() != visibility)
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), animId));
            v.setVisibility(visibility);
        }
    }

    protected void onToast(int msg) {
        // The resource and string overloads both show an auto-hiding SysAlertDialog; onToastMsg
        // uses a plain Toast instead.
        SysAlertDialog.showAutoHideDialog(getContext(), 0, msg, Toast.LENGTH_SHORT);
    }

    protected void onToast(String text) {
        SysAlertDialog.showAutoHideDialog(getContext(), "", text, Toast.LENGTH_SHORT);
    }

    protected void onToastMsg(final String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void hideFragment() {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Default return of 0; both audio panels override this and return -1.
     */
    public int onBackPressed() {
        return 0;
    }

    /**
     * 播放器暂停时刷新界面
     */
    public void onPlayerPauseUI() {

    }

    public void switchScene() {

    }
}
