package com.dorlera.edit;

/**
 * Every field in this class is a static final int with a constant initializer, so Java treats it
 * as a compile-time constant. The value is copied into each class that references it when that
 * class is compiled. If a number here changes and a referencing class is not recompiled, that
 * class keeps the old number. Because they are constants, these fields can be used as switch case
 * labels and as annotation arguments.
 */
public final class R2 {
  /**
   * Values run from 10018 to 10042, one per field, 25 in all. Each field gets the next number in
   * the order of its name. A field's value is therefore an identifier, not the duration, count,
   * percentage or alpha its name describes.
   */
  public static final class integer {
    /**
     * 10018 is this field's position in the numbering, not a time span. Code that needs the actual
     * duration must look it up through this identifier, not use 10018 directly.
     */
    public static final int abc_config_activityDefaultDur=10018;

    public static final int abc_config_activityShortDur=10019;

    public static final int animation_default_duration=10020;

    public static final int app_bar_elevation_anim_duration=10021;

    public static final int bottom_sheet_slide_duration=10022;

    /**
     * 10023 is an identifier like its neighbours, not an alpha value. Do not use it as an opacity
     * or in opacity arithmetic.
     */
    public static final int cancel_button_image_alpha=10023;

    public static final int config_tooltipAnimTime=10024;

    public static final int design_snackbar_text_max_lines=10025;

    public static final int design_tab_indicator_anim_duration_ms=10026;

    /**
     * The disabled and enabled entries are 10027 and 10028 only because their names sort next to
     * each other. Neither number is a percentage.
     */
    public static final int exo_media_button_opacity_percentage_disabled=10027;

    public static final int exo_media_button_opacity_percentage_enabled=10028;

    /**
     * 10029 is the next identifier in this class, not a version number. Comparing it against an
     * installed version would compare against an unrelated value.
     */
    public static final int google_play_services_version=10029;

    public static final int hide_password_duration=10030;

    /**
     * 10031 identifies the entry. It is not the maximum character count itself.
     */
    public static final int mtrl_badge_max_character_count=10031;

    public static final int mtrl_btn_anim_delay_ms=10032;

    public static final int mtrl_btn_anim_duration_ms=10033;

    public static final int mtrl_calendar_header_orientation=10034;

    public static final int mtrl_calendar_selection_text_lines=10035;

    public static final int mtrl_calendar_year_selector_span=10036;

    public static final int mtrl_card_anim_delay_ms=10037;

    public static final int mtrl_card_anim_duration_ms=10038;

    public static final int mtrl_chip_anim_duration=10039;

    public static final int mtrl_tab_indicator_anim_duration_ms=10040;

    public static final int show_password_duration=10041;

    /**
     * The last entry takes 10042, which is 10018 plus 24, closing a run of 25 consecutive values.
     */
    public static final int status_bar_notification_info_maxnum=10042;
  }
  /**
   * Values run from 6717 to 7082 with no gaps, 366 entries in all. This range does not overlap the
   * integer range (10018 to 10042) or the layout range (10826 to 10924) in this file. A number
   * alone can therefore tell which of the three classes it came from.
   */
  public static final class id {
    /**
     * The order is plain character-code order: every upper-case initial sorts before any
     * lower-case one. ALT (6717) comes before AntiChange_config (6718) because 'L' sorts before
     * 'n'. All upper-case names also come before accessibility_custom_action_0 (6786).
     */
    public static final int ALT=6717;

    public static final int AntiChange_config=6718;

    public static final int BLOCK=6719;

    public static final int BOTH=6720;

    /**
     * BOTTOM (6721) and bottom (6952) are separate fields with separate values. Java names are
     * case-sensitive, so swapping one for the other still compiles but points at a different id.
     */
    public static final int BOTTOM=6721;

    public static final int BOTTOM_END=6722;

    public static final int BOTTOM_START=6723;

    public static final int BaseQuickAdapter_databinding_support=6724;

    public static final int BaseQuickAdapter_dragging_support=6725;

    public static final int BaseQuickAdapter_swiping_support=6726;

    public static final int BaseQuickAdapter_viewholder_support=6727;

    public static final int CTRL=6728;

    public static final int ChasingDots=6729;

    public static final int Circle=6730;

    public static final int CircleBroodLoadingRenderer=6731;

    public static final int CollisionLoadingRenderer=6732;

    public static final int CoolWaitLoadingRenderer=6733;

    public static final int CubeGrid=6734;

    public static final int DanceLoadingRenderer=6735;

    public static final int DayNightLoadingRenderer=6736;

    public static final int DoubleBounce=6737;

    public static final int ElectricFanLoadingRenderer=6738;

    public static final int FILL=6739;

    public static final int FUNCTION=6740;

    public static final int FadingCircle=6741;

    public static final int FishLoadingRenderer=6742;

    public static final int FixedBehind=6743;

    public static final int FixedFront=6744;

    public static final int FoldingCube=6745;

    public static final int GearLoadingRenderer=6746;

    public static final int GhostsEyeLoadingRenderer=6747;

    public static final int GuardLoadingRenderer=6748;

    /**
     * LEFT (6749) and RIGHT (6761) are two of several all-capital names that share a spelling with
     * lower-case or mixed-case entries elsewhere in this class. Always pick the exact spelling the
     * caller expects.
     */
    public static final int LEFT=6749;

    public static final int LevelLoadingRenderer=6750;

    public static final int META=6751;

    public static final int MatchLayout=6752;

    public static final int MaterialLoadingRenderer=6753;

    public static final int MultiplePulse=6754;

    public static final int MultiplePulseRing=6755;

    public static final int NONE=6756;

    public static final int NORMAL=6757;

    public static final int NO_DEBUG=6758;

    public static final int Pulse=6759;

    public static final int PulseRing=6760;

    public static final int RIGHT=6761;

    public static final int RelativeLayout=6762;

    public static final int RotatingCircle=6763;

    public static final int RotatingPlane=6764;

    public static final int SELECT=6765;

    public static final int SHIFT=6766;

    public static final int SHOW_ALL=6767;

    public static final int SHOW_PATH=6768;

    public static final int SHOW_PROGRESS=6769;

    public static final int STROKE=6770;

    public static final int SYM=6771;

    public static final int Scale=6772;

    public static final int SwapLoadingRenderer=6773;

    public static final int TOP=6774;

    public static final int TOP_END=6775;

    public static final int TOP_START=6776;

    public static final int TRIANGLE=6777;

    public static final int ThreeBounce=6778;

    public static final int Translate=6779;

    public static final int VoiceTrack=6780;

    public static final int WanderingCubes=6781;

    public static final int Wave=6782;

    public static final int WhorlLoadingRenderer=6783;

    public static final int accelerate=6784;

    public static final int accessibility_action_clickable_span=6785;

    /**
     * The numbered entries are ordered as text, not as numbers. _0 is 6786 and _1 is 6787, but _10
     * follows at 6788 and _19 is 6797 before _2 at 6798. A loop that adds the index to the _0
     * value does not reach the matching field. For example, 6786 + 2 = 6788 is _10, not _2.
     */
    public static final int accessibility_custom_action_0=6786;

    public static final int accessibility_custom_action_1=6787;

    public static final int accessibility_custom_action_10=6788;

    public static final int accessibility_custom_action_11=6789;

    public static final int accessibility_custom_action_12=6790;

    public static final int accessibility_custom_action_13=6791;

    public static final int accessibility_custom_action_14=6792;

    public static final int accessibility_custom_action_15=6793;

    public static final int accessibility_custom_action_16=6794;

    public static final int accessibility_custom_action_17=6795;

    public static final int accessibility_custom_action_18=6796;

    public static final int accessibility_custom_action_19=6797;

    /**
     * _2 is 6798, twelve above _1, because _10 through _19 sort between them. Code that maps an
     * index to one of these ids has to name each field rather than compute an offset.
     */
    public static final int accessibility_custom_action_2=6798;

    public static final int accessibility_custom_action_20=6799;

    public static final int accessibility_custom_action_21=6800;

    public static final int accessibility_custom_action_22=6801;

    public static final int accessibility_custom_action_23=6802;

    public static final int accessibility_custom_action_24=6803;

    public static final int accessibility_custom_action_25=6804;

    public static final int accessibility_custom_action_26=6805;

    public static final int accessibility_custom_action_27=6806;

    public static final int accessibility_custom_action_28=6807;

    public static final int accessibility_custom_action_29=6808;

    /**
     * _3 is 6809, after _2 (6798) and _20 through _29. _4 through _9 follow only after _30 and
     * _31, at 6812 to 6817.
     */
    public static final int accessibility_custom_action_3=6809;

    public static final int accessibility_custom_action_30=6810;

    public static final int accessibility_custom_action_31=6811;

    public static final int accessibility_custom_action_4=6812;

    public static final int accessibility_custom_action_5=6813;

    public static final int accessibility_custom_action_6=6814;

    public static final int accessibility_custom_action_7=6815;

    public static final int accessibility_custom_action_8=6816;

    public static final int accessibility_custom_action_9=6817;

    public static final int action0=6818;

    public static final int actionDown=6819;

    public static final int actionDownUp=6820;

    public static final int actionUp=6821;

    public static final int action_bar=6822;

    public static final int action_bar_activity_content=6823;

    public static final int action_bar_container=6824;

    public static final int action_bar_root=6825;

    public static final int action_bar_spinner=6826;

    public static final int action_bar_subtitle=6827;

    public static final int action_bar_title=6828;

    public static final int action_container=6829;

    public static final int action_context_bar=6830;

    public static final int action_divider=6831;

    public static final int action_image=6832;

    public static final int action_menu_divider=6833;

    public static final int action_menu_presenter=6834;

    public static final int action_mode_bar=6835;

    public static final int action_mode_bar_stub=6836;

    public static final int action_mode_close_button=6837;

    public static final int action_text=6838;

    public static final int actions=6839;

    public static final int activity_chooser_view_content=6840;

    public static final int activity_train_common=6841;

    public static final int activity_train_common2=6842;

    public static final int activity_train_vp=6843;

    public static final int ad_full_id=6844;

    public static final int ad_small_id=6845;

    public static final int ad_time=6846;

    public static final int add=6847;

    /**
     * addLayout (6848) and add_layout (6850) differ only by case and underscore, and they hold
     * different values. add_layout_tool (6851) is a third, separate entry.
     */
    public static final int addLayout=6848;

    public static final int addMedia=6849;

    public static final int add_layout=6850;

    public static final int add_layout_tool=6851;

    public static final int add_osd_btn=6852;

    public static final int address_tv=6853;

    public static final int adjust_height=6854;

    public static final int adjust_width=6855;

    public static final int aeDefaultTempList=6856;

    public static final int aeImageTemp=6857;

    public static final int aeMedia=6858;

    public static final int aeTempletMenu=6859;

    public static final int aeTvTips=6860;

    public static final int ae_item=6861;

    public static final int ae_item_edit=6862;

    public static final int ae_item_replace=6863;

    public static final int album_config=6864;

    public static final int alertTitle=6865;

    public static final int alien=6866;

    public static final int align_bottom=6867;

    public static final int align_center_h=6868;

    public static final int align_center_v=6869;

    public static final int align_left=6870;

    public static final int align_right=6871;

    public static final int align_top=6872;

    public static final int aligned=6873;

    public static final int all=6874;

    public static final int allStates=6875;

    public static final int always=6876;

    public static final int anim_top=6877;

    public static final int animateToEnd=6878;

    public static final int animateToStart=6879;

    public static final int antiClockwise=6880;

    public static final int anticipate=6881;

    public static final int apiVideoTemp=6882;

    public static final int app_video_brightness=6883;

    public static final int app_video_brightness_box=6884;

    public static final int app_video_brightness_icon=6885;

    public static final int area_line=6886;

    public static final int area_tv=6887;

    public static final int arrow=6888;

    public static final int arrow_left=6889;

    public static final int arrow_right=6890;

    public static final int artname=6891;

    public static final int asConfigured=6892;

    public static final int aspDir=6893;

    public static final int async=6894;

    public static final int audio=6895;

    public static final int audioLayout=6896;

    public static final int audioListParant=6897;

    public static final int audioSourceLayout=6898;

    public static final int audioVolumeParent=6899;

    public static final int audio_config=6900;

    public static final int audition=6901;

    public static final int auto=6902;

    public static final int autoComplete=6903;

    public static final int autoCompleteToEnd=6904;

    public static final int autoCompleteToStart=6905;

    public static final int autoLayout=6906;

    public static final int auto_focus=6907;

    public static final int auto_listview_drag=6908;

    public static final int back=6909;

    public static final int backView=6910;

    public static final int back_image=6911;

    public static final int back_tiny=6912;

    public static final int bar_alpha=6913;

    public static final int bar_angle=6914;

    public static final int bar_chin_h=6915;

    public static final int bar_chin_w=6916;

    public static final int bar_cycle_duration=6917;

    /**
     * bar_density and the other bar_ entries are identifiers. Their values (6918 and so on) are
     * not slider positions, limits or defaults.
     */
    public static final int bar_density=6918;

    public static final int bar_distance=6919;

    public static final int bar_face_shape=6920;

    public static final int bar_forehead=6921;

    public static final int bar_line_spacing=6922;

    public static final int bar_music=6923;

    public static final int bar_nose_h=6924;

    public static final int bar_nose_w=6925;

    public static final int bar_original=6926;

    public static final int bar_position=6927;

    public static final int bar_radius=6928;

    public static final int bar_size=6929;

    public static final int bar_smile=6930;

    public static final int bar_speed=6931;

    public static final int bar_speed_sound=6932;

    public static final int bar_time=6933;

    public static final int bar_tone=6934;

    public static final int bar_txt=6935;

    public static final int bar_volume=6936;

    public static final int bar_wordKerning=6937;

    public static final int barrier=6938;

    public static final int baseline=6939;

    public static final int beauty_video=6940;

    public static final int beginOnFirstDraw=6941;

    public static final int beginning=6942;

    public static final int bestChoice=6943;

    public static final int bf_but=6944;

    public static final int bgColorPicker=6945;

    public static final int bg_style=6946;

    public static final int bg_view=6947;

    public static final int bit_txt=6948;

    public static final int blocking=6949;

    public static final int blue=6950;

    public static final int border=6951;

    public static final int bottom=6952;

    /**
     * bottomLayout (6953) and bottom_layout (6954) are adjacent only by sort order. They are
     * distinct ids, and neither is BOTTOM (6721) or bottom (6952).
     */
    public static final int bottomLayout=6953;

    public static final int bottom_layout=6954;

    public static final int bottom_line=6955;

    public static final int bottom_menu=6956;

    public static final int bottom_nar_bar=6957;

    public static final int bottom_progressbar=6958;

    public static final int bounce=6959;

    public static final int bounceBoth=6960;

    public static final int bounceEnd=6961;

    public static final int bounceStart=6962;

    public static final int btn=6963;

    public static final int btnAdd=6964;

    public static final int btnAddMusic=6965;

    /**
     * A trailing digit is part of the name, not a variant index. btnAddMusic is 6965 and
     * btnAddMusic1 is 6966. The same holds for the 1, 90 and 270 suffixes on the record, ratio and
     * black-screen buttons.
     */
    public static final int btnAddMusic1=6966;

    public static final int btnAddPage=6967;

    public static final int btnAdjustLeft=6968;

    public static final int btnAdjustRight=6969;

    public static final int btnAlertCancel=6970;

    public static final int btnAmplification=6971;

    public static final int btnAnim=6972;

    public static final int btnApplyAll=6973;

    public static final int btnAudioPause=6974;

    public static final int btnAudioRecorder=6975;

    public static final int btnBack=6976;

    public static final int btnBackground=6977;

    public static final int btnBeautyClose=6978;

    public static final int btnBottomLeft=6979;

    public static final int btnBottomLeftForSquare=6980;

    public static final int btnBottomRight=6981;

    public static final int btnBottomRightForLandscape=6982;

    public static final int btnBottomRightForSquare=6983;

    public static final int btnCamera=6984;

    public static final int btnCancel=6985;

    public static final int btnCancelCompress=6986;

    public static final int btnCancelRecord=6987;

    public static final int btnCancelRecord1=6988;

    /**
     * btnCancelRecord270 (6989) sorts before btnCancelRecord90 (6990) because '2' sorts before '9'
     * as a character. The numbers in these names do not decide their order.
     */
    public static final int btnCancelRecord270=6989;

    public static final int btnCancelRecord90=6990;

    public static final int btnCheck=6991;

    public static final int btnClear=6992;

    public static final int btnClose=6993;

    public static final int btnColor=6994;

    public static final int btnConfig=6995;

    public static final int btnConfig1=6996;

    public static final int btnConstruct=6997;

    public static final int btnContact=6998;

    public static final int btnContrast=6999;

    /**
     * 7000 here falls inside the run simply as the next value after 6999. It has no special
     * meaning in this class.
     */
    public static final int btnCutoff=7000;

    public static final int btnDefaultMusic=7001;

    public static final int btnDefine=7002;

    public static final int btnDelete=7003;

    public static final int btnDeletePage=7004;

    public static final int btnDiff=7005;

    public static final int btnDraft=7006;

    public static final int btnEdit=7007;

    public static final int btnEffect=7008;

    public static final int btnExport=7009;

    public static final int btnExtra=7010;

    public static final int btnFilterClose=7011;

    public static final int btnFilterRecorder=7012;

    public static final int btnFlashModeCtrl=7013;

    public static final int btnFlashModeCtrl1=7014;

    public static final int btnFlower=7015;

    public static final int btnFont=7016;

    public static final int btnFragmentSure=7017;

    public static final int btnFulfillBack=7018;

    public static final int btnFullScreen=7019;

    public static final int btnHead=7020;

    public static final int btnImageDuration=7021;

    public static final int btnImport=7022;

    public static final int btnKeyboard=7023;

    public static final int btnLanguage=7024;

    public static final int btnLeft=7025;

    public static final int btnMenuBlackScreen=7026;

    public static final int btnMenuBlackScreen1=7027;

    public static final int btnMenuBlackScreen270=7028;

    public static final int btnMenuBlackScreen90=7029;

    public static final int btnMore=7030;

    public static final int btnMusic=7031;

    public static final int btnNegative=7032;

    public static final int btnNextPage=7033;

    public static final int btnNs=7034;

    public static final int btnOk=7035;

    public static final int btnParticle=7036;

    public static final int btnPlay=7037;

    public static final int btnPlayerState=7038;

    public static final int btnPositive=7039;

    public static final int btnPreview=7040;

    public static final int btnPreviousPage=7041;

    public static final int btnQuik=7042;

    public static final int btnRatio=7043;

    public static final int btnRecord=7044;

    public static final int btnRecord1=7045;

    public static final int btnRecorder=7046;

    public static final int btnRecorderBeauty=7047;

    public static final int btnRecorderDelay=7048;

    public static final int btnRecorderFlash=7049;

    public static final int btnRecorderFullscreen=7050;

    public static final int btnRecorderMenuMore=7051;

    public static final int btnRecorderMusic=7052;

    public static final int btnRecorderSetting=7053;

    public static final int btnRecorderSwitchCamera=7054;

    public static final int btnReduction=7055;

    public static final int btnReplaceMusic=7056;

    public static final int btnReset=7057;

    public static final int btnResetMusic=7058;

    public static final int btnRest=7059;

    public static final int btnRight=7060;

    public static final int btnRotate=7061;

    public static final int btnSelectMV1=7062;

    public static final int btnSelectMV2=7063;

    public static final int btnSelectPhoto1=7064;

    public static final int btnSelectPhoto2=7065;

    public static final int btnSelectRec1=7066;

    public static final int btnSelectRec2=7067;

    public static final int btnShootingRatio=7068;

    public static final int btnShootingRatio1=7069;

    public static final int btnShootingRatio270=7070;

    public static final int btnShootingRatio90=7071;

    public static final int btnSize=7072;

    public static final int btnSound=7073;

    public static final int btnSplice=7074;

    public static final int btnSticker=7075;

    public static final int btnStrip=7076;

    public static final int btnSubmit=7077;

    public static final int btnSubtitle=7078;

    public static final int btnSure=7079;

    public static final int btnSwitchCamera1=7080;

    public static final int btnSwitchCamera5=7081;

    /**
     * btnTail takes 7082, the highest value in this class: 6717 plus 365.
     */
    public static final int btnTail=7082;

  }
  /**
   * Values run from 10826 to 10924 with no gaps, 99 entries in all, in name order. They sit above
   * the integer range (10018 to 10042), so no layout value equals an integer or id value in this
   * file.
   */
  public static final class layout {
    /**
     * 10826 is the lowest value in this class and belongs to the first name in sort order. It is
     * an identifier, not a size or count.
     */
    public static final int vepub_item_directory=10826;

    public static final int vepub_item_gallery_dir_layout=10827;

    public static final int vepub_item_gallery_layout=10828;

    public static final int vepub_item_gridview=10829;

    public static final int vepub_item_image_layout=10830;

    public static final int vepub_item_image_text=10831;

    public static final int vepub_item_list_layout=10832;

    public static final int vepub_item_mask_sort_layout=10833;

    public static final int vepub_item_media_checked_layout=10834;

    public static final int vepub_item_mo_layout=10835;

    public static final int vepub_item_mo_tts_layout=10836;

    public static final int vepub_item_music_effect_layout=10837;

    public static final int vepub_item_sort_layout=10838;

    public static final int vepub_item_sort_media=10839;

    public static final int vepub_item_sound_layout=10840;

    public static final int vepub_item_sound_sort_layout=10841;

    public static final int vepub_item_sticker=10842;

    public static final int vepub_item_sticker_data_layout=10843;

    public static final int vepub_item_text_icon=10844;

    public static final int vepub_item_ttf_layout=10845;

    public static final int vepub_layout_bottom_menu=10846;

    public static final int vepub_layout_item_edit=10847;

    public static final int vepub_layout_watermark=10848;

    public static final int vepub_listview_footer=10849;

    public static final int vepub_main_camera=10850;

    public static final int vepub_music_fragment=10851;

    public static final int vepub_music_many_layout=10852;

    public static final int vepub_mv_ae_item=10853;

    public static final int vepub_my_dialog=10854;

    public static final int vepub_osd_add_layout=10855;

    public static final int vepub_osd_menu_layout=10856;

    public static final int vepub_photo_select_layout=10857;

    public static final int vepub_pop_sub_menu=10858;

    public static final int vepub_popwind_layout=10859;

    public static final int vepub_position_layout=10860;

    public static final int vepub_public_menu=10861;

    public static final int vepub_record_filter_list_item=10862;

    public static final int vepub_record_filter_list_item_land=10863;

    public static final int vepub_record_fu_sticker_list_item_land=10864;

    public static final int vepub_record_top_frame_layout=10865;

    public static final int vepub_select_media_layout=10866;

    /**
     * vepub_select_media_layout (10866) and vepub_select_media_layout2 (10867) are separate
     * entries. The trailing 2 is part of the name.
     */
    public static final int vepub_select_media_layout2=10867;

    public static final int vepub_select_photo_list_item=10868;

    public static final int vepub_single_dialog=10869;

    public static final int vepub_sound_layout=10870;

    public static final int vepub_speaker_er_sure_layout=10871;

    public static final int vepub_speaker_item=10872;

    public static final int vepub_sticker_menu_layout=10873;

    public static final int vepub_style_item_layout=10874;

    public static final int vepub_subtitle_add_layout=10875;

    public static final int vepub_subtitle_add_layout_new=10876;

    public static final int vepub_subtitle_anim_layout=10877;

    public static final int vepub_subtitle_function_layout=10878;

    public static final int vepub_subtitle_menu_layout=10879;

    public static final int vepub_subtitle_position_layout=10880;

    public static final int vepub_subtitle_style_layout=10881;

    public static final int vepub_subtitle_ttf_layout=10882;

    public static final int vepub_text_to_music_layout=10883;

    public static final int vepub_thumb_nailline_layout=10884;

    /**
     * The name is used exactly as spelled. Referring to it by any other spelling is a different
     * identifier and does not compile against this class.
     */
    public static final int vepub_transiton_item_layout=10885;

    /**
     * vepub_ve_alert_dialog (10886) and veuisdk_alert_dialog (10900) have parallel names but
     * different values. The same pairing runs through the progress dialog, local, local music, my
     * music, title bar, scan dialog and file folder entries. Swapping a vepub_ve_ name for its
     * veuisdk_ counterpart still compiles but selects the other entry.
     */
    public static final int vepub_ve_alert_dialog=10886;

    public static final int vepub_ve_dialog_advanced_progress=10887;

    public static final int vepub_ve_horizontal_progress_dialog=10888;

    public static final int vepub_ve_local_layout=10889;

    public static final int vepub_ve_localmusic_layout=10890;

    public static final int vepub_ve_mymusic_child=10891;

    public static final int vepub_ve_mysound_layout=10892;

    public static final int vepub_ve_progress_dialog=10893;

    public static final int vepub_ve_public_title_bar=10894;

    public static final int vepub_ve_scan_media_dialog=10895;

    public static final int vepub_ve_sightseeing_file_folder=10896;

    public static final int vepub_video_photo_select_layout=10897;

    public static final int vepub_video_select_layout=10898;

    public static final int vepub_watermark_layout=10899;

    /**
     * The veuisdk_ entries start at 10900, right after vepub_watermark_layout (10899), because 'u'
     * sorts after 'p'.
     */
    public static final int veuisdk_alert_dialog=10900;

    public static final int veuisdk_dialog_advanced_progress=10901;

    public static final int veuisdk_historymusic_layout=10902;

    public static final int veuisdk_horizontal_progress_dialog=10903;

    public static final int veuisdk_local_layout=10904;

    public static final int veuisdk_localmusic_layout=10905;

    public static final int veuisdk_mymusic_child=10906;

    public static final int veuisdk_mymusic_layout=10907;

    public static final int veuisdk_progress_dialog=10908;

    public static final int veuisdk_public_title_bar=10909;

    public static final int veuisdk_scan_media_dialog=10910;

    public static final int veuisdk_sightseeing_file_folder=10911;

    public static final int veuisdk_tool_title_bar=10912;

    public static final int video_brightness=10913;

    public static final int video_layout_ad=10914;

    public static final int video_layout_custom=10915;

    public static final int video_layout_normal=10916;

    public static final int video_layout_sample_ad=10917;

    public static final int video_layout_standard=10918;

    /**
     * video_photo_select_layout (10919) and vepub_video_photo_select_layout (10897) are two
     * distinct entries. The same holds for video_select_layout (10921) and
     * vepub_video_select_layout (10898).
     */
    public static final int video_photo_select_layout=10919;

    public static final int video_progress_dialog=10920;

    public static final int video_select_layout=10921;

    public static final int video_volume_dialog=10922;

    public static final int vue_veliteuisdk_activity_aedetail_layout=10923;

    /**
     * watermark_layout takes 10924, the highest value in this class: 10826 plus 98. It is distinct
     * from vepub_watermark_layout (10899) and from vepub_layout_watermark (10848).
     */
    public static final int watermark_layout=10924;

  }
}
