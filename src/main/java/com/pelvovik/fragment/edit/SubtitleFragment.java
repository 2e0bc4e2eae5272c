/*
 * Edits the text, colour and alignment of one WordInfo subtitle and applies each change to its
 * CaptionObject at once. The host picks the target and the open menu with setStatue. initData
 * copies the WordInfo into the input box and alignment group, while mIsSetting stops the listeners
 * from treating that as a user edit. The first real edit in a session saves one undo step; later
 * edits only re-apply the caption and refresh the drag handler. onBackPressed hides the keyboard,
 * saves a draft if anything changed and reports the close to the host.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.pelvovik.R;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordInfo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.caption.CaptionObject;

/**
 * 字幕(WordInfo)编辑：输入文字、文字颜色、对齐
 */
public class SubtitleFragment extends BaseFragment {

    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_SUB_URL = "param_sub_url";
    private static final String PARAM_FONT_URL = "param_font_url";

    private VideoHandlerListener mListener;
    private EditDragHandler mDragHandler;
    /**
     * Hidden while the keyboard menu is open and shown again on close.
     */
    private View mLlLock;
    private WordInfo mWordInfo;
    /**
     * 打开的菜单：1 颜色，2 键盘，4 对齐，其它为键盘之外的样式页
     */
    private int mType = 2;
    private boolean mIsAI = false;
    /**
     * True while initData writes values into the views, so the text watcher and the alignment
     * listener ignore those programmatic changes.
     */
    private boolean mIsSetting = false;
    /**
     * Set once an undo step has been saved for the current WordInfo. It is reset when a different
     * WordInfo is set and on close, and it decides whether a draft is saved on close.
     */
    private boolean mIsChange = false;
    private EditText mEtInput;
    private RadioGroup mRgAlign;

    public static SubtitleFragment newInstance(String typeUrl, String subUrl, String fontUrl) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_SUB_URL, subUrl);
        args.putString(PARAM_FONT_URL, fontUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException on attach.
        mListener = (VideoHandlerListener) context;
    }

    /**
     * @param llMenu 菜单容器(由宿主显示和隐藏)
     * @param llLock 输入文字时隐藏的锁定栏，可为 null
     */
    public void setLlText(View llMenu, View llLock) {
        mLlLock = llLock;
    }

    /**
     * @param isAI 识别出的字幕(已有文字)：不弹键盘
     * @param type 打开的菜单
     */
    public void setStatue(boolean isAI, int type, WordInfo info) {
        mIsAI = isAI;
        mType = type;
        // Switching to another WordInfo starts a new editing session, so its next edit saves a
        // fresh undo step; passing the same WordInfo keeps the current flag.
        if (mWordInfo != info) {
            mIsChange = false;
        }
        mWordInfo = info;
        // Before the view exists the values are only stored, and onCreateView runs initData later.
        if (mRoot != null) {
            initData();
        }
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = "SubtitleFragment";
        mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_old, container, false);
        mEtInput = $(R.id.et_subtitle_input);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke copies the whole text into both the input text and the displayed
                // text, then rebuilds the caption.
                if (!mIsSetting && mWordInfo != null) {
                    String text = s.toString();
                    saveStep();
                    mWordInfo.setInputText(text);
                    mWordInfo.setText(text);
                    apply(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayout llColors = $(R.id.ll_colors);
        // One 28dp square with 4dp margins is added for each colour in the resource array, and
        // each click handler captures its own colour.
        int[] colors = getResources().getIntArray(R.array.subtitle_style_colors_edfrag);
        int size = CoreUtils.dip2px(getContext(), 28);
        int margin = CoreUtils.dip2px(getContext(), 4);
        for (final int color : colors) {
            View view = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(lp);
            view.setBackgroundColor(color);
            view.setOnClickListener(v -> {
                if (mWordInfo != null) {
                    saveStep();
                    mWordInfo.setInputTextColor(color);
                    apply(true);
                }
            });
            llColors.addView(view);
        }
        mRgAlign = $(R.id.rg_align);
        mRgAlign.setOnCheckedChangeListener((group, checkedId) -> {
            // Checks made by initData are ignored, and so are subtitles without a CaptionObject.
            if (mIsSetting || mWordInfo == null || mWordInfo.getCaptionObject() == null) return;
            saveStep();
            // 0 左，1 中，2 右
            mWordInfo.getCaptionObject().setTextAlignment(checkedId == R.id.rb_align_left ? 0
                    : (checkedId == R.id.rb_align_right ? 2 : 1));
            apply(true);
        });
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        initData();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The WordInfo is read again each time the fragment is shown, since the host may have
        // changed it while hidden.
        if (!hidden && mRoot != null) {
            initData();
        }
    }

    private void initData() {
        if (mWordInfo == null) {
            return;
        }
        mIsSetting = true;
        String text = mWordInfo.getInputText();
        mEtInput.setHint(R.string.please_sub_hint);
        // A null input text shows an empty box, and the cursor is then placed after the last
        // character.
        mEtInput.setText(text == null ? "" : text);
        mEtInput.setSelection(mEtInput.getText().length());
        CaptionObject caption = mWordInfo.getCaptionObject();
        // Without a caption the group shows centre, and any value other than 0 or 2 also maps to
        // centre.
        int align = caption == null ? 1 : caption.getTextAlignment();
        mRgAlign.check(align == 0 ? R.id.rb_align_left : (align == 2 ? R.id.rb_align_right : R.id.rb_align_center));
        mIsSetting = false;
        // mType 2 hides the lock bar and may open the keyboard, 1 shows the colour row and 4 shows
        // the alignment group. Any other value shows neither and hides the keyboard.
        boolean keyboard = mType == 2;
        if (mLlLock != null) {
            mLlLock.setVisibility(keyboard ? View.GONE : View.VISIBLE);
        }
        setViewVisibility(R.id.ll_colors_parent, mType == 1);
        setViewVisibility(R.id.rg_align, mType == 4);
        // Recognised subtitles already have text, so the keyboard stays closed for them even on
        // the keyboard menu.
        if (keyboard && !mIsAI) {
            postShowInput();
        } else {
            InputUtls.hideKeyboard(mEtInput);
        }
    }

    /**
     * 第一次改变前保存一步撤销
     */
    private void saveStep() {
        if (!mIsChange) {
            mIsChange = true;
            // The same value 30 is passed to onSaveDraft on close.
            mListener.getParamHandler().onSaveAdjustStep(30);
        }
    }

    /**
     * mWordInfo must be set by the caller, and a subtitle without a CaptionObject is left
     * untouched. A rejected argument is only logged, and the drag handler still receives the
     * current playback position afterwards.
     */
    private void apply(boolean remake) {
        CaptionObject caption = mWordInfo.getCaptionObject();
        if (caption == null) {
            return;
        }
        try {
            caption.apply(remake);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        if (mDragHandler != null) {
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
        }
    }

    /**
     * 界面显示后弹出键盘
     */
    public void postShowInput() {
        if (mEtInput == null) {
            return;
        }
        // Posting defers focus and the keyboard until the view has been laid out; focus is
        // requested first so showInput acts on this box.
        mEtInput.post(() -> {
            mEtInput.requestFocus();
            InputUtls.showInput(mEtInput);
        });
    }

    @Override
    public int onBackPressed() {
        if (mEtInput != null) {
            InputUtls.hideKeyboard(mEtInput);
        }
        if (mLlLock != null) {
            mLlLock.setVisibility(View.VISIBLE);
        }
        if (mIsChange) {
            mListener.getParamHandler().onSaveDraft(30);
        }
        // Cleared so that reopening the same WordInfo saves a new undo step on its first edit.
        mIsChange = false;
        if (mDragHandler != null) {
            mDragHandler.onSave();
        }
        mListener.onSure(false);
        return -1;
    }
}
