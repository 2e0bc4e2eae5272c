/*
 * Connects the host activity's search box to a results fragment. Touching the box notifies the
 * callback. The keyboard's search action with non-empty text opens a TemplateWebFragment for that
 * query in the container the callback names, and reset clears the text and removes that fragment.
 * The callback and the etSearch view must exist at construction, because the listeners use them
 * directly.
 */
package com.pelvovik.handler;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentActivity;

import com.pelvovik.R;
import com.pelvovik.fragment.TemplateWebFragment;
import com.pelvovik.ui.ClearEditText;
import com.alvaza.base.lib.utils.InputUtls;

public class SearchHelper {
    private FragmentActivity mActivity;
    private String mDataUrl;
    private boolean mIsBook;
    private boolean isDeluxe;
    private ClearEditText mEtSearch;
    private TemplateWebFragment mFragment;
    private Callback mCallback;

    public SearchHelper(FragmentActivity activity, String dataUrl, boolean isBook, boolean isDeluxe, Callback callback) {
        this.mActivity = activity;
        this.mDataUrl = dataUrl;
        this.mIsBook = isBook;
        this.isDeluxe = isDeluxe;
        this.mCallback = callback;
        mEtSearch = mActivity.findViewById(R.id.etSearch);

        // Fires on every touch-down and returns false, so the edit text still handles the touch
        // itself.
        mEtSearch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCallback.onSearch();
            }
            return false;
        });

        // Only the search action is consumed; other editor actions fall through to default
        // handling.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });

        mEtSearch.setCallback(() -> {
        });
    }

    private void onSearch() {
        String search = mEtSearch.getText().toString();
        // Empty text is ignored, and the callback is not notified.
        if (!TextUtils.isEmpty(search)) {
            mCallback.onSearch();
            mFragment = TemplateWebFragment.newInstance(mDataUrl, mIsBook, isDeluxe, search);
            mFragment.setListener(new TemplateWebFragment.AEPageListener() {
                @Override
                public void onComplete() {

                }


                @Override
                public void onEdit() {

                }
            });
            // replace swaps whatever is in the container for the new query's fragment.
            // commitAllowingStateLoss lets this run even after the activity saved its state.
            mActivity.getSupportFragmentManager().beginTransaction().replace(mCallback.getContainerViewId(),
                    mFragment).commitAllowingStateLoss();
            InputUtls.hideKeyboard(mEtSearch);
        }
    }

    public void reset() {
        mEtSearch.setText("");
        // Only the fragment created by the latest search is removed.
        if (mFragment != null) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            mFragment = null;
        }
        InputUtls.hideKeyboard(mEtSearch);
    }

    public interface Callback {
        void onSearch();

        int getContainerViewId();
    }

}
