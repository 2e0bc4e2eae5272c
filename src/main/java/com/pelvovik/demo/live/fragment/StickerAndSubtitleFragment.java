/*
 * Lets a live-room user pick stickers or subtitles and edit the subtitle being worked on. A
 * two-page ViewPager2 (sticker list, subtitle list) feeds addSticker and addSubtitle, which build
 * or update a StickerInfo or WordInfoExt and publish it through the activity-scoped
 * LiveRoomViewModel. Once a subtitle exists, showMenu swaps the pager for a row of subtitle menus
 * (style, bubble, flower, position, anim). Their child fragments are created on first use, swapped
 * by changeFragment, and write into the current caption before refresh republishes it.
 * setResourceListener must be called before a subtitle is added or an animation is previewed,
 * because those paths read video objects from the listener without a null check.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.pelvovik.demo.live.SubtitleHandler;
import com.pelvovik.fragment.recorder.OnRecorderFragmentListener;
import com.pelvovik.fragment.subtitle.SubtitleAnimFragment;
import com.pelvovik.fragment.subtitle.SubtitleBubbleFragment;
import com.pelvovik.fragment.subtitle.SubtitleFlowerFragment;
import com.pelvovik.fragment.subtitle.SubtitlePositionFragment;
import com.pelvovik.fragment.subtitle.SubtitleStyleFragment;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.model.WordInfoExt;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.caption.CaptionItem;

import java.io.File;
import java.util.ArrayList;

public class StickerAndSubtitleFragment extends BaseFragment {


    private LiveRoomViewModel mViewModel;
    private RadioGroup mRgMenu;
    private ViewPager2 mViewPager;
    private OnRecorderFragmentListener mListener;
    private UIConfiguration mUiConfiguration;
    /**
     * Sticker being edited. Null means the next sticker pick creates a new one; setCurrent never
     * leaves both this and mSubtitleInfo set.
     */
    private StickerInfo mStickerInfo;
    /**
     * Subtitle being edited. While it is null, onClickMenu forces the style menu and showMenu
     * shows the sticker/subtitle pager instead of the subtitle menus.
     */
    private WordInfoExt mSubtitleInfo;
    /**
     * Set by each menuX method to the menu it just opened; starts at STYLE.
     */
    private MenuType mMenuType = MenuType.STYLE;

    /**
     * Child fragment currently shown in the R.id.fragment container; changeFragment hides it
     * before showing the next one.
     */
    private com.pelvovik.fragment.edit.BaseFragment mCurrentFragment;
    /**
     * Host-supplied source of output size, VirtualVideo objects, the subtitle handler and playback
     * control.
     */
    private OnResourceListener mResourceListener;

    public static StickerAndSubtitleFragment newInstance() {
        return new StickerAndSubtitleFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnRecorderFragmentListener, otherwise this cast throws
        // ClassCastException at attach time.
        mListener = ((OnRecorderFragmentListener) context);
    }

    @Override
    public void initView(View root) {
        // The confirm button goes through onBackPressed, so confirming and going back both call
        // onSure and clear the current items.
        $(R.id.iv_sure).setOnClickListener(view -> onBackPressed());

        mUiConfiguration = SdkEntry.getSdkService().getUIConfig();
        FragmentActivity activity = getActivity();
        // Scoping to the activity lets other fragments of the same activity get this same
        // ViewModel instance; the fragment itself is the fallback owner.
        mViewModel = new ViewModelProvider(activity != null ? activity : this, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);

        // initPager creates mViewPager, which the tab listeners in initMenu use. If the activity
        // is null, no pager is created and mViewPager stays null.
        initPager(activity);
        initMenu();
        initSubtitleMenu();
    }

    /**
     * Underline placed under the selected subtitle menu button; mLineNoneDrawable goes under the
     * unselected ones.
     */
    private Drawable mLineDrawable;
    private Drawable mLineNoneDrawable;

    /**
     * 字幕菜单设置
     */
    private void initSubtitleMenu() {
        Context context = getContext();
        if (context != null) {
            mLineDrawable = ContextCompat.getDrawable(context, R.drawable.prompt_line);
            mLineNoneDrawable = ContextCompat.getDrawable(context, R.drawable.prompt_line_none);
            if (mLineDrawable != null) {
                // setCompoundDrawables uses the drawable's current bounds, so the bounds are set
                // here to the minimum size; without this they would draw with empty bounds.
                mLineDrawable.setBounds(0, 0, mLineDrawable.getMinimumWidth(), mLineDrawable.getMinimumHeight());
            }
            if (mLineNoneDrawable != null) {
                mLineNoneDrawable.setBounds(0, 0, mLineNoneDrawable.getMinimumWidth(), mLineNoneDrawable.getMinimumHeight());
            }
        }
        mRbBubble = (RadioButton) $(R.id.menu_bubble);
        mRbAnim = (RadioButton) $(R.id.menu_anim);
        mRbStyle = (RadioButton) $(R.id.menu_style);
        mRbPosition = (RadioButton) $(R.id.menu_position);
        mRbFlowerText = (RadioButton) $(R.id.menu_flower_text);

        // Only checks the style button; the underline and the child fragment appear once
        // onClickMenu runs.
        mRbStyle.setChecked(true);

        mRbBubble.setOnClickListener(view -> onClickMenu(R.id.menu_bubble));
        mRbAnim.setOnClickListener(view -> onClickMenu(R.id.menu_anim));
        mRbStyle.setOnClickListener(view -> onClickMenu(R.id.menu_style));
        mRbPosition.setOnClickListener(view -> onClickMenu(R.id.menu_position));
        mRbFlowerText.setOnClickListener(view -> onClickMenu(R.id.menu_flower_text));
    }

    private void initMenu() {
        mRgMenu = (RadioGroup) $(R.id.rgMenu);
        // The tabs only change the page. Their selected look is set by the page callback in
        // initPager, so swiping keeps them in sync as well.
        RadioButton btnSticker = mRgMenu.findViewById(R.id.btnSticker);
        btnSticker.setOnClickListener(view -> {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0, true);
            }
        });
        RadioButton btnSubtitle = mRgMenu.findViewById(R.id.btnSubtitle);
        btnSubtitle.setOnClickListener(view -> {
            if (mViewPager.getCurrentItem() != 1) {
                mViewPager.setCurrentItem(1, true);
            }

        });
    }

    private void initPager(FragmentActivity activity) {
        if (null != activity) {
            MyAdapter adapter = new MyAdapter(activity);
            mViewPager = (ViewPager2) $(R.id.viewPager);
            mViewPager.setAdapter(adapter);
            // The limit equals the page count (2), so both pages stay alive and neither list is
            // rebuilt when switching.
            mViewPager.setOffscreenPageLimit(adapter.getItemCount());
            mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The page is mirrored into the tabs' selected state rather than through the
                    // RadioGroup check: position 0 is stickers, any other position is subtitles.
                    if (position == 0) {
                        RadioButton rb0 = mRgMenu.findViewById(R.id.btnSticker);
                        rb0.setSelected(true);
                        RadioButton rb1 = mRgMenu.findViewById(R.id.btnSubtitle);
                        rb1.setSelected(false);
                    } else {
                        RadioButton rb0 = mRgMenu.findViewById(R.id.btnSticker);
                        rb0.setSelected(false);
                        RadioButton rb1 = mRgMenu.findViewById(R.id.btnSubtitle);
                        rb1.setSelected(true);
                    }
                }
            });
        }
    }


    /**
     * Routes a subtitle-menu click: it checks the chosen button, puts mLineDrawable under it and
     * mLineNoneDrawable under the other four, then opens that menu's child fragment. Unknown ids
     * do nothing.
     */
    private void onClickMenu(int id) {
        // With no subtitle, every menu falls back to style. For example, tapping bubble before any
        // subtitle exists opens the style menu.
        if (mSubtitleInfo == null) {
            id = R.id.menu_style;
        }
        if (id == R.id.menu_bubble) {
            mRbBubble.setChecked(true);
            mRbBubble.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuBubble();
        } else if (id == R.id.menu_anim) {
            mRbAnim.setChecked(true);
            mRbAnim.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuAnim();
        } else if (id == R.id.menu_style) {
            mRbStyle.setChecked(true);
            mRbStyle.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuStyle();
        } else if (id == R.id.menu_position) {
            mRbPosition.setChecked(true);
            mRbPosition.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuPosition();
        } else if (id == R.id.menu_flower_text) {
            mRbFlowerText.setChecked(true);
            mRbFlowerText.setCompoundDrawables(null, null, null, mLineDrawable);
            mRbBubble.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbAnim.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbStyle.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            mRbPosition.setCompoundDrawables(null, null, null, mLineNoneDrawable);
            menuFlower();
        }
    }

    private RadioButton mRbBubble;
    private RadioButton mRbAnim;
    private RadioButton mRbStyle;
    private RadioButton mRbPosition;
    private RadioButton mRbFlowerText;

    /**
     * Subtitle menu identifiers. The int overload maps an ordinal back to a constant, e.g. 2 gives
     * BUBBLE.
     */
    public enum MenuType {
        KEYBOARD,
        STYLE,
        BUBBLE,
        FLOWER,
        POSITION,
        ANIM;

        public static MenuType valueOf(int index) {
            // Out-of-range indexes such as -1 or 6 fall back to STYLE instead of throwing.
            if (index >= 0 && index < values().length) {
                return values()[index];
            }
            return STYLE;
        }
    }

    /**
     * Each child fragment is created on first open and then reused, so the listener attached at
     * creation keeps writing into whatever mSubtitleInfo is at callback time.
     */
    private SubtitleStyleFragment mStyleFragment;//文字样式
    private SubtitleFlowerFragment mFlowerFragment;//花字
    private SubtitleBubbleFragment mBubbleFragment;//气泡
    private SubtitlePositionFragment mPositionFragment;
    private SubtitleAnimFragment mAnimFragment;

    private void menuStyle() {
        mMenuType = MenuType.STYLE;
        if (mStyleFragment == null) {
            // Created once with the configured font URL; the listener below maps each style
            // control onto the current subtitle's CaptionItem, followed by refresh.
            mStyleFragment = SubtitleStyleFragment.newInstance(mUiConfiguration.fontUrl);
            mStyleFragment.setListener(new SubtitleStyleFragment.StyleListener() {
                @Override
                public void onTtf(TtfInfo ttf) {
                    mSubtitleInfo.getCaptionItem().setFontFile(ttf.local_path);
                    refresh();
                }

                @Override
                public void onBold(boolean isBold) {
                    mSubtitleInfo.getCaptionItem().setBold(isBold);
                    refresh();
                }

                @Override
                public void onItalic(boolean isItalic) {
                    mSubtitleInfo.getCaptionItem().setItalic(isItalic);
                    refresh();
                }

                @Override
                public void onUnderline(boolean isUnderline) {
                    mSubtitleInfo.getCaptionItem().setUnderline(isUnderline);
                    refresh();
                }

                @Override
                public void onColor(int color) {
                    mSubtitleInfo.getCaptionItem().setTextColor(color);
                    refresh();
                }

                @Override
                public void onStroke(int color, float value) {
                    // A color of 0 means no outline. Color and width are applied only when a
                    // non-zero color is given.
                    if (color == 0) {
                        //无描边
                        mSubtitleInfo.getCaptionItem().setOutline(false);
                    } else { //描边
                        mSubtitleInfo.getCaptionItem().setOutline(true);
                        mSubtitleInfo.getCaptionItem().setOutlineColor(color);
                        mSubtitleInfo.getCaptionItem().setOutlineWidth(value);
                    }
                    refresh();
                }

                @Override
                public void onShadow(int color, float distance, float angle, float value, float transparency) {
                    // Same convention as the outline: a color of 0 turns the shadow off. Otherwise
                    // color, distance, angle and value are set together and transparency is set
                    // separately.
                    if (color == 0) {
                        //无阴影
                        mSubtitleInfo.getCaptionItem().setShadow(false);
                    } else {
                        //阴影
                        mSubtitleInfo.getCaptionItem().setShadow(color, distance, angle, value);
                        mSubtitleInfo.getCaptionItem().setShadowAlpha(transparency);
                    }
                    refresh();
                }

                @Override
                public void onAlpha(float alpha) {
                    mSubtitleInfo.getCaptionItem().setAlpha(alpha);
                    refresh();
                }

                @Override
                public void onLabel(int color) {
                    mSubtitleInfo.getCaptionItem().setBackgroundColor(color);
                    refresh();
                }

                @Override
                public void onPreset(PresetStyle style) {
                    // Applies a whole preset to the caption in one pass and calls refreshEffect
                    // once at the end instead of after each setter.
                    CaptionItem captionItem = mSubtitleInfo.getCaptionItem();
                    captionItem.setBold(style.isBold());
                    captionItem.setItalic(style.isItalic());
                    captionItem.setTextColor(style.getTextColor());
                    captionItem.setAlpha(style.getAlpha());
                    captionItem.setBackgroundColor(style.getLabel());

                    int color = style.getStrokeColor();
                    if (color == 0) {
                        captionItem.setOutline(false);
                    } else {
                        captionItem.setOutline(true);
                        captionItem.setOutlineColor(style.getStrokeColor());
                        // The preset stroke value is divided by 5 to get the outline width, e.g. a
                        // value of 10 gives a width of 2.0.
                        captionItem.setOutlineWidth(style.getStrokeValue() / 5.f);
                    }

                    color = style.getShadowColor();
                    if (color == 0) {
                        captionItem.setShadow(false);
                    } else {
                        // The preset's shadow value is passed both as distance and as angle, and
                        // the last argument is 0.
                        captionItem.setShadow(style.getShadowColor(), style.getShadowValue(), style.getShadowValue(), 0);
                    }
                    captionItem.refreshEffect();

                    refresh();
                }

                @Override
                public void onAlign(int align, int valign) {
                    mSubtitleInfo.getCaptionItem().setAlignment(align, valign);
                    refresh();
                }

                // Spacing changes call refreshMeasuring instead of refresh, so the subtitle is
                // re-measured but not republished to the view model from here.
                @Override
                public void onSpacing(float word, float line) {
                    CaptionItem caption = mSubtitleInfo.getCaptionItem();
                    caption.setLineSpacing(line);
                    caption.setWordKerning(word);
                    mSubtitleInfo.refreshMeasuring();
                }

                // Tells the style panel whether a flower text is currently applied to the
                // subtitle.
                @Override
                public boolean isFlower() {
                    return mSubtitleInfo.getFlower() != null;
                }
            });
        }
        // Reset on every open so the panel reflects the current subtitle, which may differ from
        // the one present when the fragment was created.
        mStyleFragment.reset(mSubtitleInfo);
        changeFragment(mStyleFragment);
    }

    private void menuFlower() {
        mMenuType = MenuType.FLOWER;
        if (mFlowerFragment == null) {
            mFlowerFragment = SubtitleFlowerFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.subUrl);
            mFlowerFragment.setListener(flower -> {
                mSubtitleInfo.setFlower(flower);
                refresh();
            });
        }
        // Marks the subtitle's current flower, if any, as the checked item.
        mFlowerFragment.setCheck(mSubtitleInfo.getFlower());
        changeFragment(mFlowerFragment);
    }

    private void menuBubble() {
        mMenuType = MenuType.BUBBLE;
        if (mBubbleFragment == null) {
            mBubbleFragment = SubtitleBubbleFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.subUrl, mUiConfiguration.mMinVerSub);
            mBubbleFragment.setListener(new SubtitleBubbleFragment.BubbleListener() {
                @Override
                public void onSelect(StyleInfo info) {

                    // Picking a bubble reuses addSubtitle; because a subtitle already exists, only
                    // its bubble is replaced.
                    addSubtitle(info);
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
        // Highlights the bubble the subtitle currently uses, identified by category and resource
        // id.
        mBubbleFragment.resetSelect(mSubtitleInfo.getCategory(), mSubtitleInfo.getResourceId());
        changeFragment(mBubbleFragment);
    }

    private void menuPosition() {
        mMenuType = MenuType.POSITION;
        if (mPositionFragment == null) {
            mPositionFragment = SubtitlePositionFragment.newInstance();
            mPositionFragment.setListener(new SubtitlePositionFragment.PositionListener() {
                @Override
                public void onChangePosition(int position) {
                    // Preset position: getFixCenter computes a new rect from the current display
                    // rect and the chosen position index.
                    RectF rectF = mSubtitleInfo.getShowRectF();
                    mSubtitleInfo.refreshShow(mPositionFragment.getFixCenter(rectF, position));
                    refresh();
                }

                @Override
                public void onMove(float x, float y) {
                    RectF rectF = mSubtitleInfo.getShowRectF();
                    // Drag deltas shift the rect in place. For example, (100,100,300,200) with x
                    // 10 and y -5 becomes (110,95,310,195), which is then passed to refreshShow.
                    rectF.offset(x, y);
                    mSubtitleInfo.refreshShow(rectF);
                    refresh();
                }
            });
        }
        changeFragment(mPositionFragment);
    }

    private void menuAnim() {
        mMenuType = MenuType.ANIM;
        if (mAnimFragment == null) {
            mAnimFragment = SubtitleAnimFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.subUrl);
            mAnimFragment.setAnimListener(new SubtitleAnimFragment.AnimListener() {
                @Override
                public void previewAnim(int effectId, AnimInfo in, AnimInfo out, AnimInfo loop) {
                    // This is the only callback in this listener that checks for a missing
                    // subtitle before using it.
                    if (mSubtitleInfo == null) {
                        return;
                    }
                    mSubtitleInfo.setAnim(in, out, loop);
                    refresh();
                    // Playback starts after the animations are applied and refreshed, so the
                    // preview plays them.
                    mResourceListener.onVideoStart();
                }

                @Override
                public void changKokColor(int color) {
                    mSubtitleInfo.setKokColor(color);
                    refresh();
                }

                @Override
                public void onVideoPause() {
                    mResourceListener.onVideoPause();
                }

                @Override
                public VirtualVideoView getEditor() {
                    return mResourceListener.getVirtualVideoView();
                }
            });
        }
        // Passed on every open so the panel edits whichever subtitle is current.
        mAnimFragment.setInfo(mSubtitleInfo);
        changeFragment(mAnimFragment);
    }


    /**
     * 刷新当前字幕,并更新到列表
     */
    private void refresh() {
        if (mSubtitleInfo != null) {
            mSubtitleInfo.refresh(false);
            mViewModel.setCurrentWord(mSubtitleInfo);
        }
    }

    /**
     * A non-null info wins and clears the sticker. A null info keeps the given sticker, which may
     * itself be null, meaning the next pick creates a new one.
     */
    public void setCurrent(WordInfoExt info, StickerInfo sticker) {
        if (info == null) {
            mSubtitleInfo = null;
            mStickerInfo = sticker;
        } else {
            mStickerInfo = null;
            mSubtitleInfo = info;
        }
    }

    private void addSticker(StyleInfo styleInfo) {
        // Stickers whose local folder has no config.json are rejected with a toast before any
        // state changes.
        if (!FileUtils.isExist(new File(styleInfo.mlocalpath, "config.json"))) {
            onToast(getString(R.string.error_format));
            return;
        }
        // A new sticker spans the timeline from 0 to the view model's duration and gets a random
        // id. isNew also decides below whether its display size is set.
        boolean isNew = false;
        if (mStickerInfo == null) {
            mStickerInfo = new StickerInfo();
            mStickerInfo.setTimelineRange(0, mViewModel.getDuration());
            mStickerInfo.setId(Utils.getRandomId());
            isNew = true;
        }
        mStickerInfo.setStyleId(styleInfo.pid);
        mStickerInfo.setCategory(styleInfo.category, styleInfo.icon);
        mStickerInfo.setResourceId(styleInfo.resourceId);

        //判断能否改变显示框大小
        if (styleInfo.srcWidth > 0 && styleInfo.srcHeight > 0) {
            RectF rectF = mStickerInfo.getRectOriginal();
            if (rectF != null && !rectF.isEmpty()) {
                double aap = styleInfo.srcWidth / styleInfo.srcHeight;
                float maxValue = Math.max(rectF.width(), rectF.height());
                PointF pointF = new PointF(rectF.centerX(), rectF.centerY());
                float clipW;
                float clipH;
                // Worked example: source 400x200 gives aap 2, so width is kept. A 100x300 rect
                // centered at (50,150) has maxValue 300, so clipW is 300 and clipH is 150, giving
                // (-100,75,200,225). An aap of 1 or less keeps the height and scales the width
                // instead.
                if (aap > 1) {
                    clipW = maxValue;
                    clipH = (float) (maxValue / aap);
                } else {
                    clipH = maxValue;
                    clipW = (float) (maxValue * aap);
                }
                rectF.set(pointF.x - clipW / 2.f, pointF.y - clipH / 2.f,
                        pointF.x + clipW / 2.f, pointF.y + clipH / 2.f);
            }
        }

        // Only new stickers get a display size, so re-picking a style for an existing sticker
        // keeps its size. The style's own width is used when isSetSizeW is true, otherwise
        // getCustomSize.
        if (isNew) {
            if (styleInfo.isSetSizeW()) { //使用特定的显示宽度
                mStickerInfo.setDisf(styleInfo.disf);
            } else { //使用自定义的显示宽度
                float disf = getCustomSize();
                mStickerInfo.setDisf(disf);
            }
        }

        // Binding to the video happens before the sticker is added to the view model and marked
        // current.
        bindLiteList(mStickerInfo);

        //添加数据列表
        mViewModel.addSticker(mStickerInfo);
        mViewModel.setCurrentSticker(mStickerInfo);
    }

    /**
     * Fixed display size used for new stickers whose style does not set one.
     */
    private float getCustomSize() {
        return 0.7473684F;
    }

    private void addSubtitle(StyleInfo styleInfo) {
        // The first pick builds a subtitle bound to the listener's video objects, with hint text,
        // spanning 0 to the duration. It is registered with the handler, measured, and the style
        // menu is opened. Later picks only change the bubble.
        SubtitleHandler handler = mResourceListener.getSubtitleHandler();
        if (mSubtitleInfo == null) {
            mSubtitleInfo = new WordInfoExt();
            mSubtitleInfo.setVirtualVideo(mResourceListener.getVirtualVideo(), mResourceListener.getVirtualVideoView());
            mSubtitleInfo.initDefault(getString(R.string.sub_hint));
            mSubtitleInfo.setTimeline(0, mViewModel.getDuration());
            handler.editWordExt(mSubtitleInfo);
            mSubtitleInfo.refreshMeasuring();
            // mSubtitleInfo is already assigned here, so onClickMenu's null fallback does not
            // apply and the style panel is reset with the new subtitle.
            onClickMenu(R.id.menu_style);
        }
        mSubtitleInfo.setBubble(styleInfo, true);
        // Auto-size captions re-render with refresh(true); other captions switch over through the
        // handler's receiver instead.
        if (mSubtitleInfo.getCaption().isAutoSize()) {
            mSubtitleInfo.refresh(true);
        } else {
            mSubtitleInfo.getCaption().cutoverCaption(handler.getReceiver());
        }
        //添加数据列表
        mViewModel.addSubtitle(mSubtitleInfo);
        mViewModel.setCurrentWord(mSubtitleInfo);
        // Now that a subtitle exists, this hides the pager and shows the subtitle menus.
        showMenu();
    }

    //绑定贴纸画中画
    private void bindLiteList(StickerInfo info) {
        // Does nothing without a sticker or a resource listener. Otherwise it first removes the
        // sticker's existing lite objects from the VirtualVideo, then exports it again through a
        // new StickerExportHandler at the listener's output size.
        if (info != null && mResourceListener != null) {
            int width = mResourceListener.getWidth();
            int height = mResourceListener.getHeight();
            // Multiplying by 1f forces float division, e.g. 1080 by 1920 gives 0.5625 rather than
            // 0.
            info.setPreviewAsp(width * 1f / height);
            info.setParent((float) width, (float) height);
            VirtualVideo virtualVideo = mResourceListener.getVirtualVideo();
            info.removeListLiteObject(virtualVideo);
            StickerExportHandler handler = new StickerExportHandler(getContext(), info, width, height);
            handler.export(virtualVideo);
        }
    }


    /**
     * 设置显示菜单
     */
    private void showMenu() {
        // Two modes: without a subtitle, the sticker/subtitle tabs and pager are shown. With one,
        // the subtitle menu bar and the child-fragment container are shown instead.
        if (mSubtitleInfo == null) {
            mRgMenu.setVisibility(View.VISIBLE);
            $(R.id.hsMenu).setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            $(R.id.fragment).setVisibility(View.GONE);
        } else {
            mRgMenu.setVisibility(View.GONE);
            $(R.id.hsMenu).setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            $(R.id.fragment).setVisibility(View.VISIBLE);
        }
    }

    protected void onToast(String toast) {
        // Short auto-hiding dialog with an empty title.
        SysAlertDialog.showAutoHideDialog(getContext(), "", toast, Toast.LENGTH_SHORT);
    }

    /**
     * Hides the previous child, then adds the next one to R.id.fragment the first time or just
     * shows it after that. commitAllowingStateLoss avoids an exception after state is saved, at
     * the cost of possibly losing the transaction.
     */
    private void changeFragment(com.pelvovik.fragment.edit.BaseFragment next) {
        if (next == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        if (mCurrentFragment != null) {
            manager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (!next.isAdded()) {
            manager.beginTransaction().remove(next).commitAllowingStateLoss();
            manager.beginTransaction().add(R.id.fragment, next)
                    .show(next).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(next).commitAllowingStateLoss();
        }
        // The container is forced visible because showMenu may have hidden it while no subtitle
        // existed.
        mRoot.findViewById(R.id.fragment).setVisibility(View.VISIBLE);
        mCurrentFragment = next;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room_sticker_subtitle;
    }


    /**
     * Two prebuilt pages, index 0 stickers and index 1 subtitles, matching the tab handling in
     * initMenu and initPager. createFragment returns these same instances, so their listeners stay
     * bound to this fragment.
     */
    private class MyAdapter extends FragmentStateAdapter {

        private final ArrayList<com.pelvovik.fragment.edit.BaseFragment> mFragmentList = new ArrayList<>();

        public MyAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            StickerFragment sticker = StickerFragment.newInstance(mUiConfiguration.mResTypeUrl,
                    mUiConfiguration.stickerUrl,
                    mUiConfiguration.mMinVerSticker);
            sticker.setListener(new StickerFragment.OnStickerListener() {

                @Override
                public void selectedSticker(StyleInfo styleInfo) {
                    addSticker(styleInfo);
                }

            });
            // Subtitle-list picks go through addSubtitle, the same path as the bubble menu.
            SubtitleFragment subtitleFragment = SubtitleFragment.newInstance(mUiConfiguration.mResTypeUrl, mUiConfiguration.subUrl, mUiConfiguration.mMinVerSub);
            subtitleFragment.setListener(new SubtitleFragment.BubbleListener() {
                @Override
                public void onSelect(StyleInfo info) {
                    addSubtitle(info);
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed() {

                }
            });

            mFragmentList.add(sticker);
            mFragmentList.add(subtitleFragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // ViewPager2 asks only for positions 0 to getItemCount()-1, so the list index stays in
            // range.
            return mFragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }


    }

    @Override
    public int onBackPressed() {
        // Notifies the host first, then clears both items so the next opening starts with nothing
        // selected.
        mListener.onSure();
        mStickerInfo = null;
        mSubtitleInfo = null;
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the visible menus are brought back in line with the current item, e.g.
        // the subtitle menus after setCurrent was given a subtitle.
        if (!hidden) {
            showMenu();
        }
    }


    /**
     * Implemented by the host: output size for sticker binding, video objects for subtitles, the
     * subtitle handler, and playback control used by the animation preview.
     */
    public interface OnResourceListener {
        int getWidth();

        int getHeight();

        VirtualVideo getVirtualVideo();

        VirtualVideoView getVirtualVideoView();

        SubtitleHandler getSubtitleHandler();

        void onVideoStart();

        void onVideoPause();
    }

    public void setResourceListener(OnResourceListener listener) {
        mResourceListener = listener;
    }


}
