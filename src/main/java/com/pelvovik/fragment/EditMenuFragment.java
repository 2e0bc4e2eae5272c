/*
 * Drives the bottom editing menu of a video editor: a set of second-level panels (edit, audio,
 * text, picture-in-picture, effect, filter and more) and third-level panels, with exactly one
 * shown at a time. onCreateView inflates a phone or pad layout, sets each button's margins from
 * the screen size, and wires every btn_ view to onMenu. onMenu passes the tapped id down a chain
 * of onClickX handlers until one claims it and forwards the action to OnEditMenuListener.
 * mCurrentMenu, mCurrentLevel and mSpecialMark record where the user is, and showMenu rebuilds
 * visibility from them. onAttach must receive a VideoHandlerListener host, and setListener must
 * run before taps take effect.
 */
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.SubtitleFragmentModel;
import com.pelvovik.utils.Utils;

/**
 * 底下二级菜单
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {

    /**
     * Second-level menu codes, 1 to 12. mCurrentMenu holds one of these or a third-level code, and
     * showMenu picks the panel to show from that value. resetOriginal also maps several of them to
     * the mode numbers it returns to its caller.
     */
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
     * Third-level menu codes start at 51, so they cannot collide with the second-level codes 1 to
     * 12. onCancelThree maps each of them back to the second-level code it returns to.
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
    /**
     * The phone and pad layouts give the same ids to different view classes, so each button that
     * is kept in a field has a phone field (EditMenuView) and a pad field
     * (HorizontalEditMenuView). initView fills only the set that matches isPad, and the other set
     * stays null.
     */
    private EditMenuView mTvTextBind, mTvTextTemplateBind;
    private HorizontalEditMenuView mHTvTextBind, mHTvTextTemplateBind;
    private EditMenuView mBtnVolumeMute;
    private HorizontalEditMenuView mHBtnVolumeMute;
    private EditMenuView mBtnSegmentPerson, mBtnSegmentReverse;
    private HorizontalEditMenuView mBtnPadSegmentPerson, mBtnPadSegmentReverse;
    /**
     * Shows the numeric volume that setVolume computes, for example "100" when no media mix factor
     * applies.
     */
    private ExtTextView mTvVolume;
    /**
     * The initial 20 is replaced in onCreateView by 4dp in pixels. getPadding uses it as the
     * smallest gap allowed between buttons when a row holds four or more of them.
     */
    private int mPadding = 20;
    /**
     * Button width 52dp, button height 36dp, top padding 6dp and a 0dp offset, all converted to
     * pixels in onCreateView. The phone layout uses the width to space horizontal rows, and the
     * pad layout uses the height to center vertical columns.
     */
    private int mRbWidth =0;
    private int mRbHeight =0;
    private int mRbTopPadding =0;
    private int mTalHeight =0;

    /**
     * Holds the second-level menu that was active when onClickMenu(int) jumped into MENU_EDIT from
     * another menu; 0 means no jump is pending. resetOriginal restores it, onCancelFour chooses
     * MENU_EDIT over MENU_PIP_3 when it is set, and the level-2 cancel clears it.
     */
    private int mSpecialMark = 0;
    /**
     * Phone back buttons for levels 2, 3 and 4. onClickMenu shows the one that matches the new
     * level and hides the other two.
     */
    private ImageView mBtnCancel2;
    private ImageView mBtnCancel3;
    private ImageView mBtnCancel4;
    /**
     * Pad versions of the three back buttons. getCurrentMenu reads which one is visible.
     */
    private HorizontalEditMenuView mPadBtnCancel2, mPadBtnCancel3, mPadBtnCancel4;
    /**
     * 0 means no menu is open; any other value is one of the MENU_ codes above.
     */
    private int mCurrentMenu = 0;
    /**
     * Ranges from 1 to 4. onBackPressed uses it to decide which back button to press in code.
     */
    private int mCurrentLevel = 1;
    private OnEditMenuListener mListener;
    /**
     * Read from the SDK UI config in onCreateView. When false, initVisibility hides the split,
     * copy and delete buttons, and several menuX methods pass smaller button counts to getPadding.
     */
    private boolean isDeluxe = true;

    /**
     * Chooses the layout file and the view classes. On pad it also turns on the setBackground
     * marking of the last tapped button.
     */
    private boolean isPad = false;

    /**
     * On pad, a tap on an id different from the one stored here first calls onHideFragment; a
     * second tap on the same id skips that call.
     */
    private int mClickId = 0;//当前点击的id
    /**
     * Set by editPIPEnabled. The picture-in-picture handlers use it to check the media type and
     * shape of the selected overlay.
     */
    private CollageInfo mCollageInfo;
    /**
     * The host Activity, cast in onAttach. It supplies the current scene and the param handler,
     * and delivers playback positions to onGetPosition.
     */
    private VideoHandlerListener mHandleListener;
    /**
     * Screen size in pixels. Phone rows are spaced across the width, and pad columns are centered
     * in the height.
     */
    private int mWidthPixels,mHeightPixels;

    /**
     * Second-level panels. showMenu hides all of them and then shows the one that matches
     * mCurrentMenu.
     */
    private LinearLayout mLlMenuAudio, mLlMenuDoodle, mLlMenuEdit, mLlMenuEffect, mLlMenuPIP,
            mLlMenuParticle, mLlMenuProportion, mLlMenuText;
    /**
     * Third-level panels, handled by showMenu in the same way. mLlMenu3Beauty is looked up from
     * ll_menu_beauty and is shown for MENU_BEAUTY_3.
     */
    private LinearLayout mLlMenu3Audio, mLlMenu3Beauty, mLlMenu3DELAMDCOPY, mLlMenu3Effect, mLlMenu3Filter,
            mLlMenu3PIP, mLlMenu3Particle, mLlMenu3Sticker, mLlMenu3Text, mLlMenu3TextTemplate,
            mLlMenu3Watermark;
    /**
     * The cast throws ClassCastException if the host Context does not implement
     * VideoHandlerListener, so this fragment can only be attached to such a host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mHandleListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config is read before anything else because initVisibility, initView and the margin
        // methods all branch on isDeluxe and isPad.
        isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if(isPad){
            mRoot = inflater.inflate(R.layout.fragment_pad_menu_edit, container, false);
        }else {
            mRoot = inflater.inflate(R.layout.fragment_menu_edit, container, false);
        }
        // The sizes are converted before initMenu or initPadMenu runs, because both sets of
        // margins are computed from them.
        mRbWidth = CoreUtils.dip2px(getContext(),52f);
        mRbHeight = CoreUtils.dip2px(getContext(),36f);
        mRbTopPadding = CoreUtils.dip2px(getContext(),6f);
        mTalHeight = CoreUtils.dip2px(getContext(),0f);
        mPadding = CoreUtils.dip2px(getContext(),4f);
        mWidthPixels =CoreUtils.getMetrics().widthPixels;
        mHeightPixels =CoreUtils.getMetrics().heightPixels;
        // initView must run before onClickMenu, because showMenu touches the panel fields that
        // initView fills. setMenuClick runs after initView, so the rb_cancel buttons, whose names
        // do not start with btn_, keep onClick as their listener.
        initVisibility();
        initView();
        setMenuClick(mRoot);
        if(!isPad){
            initMenu();
        }else {
            initPadMenu();
        }
        // Shows whatever menu and level were stored before the view existed, for example through
        // setCurrentMenu or an earlier onClickMenu call. With the defaults 0 and 1 this hides
        // every panel and shows the level-2 back button.
        onClickMenu(mCurrentMenu, mCurrentLevel);
        // Registration is undone in onDestroy, so positions only reach onGetPosition while the
        // fragment is alive.
        if (mHandleListener != null){
            mHandleListener.registerPositionListener(this);
        }
        return mRoot;
    }
    /**
     * Pad setup. Each padX method gives the first button of a column a top margin that centers the
     * column vertically, and gives each later button mRbTopPadding. padMenu3DelAndCopy starts with
     * the edit button shown and the split button shown only for MENU_MASK_3; showMenu redoes this
     * each time that panel opens.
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
        padMenu3DelAndCopy(true, mCurrentMenu == MENU_MASK_3);
        padMenu3Text();
        padMenu3TextTemplate();
        padMenu3Sticker();
        padMenu3Audio();
    }
    /**
     * Filled by initView; padMenu3Volume only changes margins of views inside this panel.
     */
    private LinearLayout mLlMenu3Volume;
    /**
     * Centers a three-button column. For example, with a height of 1600 px, mTalHeight 0 and a
     * button height of 72 px, the margin is (1600 - 216) / 2 = 692 px. The gaps of mRbTopPadding
     * are not counted, so the column sits that much lower than the exact middle.
     */
    private void padMenu3Volume() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*3)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.rl_volume).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        layoutParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(layoutParams);
    }
    private LinearLayout mLlMenu3Speed;
    /**
     * Two-button column for speed: (height - mTalHeight - 2 buttons) / 2 goes on the conventional
     * button, and the curve button follows after mRbTopPadding.
     */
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
    /**
     * Four-button column for the edit panel: rotate gets the centering margin, and the vertical
     * mirror, horizontal mirror and crop buttons follow with mRbTopPadding.
     */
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
    /**
     * Three-button column for the in, out and group animation buttons.
     */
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
    /**
     * Two-button column for the person and reverse segment buttons.
     */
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
    /**
     * Three-button column for the canvas color, style and blur buttons.
     */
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
    /**
     * Two-button column for the new filter and new adjust buttons.
     */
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
    /**
     * Filled in initView like the other panel fields. padMenuWatermark below sets the margins of
     * its buttons.
     */
    private LinearLayout mLlMenuWatermark;

    /**
     * Two-button column for the two beauty entries.
     */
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


    /**
     * Both the text-to-speech and binding buttons get the same centering margin, worked out for
     * one button height. layoutParams is fetched first but only applied after the text-to-speech
     * button has been updated.
     */
    private void padMenu3Text() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text_binding).getLayoutParams();

        LinearLayout.LayoutParams toSpeech = (LinearLayout.LayoutParams) $(R.id.btn_text_to_speech).getLayoutParams();
        toSpeech.setMargins(0, margins, 0, 0);
        $(R.id.btn_text_to_speech).setLayoutParams(toSpeech);

        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_text_binding).setLayoutParams(layoutParams);
    }

    /**
     * Single-button column: the margin is (height - mTalHeight - one button) / 2.
     */
    private void padMenuEffect() {
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_effects).setLayoutParams(layoutParams);
    }
    /**
     * Three-button column: add watermark, mosaic and watermark.
     */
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
        // One button, centered with the one-button formula.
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
        // One button for a new picture-in-picture, centered with the one-button formula.
        int margins = (mHeightPixels-mTalHeight-mRbHeight*1)/2;
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        layoutParams.setMargins(0, margins, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(layoutParams);
    }

    /**
     * The template button is made visible before the margins are set. The centering margin counts
     * five button heights, which matches the five buttons adjusted below.
     */
    private void padMenuText() {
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
        // The centering margin counts four button heights, while the six buttons after the first
        // each add mRbTopPadding beneath it.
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

    /**
     * The centering margin counts two button heights and goes on the animation button; the mirror
     * button follows with mRbTopPadding.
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
     * The volume button gets a top margin that centers three button heights. Each later button
     * gets mRbTopPadding as a right margin, not a top margin.
     */
    private void padMenu3Audio() {
        int nBtnHeight = mHeightPixels - mTalHeight - mRbHeight * 3;
        nBtnHeight = nBtnHeight / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_audio_volume).getLayoutParams();

        lp.setMargins(0, nBtnHeight, 0, 0);
        $(R.id.btn_audio_volume).setLayoutParams(lp);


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
     * count is the number of visible buttons. For example, isReplace true with split shown gives
     * 4, and isReplace false with split hidden gives 2. The first visible button gets (height -
     * mTalHeight - count * button height) / 2: btn_edit3 when isReplace is true, otherwise
     * btn_copy3.
     */
    private void padMenu3DelAndCopy(boolean isReplace, boolean splitVisible) {
        int count = isReplace ? 4 : 3;
        if (!splitVisible) {
            count--;
        }
        int nBtnHeight = (mHeightPixels - mTalHeight - count * mRbHeight) / 2;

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

        // The split button is shown or hidden here, so its visibility always matches the count
        // used for centering above.
        if (splitVisible) {
            $(R.id.btn_split3).setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) $(R.id.btn_split3).getLayoutParams();
            lp.setMargins(0, mRbTopPadding, 0, 0);
            $(R.id.btn_split3).setLayoutParams(lp);
        } else {
            $(R.id.btn_split3).setVisibility(View.GONE);
        }
        // btn_delete3 is laid out in both cases and always follows with mRbTopPadding.
        LinearLayout.LayoutParams lp;
        lp = (LinearLayout.LayoutParams) $(R.id.btn_delete3).getLayoutParams();
        lp.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_delete3).setLayoutParams(lp);


    }

    /**
     * btn_adjust3 gets the full centering margin, just as btn_filter3 would, because
     * editFilterThree never shows both at once.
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
     * Four-button column: the watermark button is centered, then replace, position and delete
     * follow.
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
     * The centering counts one button height, and the four buttons after the role button each add
     * mRbTopPadding.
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
     * Both template buttons get the same one-button centering margin.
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
     * Only the non-deluxe build hides these split, copy and delete buttons; in the deluxe build
     * this method changes nothing.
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
     * Phone setup. Each menuX asks getPadding for spacing based on a button count, then gives the
     * first button ints[1] as its left margin and each later button ints[0].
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
        menu3DelAndCopy(true, mCurrentMenu == MENU_MASK_3);
        menu3PIP();
        menu3Filter();
        menu3Particle();
        menu3Volume();
        menu3Watermark();
        menu3Effect();
        menu3TextTemplate();
    }


    private void initView() {

        // The same rb_cancel ids are HorizontalEditMenuView in the pad layout and ImageView in the
        // phone layout, so the casts only hold for the layout chosen by isPad. Both sets use this
        // fragment as their listener, so they end up in onClick.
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

        // The panels are looked up in the same way in both layouts.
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

        // These buttons have their text or icon changed later by setVolume, setTextBind,
        // setTextTemplateBind and segment, so they are kept in the field set that matches the
        // layout.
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

    /**
     * 菜单按钮(id 以 btn_ 开头，及音量 rl_volume)的点击交给 onMenu 按 id 分发
     */
    private void setMenuClick(View view) {
        // 只看资源 id(生成的 id 没有包字节)
        if (view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 && (view.getId() == R.id.rl_volume
                || getResources().getResourceEntryName(view.getId()).startsWith("btn_"))) {
            // A matching view gets the listener and its children are not visited. Because the &&
            // checks run in order, getResourceEntryName is called only for views that have a real
            // resource id.
            view.setOnClickListener(v -> onMenu(v.getId()));
        } else if (view instanceof ViewGroup) {
            // Views that do not match are walked depth first, so every btn_ view in the inflated
            // tree gets the listener.
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setMenuClick(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener no back button has any effect, which covers taps made before
        // setListener.
        if (null == mListener)
            return;
        int id = v.getId();
        if (id == R.id.rb_cancel_2) {
            // showPadMenu runs before mCurrentMenu is reset, because it chooses which marks to
            // clear from the menu that is closing.
            if (isPad) {
                showPadMenu();
                mPadBtnCancel2.setVisibility(View.GONE);
            } else
                mBtnCancel2.setVisibility(View.GONE);
            // Returning to level 1 clears the menu, the pending jump mark and the level together.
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
     * Works out the level from which pad back button is visible: 2, 3 or 4, and 0 when none is.
     * Only the pad buttons are read, so it is meant for the pad layout, where those fields are
     * set.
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
        // On pad, showPadMenu still sees the third-level menu and clears its marks, and
        // padHideMenu plays the slide-out animation on the visible third-level panel before
        // showMenu hides it.
        mCurrentLevel = 2;
        if (isPad) {
            showPadMenu();
            padHideMenu();
            mPadBtnCancel2.setVisibility(View.VISIBLE);
            mPadBtnCancel3.setVisibility(View.GONE);
        } else {
            mBtnCancel2.setVisibility(View.VISIBLE);
            mBtnCancel3.setVisibility(View.GONE);
        }
        // Every third-level edit panel returns to MENU_EDIT, even one opened from the
        // picture-in-picture menu. MENU_MASK_3 returns to MENU_WATERMARK, and any code not listed
        // keeps its value.
        if (mCurrentMenu == MENU_SPEED_3
                || mCurrentMenu == MENU_ANIM_3
                || mCurrentMenu == MENU_SEGMENT_3
                || mCurrentMenu == MENU_EDIT_3
                || mCurrentMenu == MENU_VOLUME_3
                || mCurrentMenu == MENU_BACKGROUND_3
                || mCurrentMenu == MENU_BEAUTY_3
        ) {
            mCurrentMenu = MENU_EDIT;
        } else if (mCurrentMenu == MENU_AUDIO_3) {
            mCurrentMenu = MENU_AUDIO;
        } else if (mCurrentMenu == MENU_TEXT_3
                || mCurrentMenu == MENU_STICKER_3
                || mCurrentMenu == MENU_TEXT_TEMPLATE_3) {
            mCurrentMenu = MENU_TEXT;
        } else if (mCurrentMenu == MENU_EFFECT_3) {
            mCurrentMenu = MENU_EFFECT;
        } else if (mCurrentMenu == MENU_MASK_3) {
            mCurrentMenu = MENU_WATERMARK;
        } else if (mCurrentMenu == MENU_DOODLE_3) {
            mCurrentMenu = MENU_DOODLE;
        } else if (mCurrentMenu == MENU_PIP_3) {
            mCurrentMenu = MENU_PIP;
        } else if (mCurrentMenu == MENU_FILTER_3) {
            mCurrentMenu = MENU_FILTER;
        } else if (mCurrentMenu == MENU_WATERMARK_3) {
            mCurrentMenu = MENU_WATERMARK;
        } else if (mCurrentMenu == MENU_PARTICLE_3) {
            mCurrentMenu = MENU_PARTICLE;
        }
        // Redraws the panels for the parent menu that was just chosen.
        showMenu();
    }
    private void onCancelFour() {
        // Level 4 exists only for panels opened one level deeper, so the switch below decides
        // where to return. Codes not listed keep mCurrentMenu unchanged.
        mCurrentLevel = 3;
        if (isPad) {
            showPadMenu();
            mPadBtnCancel3.setVisibility(View.VISIBLE);
            mPadBtnCancel4.setVisibility(View.GONE);
            padHideMenu();
        } else {
            mBtnCancel3.setVisibility(View.VISIBLE);
            mBtnCancel4.setVisibility(View.GONE);
        }
        switch (mCurrentMenu) {
            case MENU_SPEED_3:
            case MENU_ANIM_3:
            case MENU_EDIT_3:
            case MENU_VOLUME_3:
            case MENU_BEAUTY_3:
                // When mSpecialMark is set, the deep panel was reached through the jump into
                // MENU_EDIT, so it returns there. Otherwise it came from the picture-in-picture
                // third level; for example, speed opened from MENU_PIP_3 at level 3 went to level
                // 4 and now returns to MENU_PIP_3.
                if (mSpecialMark > 0) {
                    mCurrentMenu = MENU_EDIT;
                } else {
                    mCurrentMenu = MENU_PIP_3;
                }
                break;
        }
        showMenu();
    }

    /**
     * The chain of handlers stops at the first one that returns true. On pad, each handler that
     * has a reset method runs it before checking the id, so a tap also runs the resets of every
     * earlier handler in the chain. onFilterThree is last and quietly ignores ids it does not
     * know.
     */
    public void onMenu(int id) {
        if (mListener == null) {
            return;
        }
        // Tapping the same id again does not hide the host's open fragment; tapping any other id
        // does.
        if(isPad && mClickId != id){
            mListener.onHideFragment();
        }
        mClickId = id;

        if (onClickVolume(id)) {
            return;
        }
        if (onClickEdit(id)) {
            return;
        }
        if (onClickAudio(id)) {
            return;
        }
        if (onClickText(id)) {
            return;
        }
        if (onClickPIP(id)) {
            return;
        }

        if (onClickWatermark(id)) {
            return;
        }

        if (onClickEffect(id)) {
            return;
        }

        if (onClickDelAndCopy(id)) {
            return;
        }
        if (onClickDoodle(id)) {
            return;
        }
        if (onClickParticle(id)) {
            return;
        }
        if (onClickFilter(id)) {
            return;
        }
        if (onClickBeauty(id)) {
            return;
        }
        if (onClickProportion(id)) {
            return;
        }
        if (onClickBackground(id)) {
            return;
        }
        if (onClickSpeed(id)) {
            return;
        }
        if (onClickSegment(id)) {
            return;
        }
        if (onClickAnim(id)) {
            return;
        }
        if (onClickEditThree(id)) {
            return;
        }
        if (onClickTextThree(id)) {
            return;
        }
        if (onClickStickerThree(id)) {
            return;
        }
        if (onClickPIPThree(id)) {
            return;
        }
        if (onClickTextTemplateThree(id)) {
            return;
        }
        if(onParticleThree(id)){
            return;
        }
        onFilterThree(id);
    }

    /**
     * 粒子三级菜单的点击监听
     */
    private boolean onParticleThree(int id) {
        // This handler has no reset step, so on pad the delete button is simply marked after the
        // listener call.
        if (id == R.id.btn_particle_delete3) {
            mListener.onDelete();
            if(isPad){
                HorizontalEditMenuView horizontalEditMenuView =
                        (HorizontalEditMenuView) $(R.id.btn_particle_delete3);
                horizontalEditMenuView.setBackground(true);
            }
            return true;
        }
        return false;
    }

    /**
     * 滤镜二级菜单的点击监听
     */
    private void onFilterThree(int id) {
        // Clears the marks on the filter and adjust buttons before any id check, so an id that
        // falls through to here still clears them on pad.
        if(isPad){
            onFilterThree();
        }
        // Only filter and adjust set isHigh; delete, copy and split call the listener without
        // marking a button.
        boolean isHigh = false;
        if (id == R.id.btn_filter3) {
            mListener.onFilter();
            isHigh = true;
        } else if (id == R.id.btn_adjust3) {
            mListener.onAdjust();
            isHigh = true;

        } else if (id == R.id.btn_filter3_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_filter3_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_filter3_split) {
            mListener.onSplit();
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
    }

    /**
     * Clears the marks on the third-level filter and adjust buttons. showPadMenu also uses it for
     * MENU_FILTER_3.
     */
    private void onFilterThree(){
        HorizontalEditMenuView mBtnFilter = (HorizontalEditMenuView) $(R.id.btn_filter3);
        mBtnFilter.setBackground(false);
        HorizontalEditMenuView mBtnAdjust = (HorizontalEditMenuView) $(R.id.btn_adjust3);
        mBtnAdjust.setBackground(false);
    }

    /**
     * 文本模板 三级菜单点击监听
     */
    private boolean onClickTextTemplateThree(int id) {
        // The reset also calls onClickText, so the second-level text marks are cleared as well.
        if(isPad){
            onClickTextTemplateThree();
        }
        // Only replace and text-to-speech set isHigh; the other template actions leave the buttons
        // unmarked.
        boolean isHigh = false;
        if (id == R.id.btn_text_template_replace) {//替换
            mListener.onEdit();
            isHigh = true;
        } else if (id == R.id.btn_text_template_text_to_speech) {//文字转语音
            mListener.onTemplateTextToSpeech();
            isHigh = true;
        } else if (id == R.id.btn_text_template_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_text_template_binding) {//关联
            mListener.onRole();
        } else if (id == R.id.btn_text_template_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_text_template_delete) {//删除
            mListener.onDelete();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    private void onClickTextTemplateThree(){
        onClickText();
        HorizontalEditMenuView mReplace = (HorizontalEditMenuView)
                $(R.id.btn_text_template_replace);
        mReplace.setBackground(false);
        HorizontalEditMenuView mTextToSpeech = (HorizontalEditMenuView)
                $(R.id.btn_text_template_text_to_speech);
        mTextToSpeech.setBackground(false);
    }

    /**
     * 画中画三级菜单 及首级二级菜单的点击监听
     */
    private boolean onClickPIPThree(int id) {
        // On pad, every tap that reaches here first resets the picture-in-picture marks, whatever
        // the id turns out to be.
        if(isPad){
            onClickPIPThree();
        }
        boolean isHigh = false;
        if (id == R.id.btn_pip_keying) {//抠像
            // When no collage has been set, keying does nothing but still returns true, so the
            // chain ends here.
            if (mCollageInfo != null) {
                // For a video overlay the listener segments the person directly, and the label is
                // reset to the keying text; for any other media type the segment panel opens one
                // level deeper.
                if (mCollageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    mListener.onSegmentPerson();
                    if(isPad) {
                        isHigh = false;
                        mBtnPadSegmentPerson.setText(getString(R.string.edit_menu_keying));
                    }else{
                        mBtnSegmentPerson.setText(getString(R.string.edit_menu_keying));
                    }
                } else {
                    mCurrentMenu = MENU_SEGMENT_3;
                    // ++mCurrentLevel changes the field before the call. From level 3 this passes
                    // 4, so onClickMenu shows the level-4 back button and onCancelFour can return
                    // here.
                    onClickMenu(mCurrentMenu, ++mCurrentLevel);
                    segment((VideoOb) mCollageInfo.getMediaObject().getTag());
                }
            }
        } else if (id == R.id.btn_pip_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_pip_speed) {//入口
            mCurrentMenu = MENU_SPEED_3;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_volume) {//音量
            mCurrentMenu = MENU_VOLUME_3;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
            setVolume();
        } else if (id == R.id.btn_pip_picture_duration) {//图片时长
            mListener.onPictureDuration();
            isHigh = true;
        } else if (id == R.id.btn_pip_mixed) {//图层模式
            mListener.onMixedMode();
            isHigh = true;
        } else if (id == R.id.btn_pip_cutout) {//抠图
            mListener.onCutout();
        } else if (id == R.id.btn_pip_morph) {//变形
            mListener.onMorph();
            // The listener toggles the morph state first, so the mark is set to the inverse of the
            // new isMorph value.
            if (isPad) {
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                mMorph.setBackground(!mListener.isMorph());
            }
        } else if (id == R.id.btn_pip_blurry) {//背景模糊
            mListener.onBlurry();
            isHigh = true;
        } else if (id == R.id.btn_pip_mask) {//蒙版
            mListener.onMask();
            isHigh = true;
        } else if (id == R.id.btn_pip_equalizer) {//均衡器
            mListener.onEqualizer();
            isHigh = true;
        } else if (id == R.id.btn_pip_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_pip_anim) {//入口
            mCurrentMenu = MENU_ANIM_3;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_level) {//图层顺序
            isHigh = true;
            mListener.onLevel();
        } else if (id == R.id.btn_pip_edit) {//入口
            // The rotate button is enabled from the collage media before the edit panel opens.
            setRotateEnabled(mCollageInfo.getMediaObject());
            mCurrentMenu = MENU_EDIT_3;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_switch) {//主轴切换
            mListener.onSwitchSpindle();
        } else if (id == R.id.btn_pip_replace) {//替换
            isHigh = true;
            mListener.onReplace();
        } else if (id == R.id.btn_pip_audio_separate) {//音频分离
            mListener.audioSeparate();
        } else if (id == R.id.btn_pip_filter) {//滤镜
            isHigh = true;
            mListener.onFilter();
        } else if (id == R.id.btn_pip_adjust) {//调节
            isHigh = true;
            mListener.onAdjust();
        } else if (id == R.id.btn_pip_alpha) {//透明度
            mListener.onAlpha();
            isHigh = true;
        } else if (id == R.id.btn_pip_beauty) {//美颜
            // On pad beauty opens through the listener and the button is marked. On phone it opens
            // the beauty third-level panel instead.
            if(isPad){
                mListener.onBeauty(true);
                isHigh = true;
            }else {
                mCurrentMenu = MENU_BEAUTY_3;
                onClickMenu(mCurrentMenu, ++mCurrentLevel);
            }
        } else if (id == R.id.btn_pip_copy) {//复制
            mListener.onCopy();

        } else if (id == R.id.btn_pip_upside_down) {
            mListener.onUpsideDown();
        } else if (id == R.id.btn_pip_noise) {//降噪
            isHigh = true;
            mListener.onNoise();
        } else if (id == R.id.btn_pip_freeze) {//冻结
            mListener.onFreeze();
        } else {
            return false;
        }
        // Only the actions that set isHigh get the mark, on the id that was tapped.
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Rotation is allowed only for media that report isShowByRectF true; for any other media the
     * rotate button is disabled.
     */
    public void setRotateEnabled(MediaObject object){
        if (object.isShowByRectF()) {
            $(R.id.btn_edit_rotate).setEnabled(true);
        }else{
            $(R.id.btn_edit_rotate).setEnabled(false);
        }
    }

    /**
     * Resets the picture-in-picture marks. The picture-duration button is reset for image overlays
     * and disabled otherwise. The morph background is false for rect-based media and true for the
     * rest, and with no collage the duration button is disabled and morph is reset.
     */
    public void onClickPIPThree(){
        //初始化可编辑画中画 图片的时长及变形菜单
        if(mCollageInfo != null){
            if(mCollageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_IMAGE_TYPE){
                HorizontalEditMenuView mPicDuration = (HorizontalEditMenuView)
                        $(R.id.btn_pip_picture_duration);
                mPicDuration.setBackground(false);
            }else{
                $(R.id.btn_pip_picture_duration).setEnabled(false);
            }
            if (mCollageInfo.getMediaObject().isShowByRectF()) {
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                mMorph.setBackground(false);
            }else{
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                mMorph.setBackground(true);
            }
        }else{
            $(R.id.btn_pip_picture_duration).setEnabled(false);

            HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                    $(R.id.btn_pip_morph);
            mMorph.setBackground(false);
        }
        // The remaining buttons are cleared unconditionally, so only the next tap's button ends up
        // marked.
        HorizontalEditMenuView mReplace = (HorizontalEditMenuView)
                $(R.id.btn_pip_replace);
        mReplace.setBackground(false);

        HorizontalEditMenuView mMixed = (HorizontalEditMenuView)
                $(R.id.btn_pip_mixed);
        mMixed.setBackground(false);

        HorizontalEditMenuView mMask = (HorizontalEditMenuView)
                $(R.id.btn_pip_mask);
        mMask.setBackground(false);

        HorizontalEditMenuView mEqualizer = (HorizontalEditMenuView)
                $(R.id.btn_pip_equalizer);
        mEqualizer.setBackground(false);

        HorizontalEditMenuView mLevel = (HorizontalEditMenuView)
                $(R.id.btn_pip_level);
        mLevel.setBackground(false);

        HorizontalEditMenuView mBeauty = (HorizontalEditMenuView)
                $(R.id.btn_pip_beauty);
        mBeauty.setBackground(false);

        HorizontalEditMenuView mAlpha = (HorizontalEditMenuView)
                $(R.id.btn_pip_alpha);
        mAlpha.setBackground(false);

        HorizontalEditMenuView mNoise = (HorizontalEditMenuView)
                $(R.id.btn_pip_noise);
        mNoise.setBackground(false);

        HorizontalEditMenuView mFilter = (HorizontalEditMenuView)
                $(R.id.btn_pip_filter);
        mFilter.setBackground(false);

        HorizontalEditMenuView mAdjust = (HorizontalEditMenuView)
                $(R.id.btn_pip_adjust);
        mAdjust.setBackground(false);

        HorizontalEditMenuView mBlurry = (HorizontalEditMenuView)
                $(R.id.btn_pip_blurry);
        mBlurry.setBackground(false);
    }

    /**
     * 贴纸三级菜单 及首级，二级菜单的点击监听
     */
    private boolean onClickStickerThree(int id) {
        // The reset also clears the second-level text marks through onClickText.
        if(isPad){
            onClickStickerThree();
        }
        // Only edit and animation set isHigh. Mirror calls onMirrorH, as the edit panel's
        // horizontal mirror does.
        boolean isHigh = false;
        if (id == R.id.btn_sticker_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_sticker_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_sticker_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_sticker_edit) {//编辑
            mListener.onEdit();
            isHigh = true;
        } else if (id == R.id.btn_sticker_anim) {//动画
            mListener.onAnim();
            isHigh = true;
        } else if (id == R.id.btn_sticker_mirror) {//镜像
            mListener.onMirrorH();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    private void onClickStickerThree(){
        onClickText();
        HorizontalEditMenuView mBtnEdit = (HorizontalEditMenuView)
                $(R.id.btn_sticker_edit);
        mBtnEdit.setBackground(false);
        HorizontalEditMenuView mBtnAnim = (HorizontalEditMenuView)
                $(R.id.btn_sticker_anim);
        mBtnAnim.setBackground(false);
    }

    /**
     * 文本三级菜单 及首级，二级菜单的点击监听
     */
    private boolean onClickTextThree(int id) {
        // onClickText clears both the second-level text marks and the text-to-speech and
        // unified-setting marks used here.
        if(isPad){
            onClickText();
        }
        // Only unified setting and text-to-speech set isHigh; the other text actions leave the
        // buttons unmarked.
        boolean isHigh = false;
        if (id == R.id.btn_text_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_text_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_text_unified_setting) {//统一设置
            mListener.onUnifiedSetting();
            isHigh = true;
        } else if (id == R.id.btn_text_style) {//文本样式
            mListener.onTextStyle();
        } else if (id == R.id.btn_text_to_speech) {//文字转语音
            mListener.onTextToSpeech();
            isHigh = true;
        } else if (id == R.id.btn_text_anim) {//文本动画
            mListener.onTextAnim(true);
        } else if (id == R.id.btn_text_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_text_align) {//对齐方式
            mListener.onTextAlign();
        } else if (id == R.id.btn_text_binding) {//关联
            mListener.onRole();
        } else if (id == R.id.btn_text_flower) {//花字
            mListener.onTextFlower();
        } else if (id == R.id.btn_text_color) {//颜色
            mListener.onTextColor();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Lets the host clear the unified-setting mark on pad after its panel closes; on phone it does
     * nothing.
     */
    public void setUnifiedSettingBtn(){
        if(isPad) {
            HorizontalEditMenuView mBtnEdit = (HorizontalEditMenuView)
                    $(R.id.btn_text_unified_setting);
            mBtnEdit.setBackground(false);
        }
    }

    /**
     * 编辑三级 面板的点击监听
     */
    private boolean onClickEditThree(int id) {
        // The edit panel's rotate, mirror and crop actions are passed straight to the listener
        // with no marking, on pad or phone.
        if (id == R.id.btn_edit_rotate) {
            mListener.onRotate();
        } else if (id == R.id.btn_edit_mirror_h) {
            mListener.onMirrorH();
        } else if (id == R.id.btn_edit_mirror_v) {
            mListener.onMirrorV();
        } else if (id == R.id.btn_edit_crop) {
            mListener.onCrop();
        } else {
            return false;
        }
        return true;
    }

    private boolean onClickAnim(int id) {
        // Clears all three animation marks first, so on pad only the tapped one is left marked.
        if(isPad){
            onClickAnim();
        }
        boolean isHigh = false;
        if (id == R.id.btn_anim_in) {
            mListener.onInAnim();
            isHigh = true;
        } else if (id == R.id.btn_anim_out) {
            mListener.onOutAnim();
            isHigh = true;
        } else if (id == R.id.btn_anim_group) {
            mListener.onGroupAnim();
            isHigh = true;
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    private boolean onClickSegment(int id) {
        // Person segmenting is applied by the listener, then refreshSegement reads the resulting
        // state to update both labels.
        if (id == R.id.btn_segment_person) {
            mListener.onSegmentPerson();
            refreshSegement();
        } else if (id == R.id.btn_segment_reverse) {
            // Reverse segmenting is handled through a callback: the labels update when the
            // listener hands back the changed media object.
            mListener.onSegmentReverse((value) -> {
                segment((VideoOb) value.getTag());
            });
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the marks on the three animation buttons; showPadMenu uses it for MENU_ANIM_3.
     */
    private void onClickAnim(){
        HorizontalEditMenuView mAnimIn = (HorizontalEditMenuView)
                $(R.id.btn_anim_in);
        mAnimIn.setBackground(false);

        HorizontalEditMenuView mAnimOut = (HorizontalEditMenuView)
                $(R.id.btn_anim_out);
        mAnimOut.setBackground(false);

        HorizontalEditMenuView mAnimGroup = (HorizontalEditMenuView)
                $(R.id.btn_anim_group);
        mAnimGroup.setBackground(false);
    }

    /**
     * Both speed modes mark their button on pad after the shared reset.
     */
    private boolean onClickSpeed(int id){
        if(isPad){
            onClickSpeed();
        }
        boolean isHigh = false;
        if(id == R.id.btn_speed_conventional){
            mListener.onSpeedConventional();
            isHigh = true;
        }else if(id == R.id.btn_speed_curve){
            mListener.onSpeedCurve();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Clears both speed marks; showPadMenu uses it for MENU_SPEED_3.
     */
    public void onClickSpeed(){
        HorizontalEditMenuView mBtnSpeedConventional = (HorizontalEditMenuView)
                $(R.id.btn_speed_conventional);
        mBtnSpeedConventional.setBackground(false);

        HorizontalEditMenuView mBtnSpeedCurve = (HorizontalEditMenuView)
                $(R.id.btn_speed_curve);
        mBtnSpeedCurve.setBackground(false);
    }

    /**
     * All three canvas options mark their button on pad after the shared reset.
     */
    private boolean onClickBackground(int id){
        if(isPad){
            onClickBackground();
        }
        boolean isHigh = false;
        if(id == R.id.btn_canvas_color){
            mListener.onCanvasColor();
            isHigh = true;
        }else if(id == R.id.btn_canvas_style){
            mListener.onCanvasStyle();
            isHigh = true;
        }else if(id == R.id.btn_canvas_blurry){
            mListener.onCanvasBlurry();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Clears the three canvas marks; showPadMenu uses it for MENU_BACKGROUND.
     */
    public void onClickBackground(){
        HorizontalEditMenuView mBtnCanvasColor = (HorizontalEditMenuView)
                $(R.id.btn_canvas_color);
        mBtnCanvasColor.setBackground(false);

        HorizontalEditMenuView mBtnCanvasStyle = (HorizontalEditMenuView)
                $(R.id.btn_canvas_style);
        mBtnCanvasStyle.setBackground(false);

        HorizontalEditMenuView mBtnCanvasBlurry = (HorizontalEditMenuView)
                $(R.id.btn_canvas_blurry);
        mBtnCanvasBlurry.setBackground(false);
    }

    private boolean onClickProportion(int id){
        // Every proportion button is deselected first, so exactly one is selected after a matching
        // tap.
        setSelectProportion();
        float ratio;
        if(id == R.id.btn_original){
            ratio = 0.0f;
            $(R.id.btn_original).setSelected(true);
        }else if(id == R.id.btn_9_16){
            // Ratios are width over height: 9/16 = 0.5625, 3/4 = 0.75, 4/3 ≈ 1.3333334f, 16/9 ≈
            // 1.7777778f, 6/7 ≈ 0.85714287f and 4/5 = 0.8. The same float literals appear in
            // setAsp, so a ratio sent from here and passed back there selects the same button.
            ratio = 0.5625f;
            $(R.id.btn_9_16).setSelected(true);
        }else if(id == R.id.btn_3_4){
            ratio = 0.75f;
            $(R.id.btn_3_4).setSelected(true);
        }else if(id == R.id.btn_1_1){
            ratio = 1.0f;
            $(R.id.btn_1_1).setSelected(true);
        }else if(id == R.id.btn_4_3){
            ratio = 1.3333334f;
            $(R.id.btn_4_3).setSelected(true);
        }else if(id == R.id.btn_16_9){
            ratio = 1.7777778f;
            $(R.id.btn_16_9).setSelected(true);
        }else if(id == R.id.btn_6_7){
            ratio = 0.85714287f;
            $(R.id.btn_6_7).setSelected(true);
        }else if(id == R.id.btn_4_5){
            ratio = 0.8f;
            $(R.id.btn_4_5).setSelected(true);
        }else{
            return false;
        }
        // Original is sent as 0.0 rather than as a real ratio.
        mListener.onProportion(ratio);
        return true;
    }

    /**
     * Both new filter and new adjust mark their button on pad after the shared reset.
     */
    private boolean onClickFilter(int id){
        if(isPad){
            onClickFilter();
        }
        boolean isHigh = false;
        if(id == R.id.btn_new_filter){
            mListener.onNewFilter();
            isHigh = true;
        }else if(id == R.id.btn_new_adjust){
            mListener.onNewAdjust();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Clears the second-level filter and adjust marks; showPadMenu uses it for MENU_FILTER.
     */
    public void onClickFilter(){
        HorizontalEditMenuView mBtnFilter = (HorizontalEditMenuView)
                $(R.id.btn_new_filter);
        mBtnFilter.setBackground(false);

        HorizontalEditMenuView mBtnAdjust = (HorizontalEditMenuView)
                $(R.id.btn_new_adjust);
        mBtnAdjust.setBackground(false);
    }

    /**
     * 美颜
     */
    private boolean onClickBeauty(int id) {
        if (isPad) {
            onClickBeauty();
        }
        // The two beauty buttons differ only in the flag: btn_new_senses passes false and
        // btn_new_beauty passes true.
        if (id == R.id.btn_new_senses) {
            mListener.onBeauty(false);
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_senses)).setBackground(true);
            }
        } else if (id == R.id.btn_new_beauty) {
            mListener.onBeauty(true);
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_beauty)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears both beauty marks; showPadMenu uses it for MENU_BEAUTY_3.
     */
    public void onClickBeauty() {
        ((HorizontalEditMenuView) $(R.id.btn_new_senses)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_beauty)).setBackground(false);
    }

    /**
     * 特效
     */
    private boolean onClickEffect(int id) {
        if (isPad) {
            onClickEffect();
        }
        // New effect, edit and role are marked on pad; copy, split and delete are not.
        if (id == R.id.btn_effects) {
            mListener.onNewEffect();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(true);
            }
        } else if (id == R.id.btn_effect_edit) {
            mListener.onEdit();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effect_edit)).setBackground(true);
            }
        } else if (id == R.id.btn_effect_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_effect_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_effect_role) {
            mListener.onRole();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effect_role)).setBackground(true);
            }
        } else if (id == R.id.btn_effect_delete) {
            mListener.onDelete();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Lets the host set or clear the mark on the new-effect button directly, for example when that
     * editor closes.
     */
    public void onClickEffect(boolean adjust) {
        if (adjust) {
            ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(false);
        }
    }

    /**
     * Clears the three effect marks; showPadMenu uses it for both MENU_EFFECT and MENU_EFFECT_3.
     */
    private void onClickEffect() {
        ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_effect_edit)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_effect_role)).setBackground(false);
    }

    /**
     * 删除和复制
     */
    private boolean onClickDelAndCopy(int id) {
        if (isPad) {
            onClickDelAndCopy();
        }
        // The shared copy, split, delete and edit buttons serve several third-level menus. Only
        // edit is marked on pad.
        if (id == R.id.btn_copy3) {
            mListener.onCopy();
        } else if (id == R.id.btn_split3) {
            mListener.onSplit();
        } else if (id == R.id.btn_delete3) {
            mListener.onDelete();
        } else if (id == R.id.btn_edit3) {
            mListener.onEdit();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_edit3)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    private void onClickDelAndCopy() {
        ((HorizontalEditMenuView) $(R.id.btn_edit3)).setBackground(false);
    }

    /**
     * 涂鸦
     */
    private boolean onClickDoodle(int id) {
        // The doodle reset only clears the doodle mark itself, so this handler always leaves that
        // button in the state the tapped id decides.
        if (isPad) {
            onClickDoodle();
        }
        if (id == R.id.btn_doodle) {
            mListener.onNewDoodle();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 粒子
     */
    private boolean onClickParticle(int id) {
        // This handler has no reset step; the particle button is marked on a tap and cleared
        // elsewhere.
        if (id == R.id.btn_particle) {
            mListener.particle();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_particle)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Lets the host set or clear the doodle mark directly. The private overload below uses it to
     * clear.
     */
    public void onClickDoodle(boolean doodle) {
        if (doodle) {
            ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(false);
        }
    }

    private void onClickDoodle() {
        onClickDoodle(false);
    }

    /**
     * 画中画
     */
    private boolean onClickPIP(int id) {
        // The new picture-in-picture button is marked only when it is tapped; onClickPIP(false)
        // from showPadMenu clears it.
        if (id == R.id.btn_new_pip) {
            if (isPad) {
                onClickPIP(true);
            }
            mListener.onNewPIP();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets or clears the mark on the new picture-in-picture button.
     */
    public void onClickPIP(boolean pip) {
        if (pip) {
            ((HorizontalEditMenuView) $(R.id.btn_new_pip)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_new_pip)).setBackground(false);
        }
    }

    /**
     * 水印/片尾
     */
    private boolean onClickWatermark(int id) {
        if (isPad) {
            onClickWatermark();
        }
        // The three second-level buttons are marked on pad. The third-level watermark buttons
        // (replace, water, position, delete) only call the listener.
        if (id == R.id.btn_add_watermark) {
            mListener.onBlur();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(true);
            }
        } else if (id == R.id.btn_mosaic) {
            mListener.onMosaic();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(true);
            }
        } else if (id == R.id.btn_watermark) {
            mListener.onDeleteWatermark();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(true);
            }
        } else if (id == R.id.btn_watermark_replace) {
            mListener.onWatermarkReplace();
        } else if (id == R.id.btn_water) {
            mListener.onWatermark();
        } else if (id == R.id.btn_watermark_position) {
            mListener.onWatermarkPosition();
        } else if (id == R.id.btn_watermark_delete) {
            mListener.onDelete();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the three second-level watermark marks; showPadMenu uses it for MENU_WATERMARK.
     */
    public void onClickWatermark() {
        ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(false);
    }

    /**
     * 字幕/贴纸
     */
    private boolean onClickText(int id) {
        if (isPad) {
            onClickText();
        }
        // New text, sticker and subtitle template are marked on pad; the two identify buttons are
        // not.
        if (id == R.id.btn_new_text) {
            mListener.onNewText();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(true);
            }
        } else if (id == R.id.btn_identify_subtitles) {
            mListener.onIdentifySubtitles();
        } else if (id == R.id.btn_identify_lyrics) {
            mListener.onIdentifyLyrics();
        } else if (id == R.id.btn_sticker) {
            mListener.onNewSticker();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(true);
            }
        } else if (id == R.id.btn_subtitle_template) {
            mListener.onSubtitleTemplate();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the second-level text marks and also the text-to-speech and unified-setting marks, so
     * one call resets both the text and text-third-level groups.
     */
    public void onClickText() {
        ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text_to_speech)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text_unified_setting)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(false);
    }

    /**
     * 音乐
     */
    private boolean onClickAudio(int id) {
        // This handler covers both the second-level audio buttons and the third-level audio
        // buttons in one chain, all cleared by one reset.
        if (isPad) {
            onClickAudio();
        }
        if (id == R.id.btn_sound_effects) {
            mListener.onSoundEffects();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(true);
            }
        } else if (id == R.id.btn_voice_volume) {
            // btn_voice_volume and btn_audio_volume both call onVolume, but only the third-level
            // one is marked.
            mListener.onVolume();
        } else if (id == R.id.btn_music_many) {
            mListener.onMusicMany();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(true);
            }
        } else if (id == R.id.btn_kadian) {
            mListener.onKadian();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(true);
            }
        } else if (id == R.id.btn_extract_music) {
            mListener.onExtractMusic();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_extract_music)).setBackground(true);
            }
        } else if (id == R.id.btn_sound_changer) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(true);
            }
        } else if (id == R.id.btn_audio) {
            mListener.onAudio();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_volume) {
            mListener.onVolume();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_dilute) {
            mListener.onAudioDilute();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_audio_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_audio_equalizer) {
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_equalizer)).setBackground(true);
            }
            mListener.onEqualizer();
        } else if (id == R.id.btn_audio_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_speed) {
            // The audio speed button calls the same listener method as the conventional speed
            // button.
            mListener.onSpeedConventional();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_copy) {
            mListener.onCopy();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears all sixteen audio marks, covering both audio levels; showPadMenu uses it for
     * MENU_AUDIO and MENU_AUDIO_3.
     */
    public void onClickAudio() {
        ((HorizontalEditMenuView) $(R.id.btn_audio_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_equalizer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_split)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_extract_music)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(false);
    }

    /**
     * 编辑
     */
    private boolean onClickEdit(int id) {
        // The pad reset here also runs editEnabled, so each pad tap that reaches this handler
        // recomputes the enabled state of the main edit buttons.
        if (isPad) {
            onClickEdit();
        }
        if (id == R.id.btn_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_transition) {
            mListener.onTransition();
        } else if (id == R.id.btn_speed) {
            // Speed, volume, animation, edit, background, keying on images and beauty on phone
            // open a third-level panel, with ++mCurrentLevel raising the level by one before the
            // call.
            mCurrentMenu = MENU_SPEED_3;
            onClickMenu(MENU_SPEED_3, ++mCurrentLevel);
        } else if (id == R.id.btn_volume) {
            mCurrentMenu = MENU_VOLUME_3;
            onClickMenu(MENU_VOLUME_3, ++mCurrentLevel);
            // setVolume runs after the panel is shown so the number and icon match the selected
            // media.
            setVolume();
        } else if (id == R.id.btn_anim) {
            mCurrentMenu = MENU_ANIM_3;
            onClickMenu(MENU_ANIM_3, ++mCurrentLevel);
        } else if (id == R.id.btn_morph) {
            mListener.onMorph();
            // As with the picture-in-picture morph, the mark is the inverse of the state the
            // listener has just toggled.
            if (isPad) {
                if (mListener.isMorph()) {
                    ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(false);
                } else {
                    ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(true);
                }
            }
        } else if (id == R.id.btn_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_keying) {

            // Keying works on the first media of the current scene. For video it segments
            // directly; for any other type it opens the segment panel and fills the labels from
            // that media's VideoOb tag.
            MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mListener.onSegmentPerson();
                if (isPad) {
                    mBtnPadSegmentPerson.setText(getString(R.string.edit_menu_keying));
                } else {
                    mBtnSegmentPerson.setText(getString(R.string.edit_menu_keying));
                }

            } else {
                mCurrentMenu = MENU_SEGMENT_3;
                onClickMenu(MENU_SEGMENT_3, ++mCurrentLevel);

                VideoOb oldMedia = (VideoOb) mediaObject.getTag();
                segment(oldMedia);
            }
        } else if (id == R.id.btn_picture_duration) {
            mListener.onPictureDuration();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(true);
            }
        } else if (id == R.id.btn_edit) {
            // Rotation is enabled from the first scene media before the edit panel opens.
            setRotateEnabled(mHandleListener.getCurrentScene().getAllMedia().get(0));
            mCurrentMenu = MENU_EDIT_3;
            onClickMenu(MENU_EDIT_3, ++mCurrentLevel);
        } else if (id == R.id.btn_switch_pip) {
            mListener.onSwitchPIP();
        } else if (id == R.id.btn_blurry) {
            mListener.onBlurry();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(true);
            }
        } else if (id == R.id.btn_replace) {
            mListener.onReplace();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_replace)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_separate) {
            mListener.audioSeparate();
        } else if (id == R.id.btn_filter) {
            mListener.onFilter();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(true);
            }
        } else if (id == R.id.btn_adjust) {
            mListener.onAdjust();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(true);
            }
        } else if (id == R.id.btn_equalizer) {
            mListener.onEqualizer();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_equalizer)).setBackground(true);
            }
        } else if (id == R.id.btn_background) {
            mCurrentMenu = MENU_BACKGROUND_3;
            onClickMenu(MENU_BACKGROUND_3, ++mCurrentLevel);
        } else if (id == R.id.btn_mask) {
            mListener.onMask();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(true);
            }
        } else if (id == R.id.btn_cutout) {
            mListener.onCutout();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(true);
            }
        } else if (id == R.id.btn_alpha) {
            mListener.onAlpha();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(true);
            }
        } else if (id == R.id.btn_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(true);
            }
        } else if (id == R.id.btn_beauty) {
            // On pad beauty is handled by the listener and the button is marked; on phone it opens
            // the beauty third-level panel.
            if (isPad) {
                mListener.onBeauty(true);
                if (isPad) {
                    ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(true);
                }
            } else {
                mCurrentMenu = MENU_BEAUTY_3;
                onClickMenu(MENU_BEAUTY_3, ++mCurrentLevel);

            }
        } else if (id == R.id.btn_voice_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(true);
            }
        } else if (id == R.id.btn_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_text) {
            mListener.onText();
        } else if (id == R.id.btn_upside_down) {
            mListener.onUpsideDown();
        } else if (id == R.id.btn_freeze) {
            mListener.onFreeze();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the main edit marks, except that morph is set to the inverse of isMorph so the toggle
     * state survives. editEnabled then reapplies the media-type rules, because this reset runs on
     * every pad tap.
     */
    public void onClickEdit() {
        ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(!mListener.isMorph());
        ((HorizontalEditMenuView) $(R.id.btn_freeze)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_upside_down)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_background)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_equalizer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_replace)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_separate)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_switch_pip)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_edit)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_keying)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_anim)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_transition)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_split)).setBackground(false);
        editEnabled();
    }

    /**
     * 音量
     */
    private boolean onClickVolume(int id) {
        // The pad reset re-enables the volume text and icon and restores the normal background
        // before any id check.
        if (isPad) {
            onClickVolume();
        }
        // On pad, tapping the volume box disables its text and icon and switches its background
        // drawable; the reset below reverses this on the next tap.
        if (id == R.id.rl_volume) {
            if (isPad) {
                $(R.id.tv_volume).setEnabled(false);
                $(R.id.btn_volume_volume).setEnabled(false);
                $(R.id.rl_volume).setBackgroundResource(R.drawable.pad_menu_btn_bg);
            }
            mListener.onVolume();
        } else if (id == R.id.btn_volume_mute) {
            // setVolume runs after mute so the icon and number show the new mix factor.
            mListener.onMute();
            setVolume();
        } else if (id == R.id.btn_volume_voice) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_volume_voice)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Undoes the pad volume-box changes and clears the mute and voice marks; showPadMenu uses it
     * for MENU_VOLUME_3.
     */
    public void onClickVolume() {
        $(R.id.tv_volume).setEnabled(true);
        $(R.id.btn_volume_volume).setEnabled(true);
        $(R.id.rl_volume).setBackgroundResource(R.drawable.pad_menu_btn);

        ((HorizontalEditMenuView) $(R.id.btn_volume_mute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume_voice)).setBackground(false);
    }

    private void padShowMenu() {
        // Slides the menu container in. onClickMenu calls this on pad every time a panel opens.
        Animation slip = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_from_right);
        mRoot.findViewById(R.id.rl_menu).startAnimation(slip);
    }

    private void padHideMenu() {
        // One animation is shared by the panel and, for most panels, by the rl_cancel bar. Speed
        // is tested in a separate if, and the rest form an else-if chain; since showMenu leaves
        // one panel visible, at most one panel animates.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_to_left);
        if (mLlMenu3Speed.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Speed.startAnimation(animation);
        }
        if (mLlMenu3Beauty.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Beauty.startAnimation(animation);

        } else if (mLlMenu3Anim.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Anim.startAnimation(animation);

        } else if (mLlMenu3Segment.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Segment.startAnimation(animation);
            // The segment labels are refreshed while that panel slides away.
            refreshSegement();
        } else if (mLlMenu3Edit.getVisibility() == View.VISIBLE) {
            // The edit panel slides without the cancel bar.
            mLlMenu3Edit.startAnimation(animation);
        } else if (mLlMenu3Text.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Text.startAnimation(animation);
        } else if (mLlMenu3Sticker.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Sticker.startAnimation(animation);
        } else if (mLlMenu3Audio.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Audio.startAnimation(animation);
        } else if (mLlMenu3DELAMDCOPY.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3DELAMDCOPY.startAnimation(animation);
        } else if (mLlMenu3PIP.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3PIP.startAnimation(animation);
        } else if (mLlMenu3Filter.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Filter.startAnimation(animation);
        } else if (mLlMenu3Volume.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Volume.startAnimation(animation);
        } else if (mLlMenu3Watermark.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Watermark.startAnimation(animation);
        } else if (mLlMenu3Effect.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Effect.startAnimation(animation);
        } else if (mLlMenu3TextTemplate.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3TextTemplate.startAnimation(animation);
        } else if (mLlMenu3Particle.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Particle.startAnimation(animation);
        }
    }

    /**
     * Only mCurrentMenu is stored; the level is set separately through setCurrentLevel. When
     * called before the view exists, onCreateView later opens this menu at the stored level.
     */
    public void setCurrentMenu(int currentMenu, int currentLevel) {
        mCurrentMenu = currentMenu;
    }


    public void onClickMenu(int menu, int level) {
        // The state is stored before the null check, so a call made before onCreateView is simply
        // replayed when the view is built.
        mCurrentMenu = menu;
        if (isPad) {
            padShowMenu();
        }
        mCurrentLevel = level;
        // mLlMenuEdit is null until initView runs, which means no view exists yet.
        if (mLlMenuEdit == null) {
            return;
        }
        showMenu();
        // Level 3 shows the level-3 back button, level 4 the level-4 one, and any other level, 1
        // or 2, the level-2 one.
        if (isPad) {
            if (level == 3) {
                mPadBtnCancel2.setVisibility(View.GONE);
                mPadBtnCancel3.setVisibility(View.VISIBLE);
                mPadBtnCancel4.setVisibility(View.GONE);

            } else if (level == 4) {
                mPadBtnCancel2.setVisibility(View.GONE);
                mPadBtnCancel3.setVisibility(View.GONE);
                mPadBtnCancel4.setVisibility(View.VISIBLE);
            } else {
                mPadBtnCancel2.setVisibility(View.VISIBLE);
                mPadBtnCancel3.setVisibility(View.GONE);
                mPadBtnCancel4.setVisibility(View.GONE);
            }
        } else {
            if (level == 3) {
                mBtnCancel2.setVisibility(View.GONE);
                mBtnCancel3.setVisibility(View.VISIBLE);
                mBtnCancel4.setVisibility(View.GONE);
            } else if (level == 4) {
                mBtnCancel2.setVisibility(View.GONE);
                mBtnCancel3.setVisibility(View.GONE);
                mBtnCancel4.setVisibility(View.VISIBLE);
            } else {
                mBtnCancel2.setVisibility(View.VISIBLE);
                mBtnCancel3.setVisibility(View.GONE);
                mBtnCancel4.setVisibility(View.GONE);
            }
        }
    }

    public void onClickMenu(int menu) {
        // Jumping into MENU_EDIT from another menu opens it at level 3 and remembers the origin.
        // For example, from MENU_PIP_3 at level 3, onCancelThree turns mCurrentMenu into MENU_PIP
        // (4), mSpecialMark becomes 4, and the edit panel opens at level 3. From level 4 the
        // origin is forced to MENU_PIP.
        if (menu == MENU_EDIT && mCurrentMenu != 0 && mCurrentMenu != MENU_EDIT) {
            if (mCurrentLevel == 4) {
                mCurrentMenu = MENU_PIP;
            } else if (mCurrentLevel == 3) {
                onCancelThree();
            }
            // Only the first jump is recorded, so chained jumps still return to the menu the user
            // started from.
            if (mSpecialMark == 0) {
                mSpecialMark = mCurrentMenu;
            }
            onClickMenu(menu, 3);
        } else {
            // Any other menu, or MENU_EDIT opened from no menu or from itself, opens at level 2.
            onClickMenu(menu, 2);
        }
    }

    public int resetOriginal() {
        int mode = 0;
        // With a pending jump, the origin menu is restored one level up and a mode number is
        // returned for it. For example, a mark of MENU_PIP at level 3 gives level 2, returns 5 and
        // shows the picture-in-picture panel. Origins not listed, such as MENU_EDIT or
        // MENU_PARTICLE, return 0.
        if (mSpecialMark > 0) {
            mCurrentMenu = mSpecialMark;
            mSpecialMark = 0;
            if (mCurrentLevel > 2) {
                mCurrentLevel = mCurrentLevel - 1;
            }
            if (mCurrentMenu == MENU_AUDIO) {
                mode = 4;
            } else if (mCurrentMenu == MENU_TEXT) {
                mode = 3;
            } else if (mCurrentMenu == MENU_PIP) {
                mode = 5;
            } else if (mCurrentMenu == MENU_EFFECT) {
                mode = 6;
            } else if (mCurrentMenu == MENU_FILTER) {
                mode = 7;
            } else if (mCurrentMenu == MENU_BACKGROUND) {
                mode = 8;
            } else if (mCurrentMenu == MENU_PROPORTION) {
                mode = 2;
            } else if (mCurrentMenu == MENU_WATERMARK) {
                mode = 9;
            } else if (mCurrentMenu == MENU_DOODLE) {
                mode = 12;
            } else if (mCurrentMenu == MENU_STICKER) {
                mode = 3;
            }
            onClickMenu(mCurrentMenu, mCurrentLevel);
        } else {
            // With no pending jump only the fields are reset; no view is changed and 0 is
            // returned.
            mCurrentMenu = 0;
            mCurrentLevel = 1;
        }
        return mode;
    }

    public void setCurrentLevel(int level) {
        mCurrentLevel = level;
    }

    /**
     * True while a jump into MENU_EDIT is waiting to be undone by resetOriginal.
     */
    public boolean isSpecialMark() {
        return mSpecialMark > 0;
    }

    private void showMenu() {
        // Every panel is hidden first, so after this method at most one panel is visible.
        mLlMenuEdit.setVisibility(View.GONE);
        mLlMenuAudio.setVisibility(View.GONE);
        mLlMenuText.setVisibility(View.GONE);
        mLlMenuPIP.setVisibility(View.GONE);
        mLlMenuEffect.setVisibility(View.GONE);
        mLlMenuFilter.setVisibility(View.GONE);
        mLlMenu3Beauty.setVisibility(View.GONE);
        mLlMenuBackground.setVisibility(View.GONE);
        mLlMenuProportion.setVisibility(View.GONE);
        mLlMenuWatermark.setVisibility(View.GONE);
        mLlMenuDoodle.setVisibility(View.GONE);
        mLlMenuParticle.setVisibility(View.GONE);

        mLlMenu3Speed.setVisibility(View.GONE);
        mLlMenu3Anim.setVisibility(View.GONE);
        mLlMenu3Segment.setVisibility(View.GONE);
        mLlMenu3Edit.setVisibility(View.GONE);
        mLlMenu3Text.setVisibility(View.GONE);
        mLlMenu3Sticker.setVisibility(View.GONE);
        mLlMenu3Audio.setVisibility(View.GONE);
        mLlMenu3DELAMDCOPY.setVisibility(View.GONE);
        mLlMenu3PIP.setVisibility(View.GONE);
        mLlMenu3Filter.setVisibility(View.GONE);
        mLlMenu3Volume.setVisibility(View.GONE);
        mLlMenu3Watermark.setVisibility(View.GONE);
        mLlMenu3Effect.setVisibility(View.GONE);
        mLlMenu3TextTemplate.setVisibility(View.GONE);
        mLlMenu3Particle.setVisibility(View.GONE);

        if (mCurrentMenu == MENU_EDIT) {
            // editEnabled runs before the edit panel appears, so its buttons already match the
            // first media of the current scene.
            editEnabled();
            mLlMenuEdit.setVisibility(View.VISIBLE);
        } else if (mCurrentMenu == MENU_AUDIO) {
            mLlMenuAudio.setVisibility(View.VISIBLE);
        } else {
            // This reads the host's param handler, which onAttach must have supplied, for every
            // menu except edit and audio.
            EditDataHandler paramHandler = mHandleListener.getParamHandler();
            if (mCurrentMenu == MENU_TEXT) {

                // The identify buttons are enabled only when voice is enabled and AI identify is
                // not hidden, and then each follows its own flag; otherwise both are disabled.
                if (SubtitleFragmentModel.isVoiceEnable() && !paramHandler.isHideAIIdentify()) {
                    $(R.id.btn_identify_subtitles).setEnabled(paramHandler.isShowAISubtitle());
                    $(R.id.btn_identify_lyrics).setEnabled(paramHandler.isShowAILyrics());
                } else {
                    $(R.id.btn_identify_subtitles).setEnabled(false);
                    $(R.id.btn_identify_lyrics).setEnabled(false);
                }
                mLlMenuText.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PIP) {
                mLlMenuPIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_EFFECT) {
                mLlMenuEffect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_FILTER) {
                mLlMenuFilter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_BEAUTY_3) {
                mLlMenu3Beauty.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_BACKGROUND) {
                mLlMenuBackground.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PROPORTION) {
                mLlMenuProportion.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_WATERMARK) {
                mLlMenuWatermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_DOODLE) {
                mLlMenuDoodle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PARTICLE) {
                mLlMenuParticle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_SPEED_3) {
                mLlMenu3Speed.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_ANIM_3) {
                mLlMenu3Anim.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_SEGMENT_3) {
                mLlMenu3Segment.setVisibility(View.VISIBLE);
                refreshSegement();
            } else if (mCurrentMenu == MENU_EDIT_3) {
                mLlMenu3Edit.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_TEXT_3) {
                mLlMenu3Text.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_TEXT_TEMPLATE_3) {
                mLlMenu3TextTemplate.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PARTICLE_3) {
                mLlMenu3Particle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_STICKER_3) {
                mLlMenu3Sticker.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_AUDIO_3) {
                mLlMenu3Audio.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_EFFECT_3) {
                mLlMenu3Effect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_MASK_3 || mCurrentMenu == MENU_DOODLE_3) {
                mLlMenu3DELAMDCOPY.setVisibility(View.VISIBLE);
                if (isPad) {
                    if (paramHandler.getEditMode() == 12) {
                        padMenu3DelAndCopy(false, mCurrentMenu == MENU_MASK_3);
                        $(R.id.btn_edit3).setVisibility(View.GONE);

                    } else {
                        padMenu3DelAndCopy(true, mCurrentMenu == MENU_MASK_3);
                        $(R.id.btn_edit3).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (paramHandler.getEditMode() == 12) {
                        menu3DelAndCopy(false, true);
                        $(R.id.btn_edit3).setVisibility(View.GONE);
                    } else {
                        menu3DelAndCopy(true, mCurrentMenu == MENU_MASK_3);
                        $(R.id.btn_edit3).setVisibility(View.VISIBLE);
                    }
                }
            } else if (mCurrentMenu == MENU_PIP_3) {
                mLlMenu3PIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_FILTER_3) {
                mLlMenu3Filter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_VOLUME_3) {
                mLlMenu3Volume.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_WATERMARK_3) {
                mLlMenu3Watermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_BACKGROUND_3) {
                // MENU_BACKGROUND_3 reuses the second-level background panel rather than a
                // separate third-level one.
                mLlMenuBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClickModeLevel2(int mode) {
        // Maps host mode numbers to second-level menus: 6, 12, 16, 9, 5, 4 and 7 each select one
        // menu; 3, 30, 3001 and 3002 all select MENU_TEXT; 31 selects MENU_STICKER. Any other
        // value changes nothing.
        if (mode == 6)
            onClickMenu(MENU_EFFECT);
        else if (mode == 12)
            onClickMenu(MENU_DOODLE);
        else if (mode == 16)
            onClickMenu(MENU_PARTICLE);
        else if (mode == 9)
            onClickMenu(MENU_WATERMARK);
        else if (mode == 3 || mode == 30 || mode == 3001 || mode == 3002)
            onClickMenu(MENU_TEXT);
        else if (mode == 31)
            onClickMenu(MENU_STICKER);
        else if (mode == 5)
            onClickMenu(MENU_PIP);
        else if (mode == 4)
            onClickMenu(MENU_AUDIO);
        else if (mode == 7)
            onClickMenu(MENU_FILTER);
    }


    public void onClickModeLevel3(int mode, int mode2) {
        // mode is tested first for 6, 12, 16 and 9, then mode2 picks among text, template and
        // sticker, then mode handles 5, 4 and 7. For example, mode 4 with mode2 34 opens the audio
        // third level with the noise button shown, and mode 7 with mode2 7 shows btn_filter3 and
        // hides btn_adjust3.
        if (mode == 6)
            onClickMenu(MENU_EFFECT_3, 3);
        else if (mode == 12)
            onClickMenu(MENU_DOODLE_3, 3);
        else if (mode == 16)
            onClickMenu(MENU_PARTICLE_3, 3);
        else if (mode == 9)
            onClickMenu(MENU_MASK_3, 3);
        else if (mode2 == 30 || mode2 == 3002)
            onClickMenu(MENU_TEXT_3, 3);
        else if (mode2 == 3001)
            onClickMenu(MENU_TEXT_TEMPLATE_3, 3);
        else if (mode2 == 31)
            onClickMenu(MENU_STICKER_3, 3);
        else if (mode == 5)
            onClickMenu(MENU_PIP_3, 3);
        else if (mode == 4) {
            onClickMenu(MENU_AUDIO_3, 3);
            soundChanger(mode2 == 34);
        } else if (mode == 7) {
            onClickMenu(MENU_FILTER_3, 3);
            editFilterThree(mode2 == 7);
        }
    }

    private int increaseDistance(int count, int rbw, int padding, int distance) {

        // The spacing for long rows is passed through Utils.increaseDistance unchanged.
        return Utils.increaseDistance(count, rbw, padding, distance);
    }

    private int[] getPadding(int size) {
        // Returns {gap between buttons, left margin of the first button}, based on the width minus
        // a 30dp lead. For example, with a width of 1080, a lead of 90 and a button width of 156,
        // pix is 990: one button gives distance (990 - 156) / 2 = 417 and padding 507; four
        // buttons give (990 - 624) / 5 = 73, raised to at least mPadding, with padding 163.
        int[] rbPading = new int[2];
        int top = CoreUtils.dip2px(getContext(), 30);
        int pix = mWidthPixels - top;
        int padding = 0;
        int distance;
        // A size of 0 or less takes this one-button branch, so the divisions by (size - 1) below
        // never see zero.
        if (size <= 1) {
            distance = (pix - mRbWidth) / 2;
            padding = top + distance;
        } else if (size <= 2) {
            // Two and three buttons keep a fixed inset of 90dp or 70dp on each side, and the
            // single gap between them takes up the rest of the width.
            int value = CoreUtils.dip2px(getContext(), 90);
            distance = (pix - mRbWidth * size - value * 2) / (size - 1);
            padding = top + value;
        } else if (size <= 3) {
            int value = CoreUtils.dip2px(getContext(), 70);
            distance = (pix - mRbWidth * size - value * 2) / (size - 1);
            padding = top + value;
        } else {
            // Four or more buttons split the free width into size + 1 equal gaps; the first gap
            // becomes part of the left margin.
            distance = (pix - mRbWidth * size) / (size + 1);

            distance = Math.max(mPadding, distance);
            padding = top + distance;
            distance = increaseDistance(size, mRbWidth, padding, distance);
        }

        //后
        rbPading[0] = distance;
        //前
        rbPading[1] = padding;
        return rbPading;
    }

    private void menuEdit() {
        // Spacing is computed for 25 buttons in the deluxe build and 21 otherwise. btn_split
        // always gets the left margin; btn_speed gets the left margin only in the non-deluxe
        // build, where initVisibility hides btn_split.
        int[] ints = getPadding(isDeluxe ? 25 : 21);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_split).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_split).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_transition).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_transition).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed).getLayoutParams();
        if (isDeluxe) {
            layoutParams.setMargins(ints[0], 0, 0, 0);
        } else {
            layoutParams.setMargins(ints[1], 0, 0, 0);
        }
        $(R.id.btn_speed).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_keying).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_keying).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_volume).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_picture_duration).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_picture_duration).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_blurry).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_blurry).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_morph).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_morph).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_delete).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_delete).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_switch_pip).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_switch_pip).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_replace).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_replace).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_separate).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_audio_separate).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_filter).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_filter).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_adjust).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_adjust).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_equalizer).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_equalizer).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_background).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_background).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_alpha).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_alpha).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_noise).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_noise).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_mask).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_mask).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_cutout).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_cutout).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_beauty).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_beauty).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_change).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_voice_change).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_copy).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_copy).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_upside_down).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_upside_down).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_freeze).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_freeze).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_text).setLayoutParams(layoutParams);

    }

    private void menuAudio() {
        // The spacing is computed for four buttons, while seven buttons receive a margin.
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_music_many).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_music_many).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_effects).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sound_effects).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_kadian).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_kadian).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_audio).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_volume).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_voice_volume).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_extract_music).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_extract_music).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_changer).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sound_changer).setLayoutParams(layoutParams);
    }

    private void menuText() {
        // The template button is shown before spacing, which is computed for four buttons: new
        // text, template, identify subtitles and sticker.
        $(R.id.btn_subtitle_template).setVisibility(View.VISIBLE);
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_text).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_text).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_subtitle_template).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_subtitle_template).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_subtitles).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_identify_subtitles).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sticker).setLayoutParams(layoutParams);
    }

    private void menuPIP() {
        // A count of 1 centers the single button across the width.
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(layoutParams);
    }

    private void menuWatermark() {
        // Three buttons in a row: add watermark first, then mosaic and watermark.
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_add_watermark).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_add_watermark).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_mosaic).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_mosaic).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_watermark).setLayoutParams(layoutParams);

    }

    private void menuEffect() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_effects).setLayoutParams(layoutParams);

    }

    private void menuDoodle() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_doodle).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_doodle).setLayoutParams(layoutParams);
    }

    private void menuParticle() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_particle).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_particle).setLayoutParams(layoutParams);
    }

    private void menuBackground() {
        // Three buttons in a row: canvas color, style and blur.
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_color).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_canvas_color).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_style).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_canvas_style).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_blurry).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_canvas_blurry).setLayoutParams(layoutParams);
    }

    private void menuFilter() {
        // Two buttons: filter first, adjust after the single gap.
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_filter).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_filter).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_adjust).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_new_adjust).setLayoutParams(layoutParams);
    }

    private void menuBeauty() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_senses).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_senses).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_beauty).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_new_beauty).setLayoutParams(layoutParams);
    }

    private void menuProportion() {
        // Eight buttons, in the same order that onClickProportion handles them, starting with
        // original.
        int[] ints = getPadding(8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_original).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_original).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_9_16).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_9_16).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_3_4).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_3_4).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_1_1).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_1_1).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_4_3).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_4_3).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_16_9).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_16_9).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_6_7).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_6_7).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_4_5).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_4_5).setLayoutParams(layoutParams);
    }


    private void menu3Speed() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_conventional).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_speed_conventional).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_curve).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_speed_curve).setLayoutParams(layoutParams);
    }

    private void menu3Anim() {
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_in).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_anim_in).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_out).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim_out).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_group).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim_group).setLayoutParams(layoutParams);
    }

    private void menu3segment() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_person).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_segment_person).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_reverse).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_segment_reverse).setLayoutParams(layoutParams);
    }

    private void menu3Edit() {
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_rotate).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_edit_rotate).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_v).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_mirror_v).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_h).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_mirror_h).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_crop).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_crop).setLayoutParams(layoutParams);
    }

    //文字菜单
    private void menu3Text() {
        // Eleven buttons; btn_text_unified_setting gets the left margin.
        int padding[] = getPadding(11);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text_unified_setting).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_text_unified_setting).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_text_style).getLayoutParams();
        layoutParams1.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_style).setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_text_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_copy).setLayoutParams(layoutParams2);


        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_text_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_split).setLayoutParams(layoutParams3);


        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_text_color).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_color).setLayoutParams(layoutParams4);


        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_text_to_speech).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_to_speech).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_text_flower).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_flower).setLayoutParams(layoutParams6);
        //跟踪
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_text_binding).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_binding).setLayoutParams(layoutParams7);


        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) $(R.id.btn_text_align).getLayoutParams();
        layoutParams8.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_align).setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_text_delete).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_delete).setLayoutParams(layoutParams9);


        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) $(R.id.btn_text_anim).getLayoutParams();
        layoutParams10.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_anim).setLayoutParams(layoutParams10);
    }

    //贴纸字幕菜单
    private void menu3Sticker() {
        // Spacing is computed for 6 buttons in the deluxe build and 3 otherwise, matching the
        // three sticker buttons initVisibility hides.
        int padding[] = getPadding(!isDeluxe ? 3 : 6);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_edit).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_sticker_edit).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_copy).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_delete).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_delete).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_split).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_split).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_anim).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_anim).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_mirror).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_mirror).setLayoutParams(layoutParams6);
    }

    //音乐音效菜单
    private void menu3Audio() {
        // Spacing is computed for 9 buttons in the deluxe build and 3 otherwise.
        int padding[] = getPadding(!isDeluxe ? 3 : 9);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_volume).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_audio_volume).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_audio_dilute).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_dilute).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_audio_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_split).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_audio_delete).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_delete).setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_audio_equalizer).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_equalizer).setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_audio_noise).getLayoutParams();
        layoutParams1.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_noise).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_audio_change).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_change).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_audio_speed).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_speed).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_audio_copy).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_copy).setLayoutParams(layoutParams9);

    }

    //视频编辑菜单
    private void menu3DelAndCopy(boolean showEdit, boolean showSplit) {
        // num is the number of visible buttons, for example showEdit true with showSplit false
        // gives 3. With showEdit false the edit button is hidden and copy gets the left margin;
        // with showEdit true this method sets margins but leaves the edit button's visibility to
        // the caller.
        int num = showEdit ? 4 : 3;
        num = showSplit ? num : num - 1;
        int padding[] = getPadding(num);
        LinearLayout.LayoutParams layoutParams0 = null;
        if (showEdit) {
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_edit3).getLayoutParams();
            layoutParams0.setMargins(padding[1], 0, 0, 0);
            $(R.id.btn_edit3).setLayoutParams(layoutParams0);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            layoutParams0.setMargins(padding[0], 0, 0, 0);
        } else {
            $(R.id.btn_edit3).setVisibility(View.GONE);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            layoutParams0.setMargins(padding[1], 0, 0, 0);
        }
        $(R.id.btn_copy3).setLayoutParams(layoutParams0);
        if (showSplit) {
            $(R.id.btn_split3).setVisibility(View.VISIBLE);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_split3).getLayoutParams();
            layoutParams0.setMargins(padding[0], 0, 0, 0);
            $(R.id.btn_split3).setLayoutParams(layoutParams0);
        } else {
            $(R.id.btn_split3).setVisibility(View.GONE);
        }
        layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_delete3).getLayoutParams();
        layoutParams0.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_delete3).setLayoutParams(layoutParams0);

    }

    //画中画片段编辑
    private void menu3PIP() {
        // Spacing is computed for 24 buttons in the deluxe build and 22 otherwise. btn_pip_speed
        // gets the left margin when not deluxe, where btn_pip_split is hidden.
        int padding[] = getPadding(isDeluxe ? 24 : 22);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_split).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_pip_split).setLayoutParams(layoutParams);


        if ( isDeluxe) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            layoutParams1.setMargins(padding[0], 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(layoutParams1);
        } else {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            layoutParams1.setMargins(padding[1], 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(layoutParams1);
        }

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_pip_keying).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_keying).setLayoutParams(layoutParams2);


        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_pip_mixed).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_mixed).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_pip_volume).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_volume).setLayoutParams(layoutParams4);


        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_pip_picture_duration).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_picture_duration).setLayoutParams(layoutParams7);


        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) $(R.id.btn_pip_cutout).getLayoutParams();
        layoutParams8.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_cutout).setLayoutParams(layoutParams8);


        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_pip_morph).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_morph).setLayoutParams(layoutParams9);

        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) $(R.id.btn_pip_morph).getLayoutParams();
        layoutParams10.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_morph).setLayoutParams(layoutParams10);


        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) $(R.id.btn_pip_mask).getLayoutParams();
        layoutParams11.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_mask).setLayoutParams(layoutParams11);


        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) $(R.id.btn_pip_equalizer).getLayoutParams();
        layoutParams14.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_equalizer).setLayoutParams(layoutParams14);

        LinearLayout.LayoutParams layoutParams7r = (LinearLayout.LayoutParams) $(R.id.btn_pip_delete).getLayoutParams();
        layoutParams7r.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_delete).setLayoutParams(layoutParams7r);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_pip_anim).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_anim).setLayoutParams(layoutParams6);


        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) $(R.id.btn_pip_level).getLayoutParams();
        layoutParams15.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_level).setLayoutParams(layoutParams15);

        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_pip_edit).getLayoutParams();
        layoutParams0.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_edit).setLayoutParams(layoutParams0);

        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) $(R.id.btn_pip_switch).getLayoutParams();
        layoutParams12.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_switch).setLayoutParams(layoutParams12);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_pip_replace).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_replace).setLayoutParams(layoutParams5);


        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) $(R.id.btn_pip_audio_separate).getLayoutParams();
        layoutParams13.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_audio_separate).setLayoutParams(layoutParams13);

        LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) $(R.id.btn_pip_filter).getLayoutParams();
        layoutParams16.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_filter).setLayoutParams(layoutParams16);

        LinearLayout.LayoutParams layoutParams17 = (LinearLayout.LayoutParams) $(R.id.btn_pip_adjust).getLayoutParams();
        layoutParams17.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_adjust).setLayoutParams(layoutParams17);

        LinearLayout.LayoutParams layoutParams18 = (LinearLayout.LayoutParams) $(R.id.btn_pip_alpha).getLayoutParams();
        layoutParams18.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_alpha).setLayoutParams(layoutParams18);


        LinearLayout.LayoutParams layoutParams19 = (LinearLayout.LayoutParams) $(R.id.btn_pip_beauty).getLayoutParams();
        layoutParams19.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_beauty).setLayoutParams(layoutParams19);

        LinearLayout.LayoutParams layoutParams20 = (LinearLayout.LayoutParams) $(R.id.btn_pip_copy).getLayoutParams();
        layoutParams20.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_copy).setLayoutParams(layoutParams20);

        LinearLayout.LayoutParams layoutParams21;//上下镜像
        layoutParams21 = (LinearLayout.LayoutParams) $(R.id.btn_pip_upside_down).getLayoutParams();
        layoutParams21.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_upside_down).setLayoutParams(layoutParams21);


        LinearLayout.LayoutParams layoutParams22;
        layoutParams22 = (LinearLayout.LayoutParams) $(R.id.btn_pip_noise).getLayoutParams();
        layoutParams22.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_noise).setLayoutParams(layoutParams22);


        LinearLayout.LayoutParams layoutParams12x;//静帧
        layoutParams12x = (LinearLayout.LayoutParams) $(R.id.btn_pip_freeze).getLayoutParams();
        layoutParams12x.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_freeze).setLayoutParams(layoutParams12x);


    }

    //滤镜片段编辑
    private void menu3Filter() {
        int padding[] = getPadding(4);
        // btn_filter3 and btn_adjust3 both get the left margin because editFilterThree shows only
        // one of them at a time.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_filter3).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_filter3).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParamsx = (LinearLayout.LayoutParams) $(R.id.btn_adjust3).getLayoutParams();
        layoutParamsx.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_adjust3).setLayoutParams(layoutParamsx);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_copy).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_split).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_delete).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_delete).setLayoutParams(layoutParams4);
    }

    //粒子特效
    private void menu3Particle() {
        // The single particle delete button is centered.
        int padding[] = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_particle_delete3).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_particle_delete3).setLayoutParams(layoutParams);
    }

    //音量设置
    private void menu3Volume() {
        // The volume box takes the left margin, with mute and voice after it.
        int padding[] = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.rl_volume).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(layoutParams3);
    }

    private void menu3Watermark() {
        // Four buttons in a row: water, replace, position and delete.
        int padding[] = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_water).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_water).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_replace).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_replace).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_position).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_position).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_delete).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_delete).setLayoutParams(layoutParams4);
    }

    private void menu3Effect() {
        // Five buttons in a row, starting with the role button.
        int[] pad = getPadding(5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) $(R.id.btn_effect_role).getLayoutParams();
        params.setMargins(pad[1], 0, 0, 0);
        $(R.id.btn_effect_role).setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) $(R.id.btn_effect_edit).getLayoutParams();
        params1.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_edit).setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) $(R.id.btn_effect_copy).getLayoutParams();
        params2.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_copy).setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) $(R.id.btn_effect_split).getLayoutParams();
        params3.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_split).setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) $(R.id.btn_effect_delete).getLayoutParams();
        params4.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_delete).setLayoutParams(params4);
    }

    /**
     * 字幕模板3-OSD
     */
    private void menu3TextTemplate() {
        // Six buttons in a row, starting with replace.
        int[] pad = getPadding(6);
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_replace).getLayoutParams();
        params0.setMargins(pad[1], 0, 0, 0);
        $(R.id.btn_text_template_replace).setLayoutParams(params0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) $(R.id.btn_text_template_text_to_speech).getLayoutParams();
        params.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_text_to_speech).setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_split).getLayoutParams();
        params1.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_split).setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_binding).getLayoutParams();
        params2.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_binding).setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_copy).getLayoutParams();
        params3.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_copy).setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_delete).getLayoutParams();
        params4.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_delete).setLayoutParams(params4);
    }

    private void editEnabled() {
        // Works on the first media of the current scene. Images disable the time and audio actions
        // and enable picture duration; for motion images split and reverse segmenting are also
        // disabled, while for still images btn_split keeps whatever enabled state it already had.
        MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_speed).setEnabled(false);
            $(R.id.btn_volume).setEnabled(false);
            $(R.id.btn_voice_change).setEnabled(false);
            $(R.id.btn_upside_down).setEnabled(false);
            $(R.id.btn_freeze).setEnabled(false);
            $(R.id.btn_noise).setEnabled(false);
            if (mediaObject.isMotionImage()) {
                $(R.id.btn_split).setEnabled(false);
                $(R.id.btn_segment_reverse).setEnabled(false);
            } else {
                $(R.id.btn_segment_reverse).setEnabled(true);
            }
            $(R.id.btn_picture_duration).setEnabled(true);
            $(R.id.btn_equalizer).setEnabled(false);
            $(R.id.btn_audio_separate).setEnabled(false);
        } else {
            // Video re-enables everything that images turn off, and audio separation depends on
            // whether the media has audio.
            $(R.id.btn_split).setEnabled(true);
            $(R.id.btn_speed).setEnabled(true);
            $(R.id.btn_volume).setEnabled(true);
            $(R.id.btn_voice_change).setEnabled(true);
            $(R.id.btn_upside_down).setEnabled(true);
            $(R.id.btn_freeze).setEnabled(true);
            $(R.id.btn_noise).setEnabled(true);
            $(R.id.btn_picture_duration).setEnabled(false);
            $(R.id.btn_equalizer).setEnabled(true);
            $(R.id.btn_audio_separate).setEnabled( mediaObject.isHasAudio());
        }
        // A media with no VideoOb tag disables btn_text and leaves the remaining buttons as they
        // are.
        VideoOb ob = (VideoOb) mediaObject.getTag();
        // btn_text is enabled only for isExtPic == 1, and replace, filter, adjust and beauty only
        // for any other value, so the two groups are never enabled at the same time.
        $(R.id.btn_text).setEnabled(ob != null && ob.isExtPic == 1);
        if (ob != null) {
            $(R.id.btn_replace).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_filter).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_adjust).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_beauty).setEnabled(ob.isExtPic != 1);
            //是否解绑
            String separateText = ob.isAudioSeparate() ? getString(R.string.edit_menu_audio_restore) : getString(R.string.edit_menu_audio_separate);
            // A separated track disables volume, and the button label switches to the restore
            // text.
            if (ob.isAudioSeparate()) {
                $(R.id.btn_volume).setEnabled(false);
            }
            if (isPad) {
                ((HorizontalEditMenuView)$(R.id.btn_audio_separate)).setText(separateText);
            } else {
                ((EditMenuView)$(R.id.btn_audio_separate)).setText(separateText);
            }
        }
    }

    public void editEnding(boolean isEnding) {
        // Turns every main edit button on or off together.
        $(R.id.btn_split).setEnabled(!isEnding);
        $(R.id.btn_transition).setEnabled(!isEnding);
        $(R.id.btn_speed).setEnabled(!isEnding);
        $(R.id.btn_keying).setEnabled(!isEnding);
        $(R.id.btn_volume).setEnabled(!isEnding);
        $(R.id.btn_anim).setEnabled(!isEnding);
        $(R.id.btn_morph).setEnabled(!isEnding);
        $(R.id.btn_edit).setEnabled(!isEnding);
        $(R.id.btn_switch_pip).setEnabled(!isEnding);
        $(R.id.btn_replace).setEnabled(!isEnding);
        $(R.id.btn_audio_separate).setEnabled(!isEnding);
        $(R.id.btn_filter).setEnabled(!isEnding);
        $(R.id.btn_adjust).setEnabled(!isEnding);
        $(R.id.btn_background).setEnabled(!isEnding);
        $(R.id.btn_mask).setEnabled(!isEnding);
        $(R.id.btn_cutout).setEnabled(!isEnding);
        $(R.id.btn_alpha).setEnabled(!isEnding);
        $(R.id.btn_noise).setEnabled(!isEnding);
        $(R.id.btn_beauty).setEnabled(!isEnding);
        $(R.id.btn_voice_change).setEnabled(!isEnding);
        $(R.id.btn_copy).setEnabled(!isEnding);
        $(R.id.btn_upside_down).setEnabled(!isEnding);
        $(R.id.btn_freeze).setEnabled(!isEnding);
        $(R.id.btn_text).setEnabled(!isEnding);
        $(R.id.btn_picture_duration).setEnabled(!isEnding);
        $(R.id.btn_blurry).setEnabled(!isEnding);
        $(R.id.btn_equalizer).setEnabled(!isEnding);
        // On pad, re-enabling runs onClickEdit, which calls editEnabled, so the media-type rules
        // are applied again on top of the blanket enable. On phone the blanket enable stays until
        // the next editEnabled call.
        if (isPad&&!isEnding){
            onClickEdit();
        }
    }

    public void editPIPEnabled(CollageInfo info) {
        // A null info leaves mCollageInfo and every button unchanged.
        if (info == null)
            return;
        mCollageInfo = info;
        MediaObject obj = info.getMediaObject();
        // Same media-type rules as editEnabled, applied to the overlay buttons.
        if (obj.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_pip_speed).setEnabled(false);
            $(R.id.btn_pip_volume).setEnabled(false);
            $(R.id.btn_pip_freeze).setEnabled(false);
            $(R.id.btn_pip_upside_down).setEnabled(false);
            $(R.id.btn_pip_noise).setEnabled(false);
            $(R.id.btn_pip_picture_duration).setEnabled(true);
            $(R.id.btn_pip_equalizer).setEnabled(false);
            $(R.id.btn_pip_audio_separate).setEnabled(false);
        } else {
            $(R.id.btn_pip_speed).setEnabled(true);
            $(R.id.btn_pip_volume).setEnabled(true);
            $(R.id.btn_pip_freeze).setEnabled(true);
            $(R.id.btn_pip_upside_down).setEnabled(true);
            $(R.id.btn_pip_noise).setEnabled(true);
            $(R.id.btn_pip_picture_duration).setEnabled(false);
            $(R.id.btn_pip_equalizer).setEnabled(true);
            $(R.id.btn_pip_audio_separate).setEnabled(obj.isHasAudio());
        }
        //变形
        $(R.id.btn_pip_morph).setSelected(!obj.isShowByRectF());

        // Like editEnabled, replace, filter, adjust and beauty are enabled only when isExtPic is
        // not 1; a separated track disables volume and changes the label.
        VideoOb ob = (VideoOb) obj.getTag();
        if (ob != null) {
            $(R.id.btn_pip_replace).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_filter).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_adjust).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_beauty).setEnabled(ob.isExtPic != 1);
            //是否解绑
            String separateText = ob.isAudioSeparate() ? getString(R.string.edit_menu_audio_restore) : getString(R.string.edit_menu_audio_separate);
            if (ob.isAudioSeparate()) {
                $(R.id.btn_pip_volume).setEnabled(false);
            }
            if (isPad) {
                ((HorizontalEditMenuView)$(R.id.btn_pip_audio_separate)).setText(separateText);
            } else {
                ((EditMenuView)$(R.id.btn_pip_audio_separate)).setText(separateText);
            }
        }
    }

    /**
     * 滤镜调节3
     *
     * @param isFilter
     */
    public void editFilterThree(boolean isFilter) {
        // Exactly one of the two buttons is visible: filter when isFilter is true, adjust
        // otherwise.
        $(R.id.btn_filter3).setVisibility(isFilter ? View.VISIBLE : View.GONE);
        $(R.id.btn_adjust3).setVisibility(isFilter ? View.GONE : View.VISIBLE);
    }

    private void setSelectProportion() {
        // Deselects all eight proportion buttons; the callers then select one.
        $(R.id.btn_original).setSelected(false);
        $(R.id.btn_9_16).setSelected(false);
        $(R.id.btn_3_4).setSelected(false);
        $(R.id.btn_1_1).setSelected(false);
        $(R.id.btn_4_3).setSelected(false);
        $(R.id.btn_16_9).setSelected(false);
        $(R.id.btn_6_7).setSelected(false);
        $(R.id.btn_4_5).setSelected(false);

    }

    public void setAsp(float ratio) {
        // Compares exact float values, so a ratio computed elsewhere selects a button only if it
        // equals one of these literals. Any other value, including 0, selects original.
        setSelectProportion();
        if (ratio == 0.5625f) {
            $(R.id.btn_9_16).setSelected(true);
        } else if (ratio == 0.75f) {
            $(R.id.btn_3_4).setSelected(true);
        } else if (ratio == 1) {
            $(R.id.btn_1_1).setSelected(true);
        } else if (ratio == 1.3333334f) {
            $(R.id.btn_4_3).setSelected(true);
        } else if (ratio == 1.7777778f) {
            $(R.id.btn_16_9).setSelected(true);
        } else if (ratio == 0.85714287f) {
            $(R.id.btn_6_7).setSelected(true);
        } else if (ratio == 0.8f) {
            $(R.id.btn_4_5).setSelected(true);
        } else {
            $(R.id.btn_original).setSelected(true);
        }
    }


    public void setTextBind(boolean isSelect) {
        // true shows the unbind label and false the bind label, on the button that matches the
        // layout.
        if (isPad) {
            if (isSelect) {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (isSelect) {
                mTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextBind.setText(getString(R.string.edit_menu_binding));
            }

        }

    }

    /**
     * Same label swap as setTextBind, on the template binding button.
     */
    public void setTextTemplateBind(boolean isSelect) {
        if (isPad) {
            if (isSelect) {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (isSelect) {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }

        }

    }

    public void setVolume() {
        // Does nothing until a mute button of either layout, the volume text and the host are all
        // set. The volume defaults to 100, so any edit mode other than 1 or 5 shows 100.
        if ((mBtnVolumeMute != null||mHBtnVolumeMute!=null) && mTvVolume != null && mHandleListener != null) {
            int volume = 100;
            int mode = mHandleListener.getParamHandler().getEditMode();
            if (mode == 1) {
                MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
                volume = mediaObject.getMixFactor();
            } else if (mode == 5) {
                CollageInfo collageInfo = mListener.getCurrentCollage();
                if (collageInfo != null) {
                    volume = collageInfo.getMediaObject().getMixFactor();
                }
            }
            if (mBtnVolumeMute!=null) {
                // A mix factor of 0 or below shows the mute icon, so a factor of 0 gives the mute
                // icon and the text "0".
                if (volume <= 0) {
                    mBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
                } else {
                    mBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
                }
            }
            if (mHBtnVolumeMute!=null) {
                if (volume <= 0) {
                    mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
                } else {
                    mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
                }
            }
            mTvVolume.setText(String.valueOf(volume));
        }
    }

    /**
     * 水印编辑
     *
     * @param isAdd
     */
    public void watermark(boolean isAdd) {
        // Only the pad layout changes here. The label and the enabled state of position, delete
        // and replace all follow isAdd.
        if (isPad) {

            if (isAdd) {
                ((HorizontalEditMenuView)$(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark));
            } else {
                ((HorizontalEditMenuView)$(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark_add));
            }

            $(R.id.btn_watermark_position).setEnabled(isAdd);
            $(R.id.btn_watermark_delete).setEnabled(isAdd);
            $(R.id.btn_watermark_replace).setEnabled(isAdd);
        }

    }

    public void soundChanger(boolean isAdd) {
        // The noise button is shown only when isAdd is true; onClickModeLevel3 passes true for
        // audio mode2 34.
        $(R.id.btn_audio_noise).setVisibility(isAdd ? View.VISIBLE : View.GONE);
    }


    public void morph(boolean isMorph) {
        // The phone uses the selected state and the pad uses setBackground to show the morph
        // toggle.
        if (!isPad) {
            $(R.id.btn_morph).setSelected(isMorph);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(isMorph);
        }
    }

    public void fresh() {
        // Rebuilds panel visibility from the current fields without changing them.
        showMenu();
    }

    private void refreshSegement() {
        // Only edit modes 1 and 5 refresh the labels; other modes leave them unchanged.
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 1) {
            MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
            VideoOb ob = (VideoOb) mediaObject.getTag();
            segment(ob);
        } else if (mode == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                VideoOb ob = (VideoOb) collageInfo.getMediaObject().getTag();
                segment(ob);
            }
        }
    }

    private void segment(VideoOb videoOb) {
        String personText, reverseText;
        if (videoOb != null) {
            // A segment value of 1 shows the undo label on the person button and 2 on the reverse
            // button. Any other value, or a null videoOb, shows both default labels.
            if (videoOb.getSegment() == 1) {
                personText = getString(R.string.edit_menu_segment_person_un);
                reverseText = getString(R.string.edit_menu_segment_reverse);
            } else if (videoOb.getSegment() == 2) {
                personText = getString(R.string.edit_menu_segment_person);
                reverseText = getString(R.string.edit_menu_segment_reverse_un);
            } else {
                personText = getString(R.string.edit_menu_segment_person);
                reverseText = getString(R.string.edit_menu_segment_reverse);
            }
        } else {
            personText = getString(R.string.edit_menu_segment_person);
            reverseText = getString(R.string.edit_menu_segment_reverse);
        }
        if (isPad) {
            mBtnPadSegmentPerson.setText(personText);
            mBtnPadSegmentReverse.setText(reverseText);
        } else {
            mBtnSegmentPerson.setText(personText);
            mBtnSegmentReverse.setText(reverseText);
        }
    }

    @Override
    public void switchScene() {
        super.switchScene();
        // Only edit mode 1 refreshes the main edit buttons and the volume after a scene change.
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 1) {
            editEnabled();
            setVolume();
        }
    }

    @Override
    public int onBackPressed() {
        // Back at level 1 calls onCancel directly; at levels 2 to 4 the matching back button is
        // pressed in code, so the same state rollback as a tap takes place. The result is -1 at
        // every level.
        if (mCurrentLevel == 1) {
            mListener.onCancel();
        } else if (mCurrentLevel == 2) {
            if (isPad) {
                onClick(mPadBtnCancel2);
            } else {
                onClick(mBtnCancel2);
            }
        } else if (mCurrentLevel == 3) {
            if (isPad) {
                onClick(mPadBtnCancel3);
            } else {
                onClick(mBtnCancel3);
            }
        } else if (mCurrentLevel == 4) {
            if (isPad) {
                onClick(mPadBtnCancel4);
            } else {
                onClick(mBtnCancel4);
            }
        }
        return -1;
    }

    public void setListener(OnEditMenuListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetPosition(int current) {
        if (mHandleListener == null) {
            return;
        }
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                // Both bounds are exclusive. For example, with start 1000 and end 5000, position
                // 1000 disables the layer button and 1001 enables it.
                if (collageInfo.getStart() < current && collageInfo.getEnd() > current) {
                    $(R.id.btn_pip_level).setEnabled(true);
                } else {
                    $(R.id.btn_pip_level).setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the host stops sending positions.
        if (mHandleListener != null) {
            mHandleListener.unregisterPositionListener(this);
        }

    }

    /**
     * Runs the mark reset that belongs to the current menu. MENU_TEXT_3 uses the sticker reset,
     * which also clears the text marks, and menus with no branch, such as MENU_PARTICLE, are left
     * unchanged.
     */
    public void showPadMenu() {
        if (mCurrentMenu == MENU_EDIT) {
            onClickEdit();
        } else if (mCurrentMenu == MENU_AUDIO) {
            onClickAudio();
        } else if (mCurrentMenu == MENU_TEXT) {
            onClickText();
        } else if (mCurrentMenu == MENU_PIP) {
            onClickPIP(false);
        } else if (mCurrentMenu == MENU_EFFECT) {
            onClickEffect();
        } else if (mCurrentMenu == MENU_FILTER) {
            onClickFilter();
        } else if (mCurrentMenu == MENU_BACKGROUND) {
            onClickBackground();
        } else if (mCurrentMenu == MENU_WATERMARK) {
            onClickWatermark();
        } else if (mCurrentMenu == MENU_DOODLE) {
            onClickDoodle();
        } else if (mCurrentMenu == MENU_SPEED_3) {
            //刷新速度
            onClickSpeed();
        } else if (mCurrentMenu == MENU_BEAUTY_3) {
            //刷新磨皮
            onClickBeauty();
        } else if (mCurrentMenu == MENU_ANIM_3) {
            //刷新入场/出场
            onClickAnim();
        } else if (mCurrentMenu == MENU_TEXT_3) {
            onClickStickerThree();
        } else if (mCurrentMenu == MENU_STICKER_3) {
            //贴纸
            onClickStickerThree();
        } else if (mCurrentMenu == MENU_AUDIO_3) {
            //音频
            onClickAudio();
        } else if (mCurrentMenu == MENU_EFFECT_3) {
            onClickEffect();
        } else if (mCurrentMenu == MENU_PIP_3) {
            onClickPIPThree();
        } else if (mCurrentMenu == MENU_FILTER_3) {
            onFilterThree();
        } else if (mCurrentMenu == MENU_VOLUME_3) {
            onClickVolume();
        } else if (mCurrentMenu == MENU_TEXT_TEMPLATE_3) {
            onClickTextTemplateThree();
        }
    }

    /**
     * 隐藏osd菜单三级编辑按钮
     */
    public void hideOsdEditBtn() {
        // Lays out the phone copy/split/delete row for three buttons with split shown, then hides
        // the edit button.
        menu3DelAndCopy(false, true);
        $(R.id.btn_edit3).setVisibility(View.GONE);
    }

}
