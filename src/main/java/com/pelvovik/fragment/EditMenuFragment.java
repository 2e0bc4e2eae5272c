package com.pelvovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;

/**
 * 底下二级菜单
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {

    public static final int MENU_EDIT = 1;
    public static final int MENU_AUDIO = 2;
    public static final int MENU_TEXT = 3;
    public static final int MENU_PIP = 4;
    public static final int MENU_EFFECT = 5;
    public static final int MENU_FILTER = 6;
    public static final int MENU_BACKGROUND = 7;
    public static final int MENU_PROPORTION = 8;
    public static final int MENU_WATERMARK = 9;
    public static final int MENU_DOODLE = 10;
    public static final int MENU_STICKER = 11;
    public static final int MENU_PARTICLE = 12;

    /**
     * Level-3 ids start at 51, clear of the level-2 ids 1 to 12. The value 63 is not assigned.
     */
    public static final int MENU_SPEED_3 = 51;
    public static final int MENU_ANIM_3 = 52;//3级菜单动画
    public static final int MENU_EDIT_3 = 53;
    public static final int MENU_TEXT_3 = 54;
    public static final int MENU_STICKER_3 = 55;
    public static final int MENU_AUDIO_3 = 56;
    public static final int MENU_EFFECT_3 = 57;
    public static final int MENU_MASK_3 = 58;
    public static final int MENU_DOODLE_3 = 59;//3级菜单涂鸦
    public static final int MENU_PIP_3 = 60;//3级菜单PIP
    public static final int MENU_FILTER_3 = 61;//3级菜单滤镜
    public static final int MENU_VOLUME_3 = 62;//3级菜单音量
    public static final int MENU_WATERMARK_3 = 64;//3级菜单水印
    public static final int MENU_TEXT_TEMPLATE_3 = 65;//3级菜单文字模板


    public static final int MENU_BACKGROUND_3 = 66;//3级菜单背景
    public static final int MENU_SEGMENT_3 = 67;
    public static final int MENU_BEAUTY_3 = 68;//3级菜单美化
    public static final int MENU_PARTICLE_3 = 69;//3级菜单粒子
    private EditMenuView mTvTextBind, mTvTextTemplateBind;
    private HorizontalEditMenuView mHTvTextBind, mHTvTextTemplateBind;
    private EditMenuView mBtnVolumeMute;
    private HorizontalEditMenuView mHBtnVolumeMute;
    private EditMenuView mBtnSegmentPerson, mBtnSegmentReverse;
    private HorizontalEditMenuView mBtnPadSegmentPerson, mBtnPadSegmentReverse;
    private ExtTextView mTvVolume;
    private int mPadding = 20;
    private int mRbWidth =0;
    private int mRbHeight =0;
    private int mRbTopPadding =0;
    private int mTalHeight =0;

    private int mSpecialMark = 0;
    private ImageView mBtnCancel2;
    private ImageView mBtnCancel3;
    private ImageView mBtnCancel4;
    private HorizontalEditMenuView mPadBtnCancel2, mPadBtnCancel3, mPadBtnCancel4;
    /**
     * Together with mCurrentLevel, this is the state that onClickMenu replays when the view is
     * created.
     */
    private int mCurrentMenu = 0;
    private int mCurrentLevel = 1;
    private OnEditMenuListener mListener;
    /**
     * Holds this default only until onCreateView reads the SDK UI config.
     */
    private boolean isDeluxe = true;

    private boolean isPad = false;

    private int mClickId = 0;//当前点击的id
    private CollageInfo mCollageInfo;
    private VideoHandlerListener mHandleListener;
    private int mWidthPixels,mHeightPixels;

    private LinearLayout mLlMenuAudio, mLlMenuDoodle, mLlMenuEdit, mLlMenuEffect, mLlMenuPIP,
            mLlMenuParticle, mLlMenuProportion, mLlMenuText;
    private LinearLayout mLlMenu3Audio, mLlMenu3Beauty, mLlMenu3DELAMDCOPY, mLlMenu3Effect, mLlMenu3Filter,
            mLlMenu3PIP, mLlMenu3Particle, mLlMenu3Sticker, mLlMenu3Text, mLlMenu3TextTemplate,
            mLlMenu3Watermark;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mHandleListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The UI config is read on every view creation, so the phone or pad layout follows
        // whatever the SDK reports at that moment.
        isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_pad_menu_edit, container, false);
        }else {
            mRoot = inflater.inflate(R.layout.fragment_menu_edit, container, false);
        }
        // Sizes are converted from dp to pixels once per view creation. Every pad margin below is
        // computed from these values.
        mRbWidth = CoreUtils.dip2px(getContext(),52f);
        mRbHeight = CoreUtils.dip2px(getContext(),36f);
        mRbTopPadding = CoreUtils.dip2px(getContext(),6f);
        // mTalHeight is 0 px, so it currently takes nothing off the screen height in the margin
        // formulas.
        mTalHeight = CoreUtils.dip2px(getContext(),0f);
        // Replaces the field default of 20 with 4dp in pixels.
        mPadding = CoreUtils.dip2px(getContext(),4f);
        // Screen height is read once here and drives the vertical centering of every pad column.
        mWidthPixels =CoreUtils.getMetrics().widthPixels;
        mHeightPixels =CoreUtils.getMetrics().heightPixels;
        // The layout must already be inflated here, because the menu setup below looks its views
        // up by id.
        initVisibility();
        initView();
        if(!isPad){
            initMenu();
        }else {
            initPadMenu();
        }
        // Shows the stored menu and level. On a fresh fragment that is menu 0 at level 1.
        onClickMenu(mCurrentMenu, mCurrentLevel);
        if (mHandleListener != null){
            mHandleListener.registerPositionListener(this);
        }
        return mRoot;
    }
    /**
     * Each pad column is centered vertically. The first button gets a top margin of (screen height
     * - mTalHeight - n * mRbHeight) / 2, and each button after it gets mRbTopPadding. For example,
     * with a 1600 px height, mRbHeight of 72 px and n = 3, the margin is (1600 - 0 - 216) / 2 =
     * 692. The mRbTopPadding gaps are not part of the subtraction. The result turns negative once
     * n * mRbHeight exceeds the height, and integer division drops any odd pixel. Every button's
     * parent must be a LinearLayout, or the LayoutParams casts throw ClassCastException.
     */
    private void initPadMenu() {
        padMenuAudio();
        padMenuText();
        padMenuPIP();
        padMenuDoodle();
        padMenuParticle();
        padMenuWatermark();
        padMenuEffect();
        padMenuFilter();
        padMenuBeauty();
        padMenuBackground();
        padMenu3Anim();
        padMenu3Segment();
        padMenu3Edit();
        padMenu3Speed();
        padMenu3Volume();
        padMenu3Watermark();
        padMenu3Effect();
        padMenu3Filter();
        // The second argument is true only if the mask level-3 menu is already current when the
        // views are created. On a fresh fragment mCurrentMenu is 0, so it is false.
        padMenu3DelAndCopy(true, mCurrentMenu == MENU_MASK_3);
        padMenu3Text();
        padMenu3TextTemplate();
        padMenu3Sticker();
        padMenu3Audio();
    }
    private LinearLayout mLlMenu3Volume;
    private void padMenu3Volume() {
        // Three rows are counted here: the volume block and the two buttons under it.
        int margins = (mHeightPixels-mTalHeight-mRbHeight*3)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        // Setting the params back makes the view lay itself out again with the new margin.
        // Changing the margins alone would not request a new layout.
        $(R.id.rl_volume).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenu3Speed;
    private void padMenu3Speed() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*2)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_conventional).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_speed_conventional).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_curve).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_speed_curve).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenu3Edit;
    private void padMenu3Edit() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*4)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_rotate).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_edit_rotate).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_v).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_mirror_v).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_h).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_mirror_h).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_crop).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_crop).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenu3Anim;
    private void padMenu3Anim() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*3)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_in).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_anim_in).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_out).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_anim_out).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_group).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_anim_group).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenu3Segment;
    private void padMenu3Segment() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*2)/2;

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_person).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_segment_person).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_reverse).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_segment_reverse).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenuBackground;
    private void padMenuBackground() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*3)/2;

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_color).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_canvas_color).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_style).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_canvas_style).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_blurry).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_canvas_blurry).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenuFilter;
    private void padMenuFilter() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*2)/2;

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_filter).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_new_filter).setLayoutParams(layoutParams);


        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_adjust).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_new_adjust).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenuWatermark;

    private void padMenuBeauty() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*2)/2;
        LinearLayout.LayoutParams layoutParams;

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_senses).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_new_senses).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_beauty).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_new_beauty).setLayoutParams(layoutParams);
    }


    private void padMenu3Text() {
        // Both buttons below get the full one-button margin, so each is centered on its own
        // instead of being stacked with mRbTopPadding.
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text_binding).getLayoutParams();

        LinearLayout.LayoutParams toSpeech = (LinearLayout.LayoutParams) $(R.id.btn_text_to_speech).getLayoutParams();
        toSpeech.setMargins(0, margins, 0, 0);
        $(R.id.btn_text_to_speech).setLayoutParams(toSpeech);

        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_text_binding).setLayoutParams(layoutParams);
    }

    private void padMenuEffect() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_effects).setLayoutParams(layoutParams);
    }
    private void padMenuWatermark() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*3)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_add_watermark).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_add_watermark).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_mosaic).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_mosaic).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_watermark).setLayoutParams(layoutParams);
    }

    /**
     * 涂鸦
     */
    private void padMenuDoodle() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_doodle).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_doodle).setLayoutParams(layoutParams);
    }

    /**
     * 粒子
     */
    private void padMenuParticle() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_particle).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_particle).setLayoutParams(layoutParams);
    }

    /**
     * pip
     */
    private void padMenuPIP() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(layoutParams);
    }

    private void padMenuText() {
        // The template button is forced visible on pad because it is one of the five rows counted
        // in the margin.
        $(R.id.btn_subtitle_template).setVisibility(View.VISIBLE);
        int margins = (mHeightPixels-mTalHeight-mRbHeight*5)/2;
        LinearLayout.LayoutParams layoutParams;

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_text).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_new_text).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_subtitle_template).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_subtitle_template).setLayoutParams(layoutParams);


        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_subtitles).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_identify_subtitles).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_lyrics).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_identify_lyrics).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sticker).setLayoutParams(layoutParams);
    }

    private void padMenuAudio() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*4)/2;

        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_music_many).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_music_many).setLayoutParams(layoutParams);


        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_effects).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sound_effects).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_kadian).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_kadian).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_audio).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_volume).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_voice_volume).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_extract_music).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_extract_music).setLayoutParams(layoutParams);


        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_changer).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sound_changer).setLayoutParams(layoutParams);
    }

}
