/*
 * Edits a subtitle's text in place. editWordExt binds a WordInfoExt, shows the keyboard, loads the
 * caption text into the EditText and installs a TextWatcher that writes user edits back to the
 * caption. A global-layout listener on the content view detects the keyboard by how much of the
 * root view is hidden; it shows or hides the input bar, places it just above the keyboard and
 * notifies the listener. For captions that are not auto-sized, a receiver registered with the
 * caption refreshes its size on status updates and asks the listener to redraw the outer frame.
 * mIsChangedByInputManager is false while text is set in code, so that write is not fed back into
 * the caption.
 */
package com.pelvovik.demo.live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelvovik.R;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;

/**
 * 字幕 内容编辑、弹出键盘处理
 */
public class SubtitleHandler {

    private final Context mContext;
    /**
     * 是否由输入框修改字幕正文（程序设置文本时为false）
     */
    private boolean mIsChangedByInputManager = true;
    //键盘是否隐藏
    private boolean mIsHide = true;
    //输入框单行高度
    private final int mInputHeight;
    private WordInfoExt mWordInfoExt;

    private View mTreeView, mLlWordEdit;
    private EditText mEtInput;
    private final SubtitleHandlerListener mListener;
    private CaptionBroadcastReceiver mReceiver;
    private TextWatcher mTextWatcher;

    //监听是否有键盘弹出
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    //需要UI切换的显示区域
    private final Rect mTreeRect = new Rect();
    /**
     * The y of the keyboard's top edge, taken when the keyboard appears; setInputHeight places the
     * input bar relative to it.
     */
    private int mTy;

    public SubtitleHandler(Activity activity, View view, SubtitleHandlerListener listener) {
        mContext = activity;
        mListener = listener;
        if (view != null) {
            mTreeView = activity.findViewById(android.R.id.content);
            mLlWordEdit = view.findViewById(R.id.ll_input);
            mEtInput = view.findViewById(R.id.et_subtitle);
            view.findViewById(R.id.iv_clear).setOnClickListener(view1 -> mEtInput.setText(""));
            view.findViewById(R.id.input_save).setOnClickListener(view12 -> InputUtls.hideKeyboard(mEtInput));
        }
        // Height of one input line, 20dp in pixels; setInputHeight multiplies it by the line
        // count.
        mInputHeight = CoreUtils.dip2px(mContext, 20.0f);
    }

    /**
     * 编辑／添加水印
     */
    public void editWordExt(WordInfoExt wordExt) {
        if (wordExt == null) {
            return;
        }
        // The old receiver must be unregistered before mWordInfoExt is replaced, because
        // unRegisteredCaption unregisters from the current caption.
        unRegisteredCaption();
        mWordInfoExt = wordExt;
        controlKeyboardLayout();
        InputUtls.showInput(mEtInput);
        // The previous watcher is still attached during setText below; with the flag false it
        // ignores this write.
        mIsChangedByInputManager = false;
        String text = mWordInfoExt.getCaption().getText();
        mEtInput.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor at the end of the loaded text.
            mEtInput.setSelection(text.length());
        }
        if (mTextWatcher != null) {
            mEtInput.removeTextChangedListener(mTextWatcher);
        }
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mWordInfoExt != null && mIsChangedByInputManager) {
                    if (s.length() <= 0) {
                        //设置占位字
                        mWordInfoExt.setText(mEtInput.getHint().toString());
                    } else {
                        String str = s.toString();
                        int maxLine = mEtInput.getMaxLines();
                        // maxLines is compared with the character count: with maxLines 4, "hello"
                        // is stored as "hell".
                        if (maxLine > 0 && str.length() > maxLine) {
                            //长度限制,界面大小限制
                            mWordInfoExt.setText(str.substring(0, maxLine));
                        } else {
                            mWordInfoExt.setText(str);
                        }
                    }
                    mWordInfoExt.refreshMeasuring();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsChangedByInputManager) {
                    setInputHeight();
                }
            }
        };
        mEtInput.addTextChangedListener(mTextWatcher);
        // Re-enabled only after the text is loaded and the new watcher is attached, so only user
        // typing updates the caption from here on.
        mIsChangedByInputManager = true;
        registeredCaption();
    }

    private void registeredCaption() {
        // Auto-sized captions get no receiver, so freshOuterFrame is never called for them.
        if (mWordInfoExt != null && !mWordInfoExt.getCaption().isAutoSize()) {
            mReceiver = new CaptionBroadcastReceiver();
            String action = mWordInfoExt.getCaption().registered(mReceiver);
            mReceiver.setAction(action);
        }
    }

    private void unRegisteredCaption() {
        if (mReceiver != null && mWordInfoExt != null) {
            mWordInfoExt.getCaption().unRegistered(mReceiver);
        }
        // Cleared even when no caption is bound, so a stale receiver is never reused.
        mReceiver = null;
    }

    /**
     * 获取水印 复合广播
     *
     * @return BroadcastReceiver
     */
    public BroadcastReceiver getReceiver() {
        // The old receiver is unregistered and replaced by a fresh one that has no action and is
        // not registered here. With no caption bound, the current receiver, possibly null, is
        // returned unchanged.
        if (mWordInfoExt != null) {
            if (mReceiver != null) {
                unRegisteredCaption();
            }
            mReceiver = new CaptionBroadcastReceiver();
        }
        return mReceiver;
    }

    /**
     * 键盘是否显示中
     */
    public boolean isKeyboard() {
        return !mIsHide;
    }

    /**
     * 字幕状态更新广播
     */
    class CaptionBroadcastReceiver extends BroadcastReceiver {
        String action;

        public CaptionBroadcastReceiver() {
        }

        public void setAction(String action) {
            this.action = action;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent other than LabelStatusUpdatedIntent is ignored; the stored action is not
            // checked here.
            if (intent instanceof LabelStatusUpdatedIntent && mWordInfoExt != null) {
                mWordInfoExt.refreshSize();
                mListener.freshOuterFrame();
            }
        }
    }

    /**
     * 监听软键盘是否显示
     */
    private void controlKeyboardLayout() {
        // Only one layout listener is kept at a time. removeInputListener also resets mIsHide, so
        // the next layout pass detects the keyboard afresh.
        removeInputListener();
        if (mTreeView != null && mLlWordEdit != null) {
            mGlobalLayoutListener = () -> {
                //键盘是否可见区域
                if (mWordInfoExt != null) {
                    possiblyResizeChildOfContent();
                } else {
                    // With no caption bound, the input bar stays hidden on every layout pass.
                    mLlWordEdit.setVisibility(View.GONE);
                }
            };
            mTreeView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * 移除输入区域监听
     */
    private void removeInputListener() {
        mIsHide = true;
        if (mTreeView != null && mGlobalLayoutListener != null) {
            mTreeView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
        }
    }

    /**
     * 监听键盘
     */
    private void possiblyResizeChildOfContent() {
        Rect preview = new Rect();
        mTreeView.getWindowVisibleDisplayFrame(preview);
        int previewHeight = preview.height();
        int rootInvisibleHeight = mTreeView.getRootView().getHeight() - previewHeight;
        // More than 200 px of hidden root height is taken to be the keyboard; smaller gaps count
        // as hidden. A root of 2400 with 1500 visible hides 900, so the keyboard counts as shown.
        if (rootInvisibleHeight > 200) {
            // Only changes of state act, so onShowKeyboard and onHideKeyboard fire once per
            // change, not on every layout pass.
            if (mIsHide) {
                mIsHide = false;
                mTreeView.getGlobalVisibleRect(mTreeRect);
                // The content's visible bottom minus the hidden height gives the keyboard's top
                // edge.
                mTy = mTreeRect.bottom - rootInvisibleHeight;
                mLlWordEdit.setVisibility(View.VISIBLE);
                setInputHeight();
                mListener.onShowKeyboard();
            }
        } else {
            if (!mIsHide) {
                mIsHide = true;
                mLlWordEdit.setVisibility(View.GONE);
                mListener.onHideKeyboard();
            }
        }
        mTreeView.requestLayout();
    }

    /**
     * 调整 输入框
     */
    private void setInputHeight() {
        // Posted so that getLineCount reflects the new text after layout.
        mEtInput.post(() -> {
            int line = mEtInput.getLineCount();
            int margin = CoreUtils.dip2px(mContext, 10.0f);
            int height;
            // Height holds between one and four lines: 3 lines give three line heights and 6 lines
            // give four.
            if (line > 4) {
                height = mInputHeight * 4;
            } else if (line > 1) {
                height = mInputHeight * line;
            } else {
                height = mInputHeight;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEtInput.getLayoutParams();
            layoutParams.height = height + margin;
            mEtInput.setLayoutParams(layoutParams);
            // The bar sits one extra line plus the margin above the field: with mTy 1500, lines of
            // 60 px, a 30 px margin and 2 lines, y = 1500 - 120 - 60 - 30 = 1290.
            int y = mTy - height - mInputHeight - margin;
            mLlWordEdit.setY(y);
        });
    }

    /**
     * The keyboard callbacks come from the layout listener, and freshOuterFrame comes from the
     * caption receiver.
     */
    public interface SubtitleHandlerListener {
        /**
         * 键盘消失显示状态栏等
         */
        void onHideKeyboard();

        /**
         * 键盘显示，隐藏顶部布局
         */
        void onShowKeyboard();

        /**
         * 选中文字后，尺寸为填入文字后的大小（绘制外框，由于文字逐步添加，外框扩大）
         */
        void freshOuterFrame();
    }
}
