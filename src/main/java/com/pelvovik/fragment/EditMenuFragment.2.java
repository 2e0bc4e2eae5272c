package com.pelvovik.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.base.lib.ui.ExtTextView;

/**
 * Multi-level edit menu: lays out the third-level menu buttons, initializes the menu views
 * and their visibility, and handles the cancel buttons of each level.
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {
    private OnEditMenuListener mListener;
    private LinearLayout mLlMenuEdit;
    private LinearLayout mLlMenuAudio;
    private LinearLayout mLlMenuText;
    private LinearLayout mLlMenuWatermark;
    private LinearLayout mLlMenuEffect;
    private LinearLayout mLlMenuBackground;
    private LinearLayout mLlMenuFilter;
    private LinearLayout mLlMenuDoodle;
    private LinearLayout mLlMenuParticle;
    private LinearLayout mLlMenu3Speed;
    private LinearLayout mLlMenu3Anim;
    private LinearLayout mLlMenu3Segment;
    private LinearLayout mLlMenu3Edit;
    private LinearLayout mLlMenu3Text;
    private LinearLayout mLlMenu3Sticker;
    private LinearLayout mLlMenu3Audio;
    private LinearLayout mLlMenu3DELAMDCOPY;
    private LinearLayout mLlMenu3Filter;
    private LinearLayout mLlMenu3Volume;
    private LinearLayout mLlMenu3Watermark;
    private LinearLayout mLlMenu3Effect;
    private LinearLayout mLlMenu3Particle;
    private LinearLayout mLlMenu3TextTemplate;
    private LinearLayout mLlMenu3PIP;
    private ImageView mBtnCancel2;
    private HorizontalEditMenuView mHTvTextBind;
    private HorizontalEditMenuView mHTvTextTemplateBind;
    private HorizontalEditMenuView mHBtnVolumeMute;
    private ImageView mBtnCancel3;
    private ImageView mBtnCancel4;

    private ExtTextView mTvVolume;
    private LinearLayout mLlMenuProportion;
    private LinearLayout mLlMenuPIP;
    private LinearLayout mLlMenu3Beauty;
    /**
     * Height values in pixels that the pad layout methods use to work out margins.
     */
    private int mRbHeight = 0;
    private int mRbTopPadding = 0;
    private int mTalHeight = 0;
    private int mSpecialMark = 0;
    /**
     * Starts at menu 0, level 1. The second-level cancel resets to these values.
     */
    private int mCurrentMenu = 0;
    private int mCurrentLevel = 1;
    private EditMenuView mBtnVolumeMute;
    private EditMenuView mTvTextBind;
    private EditMenuView mTvTextTemplateBind;
    private EditMenuView mBtnSegmentPerson;
    private EditMenuView mBtnSegmentReverse;
    private HorizontalEditMenuView mBtnPadSegmentPerson;
    private HorizontalEditMenuView mBtnPadSegmentReverse;
    private boolean isDeluxe = true;
    private HorizontalEditMenuView mPadBtnCancel2;
    private HorizontalEditMenuView mPadBtnCancel3;
    private HorizontalEditMenuView mPadBtnCancel4;
    /**
     * Chooses which set of view fields initView fills in: the pad (Horizontal) views or the phone
     * views.
     */
    private boolean isPad = false;
    private int mHeightPixels;

    /**
     * Pad layout for the sticker menu. btn_sticker_anim gets a top margin of half the height left
     * after mTalHeight and two button heights, and btn_sticker_mirror follows it with
     * mRbTopPadding.
     */
    private void padMenu3Sticker() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 2;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_sticker_copy).getLayoutParams();
        lp = (LinearLayout.LayoutParams) $(R.id.btn_sticker_anim).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_sticker_anim).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_sticker_mirror).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sticker_mirror).setLayoutParams(lp);
    }

    /**
     * Pad layout for the audio third-level menu. The top margin of btn_audio_volume is half the
     * height left after mTalHeight and three button heights.
     */
    private void padMenu3Audio() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 3;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_volume).getLayoutParams();

        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_audio_volume).setLayoutParams(lp);


        // setMargins takes left, top, right and bottom, so the remaining audio buttons get
        // mRbTopPadding as a right margin, not a top margin.
        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_dilute).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_dilute).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_split).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_split).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_delete).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_delete).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_equalizer).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_equalizer).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_noise).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_noise).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_change).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_change).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_speed).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_speed).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_copy).getLayoutParams();
        lp.setMargins(0, 0, mRbTopPadding, 0);
        $(R.id.btn_audio_copy).setLayoutParams(lp);
    }

    /**
     * Lays out the delete/copy column in pad mode. Up to four buttons are counted: four when the
     * replace button is shown, three otherwise, and one fewer when split is hidden. The first
     * shown button's top margin is half the height left after mTalHeight and those buttons. For
     * example, with mHeightPixels 1000, mTalHeight 100, mRbHeight 150 and three buttons, (1000 -
     * 100 - 450) / 2 = 225.
     */
    private void padMenu3DelAndCopy(boolean isReplace, boolean splitVisible) {
        int count = isReplace ? 4 : 3;
        if (!splitVisible) {
            count--;
        }
        int nBtnHeight = (mHeightPixels - mTalHeight - count * mRbHeight) / 2;

        // With replace shown, btn_edit3 takes the large top margin and btn_copy3 follows it.
        // Otherwise btn_copy3 becomes the first button and takes the large margin itself.
        if (isReplace) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_edit3).getLayoutParams();
            lp.setMargins(0, nBtnHeight, 0, 0);
            $(R.id.btn_edit3).setLayoutParams(lp);

            lp = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            lp.setMargins(0, mRbTopPadding, 0, 0);
            $(R.id.btn_copy3).setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            lp.setMargins(0, nBtnHeight, 0, 0);
            $(R.id.btn_copy3).setLayoutParams(lp);
        }

        if (splitVisible) {
            $(R.id.btn_split3).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_split3).getLayoutParams();
            lp.setMargins(0, mRbTopPadding, 0, 0);
            $(R.id.btn_split3).setLayoutParams(lp);
        } else {
            $(R.id.btn_split3).setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams) $(R.id.btn_delete3).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_delete3).setLayoutParams(lp);


    }

    /**
     * The free height is computed for two buttons. The same top margin goes to btn_adjust3, and
     * btn_filter3_delete follows it with mRbTopPadding.
     */
    private void padMenu3Filter() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 2;
        nBtnHeight = nBtnHeight / 2;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_filter3).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_adjust3).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_adjust3).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_filter3_delete).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_filter3_delete).setLayoutParams(lp);
    }

    /**
     * Four buttons are counted. btn_water takes half of the height left after them and mTalHeight,
     * and each of the following three buttons gets mRbTopPadding above it.
     */
    private void padMenu3Watermark() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 4;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_water).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_water).setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) $(R.id.btn_watermark_replace).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_watermark_replace).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_watermark_position).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_watermark_position).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_watermark_delete).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_watermark_delete).setLayoutParams(lp);
    }

    /**
     * Only one button height is subtracted here. btn_effect_role takes the resulting top margin,
     * and the four buttons after it each get mRbTopPadding.
     */
    private void padMenu3Effect() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 1;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_effect_role).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_effect_role).setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) $(R.id.btn_effect_edit).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_effect_edit).setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) $(R.id.btn_effect_copy).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_effect_copy).setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) $(R.id.btn_effect_split).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_effect_split).setLayoutParams(lp);
        lp = (LinearLayout.LayoutParams) $(R.id.btn_effect_delete).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_effect_delete).setLayoutParams(lp);
    }

    /**
     * The speech button and the binding button both get the same top margin, computed from the
     * height left after a single button.
     */
    private void padMenu3TextTemplate() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 1;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_text_template_text_to_speech).getLayoutParams();
        lp = (LinearLayout.LayoutParams) $(R.id.btn_text_template_text_to_speech).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_text_template_text_to_speech).setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) $(R.id.btn_text_template_binding).getLayoutParams();
        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_text_template_binding).setLayoutParams(lp);
    }


    /**
     * When isDeluxe is false, the split, copy and delete buttons of the edit, audio, text, text
     * template, sticker and picture-in-picture menus are hidden. Nothing is changed when it is
     * true.
     */
    private void initVisibility() {
        if (!isDeluxe) {
            setViewVisibility(R.id.btn_split, false);
            setViewVisibility(R.id.btn_delete, false);
            setViewVisibility(R.id.btn_copy, false);
            setViewVisibility(R.id.btn_audio_split, false);
            setViewVisibility(R.id.btn_audio_delete, false);
            setViewVisibility(R.id.btn_audio_copy, false);
            setViewVisibility(R.id.btn_text_delete, false);
            setViewVisibility(R.id.btn_text_copy, false);
            setViewVisibility(R.id.btn_text_split, false);

            setViewVisibility(R.id.btn_text_template_split, false);
            setViewVisibility(R.id.btn_text_template_copy, false);
            setViewVisibility(R.id.btn_text_template_delete, false);
            setViewVisibility(R.id.btn_sticker_split, false);
            setViewVisibility(R.id.btn_sticker_copy, false);
            setViewVisibility(R.id.btn_sticker_delete, false);
            setViewVisibility(R.id.btn_pip_split, false);
            setViewVisibility(R.id.btn_pip_delete, false);
            setViewVisibility(R.id.btn_pip_copy, false);
        }

    }

    /**
     * Sets up every second-level menu and then every third-level menu.
     */
    private void initMenu() {
        menuEdit();
        menuAudio();
        menuText();
        menuPIP();
        menuWatermark();
        menuEffect();
        menuDoodle();
        menuParticle();
        menuFilter();
        menuBeauty();
        menuBackground();
        menuProportion();
        menu3Speed();
        menu3Anim();
        menu3segment();
        menu3Edit();
        menu3Text();
        menu3Sticker();
        menu3Audio();
        // The split button of the delete/copy menu is shown only if mCurrentMenu is 58 when
        // initMenu runs.
        menu3DelAndCopy(true, mCurrentMenu == 58);
        menu3PIP();
        menu3Filter();
        menu3Particle();
        menu3Volume();
        menu3Watermark();
        menu3Effect();
        menu3TextTemplate();
    }


    private void initView() {

        // The cancel buttons share their ids across layouts but have different view types. The pad
        // layout must supply HorizontalEditMenuView and the phone layout ImageView, or these casts
        // throw ClassCastException. Only one of the two field sets is ever assigned.
        if (isPad) {
            mPadBtnCancel2 = (HorizontalEditMenuView) $(R.id.rb_cancel_2);
            mPadBtnCancel2.setTextSize(12);
            mPadBtnCancel3 = (HorizontalEditMenuView) $(R.id.rb_cancel_3);
            mPadBtnCancel3.setTextSize(12);
            mPadBtnCancel4 = (HorizontalEditMenuView) $(R.id.rb_cancel_4);
            mPadBtnCancel4.setTextSize(12);
            mPadBtnCancel2.setOnClickListener(this);
            mPadBtnCancel3.setOnClickListener(this);
            mPadBtnCancel4.setOnClickListener(this);
        } else {
            mBtnCancel2 = (ImageView) $(R.id.rb_cancel_2);
            mBtnCancel3 = (ImageView) $(R.id.rb_cancel_3);
            mBtnCancel4 = (ImageView) $(R.id.rb_cancel_4);
            mBtnCancel2.setOnClickListener(this);
            mBtnCancel3.setOnClickListener(this);
            mBtnCancel4.setOnClickListener(this);
        }

        mLlMenuEdit = (LinearLayout) $(R.id.ll_menu_edit);
        mLlMenuAudio = (LinearLayout) $(R.id.ll_menu_audio);
        mLlMenuText = (LinearLayout) $(R.id.ll_menu_text);
        mLlMenuPIP = (LinearLayout) $(R.id.ll_menu_pip);
        mLlMenuEffect = (LinearLayout) $(R.id.ll_menu_effect);
        mLlMenuFilter = (LinearLayout) $(R.id.ll_menu_filter);
        mLlMenu3Beauty = (LinearLayout) $(R.id.ll_menu_beauty);

        mLlMenuBackground = (LinearLayout) $(R.id.ll_menu_background);
        mLlMenuProportion = (LinearLayout) $(R.id.ll_menu_proportion);
        mLlMenuWatermark = (LinearLayout) $(R.id.ll_menu_watermark);
        mLlMenuDoodle = (LinearLayout) $(R.id.ll_menu_doodle);
        mLlMenuParticle = (LinearLayout) $(R.id.ll_menu_particle);

        mLlMenu3Speed = (LinearLayout) $(R.id.ll_menu3_speed);
        mLlMenu3Anim = (LinearLayout) $(R.id.ll_menu3_anim);
        mLlMenu3Segment = (LinearLayout) $(R.id.ll_menu3_segment);
        mLlMenu3Edit = (LinearLayout) $(R.id.ll_menu3_edit);
        mLlMenu3Text = (LinearLayout) $(R.id.ll_menu3_text);
        mLlMenu3Sticker = (LinearLayout) $(R.id.ll_menu3_sticker);
        mLlMenu3Audio = (LinearLayout) $(R.id.ll_menu3_audio);
        mLlMenu3DELAMDCOPY = (LinearLayout) $(R.id.ll_menu3_del_copy);
        mLlMenu3PIP = (LinearLayout) $(R.id.ll_menu3_pip);
        mLlMenu3Filter = (LinearLayout) $(R.id.ll_menu3_filter);
        mLlMenu3Volume = (LinearLayout) $(R.id.ll_menu3_volume);
        mLlMenu3Watermark = (LinearLayout) $(R.id.ll_menu3_watermark);
        mLlMenu3Effect = (LinearLayout) $(R.id.ll_menu3_effect);
        mLlMenu3TextTemplate = (LinearLayout) $(R.id.ll_menu3_text_template);

        mLlMenu3Particle = (LinearLayout) $(R.id.ll_menu3_particle);

        // The mute, binding and segment buttons follow the same rule: HorizontalEditMenuView in
        // pad mode, EditMenuView otherwise.
        if (isPad) {
            mHBtnVolumeMute = (HorizontalEditMenuView) $(R.id.btn_volume_mute);
            mHTvTextBind = (HorizontalEditMenuView) $(R.id.btn_text_binding);
            mHTvTextTemplateBind = (HorizontalEditMenuView) $(R.id.btn_text_template_binding);
            mBtnPadSegmentPerson = (HorizontalEditMenuView) $(R.id.btn_segment_person);
            mBtnPadSegmentReverse = (HorizontalEditMenuView) $(R.id.btn_segment_reverse);
        } else {
            mBtnVolumeMute = (EditMenuView) $(R.id.btn_volume_mute);
            mTvTextBind = (EditMenuView) $(R.id.btn_text_binding);
            mTvTextTemplateBind = (EditMenuView) $(R.id.btn_text_template_binding);
            mBtnSegmentPerson = (EditMenuView) $(R.id.btn_segment_person);
            mBtnSegmentReverse = (EditMenuView) $(R.id.btn_segment_reverse);
        }
        mTvVolume = (ExtTextView) $(R.id.tv_volume);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a cancel click is ignored completely, and no level, menu or
        // visibility state changes.
        if (null == mListener)
            return;
        int id = v.getId();
        // Cancelling the second level returns to the top: no current menu, no special mark, level
        // 1. The listener is told only after the fields are reset.
        if (id == R.id.rb_cancel_2) {
            if (isPad) {
                showPadMenu();
                mPadBtnCancel2.setVisibility(View.GONE);
            } else
                mBtnCancel2.setVisibility(View.GONE);
            mCurrentMenu = 0;
            mSpecialMark = 0;
            mCurrentLevel = 1;
            mListener.onCancel();
        } else if (id == R.id.rb_cancel_3) {
            onCancelThree();
            mListener.onCancelThree();
        } else if (id == R.id.rb_cancel_4) {
            onCancelFour();
            mListener.onCancelFour();
        }
    }

    /**
     * Reports which cancel button is visible: 2, 3 or 4, checked in that order, or 0 if none is.
     * It reads only the pad cancel buttons, which initView assigns only when isPad is true.
     */
    public int getCurrentMenu() {
        int menu = 0;
        if (mPadBtnCancel2.getVisibility() == View.VISIBLE) {
            menu = 2;
        } else if (mPadBtnCancel3.getVisibility() == View.VISIBLE) {
            menu = 3;
        } else if (mPadBtnCancel4.getVisibility() == View.VISIBLE) {
            menu = 4;
        }
        return menu;
    }


    /**
     * Goes back from a third-level menu to the second-level menu it was opened from.
     */
    public void onCancelThree() {
        mCurrentLevel = 2;
        // In pad mode the menu is shown and then hidden through padHideMenu before the cancel
        // buttons are switched. The second-level cancel button becomes visible and the third-level
        // one is hidden.
        if (isPad) {
            showPadMenu();
            padHideMenu();
            mPadBtnCancel2.setVisibility(View.VISIBLE);
            mPadBtnCancel3.setVisibility(View.GONE);
        } else {
            mBtnCancel2.setVisibility(View.VISIBLE);
            mBtnCancel3.setVisibility(View.GONE);
        }
        // Maps a third-level menu code back to the second-level code it belongs to. Both 58 and 64
        // return to 9. Codes not listed keep their value, so showMenu then redraws that same code.
        if (mCurrentMenu == 51
                || mCurrentMenu == 52
                || mCurrentMenu == 67
                || mCurrentMenu == 53
                || mCurrentMenu == 62
                || mCurrentMenu == 66
                || mCurrentMenu == 68
        ) {
            mCurrentMenu = 1;
        } else if (mCurrentMenu == 56) {
            mCurrentMenu = 2;
        } else if (mCurrentMenu == 54
                || mCurrentMenu == 55
                || mCurrentMenu == 65) {
            mCurrentMenu = 3;
        } else if (mCurrentMenu == 57) {
            mCurrentMenu = 5;
        } else if (mCurrentMenu == 58) {
            mCurrentMenu = 9;
        } else if (mCurrentMenu == 59) {
            mCurrentMenu = 10;
        } else if (mCurrentMenu == 60) {
            mCurrentMenu = 4;
        } else if (mCurrentMenu == 61) {
            mCurrentMenu = 6;
        } else if (mCurrentMenu == 64) {
            mCurrentMenu = 9;
        } else if (mCurrentMenu == 69) {
            mCurrentMenu = 12;
        }
        // Runs last so that showMenu sees the already remapped mCurrentMenu and mCurrentLevel 2.
        showMenu();
    }

}
