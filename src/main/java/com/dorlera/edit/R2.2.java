package com.dorlera.edit;

/**
 * Every field here is public static final int with a literal value, so it is a compile-time
 * constant. Java copies its value into each class that reads it, which means changing a value here
 * has no effect on those classes until they are recompiled too.
 */
public final class R2 {
  /**
   * Constant expressions like these can be used where Java requires a constant, such as switch
   * case labels and annotation arguments. Those uses break at compile time if a field becomes
   * non-final or loses its literal initializer.
   */
  public static final class styleable {
    /**
     * The values in this class run without gaps from 0x00003cb3 to 0x00003e0a, and each value is
     * used by exactly one field. A new or changed value that collides with one already in that
     * range would make two names indistinguishable wherever they are compared.
     */
    public static final int RCRelativeLayout_clip_background = 0x00003cb3;

    public static final int RCRelativeLayout_round_as_circle = 0x00003cb4;

    public static final int RCRelativeLayout_round_corner = 0x00003cb5;

    public static final int RCRelativeLayout_round_corner_bottom_left = 0x00003cb6;

    public static final int RCRelativeLayout_round_corner_bottom_right = 0x00003cb7;

    public static final int RCRelativeLayout_round_corner_top_left = 0x00003cb8;

    public static final int RCRelativeLayout_round_corner_top_right = 0x00003cb9;

    public static final int RCRelativeLayout_stroke_color = 0x00003cba;

    public static final int RCRelativeLayout_stroke_width = 0x00003cbb;

    public static final int RangeSeekBar_isSide = 0x00003cbc;

    public static final int RangeSlider_values = 0x00003cbd;

    public static final int RatingBar_changeTo = 0x00003cbe;

    public static final int RatingBar_clickable = 0x00003cbf;

    public static final int RatingBar_starCount = 0x00003cc0;

    public static final int RatingBar_starEmpty = 0x00003cc1;

    public static final int RatingBar_starFill = 0x00003cc2;

    public static final int RatingBar_starHalf = 0x00003cc3;

    public static final int RatingBar_starImageSize = 0x00003cc4;

    public static final int RecycleListView_paddingBottomNoButtons = 0x00003cc5;

    public static final int RecycleListView_paddingTopNoTitle = 0x00003cc6;

    /**
     * In this group the values do not follow the order of the names.
     * RecyclerView_android_orientation holds the lowest value, 0x00003cc7, even though it is
     * declared after the two entries below it. Code must not find a neighbour by adding 1 to a
     * value or assume the name order.
     */
    public static final int RecyclerView_android_clipToPadding = 0x00003cc8;

    public static final int RecyclerView_android_descendantFocusability = 0x00003cc9;

    public static final int RecyclerView_android_orientation = 0x00003cc7;

    public static final int RecyclerView_fastScrollEnabled = 0x00003cca;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00003ccb;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00003ccc;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00003ccd;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00003cce;

    public static final int RecyclerView_layoutManager = 0x00003ccf;

    public static final int RecyclerView_reverseLayout = 0x00003cd0;

    public static final int RecyclerView_spanCount = 0x00003cd1;

    public static final int RecyclerView_stackFromEnd = 0x00003cd2;

    public static final int Scale_disappearedScale = 0x00003cd3;

    public static final int ScrimInsetsFrameLayout_insetForeground = 0x00003cd4;

    public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 0x00003cd5;

    public static final int SearchEditText_drawableDel = 0x00003cd6;

    /**
     * The four android_ entries of SearchView are numbered 0x00003cd7, 0x00003cd8, 0x00003cd9 and
     * 0x00003cda in the order focusable, maxWidth, inputType, imeOptions. That is not their
     * alphabetical order, so reordering these declarations must leave each value with its own
     * name.
     */
    public static final int SearchView_android_focusable = 0x00003cd7;

    public static final int SearchView_android_imeOptions = 0x00003cda;

    public static final int SearchView_android_inputType = 0x00003cd9;

    public static final int SearchView_android_maxWidth = 0x00003cd8;

    public static final int SearchView_closeIcon = 0x00003cdb;

    public static final int SearchView_commitIcon = 0x00003cdc;

    public static final int SearchView_defaultQueryHint = 0x00003cdd;

    public static final int SearchView_goIcon = 0x00003cde;

    public static final int SearchView_iconifiedByDefault = 0x00003cdf;

    public static final int SearchView_layout = 0x00003ce0;

    public static final int SearchView_queryBackground = 0x00003ce1;

    public static final int SearchView_queryHint = 0x00003ce2;

    public static final int SearchView_searchHintIcon = 0x00003ce3;

    public static final int SearchView_searchIcon = 0x00003ce4;

    public static final int SearchView_submitBackground = 0x00003ce5;

    public static final int SearchView_suggestionRowLayout = 0x00003ce6;

    public static final int SearchView_voiceIcon = 0x00003ce7;

    /**
     * SegmentTabLayout_ and SlidingTabLayout_ both use tl_ names, like tl_divider_color and
     * tl_indicator_color, yet the values differ. SegmentTabLayout_tl_divider_color is 0x00003ceb,
     * and SlidingTabLayout_tl_divider_color is 0x00003d39.
     */
    public static final int SegmentTabLayout_tl_bar_color = 0x00003ce8;

    public static final int SegmentTabLayout_tl_bar_stroke_color = 0x00003ce9;

    public static final int SegmentTabLayout_tl_bar_stroke_width = 0x00003cea;

    public static final int SegmentTabLayout_tl_divider_color = 0x00003ceb;

    public static final int SegmentTabLayout_tl_divider_padding = 0x00003cec;

    public static final int SegmentTabLayout_tl_divider_width = 0x00003ced;

    public static final int SegmentTabLayout_tl_indicator_anim_duration = 0x00003cee;

    public static final int SegmentTabLayout_tl_indicator_anim_enable = 0x00003cef;

    public static final int SegmentTabLayout_tl_indicator_bounce_enable = 0x00003cf0;

    public static final int SegmentTabLayout_tl_indicator_color = 0x00003cf1;

    public static final int SegmentTabLayout_tl_indicator_corner_radius = 0x00003cf2;

    public static final int SegmentTabLayout_tl_indicator_height = 0x00003cf3;

    public static final int SegmentTabLayout_tl_indicator_margin_bottom = 0x00003cf4;

    public static final int SegmentTabLayout_tl_indicator_margin_left = 0x00003cf5;

    public static final int SegmentTabLayout_tl_indicator_margin_right = 0x00003cf6;

    public static final int SegmentTabLayout_tl_indicator_margin_top = 0x00003cf7;

    public static final int SegmentTabLayout_tl_tab_padding = 0x00003cf8;

    public static final int SegmentTabLayout_tl_tab_space_equal = 0x00003cf9;

    public static final int SegmentTabLayout_tl_tab_width = 0x00003cfa;

    public static final int SegmentTabLayout_tl_textAllCaps = 0x00003cfb;

    public static final int SegmentTabLayout_tl_textBold = 0x00003cfc;

    public static final int SegmentTabLayout_tl_textSelectColor = 0x00003cfd;

    public static final int SegmentTabLayout_tl_textUnselectColor = 0x00003cfe;

    public static final int SegmentTabLayout_tl_textsize = 0x00003cff;

    public static final int ShadowLayout_shadow_layout_background_color = 0x00003d00;

    public static final int ShadowLayout_shadow_layout_blur = 0x00003d01;

    public static final int ShadowLayout_shadow_layout_color = 0x00003d02;

    public static final int ShadowLayout_shadow_layout_offsetX = 0x00003d03;

    public static final int ShadowLayout_shadow_layout_offsetY = 0x00003d04;

    public static final int ShadowLayout_shadow_layout_radius = 0x00003d05;

    public static final int ShapeAppearance_cornerFamily = 0x00003d06;

    public static final int ShapeAppearance_cornerFamilyBottomLeft = 0x00003d07;

    public static final int ShapeAppearance_cornerFamilyBottomRight = 0x00003d08;

    public static final int ShapeAppearance_cornerFamilyTopLeft = 0x00003d09;

    public static final int ShapeAppearance_cornerFamilyTopRight = 0x00003d0a;

    public static final int ShapeAppearance_cornerSize = 0x00003d0b;

    public static final int ShapeAppearance_cornerSizeBottomLeft = 0x00003d0c;

    public static final int ShapeAppearance_cornerSizeBottomRight = 0x00003d0d;

    public static final int ShapeAppearance_cornerSizeTopLeft = 0x00003d0e;

    public static final int ShapeAppearance_cornerSizeTopRight = 0x00003d0f;

    public static final int ShapeableImageView_shapeAppearance = 0x00003d10;

    public static final int ShapeableImageView_shapeAppearanceOverlay = 0x00003d11;

    public static final int ShapeableImageView_strokeColor = 0x00003d12;

    public static final int ShapeableImageView_strokeWidth = 0x00003d13;

    public static final int SignInButton_buttonSize = 0x00003d14;

    public static final int SignInButton_colorScheme = 0x00003d15;

    public static final int SignInButton_scopeUris = 0x00003d16;

    public static final int SimpleDraweeView_actualImageResource = 0x00003d17;

    public static final int SimpleDraweeView_actualImageUri = 0x00003d18;

    /**
     * Slider_android_value holds 0x00003d19, one below Slider_android_stepSize, although it is
     * declared after it. The rest of the Slider group continues upward from 0x00003d1b.
     */
    public static final int Slider_android_stepSize = 0x00003d1a;

    public static final int Slider_android_value = 0x00003d19;

    public static final int Slider_android_valueFrom = 0x00003d1b;

    public static final int Slider_android_valueTo = 0x00003d1c;

    public static final int Slider_haloColor = 0x00003d1d;

    public static final int Slider_haloRadius = 0x00003d1e;

    public static final int Slider_labelBehavior = 0x00003d1f;

    public static final int Slider_labelStyle = 0x00003d20;

    public static final int Slider_thumbColor = 0x00003d21;

    public static final int Slider_thumbElevation = 0x00003d22;

    public static final int Slider_thumbRadius = 0x00003d23;

    public static final int Slider_tickColor = 0x00003d24;

    public static final int Slider_tickColorActive = 0x00003d25;

    public static final int Slider_tickColorInactive = 0x00003d26;

    public static final int Slider_trackColor = 0x00003d27;

    public static final int Slider_trackColorActive = 0x00003d28;

    public static final int Slider_trackColorInactive = 0x00003d29;

    public static final int Slider_trackHeight = 0x00003d2a;

    public static final int SlidingMenu_behindOffset = 0x00003d2b;

    public static final int SlidingMenu_behindScrollScale = 0x00003d2c;

    public static final int SlidingMenu_behindWidth = 0x00003d2d;

    public static final int SlidingMenu_fadeDegree = 0x00003d2e;

    public static final int SlidingMenu_fadeEnabled = 0x00003d2f;

    public static final int SlidingMenu_mode = 0x00003d30;

    public static final int SlidingMenu_selectorDrawable = 0x00003d31;

    public static final int SlidingMenu_selectorEnabled = 0x00003d32;

    public static final int SlidingMenu_shadowDrawable = 0x00003d33;

    public static final int SlidingMenu_shadowWidth = 0x00003d34;

    public static final int SlidingMenu_touchModeAbove = 0x00003d35;

    public static final int SlidingMenu_touchModeBehind = 0x00003d36;

    public static final int SlidingMenu_viewAbove = 0x00003d37;

    public static final int SlidingMenu_viewBehind = 0x00003d38;

    /**
     * This group has entries that SegmentTabLayout_ lacks, such as tl_indicator_gravity,
     * tl_indicator_style and the tl_underline_ set. It also lacks the anim and bounce entries and
     * tl_bar_ entries found there, so the two lists cannot be matched one-to-one.
     */
    public static final int SlidingTabLayout_tl_divider_color = 0x00003d39;

    public static final int SlidingTabLayout_tl_divider_padding = 0x00003d3a;

    public static final int SlidingTabLayout_tl_divider_width = 0x00003d3b;

    public static final int SlidingTabLayout_tl_indicator_color = 0x00003d3c;

    public static final int SlidingTabLayout_tl_indicator_corner_radius = 0x00003d3d;

    public static final int SlidingTabLayout_tl_indicator_gravity = 0x00003d3e;

    public static final int SlidingTabLayout_tl_indicator_height = 0x00003d3f;

    public static final int SlidingTabLayout_tl_indicator_margin_bottom = 0x00003d40;

    public static final int SlidingTabLayout_tl_indicator_margin_left = 0x00003d41;

    public static final int SlidingTabLayout_tl_indicator_margin_right = 0x00003d42;

    public static final int SlidingTabLayout_tl_indicator_margin_top = 0x00003d43;

    public static final int SlidingTabLayout_tl_indicator_style = 0x00003d44;

    public static final int SlidingTabLayout_tl_indicator_width = 0x00003d45;

    public static final int SlidingTabLayout_tl_indicator_width_equal_title = 0x00003d46;

    public static final int SlidingTabLayout_tl_tab_padding = 0x00003d47;

    public static final int SlidingTabLayout_tl_tab_space_equal = 0x00003d48;

    public static final int SlidingTabLayout_tl_tab_width = 0x00003d49;

    public static final int SlidingTabLayout_tl_textAllCaps = 0x00003d4a;

    public static final int SlidingTabLayout_tl_textBold = 0x00003d4b;

    public static final int SlidingTabLayout_tl_textSelectColor = 0x00003d4c;

    public static final int SlidingTabLayout_tl_textUnselectColor = 0x00003d4d;

    public static final int SlidingTabLayout_tl_textsize = 0x00003d4e;

    public static final int SlidingTabLayout_tl_underline_color = 0x00003d4f;

    public static final int SlidingTabLayout_tl_underline_gravity = 0x00003d50;

    public static final int SlidingTabLayout_tl_underline_height = 0x00003d51;

    /**
     * The two SmartRefreshLayout_Layout_ entries sort first by name but hold the highest values of
     * the group, 0x00003d72 and 0x00003d73. The plain SmartRefreshLayout_srl entries fill
     * 0x00003d52 to 0x00003d71 below them. The two sets carry distinct prefixes and must not be
     * treated as one run.
     */
    public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00003d72;

    public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0x00003d73;

    public static final int SmartRefreshLayout_srlAccentColor = 0x00003d52;

    public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 0x00003d53;

    public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 0x00003d54;

    public static final int SmartRefreshLayout_srlDragRate = 0x00003d55;

    public static final int SmartRefreshLayout_srlEnableAutoLoadMore = 0x00003d56;

    public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 0x00003d57;

    public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 0x00003d58;

    public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 0x00003d59;

    public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 0x00003d5a;

    public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 0x00003d5b;

    public static final int SmartRefreshLayout_srlEnableLoadMore = 0x00003d5c;

    public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 0x00003d5d;

    public static final int SmartRefreshLayout_srlEnableNestedScrolling = 0x00003d5e;

    public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 0x00003d5f;

    public static final int SmartRefreshLayout_srlEnableOverScrollDrag = 0x00003d60;

    public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 0x00003d61;

    public static final int SmartRefreshLayout_srlEnablePureScrollMode = 0x00003d62;

    public static final int SmartRefreshLayout_srlEnableRefresh = 0x00003d63;

    public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 0x00003d64;

    public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 0x00003d65;

    public static final int SmartRefreshLayout_srlFixedFooterViewId = 0x00003d66;

    public static final int SmartRefreshLayout_srlFixedHeaderViewId = 0x00003d67;

    public static final int SmartRefreshLayout_srlFooterHeight = 0x00003d68;

    public static final int SmartRefreshLayout_srlFooterInsetStart = 0x00003d69;

    public static final int SmartRefreshLayout_srlFooterMaxDragRate = 0x00003d6a;

    public static final int SmartRefreshLayout_srlFooterTriggerRate = 0x00003d6b;

    public static final int SmartRefreshLayout_srlHeaderHeight = 0x00003d6c;

    public static final int SmartRefreshLayout_srlHeaderInsetStart = 0x00003d6d;

    public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 0x00003d6e;

    public static final int SmartRefreshLayout_srlHeaderTriggerRate = 0x00003d6f;

    public static final int SmartRefreshLayout_srlPrimaryColor = 0x00003d70;

    public static final int SmartRefreshLayout_srlReboundDuration = 0x00003d71;

    /**
     * The SnackbarLayout_ entries start at 0x00003d77, with android_maxWidth lowest. The three
     * Snackbar_ entries declared after them hold the lower values 0x00003d74 to 0x00003d76, so
     * declaration order tells nothing about value order here.
     */
    public static final int SnackbarLayout_actionTextColorAlpha = 0x00003d78;

    public static final int SnackbarLayout_android_maxWidth = 0x00003d77;

    public static final int SnackbarLayout_animationMode = 0x00003d79;

    public static final int SnackbarLayout_backgroundOverlayColorAlpha = 0x00003d7a;

    public static final int SnackbarLayout_backgroundTint = 0x00003d7b;

    public static final int SnackbarLayout_backgroundTintMode = 0x00003d7c;

    public static final int SnackbarLayout_elevation = 0x00003d7d;

    public static final int SnackbarLayout_maxActionInlineWidth = 0x00003d7e;

    public static final int Snackbar_snackbarButtonStyle = 0x00003d74;

    public static final int Snackbar_snackbarStyle = 0x00003d75;

    public static final int Snackbar_snackbarTextViewStyle = 0x00003d76;

    public static final int SpinKitView_SpinKit_Color = 0x00003d7f;

    public static final int SpinKitView_SpinKit_Style = 0x00003d80;

    /**
     * Spinner_android_dropDownWidth is declared first but holds 0x00003d84. The other three
     * android_ entries hold 0x00003d81 to 0x00003d83, and popupTheme follows at 0x00003d85.
     */
    public static final int Spinner_android_dropDownWidth = 0x00003d84;

    public static final int Spinner_android_entries = 0x00003d81;

    public static final int Spinner_android_popupBackground = 0x00003d82;

    public static final int Spinner_android_prompt = 0x00003d83;

    public static final int Spinner_popupTheme = 0x00003d85;

    /**
     * StateListDrawableItem, StateListDrawable, StateSet and State are separate prefixes whose
     * values interleave. State_ holds 0x00003d86 and 0x00003d87, StateListDrawable_ holds
     * 0x00003d88 to 0x00003d8d, then StateListDrawableItem_ holds 0x00003d8e and StateSet_ holds
     * 0x00003d8f.
     */
    public static final int StateListDrawableItem_android_drawable = 0x00003d8e;

    public static final int StateListDrawable_android_constantSize = 0x00003d8b;

    public static final int StateListDrawable_android_dither = 0x00003d88;

    public static final int StateListDrawable_android_enterFadeDuration = 0x00003d8c;

    public static final int StateListDrawable_android_exitFadeDuration = 0x00003d8d;

    public static final int StateListDrawable_android_variablePadding = 0x00003d8a;

    public static final int StateListDrawable_android_visible = 0x00003d89;

    public static final int StateSet_defaultState = 0x00003d8f;

    public static final int State_android_id = 0x00003d86;

    public static final int State_constraints = 0x00003d87;

    /**
     * StickLayout_Layout_wkp_stick holds 0x00003d91, one above
     * StickLayout_wkp_canScrollToEndViewTop, even though its name sorts first.
     */
    public static final int StickLayout_Layout_wkp_stick = 0x00003d91;

    public static final int StickLayout_wkp_canScrollToEndViewTop = 0x00003d90;

    /**
     * The StyledPlayerControlView_ and StyledPlayerView_ groups share many suffixes, such as
     * ad_marker_color, bar_height and show_timeout, but every pair holds different values. A
     * constant from one group cannot stand in for the same suffix in the other. For example,
     * StyledPlayerControlView_ad_marker_color is 0x00003d92 while StyledPlayerView_ad_marker_color
     * is 0x00003dac.
     */
    public static final int StyledPlayerControlView_ad_marker_color = 0x00003d92;

    public static final int StyledPlayerControlView_ad_marker_width = 0x00003d93;

    public static final int StyledPlayerControlView_animation_enabled = 0x00003d94;

    public static final int StyledPlayerControlView_bar_gravity = 0x00003d95;

    public static final int StyledPlayerControlView_bar_height = 0x00003d96;

    public static final int StyledPlayerControlView_buffered_color = 0x00003d97;

    public static final int StyledPlayerControlView_controller_layout_id = 0x00003d98;

    public static final int StyledPlayerControlView_played_ad_marker_color = 0x00003d99;

    public static final int StyledPlayerControlView_played_color = 0x00003d9a;

    public static final int StyledPlayerControlView_repeat_toggle_modes = 0x00003d9b;

    public static final int StyledPlayerControlView_scrubber_color = 0x00003d9c;

    public static final int StyledPlayerControlView_scrubber_disabled_size = 0x00003d9d;

    public static final int StyledPlayerControlView_scrubber_dragged_size = 0x00003d9e;

    public static final int StyledPlayerControlView_scrubber_drawable = 0x00003d9f;

    public static final int StyledPlayerControlView_scrubber_enabled_size = 0x00003da0;

    public static final int StyledPlayerControlView_show_fastforward_button = 0x00003da1;

    public static final int StyledPlayerControlView_show_next_button = 0x00003da2;

    public static final int StyledPlayerControlView_show_previous_button = 0x00003da3;

    public static final int StyledPlayerControlView_show_rewind_button = 0x00003da4;

    public static final int StyledPlayerControlView_show_shuffle_button = 0x00003da5;

    public static final int StyledPlayerControlView_show_subtitle_button = 0x00003da6;

    public static final int StyledPlayerControlView_show_timeout = 0x00003da7;

    public static final int StyledPlayerControlView_show_vr_button = 0x00003da8;

    public static final int StyledPlayerControlView_time_bar_min_update_interval = 0x00003da9;

    public static final int StyledPlayerControlView_touch_target_height = 0x00003daa;

    public static final int StyledPlayerControlView_unplayed_color = 0x00003dab;

    /**
     * This group holds 0x00003dac to 0x00003dcd in declaration order, and it directly follows the
     * control-view group, which ends at 0x00003dab.
     */
    public static final int StyledPlayerView_ad_marker_color = 0x00003dac;

    public static final int StyledPlayerView_ad_marker_width = 0x00003dad;

    public static final int StyledPlayerView_animation_enabled = 0x00003dae;

    public static final int StyledPlayerView_auto_show = 0x00003daf;

    public static final int StyledPlayerView_bar_gravity = 0x00003db0;

    public static final int StyledPlayerView_bar_height = 0x00003db1;

    public static final int StyledPlayerView_buffered_color = 0x00003db2;

    public static final int StyledPlayerView_controller_layout_id = 0x00003db3;

    public static final int StyledPlayerView_default_artwork = 0x00003db4;

    public static final int StyledPlayerView_hide_during_ads = 0x00003db5;

    public static final int StyledPlayerView_hide_on_touch = 0x00003db6;

    public static final int StyledPlayerView_keep_content_on_player_reset = 0x00003db7;

    public static final int StyledPlayerView_played_ad_marker_color = 0x00003db8;

    public static final int StyledPlayerView_played_color = 0x00003db9;

    public static final int StyledPlayerView_player_layout_id = 0x00003dba;

    public static final int StyledPlayerView_repeat_toggle_modes = 0x00003dbb;

    public static final int StyledPlayerView_resize_mode = 0x00003dbc;

    public static final int StyledPlayerView_scrubber_color = 0x00003dbd;

    public static final int StyledPlayerView_scrubber_disabled_size = 0x00003dbe;

    public static final int StyledPlayerView_scrubber_dragged_size = 0x00003dbf;

    public static final int StyledPlayerView_scrubber_drawable = 0x00003dc0;

    public static final int StyledPlayerView_scrubber_enabled_size = 0x00003dc1;

    public static final int StyledPlayerView_show_buffering = 0x00003dc2;

    public static final int StyledPlayerView_show_shuffle_button = 0x00003dc3;

    public static final int StyledPlayerView_show_subtitle_button = 0x00003dc4;

    public static final int StyledPlayerView_show_timeout = 0x00003dc5;

    public static final int StyledPlayerView_show_vr_button = 0x00003dc6;

    public static final int StyledPlayerView_shutter_background_color = 0x00003dc7;

    public static final int StyledPlayerView_surface_type = 0x00003dc8;

    public static final int StyledPlayerView_time_bar_min_update_interval = 0x00003dc9;

    public static final int StyledPlayerView_touch_target_height = 0x00003dca;

    public static final int StyledPlayerView_unplayed_color = 0x00003dcb;

    public static final int StyledPlayerView_use_artwork = 0x00003dcc;

    public static final int StyledPlayerView_use_controller = 0x00003dcd;

    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0x00003dce;

    /**
     * Two name families sit under the one SwitchButton_ prefix. The ksw entries hold 0x00003dcf to
     * 0x00003de4, and the sb_ entries continue from 0x00003de5 to 0x00003df8 with no gap.
     */
    public static final int SwitchButton_kswAnimationDuration = 0x00003dcf;

    public static final int SwitchButton_kswBackColor = 0x00003dd0;

    public static final int SwitchButton_kswBackDrawable = 0x00003dd1;

    public static final int SwitchButton_kswBackRadius = 0x00003dd2;

    public static final int SwitchButton_kswFadeBack = 0x00003dd3;

    public static final int SwitchButton_kswTextAdjust = 0x00003dd4;

    public static final int SwitchButton_kswTextExtra = 0x00003dd5;

    public static final int SwitchButton_kswTextOff = 0x00003dd6;

    public static final int SwitchButton_kswTextOn = 0x00003dd7;

    public static final int SwitchButton_kswTextThumbInset = 0x00003dd8;

    public static final int SwitchButton_kswThumbColor = 0x00003dd9;

    public static final int SwitchButton_kswThumbDrawable = 0x00003dda;

    public static final int SwitchButton_kswThumbHeight = 0x00003ddb;

    public static final int SwitchButton_kswThumbMargin = 0x00003ddc;

    public static final int SwitchButton_kswThumbMarginBottom = 0x00003ddd;

    public static final int SwitchButton_kswThumbMarginLeft = 0x00003dde;

    public static final int SwitchButton_kswThumbMarginRight = 0x00003ddf;

    public static final int SwitchButton_kswThumbMarginTop = 0x00003de0;

    public static final int SwitchButton_kswThumbRadius = 0x00003de1;

    public static final int SwitchButton_kswThumbRangeRatio = 0x00003de2;

    public static final int SwitchButton_kswThumbWidth = 0x00003de3;

    public static final int SwitchButton_kswTintColor = 0x00003de4;

    /**
     * The sb_ entries follow straight after kswTintColor. Like ksw, they keep name order and value
     * order the same.
     */
    public static final int SwitchButton_sb_background = 0x00003de5;

    public static final int SwitchButton_sb_border_width = 0x00003de6;

    public static final int SwitchButton_sb_button_color = 0x00003de7;

    public static final int SwitchButton_sb_checked = 0x00003de8;

    public static final int SwitchButton_sb_checked_color = 0x00003de9;

    public static final int SwitchButton_sb_checkedbutton_color = 0x00003dea;

    public static final int SwitchButton_sb_checkline_color = 0x00003deb;

    public static final int SwitchButton_sb_checkline_width = 0x00003dec;

    public static final int SwitchButton_sb_effect_duration = 0x00003ded;

    public static final int SwitchButton_sb_enable_effect = 0x00003dee;

    public static final int SwitchButton_sb_shadow_color = 0x00003def;

    public static final int SwitchButton_sb_shadow_effect = 0x00003df0;

    public static final int SwitchButton_sb_shadow_offset = 0x00003df1;

    public static final int SwitchButton_sb_shadow_radius = 0x00003df2;

    public static final int SwitchButton_sb_show_indicator = 0x00003df3;

    public static final int SwitchButton_sb_uncheck_color = 0x00003df4;

    public static final int SwitchButton_sb_uncheckbutton_color = 0x00003df5;

    public static final int SwitchButton_sb_uncheckcircle_color = 0x00003df6;

    public static final int SwitchButton_sb_uncheckcircle_radius = 0x00003df7;

    public static final int SwitchButton_sb_uncheckcircle_width = 0x00003df8;

    /**
     * SwitchCompat_android_textOff is declared first but holds 0x00003dfa, one above
     * android_textOn at 0x00003df9. From android_thumb onward the values rise in declaration order
     * up to 0x00003e06.
     */
    public static final int SwitchCompat_android_textOff = 0x00003dfa;

    public static final int SwitchCompat_android_textOn = 0x00003df9;

    public static final int SwitchCompat_android_thumb = 0x00003dfb;

    public static final int SwitchCompat_showText = 0x00003dfc;

    public static final int SwitchCompat_splitTrack = 0x00003dfd;

    public static final int SwitchCompat_switchMinWidth = 0x00003dfe;

    public static final int SwitchCompat_switchPadding = 0x00003dff;

    public static final int SwitchCompat_switchTextAppearance = 0x00003e00;

    public static final int SwitchCompat_thumbTextPadding = 0x00003e01;

    public static final int SwitchCompat_thumbTint = 0x00003e02;

    public static final int SwitchCompat_thumbTintMode = 0x00003e03;

    public static final int SwitchCompat_track = 0x00003e04;

    public static final int SwitchCompat_trackTint = 0x00003e05;

    public static final int SwitchCompat_trackTintMode = 0x00003e06;

    public static final int SwitchMaterial_useMaterialThemeColors = 0x00003e07;

    public static final int TabItem_android_icon = 0x00003e08;

    public static final int TabItem_android_layout = 0x00003e09;

    /**
     * TabItem_android_text holds 0x00003e0a, the highest value in this class. A new entry with a
     * higher value would extend the run past this point.
     */
    public static final int TabItem_android_text = 0x00003e0a;

  }
}
