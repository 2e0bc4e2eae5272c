/*
 * Shows a subtitle list laid out along a vertical time axis, with a seek bar and a scroll view
 * kept in step so that moving either one moves the other and updates the list's current time
 * position. All data and word actions go through an OnSubtitleListListener, which the posted
 * layout callbacks read once the view is attached. reset sizes the content from the duration after
 * layout. Adding or tapping a word opens SubtitleEditActivity on a copy and keeps the live word in
 * mWordInfoExt. onActivityResult then writes the edited copy back into that word, or deletes the
 * word when its text comes back empty, and every change reloads the whole word list from the
 * listener.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.SubtitleEditActivity;
import com.dalrivio.lite.ui.ObservableScrollView;
import com.dalrivio.lite.ui.SubtitleListView;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;

public class SubtitleListFragment extends BaseFragment {
    /**
     * Vertical pixels given to each unit of duration: reset makes the content total * ONE_SECOND
     * tall, so a duration of 12 gives a 2400-pixel column.
     */
    private static final int ONE_SECOND = 200;
    /**
     * Request code used by both ways of opening SubtitleEditActivity, matched again in
     * onActivityResult.
     */
    private static final int CODE_EDIT = 300;

    private LinearLayout mLlContent;
    private SubtitleListView mListView;
    private ExtSeekBar2 mBarPosition;
    private ObservableScrollView mScrollView;
    private OnSubtitleListListener mListener;
    /**
     * Live word being edited; the editor only ever receives a copy, and its result is written back
     * into this instance.
     */
    private WordInfoExt mWordInfoExt;

    public static SubtitleListFragment newInstance() {
        return new SubtitleListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_subtitle, container, false);
        init();
        return mRoot;
    }

    private void init() {
        initView();
        // Deferred with post so reset runs once the view is attached and mLlContent's FrameLayout
        // params can be read and changed.
        mLlContent.post(this::reset);
    }

    private void initView() {
        $(R.id.ivSure).setOnClickListener(v -> onBackPressed());
        $(R.id.btnReduction).setOnClickListener(v -> {
            mListener.onReduction();
            // Both buttons change data through the listener, then reload the full list so the view
            // shows the new state.
            mListView.setWordInfoList(mListener.getWordList());
        });
        $(R.id.btnClear).setOnClickListener(v -> {
            mListener.onClearWord();
            mListView.setWordInfoList(mListener.getWordList());
        });
        $(R.id.btnAdd).setOnClickListener(v -> {
            // Maps the seek position to a time: progress 30 of max 100 with duration 20 gives
            // proportion 0.3 and a value of 6, which goes through Utils.s2ms before getNewWord.
            float proportion = mBarPosition.getProgress() * 1f / mBarPosition.getMax();
            mWordInfoExt = mListener.getNewWord(Utils.s2ms(mListener.getDuration() * proportion));
            // The new word is kept in mWordInfoExt while the editor works on a copy; an empty text
            // on return removes it through onDeleteWord.
            SubtitleEditActivity.newInstance(getActivity(), mWordInfoExt.copy(),mListener.getPreviewAsp(), CODE_EDIT);
        });

        mLlContent = (LinearLayout) $(R.id.llContent);
        mListView = (SubtitleListView) $(R.id.list);
        mBarPosition = (ExtSeekBar2) $(R.id.bar_position);
        mScrollView = (ObservableScrollView) $(R.id.scroll);
        mScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            // Scroll fraction over the scrollable range (list size minus viewport): scrollY 500
            // with size 2400 and height 400 gives 0.25, setting progress to a quarter of max and
            // the list position to a quarter of the duration.
            float sy = mScrollView.getScrollY() * 1f / (mListView.getSize() - mScrollView.getHeight());
            // A negative ratio, as when the list is shorter than the viewport, leaves bar and list
            // unchanged.
            if (sy >= 0) {
                mBarPosition.setProgress((int) (mBarPosition.getMax() * sy));
                mListView.setPosition(sy * mListener.getDuration());
            }
        });
        mBarPosition.setIsShowPrompt(false);
        mBarPosition.post(() -> {
            // Current playback position as a fraction of the duration, scaled to the bar: position
            // 5 of 20 with max 100 gives 25.
            int progress = (int) (mListener.getCurrentPosition() / mListener.getDuration() * mBarPosition.getMax());
            mBarPosition.setProportion(progress);
        });

        mBarPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move the list and scroll view; setProgress from the scroll
                // listener arrives with fromUser false, so the two listeners do not feed each
                // other.
                if (fromUser) {
                    float sy = progress * 1f / seekBar.getMax();
                    mListView.setPosition(mListener.getDuration() * sy);
                    float y = (mListView.getSize() - mScrollView.getHeight()) * sy;
                    // No scroll when the offset is zero or negative, e.g. at progress 0 or when
                    // the list fits in the viewport.
                    if (y > 0) {
                        mScrollView.smoothScrollTo(0, (int) y);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void reset() {
        if (mListener != null) {
            float total = mListener.getDuration();
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlContent.getLayoutParams();
            // Content height spans the whole duration at ONE_SECOND pixels per unit, which is the
            // range the scroll fraction maps back to time.
            layoutParams.height = (int) (total * ONE_SECOND);
            mLlContent.setLayoutParams(layoutParams);
            mListView.setItemTime(total, ONE_SECOND);
            mListView.setWordInfoList(mListener.getWordList());

            // Installed only when a listener is present; without one the list has no edit or
            // delete handling.
            mListView.setListener(new SubtitleListView.OnSubtitleListener() {
                @Override
                public void intercept(boolean disallowInterceptTouchEvent) {
                    // Forwards the list's request so the scroll view stops or resumes intercepting
                    // touch events.
                    mScrollView.requestDisallowInterceptTouchEvent(disallowInterceptTouchEvent);
                }

                @Override
                public void onEdit(WordInfoExt info) {
                    if (mListener != null) {
                        mWordInfoExt = info;
                        SubtitleEditActivity.newInstance(getActivity(), info.copy(),mListener.getPreviewAsp(), CODE_EDIT);
                    }
                }

                @Override
                public void onDelete(WordInfoExt info) {
                    if (mListener != null) {
                        mListener.onDeleteWord(info);
                        mListView.setWordInfoList(mListener.getWordList());
                    }
                }
            });
        }
    }



    /**
     * Breaks text into lines of at most 8 characters: "abcdefghij" becomes "abcdefgh\nij"; text of
     * 8 characters or fewer comes back unchanged, with no trailing newline.
     */
    private String participle(String s) {
        StringBuilder builder = new StringBuilder();
        while (s.length() > 8) {
            builder.append(s.substring(0, 8)).append("\n");
            s = s.substring(8);
        }
        return builder.append(s).toString();
    }

    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onClickSure();
            // Returns -1 after handing the confirm action to the listener; the base handling runs
            // only when no listener is set.
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_EDIT) {
            if (data != null) {
                // The editor returns its edited copy under the "wordInfo" extra; nothing changes
                // if that extra is absent or no word is being tracked.
                WordInfoExt info = data.getParcelableExtra("wordInfo");
                if (info != null && mWordInfoExt != null) {
                    String text = info.getText();
                    if (TextUtils.isEmpty(text)) {
                        mListener.onDeleteWord(mWordInfoExt);
                    }else {
                        // Copies the edited fields into the live word and then replaces its text
                        // with the 8-character wrapped form; this has to come before the two calls
                        // below so they work on the wrapped text.
                        mWordInfoExt.setWordInfoExt(info);
                        mWordInfoExt.setText(participle(text));

                        mWordInfoExt.registeredCaption();//重新注册字幕
                        mWordInfoExt.refreshMeasuring();//重新计算宽高
                    }
                    mListView.setWordInfoList(mListener.getWordList());
                }
            }
        }
    }






    public void setListener(OnSubtitleListListener listener) {
        mListener = listener;
    }

    /**
     * Host contract: supplies duration, playback position, preview aspect and the word list, and
     * carries out word changes and the confirm action.
     */
    public interface OnSubtitleListListener {
        float getDuration();
        float getCurrentPosition();
        float getPreviewAsp();
        void onReduction();
        void onClearWord();
        void onDeleteWord(WordInfoExt info);
        void onClickSure();

        ArrayList<WordInfoExt> getWordList();
        /**
         * Creates a word anchored at the given offset, which the add handler computes from the
         * seek bar position.
         */
        WordInfoExt getNewWord(int offset);
    }
}
