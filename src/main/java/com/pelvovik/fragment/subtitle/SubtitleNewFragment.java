/*
 * Hosts the caption text editor. It has an EditText for typing and five child fragments (style,
 * bubble, flower, position and animation) that are created on first use and swapped inside one
 * container. Each child writes its changes into the current WordInfoExt or its CaptionItem and
 * then calls refresh, which redraws the caption in the player and moves the drag frame. startEdit
 * runs when the view is created, when the fragment is shown again, and from setCurrentInfo; if
 * there is no caption, it first adds one through the VideoHandlerListener's param handler. onSure
 * ends the edit by deleting an empty new caption or saving a draft, and onBackPressed also
 * restores the menu height and hands selection back to the host. The menu, lock, fixed-height and
 * drag-handler views are optional and each is null-checked.
 */
package com.pelvovik.fragment.subtitle;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.caption.CaptionItem;

import java.util.ArrayList;

/**
 * 花字(文字字幕)编辑：输入文字、样式、气泡、花字、位置、动画。
 * 没有当前字幕时打开即新建一条(当前位置起3秒)，确定或返回时结束编辑，未输入文字的新字幕不保留。
 */
public class SubtitleNewFragment extends BaseFragment {

    private static final String PARAM_TYPE_URL = "param_type_url";
    private static final String PARAM_SUB_URL = "param_sub_url";
    private static final String PARAM_FONT_URL = "param_font_url";
    private static final String PARAM_MIN_VER = "param_min_ver";
    private static final String PARAM_COVER = "param_cover";

    public enum MenuType {
        KEYBOARD,
        STYLE,
        BUBBLE,
        FLOWER,
        POSITION,
        ANIM;

        /**
         * 越界时为 STYLE
         */
        public static MenuType valueOf(int index) {
            // Overloads the generated valueOf(String) with an index lookup. For example, 3 gives
            // FLOWER, while -1 or 6 gives STYLE.
            if (index >= 0 && index < values().length) {
                return values()[index];
            }
            return STYLE;
        }
    }

    private String mTypeUrl, mSubUrl, mFontUrl;
    private int mMinVer;
    /**
     * 封面的文字：时间为整个封面
     */
    private boolean mIsCover;
    /**
     * Set only through setPadCover, and read only by onBackPressed to skip selecting the caption
     * again.
     */
    private boolean mIsPadCover = false;
    private VideoHandlerListener mListener;
    private EditDragHandler mDragHandler;
    private View mLlMenu, mLlLock, mFixedView;
    /**
     * 菜单容器原来的高度，固定高度后返回时恢复
     */
    private Integer mMenuHeight;
    private WordInfoExt mWordInfo;
    /**
     * 本次打开新建的字幕
     */
    private boolean mIsNew = false;
    private MenuType mMenuType = MenuType.KEYBOARD;
    /**
     * 识别出的文字(已有文字)：打开时不弹键盘
     */
    private boolean mIsAI = false;
    private EditText mEtInput;
    private RadioGroup mRgMenu;
    /**
     * True while startEdit fills the EditText, so the TextWatcher does not write that text back
     * into the caption or re-measure it.
     */
    private boolean mIsSetting = false;

    /**
     * The child page currently shown, or null while the keyboard page is active.
     */
    private BaseFragment mCurrentChild;
    private SubtitleStyleFragment mStyleFragment;
    private SubtitleBubbleFragment mBubbleFragment;
    private SubtitleFlowerFragment mFlowerFragment;
    private SubtitlePositionFragment mPositionFragment;
    private SubtitleAnimFragment mAnimFragment;

    public static SubtitleNewFragment newInstance(String typeUrl, String subUrl, String fontUrl, int minVer, boolean isCover) {
        SubtitleNewFragment fragment = new SubtitleNewFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE_URL, typeUrl);
        args.putString(PARAM_SUB_URL, subUrl);
        args.putString(PARAM_FONT_URL, fontUrl);
        args.putInt(PARAM_MIN_VER, minVer);
        args.putBoolean(PARAM_COVER, isCover);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 宿主不是 VideoHandlerListener 时(平板封面)由 setListener 给出
        if (mListener == null) {
            mListener = (VideoHandlerListener) context;
        }
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(PARAM_TYPE_URL);
            mSubUrl = getArguments().getString(PARAM_SUB_URL);
            mFontUrl = getArguments().getString(PARAM_FONT_URL);
            mMinVer = getArguments().getInt(PARAM_MIN_VER, 0);
            mIsCover = getArguments().getBoolean(PARAM_COVER, false);
        }
    }

    public void setListener(VideoHandlerListener listener) {
        mListener = listener;
    }

    /**
     * @param llMenu 菜单容器(固定高度时设为 {@link #setFixedHeight} 的高度)
     * @param llLock 输入文字时隐藏的锁定栏，可为 null
     */
    public void setLlText(View llMenu, View llLock) {
        mLlMenu = llMenu;
        mLlLock = llLock;
    }

    /**
     * 菜单容器取此视图的高度，切换页面时不跳动
     */
    public void setFixedHeight(View view) {
        mFixedView = view;
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    /**
     * 平板的封面：确定后不再选中字幕
     */
    public void setPadCover() {
        mIsPadCover = true;
    }

    /**
     * 编辑已有的字幕
     *
     * @param type 打开的页面
     * @param isAI 已有文字(识别的)，不弹键盘
     */
    public void setCurrentInfo(WordInfoExt info, MenuType type, boolean isAI) {
        // Switching to a different caption finishes the previous edit first, so an empty new
        // caption is deleted and any other caption is saved. Passing the same object again skips
        // this step.
        if (mWordInfo != null && mWordInfo != info) {
            onSure();
        }
        mWordInfo = info;
        // A caption passed in here counts as existing, so onSure never deletes it even if its text
        // is empty.
        mIsNew = false;
        mMenuType = type;
        mIsAI = isAI;
        // If the view does not exist yet or is hidden, the values are only stored, and
        // onCreateView or onHiddenChanged calls startEdit later.
        if (mRoot != null && !isHidden()) {
            startEdit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = "SubtitleNewFragment";
        mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_new, container, false);
        mEtInput = $(R.id.et_subtitle_input);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Between onSure and the next startEdit, mWordInfo is null, so typing in that gap
                // changes nothing.
                if (!mIsSetting && mWordInfo != null) {
                    // 空输入时显示提示文字
                    mWordInfo.setText(s.toString());
                    mWordInfo.refreshMeasuring();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mRgMenu = $(R.id.rg_subtitle_menu);
        $(R.id.menu_keyboard).setOnClickListener(v -> onMenu(MenuType.KEYBOARD));
        $(R.id.menu_style).setOnClickListener(v -> onMenu(MenuType.STYLE));
        $(R.id.menu_bubble).setOnClickListener(v -> onMenu(MenuType.BUBBLE));
        $(R.id.menu_flower_text).setOnClickListener(v -> onMenu(MenuType.FLOWER));
        $(R.id.menu_position).setOnClickListener(v -> onMenu(MenuType.POSITION));
        $(R.id.menu_anim).setOnClickListener(v -> onMenu(MenuType.ANIM));
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        startEdit();
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            startEdit();
        }
    }

    /**
     * 没有当前字幕时新建，框住字幕，打开页面
     */
    private void startEdit() {
        // A freshly added caption has no text, so the keyboard page is forced and the keyboard is
        // allowed to pop up.
        if (mWordInfo == null) {
            addWord();
            mMenuType = MenuType.KEYBOARD;
            mIsAI = false;
        }
        if (mWordInfo == null) {
            return;
        }
        int index = mListener.getParamHandler().getWordNewList().indexOf(mWordInfo);
        // The drag handler is switched to this caption only when the caption is found in the param
        // handler's list, because edit takes its index in that list.
        if (mDragHandler != null && index >= 0) {
            mDragHandler.edit(index, 3002);
            mWordInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
        }
        // The fixed height is applied only after the reference view has been laid out (height
        // above 0). Before that, the menu keeps its own height.
        if (mFixedView != null && mLlMenu != null && mFixedView.getHeight() > 0) {
            ViewGroup.LayoutParams lp = mLlMenu.getLayoutParams();
            if (mMenuHeight == null) {
                mMenuHeight = lp.height;
            }
            lp.height = mFixedView.getHeight();
            mLlMenu.setLayoutParams(lp);
        }
        mIsSetting = true;
        String text = mWordInfo.getText();
        String hint = mWordInfo.getHintText();
        mEtInput.setHint(TextUtils.isEmpty(hint) ? getString(R.string.please_sub_hint) : hint);
        // A null text is shown as empty, and the cursor is then placed at the end of the filled
        // text.
        mEtInput.setText(text == null ? "" : text);
        mEtInput.setSelection(mEtInput.getText().length());
        mIsSetting = false;
        onMenu(mMenuType);
    }

    /**
     * 新建字幕：绑定场景时为场景的时间，否则当前位置起3秒(不超过片尾之前)；封面为整个时长
     */
    private void addWord() {
        WordInfoExt info = new WordInfoExt();
        info.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
        info.initDefault(getString(R.string.please_sub_hint));
        if (mIsCover) {
            // A cover caption spans the whole duration, from 0 to getDuration.
            info.setTimeline(0, mListener.getDuration());
        } else if (mListener.isBind()) {
            int[] indexTime = mListener.getIndexTime();
            info.setTimeline(indexTime[0], indexTime[1]);
        } else {
            int position = mListener.getCurrentPosition();
            // The caption ends 3 s after the current position, capped before the theme's last
            // part. For example, with a duration of 20000 and getThemeLast 2000: at position 5000
            // the end is min(8000, 18000) = 8000; at 17000 the end is 18000; at 19000 the cap of
            // 18000 is below the start, so Math.max makes the span zero-length at 19000.
            int end = Math.min(position + 3000, mListener.getDuration() - mListener.getParamHandler().getThemeLast());
            info.setTimeline(position, Math.max(end, position));
        }
        // The default box spans 0.2 to 0.8 horizontally and 0.45 to 0.55 vertically, centred on
        // 0.5 both ways.
        info.setShowRectF(new RectF(0.2f, 0.45f, 0.8f, 0.55f));
        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_add), 3002);
        ArrayList<WordInfoExt> list = new ArrayList<>();
        list.add(info);
        mListener.getParamHandler().addWordNewInfoList(list);
        info.refresh(true);
        mWordInfo = info;
        // Marks the caption as created here, so onSure removes it if it still has no text.
        mIsNew = true;
    }

    private void onMenu(MenuType type) {
        mMenuType = type;
        if (mLlLock != null) {
            // The lock bar is hidden only while the keyboard page is active.
            mLlLock.setVisibility(type == MenuType.KEYBOARD ? View.GONE : View.VISIBLE);
        }
        if (type == MenuType.KEYBOARD) {
            mRgMenu.check(R.id.menu_keyboard);
            mEtInput.setVisibility(View.VISIBLE);
            hideChild();
            // For recognised text, the input box is shown without popping up the keyboard.
            if (!mIsAI) {
                showInput();
            }
            return;
        }
        // Every other page hides the keyboard before its child is shown.
        InputUtls.hideKeyboard(mEtInput);
        if (type == MenuType.STYLE) {
            mRgMenu.check(R.id.menu_style);
            menuStyle();
        } else if (type == MenuType.BUBBLE) {
            mRgMenu.check(R.id.menu_bubble);
            menuBubble();
        } else if (type == MenuType.FLOWER) {
            mRgMenu.check(R.id.menu_flower_text);
            menuFlower();
        } else if (type == MenuType.POSITION) {
            mRgMenu.check(R.id.menu_position);
            menuPosition();
        } else if (type == MenuType.ANIM) {
            mRgMenu.check(R.id.menu_anim);
            menuAnim();
        }
    }

    private void menuStyle() {
        if (mStyleFragment == null) {
            mStyleFragment = SubtitleStyleFragment.newInstance(mFontUrl);
            mStyleFragment.setListener(new SubtitleStyleFragment.StyleListener() {
                @Override
                public void onTtf(TtfInfo ttf) {
                    getItem().setFontFile(ttf.local_path);
                    refresh();
                }

                @Override
                public void onBold(boolean isBold) {
                    getItem().setBold(isBold);
                    refresh();
                }

                @Override
                public void onItalic(boolean isItalic) {
                    getItem().setItalic(isItalic);
                    refresh();
                }

                @Override
                public void onUnderline(boolean isUnderline) {
                    getItem().setUnderline(isUnderline);
                    refresh();
                }

                @Override
                public void onColor(int color) {
                    getItem().setTextColor(color);
                    refresh();
                }

                @Override
                public void onStroke(int color, float value) {
                    // A colour of 0 turns the outline off, and any other colour turns it on with
                    // that colour and width. The shadow below follows the same rule.
                    if (color == 0) {
                        getItem().setOutline(false);
                    } else {
                        getItem().setOutline(true);
                        getItem().setOutlineColor(color);
                        getItem().setOutlineWidth(value);
                    }
                    refresh();
                }

                @Override
                public void onShadow(int color, float distance, float angle, float value, float transparency) {
                    if (color == 0) {
                        getItem().setShadow(false);
                    } else {
                        getItem().setShadow(color, distance, angle, value);
                        getItem().setShadowAlpha(transparency);
                    }
                    refresh();
                }

                @Override
                public void onAlpha(float alpha) {
                    getItem().setAlpha(alpha);
                    refresh();
                }

                @Override
                public void onLabel(int color) {
                    getItem().setBackgroundColor(color);
                    refresh();
                }

                @Override
                public void onPreset(PresetStyle style) {
                }

                @Override
                public void onAlign(int align, int valign) {
                    getItem().setAlignment(align, valign);
                    refresh();
                }

                @Override
                public void onSpacing(float word, float line) {
                    getItem().setLineSpacing(line);
                    getItem().setWordKerning(word);
                    mWordInfo.refreshMeasuring();
                }

                @Override
                public boolean isFlower() {
                    return mWordInfo != null && mWordInfo.getFlower() != null;
                }
            });
        }
        // The style page is reused across captions, so it is reset from the current caption each
        // time it opens.
        mStyleFragment.reset(mWordInfo);
        changeChild(mStyleFragment);
    }

    private void menuBubble() {
        if (mBubbleFragment == null) {
            mBubbleFragment = SubtitleBubbleFragment.newInstance(mTypeUrl, mSubUrl, mMinVer);
            mBubbleFragment.setListener(new SubtitleBubbleFragment.BubbleListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                }

                @Override
                public void onSelect(StyleInfo styleInfo) {
                    mWordInfo.setBubble(styleInfo, true);
                    refresh();
                }
            });
        }
        // Re-checks the bubble that matches the current caption's category and resource id each
        // time the page opens.
        mBubbleFragment.resetSelect(mWordInfo.getCategory(), mWordInfo.getResourceId());
        changeChild(mBubbleFragment);
    }

    private void menuFlower() {
        if (mFlowerFragment == null) {
            mFlowerFragment = SubtitleFlowerFragment.newInstance(mTypeUrl, mSubUrl);
            mFlowerFragment.setListener(flower -> {
                mWordInfo.setFlower(flower);
                refresh();
            });
        }
        // Re-checks the current caption's flower, which may be null, each time the page opens.
        mFlowerFragment.setCheck(mWordInfo.getFlower());
        changeChild(mFlowerFragment);
    }

    private void menuPosition() {
        if (mPositionFragment == null) {
            mPositionFragment = SubtitlePositionFragment.newInstance();
            mPositionFragment.setListener(new SubtitlePositionFragment.PositionListener() {
                @Override
                public void onChangePosition(int id) {
                    // getFixCenter computes the new box from the current box and the chosen preset
                    // id.
                    mWordInfo.refreshShow(mPositionFragment.getFixCenter(mWordInfo.getShowRectF(), id));
                    refresh();
                }

                @Override
                public void onMove(float dx, float dy) {
                    // The box is copied with the RectF copy constructor, so offsetting it does not
                    // change the caption's own box before refreshShow is called.
                    RectF rectF = new RectF(mWordInfo.getShowRectF());
                    rectF.offset(dx, dy);
                    mWordInfo.refreshShow(rectF);
                    refresh();
                }
            });
        }
        changeChild(mPositionFragment);
    }

    private void menuAnim() {
        if (mAnimFragment == null) {
            mAnimFragment = SubtitleAnimFragment.newInstance(mTypeUrl, mSubUrl);
            mAnimFragment.setAnimListener(new SubtitleAnimFragment.AnimListener() {
                @Override
                public void previewAnim(int effectId, AnimInfo in, AnimInfo out, AnimInfo loop) {
                    // The caption is null after onSure, so a late preview is ignored.
                    if (mWordInfo == null) {
                        return;
                    }
                    mWordInfo.setAnim(in, out, loop);
                    refresh();
                    // 从字幕开始处预览
                    mListener.onSeekTo(mWordInfo.getStart(), false);
                    // Playback starts right after the seek, so the chosen animation plays from the
                    // caption's start.
                    mListener.onVideoStart();
                }

                @Override
                public void changKokColor(int color) {
                    mWordInfo.setKokColor(color);
                    refresh();
                }

                @Override
                public void onVideoPause() {
                    mListener.onVideoPause();
                }

                @Override
                public VirtualVideoView getEditor() {
                    return mListener.getEditor();
                }
            });
        }
        // setInfo also re-checks the current kind's animation in the list.
        mAnimFragment.setInfo(mWordInfo);
        changeChild(mAnimFragment);
    }

    private CaptionItem getItem() {
        return mWordInfo.getCaptionItem();
    }

    /**
     * 刷新到播放器，框随之改变
     */
    private void refresh() {
        // Does nothing when no caption is being edited. The drag handler is given the current
        // playback position so its frame follows the changed caption.
        if (mWordInfo != null) {
            mWordInfo.refresh(false);
            if (mDragHandler != null) {
                mDragHandler.onGetPosition(mListener.getCurrentPosition());
            }
        }
    }

    private void changeChild(BaseFragment fragment) {
        mEtInput.setVisibility(View.GONE);
        // A child that is already current, added and visible needs no transaction.
        if (mCurrentChild == fragment && fragment.isAdded() && !fragment.isHidden()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The previous child is hidden rather than removed, so it stays added and keeps its state
        // for the next time it is opened.
        if (mCurrentChild != null && mCurrentChild != fragment) {
            ft.hide(mCurrentChild);
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.fl_subtitle_child, fragment);
        } else {
            ft.show(fragment);
        }
        // commitAllowingStateLoss lets the swap go through even after the host's state has been
        // saved, at the cost of the change not being restored with that state.
        ft.commitAllowingStateLoss();
        mCurrentChild = fragment;
    }

    private void hideChild() {
        // The child is only hidden, and clearing mCurrentChild makes the next changeChild show it
        // again instead of returning early.
        if (mCurrentChild != null && mCurrentChild.isAdded()) {
            getChildFragmentManager().beginTransaction().hide(mCurrentChild).commitAllowingStateLoss();
        }
        mCurrentChild = null;
    }

    /**
     * 显示键盘输入文字
     */
    public void showInput() {
        if (mEtInput == null) {
            return;
        }
        // When called from another page, this clears mIsAI and switches to the keyboard page,
        // whose onMenu calls showInput again. By then mMenuType is KEYBOARD, so the second call
        // shows the keyboard instead of looping.
        if (mMenuType != MenuType.KEYBOARD) {
            mIsAI = false;
            onMenu(MenuType.KEYBOARD);
            return;
        }
        mEtInput.requestFocus();
        InputUtls.showInput(mEtInput);
    }

    /**
     * 确定：结束编辑；新建且未输入文字的字幕删除
     */
    public void onSure() {
        if (mEtInput != null) {
            InputUtls.hideKeyboard(mEtInput);
        }
        if (mDragHandler != null) {
            mDragHandler.onSave();
        }
        // mWordInfo is cleared before anything else, so a second onSure call (for example from
        // setCurrentInfo and then onBackPressed) returns early.
        WordInfoExt info = mWordInfo;
        mWordInfo = null;
        if (info == null) {
            return;
        }
        // Only a caption created in this session with empty text is deleted. An existing caption
        // whose text was cleared is kept and saved.
        if (mIsNew && TextUtils.isEmpty(info.getText())) {
            // The caption's drawn object is removed first, and then the entry is deleted from the
            // param handler's list.
            info.getCaption().removeListLiteObject();
            mListener.getParamHandler().deleteWordNewInfo(info);
        } else {
            info.refresh(false);
            mListener.getParamHandler().onSaveDraft(3002);
        }
        mIsNew = false;
    }

    @Override
    public int onBackPressed() {
        // The caption is captured before onSure clears mWordInfo, so it can still be selected
        // again afterwards.
        WordInfoExt info = mWordInfo;
        onSure();
        if (mLlLock != null) {
            mLlLock.setVisibility(View.VISIBLE);
        }
        // The menu height is restored once and then cleared, so the next startEdit records it
        // again.
        if (mMenuHeight != null && mLlMenu != null) {
            ViewGroup.LayoutParams lp = mLlMenu.getLayoutParams();
            lp.height = mMenuHeight;
            mLlMenu.setLayoutParams(lp);
            mMenuHeight = null;
        }
        mListener.onSure(false);
        // The caption is selected again only if it is still in the list, which a deleted empty new
        // caption is not, and never for the pad cover.
        if (info != null && !mIsPadCover && mListener.getParamHandler().getWordNewList().contains(info)) {
            mListener.onSelectData(info.getId());
        }
        return -1;
    }
}
