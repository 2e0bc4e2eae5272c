package com.dorlera.edit;

/**
 * Every member is a static final int initialised with a literal, so each is a compile-time
 * constant. Java inlines such constants into the classes that read them, so a class compiled
 * against an older value keeps using that value until it is recompiled too. Because they are
 * constant expressions, they are also legal as switch case labels and annotation arguments, where
 * a non-final field would not compile.
 */
public final class R2 {

  /**
   * Constants are named Group_attribute, with the group before the first underscore run. The group
   * name alone does not make a value valid in another group. RCAttrs_stroke_width (0x3ca9) and
   * RCImageView_stroke_width (0x3cb2) share an attribute name but differ by 9. So a lookup must
   * use the constant of the exact group it targets.
   */
  public static final class styleable {

    /**
     * All values from 0x3b40 through 0x3cb2 are used exactly once, with no gaps and no repeats,
     * and each group fills one contiguous run. A new or moved constant has to keep that property,
     * or two names will resolve to the same number.
     */
    public static final int Layout_layout_goneMarginBaseline = 0x3b40;

    public static final int Layout_layout_goneMarginBottom = 0x3b41;

    public static final int Layout_layout_goneMarginEnd = 0x3b42;

    public static final int Layout_layout_goneMarginLeft = 0x3b43;

    public static final int Layout_layout_goneMarginRight = 0x3b44;

    public static final int Layout_layout_goneMarginStart = 0x3b45;

    public static final int Layout_layout_goneMarginTop = 0x3b46;

    public static final int Layout_layout_marginBaseline = 0x3b47;

    public static final int Layout_layout_wrapBehaviorInParent = 0x3b48;

    public static final int Layout_maxHeight = 0x3b49;

    public static final int Layout_maxWidth = 0x3b4a;

    public static final int Layout_minHeight = 0x3b4b;

    public static final int Layout_minWidth = 0x3b4c;

    public static final int LineProView_box_height = 0x3b4d;

    public static final int LineProView_box_radius = 0x3b4e;

    public static final int LineProView_box_width = 0x3b4f;

    public static final int LineProView_progress_color = 0x3b50;

    public static final int LineProView_progress_color_background = 0x3b51;

    public static final int LineProView_progress_max = 0x3b52;

    public static final int LineProView_progress_size = 0x3b53;

    public static final int LineProView_progress_value = 0x3b54;

    public static final int LineProView_radius = 0x3b55;

    public static final int LineProView_text_color = 0x3b56;

    public static final int LineProView_text_decimal_num = 0x3b57;

    public static final int LineProView_text_size = 0x3b58;

    /**
     * Declaration order is by full name, not by value. The four LinearLayoutCompat_Layout_*
     * entries are declared first but hold 0x3b62 to 0x3b65, after the nine LinearLayoutCompat_*
     * entries at 0x3b59 to 0x3b61. Within the Layout sub-group, width (0x3b63) comes before height
     * (0x3b64) numerically, though it is declared last. Code must never infer a value from its
     * position in this file.
     */
    public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x3b62;

    public static final int LinearLayoutCompat_Layout_android_layout_height = 0x3b64;

    public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x3b65;

    public static final int LinearLayoutCompat_Layout_android_layout_width = 0x3b63;

    /**
     * Within the LinearLayoutCompat group the android_* entries hold the lowest values, 0x3b59 to
     * 0x3b5d. They run gravity, orientation, baselineAligned, baselineAlignedChildIndex,
     * weightSum, not alphabetical order. divider, dividerPadding, measureWithLargestChild and
     * showDividers follow at 0x3b5e to 0x3b61.
     */
    public static final int LinearLayoutCompat_android_baselineAligned = 0x3b5b;

    public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 0x3b5c;

    public static final int LinearLayoutCompat_android_gravity = 0x3b59;

    public static final int LinearLayoutCompat_android_orientation = 0x3b5a;

    public static final int LinearLayoutCompat_android_weightSum = 0x3b5d;

    public static final int LinearLayoutCompat_divider = 0x3b5e;

    public static final int LinearLayoutCompat_dividerPadding = 0x3b5f;

    public static final int LinearLayoutCompat_measureWithLargestChild = 0x3b60;

    public static final int LinearLayoutCompat_showDividers = 0x3b61;

    public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x3b66;

    public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x3b67;

    public static final int LoadingImageView_circleCrop = 0x3b68;

    public static final int LoadingImageView_imageAspectRatio = 0x3b69;

    public static final int LoadingImageView_imageAspectRatioAdjust = 0x3b6a;

    public static final int LoadingView_bg_color = 0x3b6b;

    public static final int LoadingView_ll_bg_color = 0x3b6c;

    public static final int LoadingView_loading_renderer = 0x3b6d;

    public static final int LoadingView_tv_color = 0x3b6e;

    public static final int LoadingView_vemultitrack_round = 0x3b6f;

    /**
     * MaterialAlertDialogTheme_* is declared ahead of MaterialAlertDialog_* because 'T' sorts
     * before '_'. Its values, 0x3b74 to 0x3b78, come after the four MaterialAlertDialog_* values
     * at 0x3b70 to 0x3b73.
     */
    public static final int MaterialAlertDialogTheme_materialAlertDialogBodyTextStyle = 0x3b74;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTheme = 0x3b75;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitleIconStyle = 0x3b76;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitlePanelStyle = 0x3b77;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitleTextStyle = 0x3b78;

    public static final int MaterialAlertDialog_backgroundInsetBottom = 0x3b70;

    public static final int MaterialAlertDialog_backgroundInsetEnd = 0x3b71;

    public static final int MaterialAlertDialog_backgroundInsetStart = 0x3b72;

    public static final int MaterialAlertDialog_backgroundInsetTop = 0x3b73;

    public static final int MaterialAutoCompleteTextView_android_inputType = 0x3b79;

    /**
     * The same ordering split applies here. MaterialButtonToggleGroup_* is declared before
     * MaterialButton_* but takes 0x3b8f to 0x3b91, right after MaterialButton_strokeWidth at
     * 0x3b8e.
     */
    public static final int MaterialButtonToggleGroup_checkedButton = 0x3b8f;

    public static final int MaterialButtonToggleGroup_selectionRequired = 0x3b90;

    public static final int MaterialButtonToggleGroup_singleSelection = 0x3b91;

    /**
     * The six android_* entries of MaterialButton occupy 0x3b7a to 0x3b7f, in the order
     * background, insetLeft, insetRight, insetTop, insetBottom, checkable. backgroundTint then
     * starts at 0x3b80. Group members with an android_ prefix come before the unprefixed ones
     * throughout this class, for example in MenuItem, MotionLabel, NavigationView, PopupWindow and
     * PropertySet.
     */
    public static final int MaterialButton_android_background = 0x3b7a;

    public static final int MaterialButton_android_checkable = 0x3b7f;

    public static final int MaterialButton_android_insetBottom = 0x3b7e;

    public static final int MaterialButton_android_insetLeft = 0x3b7b;

    public static final int MaterialButton_android_insetRight = 0x3b7c;

    public static final int MaterialButton_android_insetTop = 0x3b7d;

    public static final int MaterialButton_backgroundTint = 0x3b80;

    public static final int MaterialButton_backgroundTintMode = 0x3b81;

    public static final int MaterialButton_cornerRadius = 0x3b82;

    public static final int MaterialButton_elevation = 0x3b83;

    public static final int MaterialButton_icon = 0x3b84;

    public static final int MaterialButton_iconGravity = 0x3b85;

    public static final int MaterialButton_iconPadding = 0x3b86;

    public static final int MaterialButton_iconSize = 0x3b87;

    public static final int MaterialButton_iconTint = 0x3b88;

    public static final int MaterialButton_iconTintMode = 0x3b89;

    public static final int MaterialButton_rippleColor = 0x3b8a;

    public static final int MaterialButton_shapeAppearance = 0x3b8b;

    public static final int MaterialButton_shapeAppearanceOverlay = 0x3b8c;

    public static final int MaterialButton_strokeColor = 0x3b8d;

    public static final int MaterialButton_strokeWidth = 0x3b8e;

    public static final int MaterialCalendarItem_android_insetBottom = 0x3b9e;

    public static final int MaterialCalendarItem_android_insetLeft = 0x3b9b;

    public static final int MaterialCalendarItem_android_insetRight = 0x3b9c;

    public static final int MaterialCalendarItem_android_insetTop = 0x3b9d;

    public static final int MaterialCalendarItem_itemFillColor = 0x3b9f;

    public static final int MaterialCalendarItem_itemShapeAppearance = 0x3ba0;

    public static final int MaterialCalendarItem_itemShapeAppearanceOverlay = 0x3ba1;

    public static final int MaterialCalendarItem_itemStrokeColor = 0x3ba2;

    public static final int MaterialCalendarItem_itemStrokeWidth = 0x3ba3;

    public static final int MaterialCalendarItem_itemTextColor = 0x3ba4;

    /**
     * MaterialCalendar_* (0x3b92 to 0x3b9a) precedes MaterialCalendarItem_* (0x3b9b to 0x3ba4)
     * numerically, although MaterialCalendarItem is declared first.
     */
    public static final int MaterialCalendar_android_windowFullscreen = 0x3b92;

    public static final int MaterialCalendar_dayInvalidStyle = 0x3b93;

    public static final int MaterialCalendar_daySelectedStyle = 0x3b94;

    public static final int MaterialCalendar_dayStyle = 0x3b95;

    public static final int MaterialCalendar_dayTodayStyle = 0x3b96;

    public static final int MaterialCalendar_rangeFillColor = 0x3b97;

    public static final int MaterialCalendar_yearSelectedStyle = 0x3b98;

    public static final int MaterialCalendar_yearStyle = 0x3b99;

    public static final int MaterialCalendar_yearTodayStyle = 0x3b9a;

    public static final int MaterialCardView_android_checkable = 0x3ba5;

    public static final int MaterialCardView_cardForegroundColor = 0x3ba6;

    public static final int MaterialCardView_checkedIcon = 0x3ba7;

    public static final int MaterialCardView_checkedIconTint = 0x3ba8;

    public static final int MaterialCardView_rippleColor = 0x3ba9;

    public static final int MaterialCardView_shapeAppearance = 0x3baa;

    public static final int MaterialCardView_shapeAppearanceOverlay = 0x3bab;

    public static final int MaterialCardView_state_dragged = 0x3bac;

    public static final int MaterialCardView_strokeColor = 0x3bad;

    public static final int MaterialCardView_strokeWidth = 0x3bae;

    public static final int MaterialCheckBox_buttonTint = 0x3baf;

    public static final int MaterialCheckBox_useMaterialThemeColors = 0x3bb0;

    public static final int MaterialRadioButton_buttonTint = 0x3bb1;

    public static final int MaterialRadioButton_useMaterialThemeColors = 0x3bb2;

    public static final int MaterialShape_shapeAppearance = 0x3bb3;

    public static final int MaterialShape_shapeAppearanceOverlay = 0x3bb4;

    public static final int MaterialSpinner_ms_arrow_tint = 0x3bb5;

    public static final int MaterialSpinner_ms_background_color = 0x3bb6;

    public static final int MaterialSpinner_ms_background_selector = 0x3bb7;

    public static final int MaterialSpinner_ms_dropdown_height = 0x3bb8;

    public static final int MaterialSpinner_ms_dropdown_max_height = 0x3bb9;

    public static final int MaterialSpinner_ms_hide_arrow = 0x3bba;

    public static final int MaterialSpinner_ms_hint = 0x3bbb;

    public static final int MaterialSpinner_ms_hint_color = 0x3bbc;

    public static final int MaterialSpinner_ms_text_color = 0x3bbd;

    public static final int MaterialTextAppearance_android_lineHeight = 0x3bbe;

    public static final int MaterialTextAppearance_lineHeight = 0x3bbf;

    public static final int MaterialTextView_android_lineHeight = 0x3bc1;

    public static final int MaterialTextView_android_textAppearance = 0x3bc0;

    public static final int MaterialTextView_lineHeight = 0x3bc2;

    public static final int MaxHeightView_maxHeightDimen = 0x3bc3;

    public static final int MaxHeightView_maxHeightRatio = 0x3bc4;

    /**
     * MenuGroup values are not in declaration order. enabled is 0x3bc5 and checkableBehavior,
     * declared first, is the highest at 0x3bca.
     */
    public static final int MenuGroup_android_checkableBehavior = 0x3bca;

    public static final int MenuGroup_android_enabled = 0x3bc5;

    public static final int MenuGroup_android_id = 0x3bc6;

    public static final int MenuGroup_android_menuCategory = 0x3bc8;

    public static final int MenuGroup_android_orderInCategory = 0x3bc9;

    public static final int MenuGroup_android_visible = 0x3bc7;

    /**
     * MenuItem spans 0x3bcb to 0x3be1, which is 23 entries. The thirteen android_* entries take
     * 0x3bcb to 0x3bd7, starting with android_icon. The ten unprefixed ones take 0x3bd8 to 0x3be1,
     * starting with actionLayout.
     */
    public static final int MenuItem_actionLayout = 0x3bd8;

    public static final int MenuItem_actionProviderClass = 0x3bd9;

    public static final int MenuItem_actionViewClass = 0x3bda;

    public static final int MenuItem_alphabeticModifiers = 0x3bdb;

    public static final int MenuItem_android_alphabeticShortcut = 0x3bd4;

    public static final int MenuItem_android_checkable = 0x3bd6;

    public static final int MenuItem_android_checked = 0x3bce;

    public static final int MenuItem_android_enabled = 0x3bcc;

    public static final int MenuItem_android_icon = 0x3bcb;

    public static final int MenuItem_android_id = 0x3bcd;

    public static final int MenuItem_android_menuCategory = 0x3bd0;

    public static final int MenuItem_android_numericShortcut = 0x3bd5;

    public static final int MenuItem_android_onClick = 0x3bd7;

    public static final int MenuItem_android_orderInCategory = 0x3bd1;

    public static final int MenuItem_android_title = 0x3bd2;

    public static final int MenuItem_android_titleCondensed = 0x3bd3;

    public static final int MenuItem_android_visible = 0x3bcf;

    public static final int MenuItem_contentDescription = 0x3bdc;

    public static final int MenuItem_iconTint = 0x3bdd;

    public static final int MenuItem_iconTintMode = 0x3bde;

    public static final int MenuItem_numericModifiers = 0x3bdf;

    public static final int MenuItem_showAsAction = 0x3be0;

    public static final int MenuItem_tooltipText = 0x3be1;

    public static final int MenuView_android_headerBackground = 0x3be6;

    public static final int MenuView_android_horizontalDivider = 0x3be4;

    public static final int MenuView_android_itemBackground = 0x3be7;

    public static final int MenuView_android_itemIconDisabledAlpha = 0x3be8;

    public static final int MenuView_android_itemTextAppearance = 0x3be3;

    public static final int MenuView_android_verticalDivider = 0x3be5;

    public static final int MenuView_android_windowAnimationStyle = 0x3be2;

    public static final int MenuView_preserveIconSpacing = 0x3be9;

    public static final int MenuView_subMenuArrow = 0x3bea;

    public static final int MockView_mock_diagonalsColor = 0x3beb;

    public static final int MockView_mock_label = 0x3bec;

    public static final int MockView_mock_labelBackgroundColor = 0x3bed;

    public static final int MockView_mock_labelColor = 0x3bee;

    public static final int MockView_mock_showDiagonals = 0x3bef;

    public static final int MockView_mock_showLabel = 0x3bf0;

    /**
     * MotionEffect_* (0x3bfb to 0x3c02) is declared before Motion_* but numbered after it.
     * Motion_* holds 0x3bf1 to 0x3bfa, directly after MockView ends at 0x3bf0.
     */
    public static final int MotionEffect_motionEffect_alpha = 0x3bfb;

    public static final int MotionEffect_motionEffect_end = 0x3bfc;

    public static final int MotionEffect_motionEffect_move = 0x3bfd;

    public static final int MotionEffect_motionEffect_start = 0x3bfe;

    public static final int MotionEffect_motionEffect_strict = 0x3bff;

    public static final int MotionEffect_motionEffect_translationX = 0x3c00;

    public static final int MotionEffect_motionEffect_translationY = 0x3c01;

    public static final int MotionEffect_motionEffect_viewTransition = 0x3c02;

    public static final int MotionHelper_onHide = 0x3c03;

    public static final int MotionHelper_onShow = 0x3c04;

    /**
     * The nine MotionLabel android_* entries fill 0x3c05 to 0x3c0d, starting with textSize, then
     * typeface, textStyle and textColor. This order differs from their alphabetical declaration
     * order. borderRound then starts at 0x3c0e.
     */
    public static final int MotionLabel_android_autoSizeTextType = 0x3c0d;

    public static final int MotionLabel_android_fontFamily = 0x3c0c;

    public static final int MotionLabel_android_gravity = 0x3c09;

    public static final int MotionLabel_android_shadowRadius = 0x3c0b;

    public static final int MotionLabel_android_text = 0x3c0a;

    public static final int MotionLabel_android_textColor = 0x3c08;

    public static final int MotionLabel_android_textSize = 0x3c05;

    public static final int MotionLabel_android_textStyle = 0x3c07;

    public static final int MotionLabel_android_typeface = 0x3c06;

    public static final int MotionLabel_borderRound = 0x3c0e;

    public static final int MotionLabel_borderRoundPercent = 0x3c0f;

    public static final int MotionLabel_scaleFromTextSize = 0x3c10;

    public static final int MotionLabel_textBackground = 0x3c11;

    public static final int MotionLabel_textBackgroundPanX = 0x3c12;

    public static final int MotionLabel_textBackgroundPanY = 0x3c13;

    public static final int MotionLabel_textBackgroundRotate = 0x3c14;

    public static final int MotionLabel_textBackgroundZoom = 0x3c15;

    public static final int MotionLabel_textOutlineColor = 0x3c16;

    public static final int MotionLabel_textOutlineThickness = 0x3c17;

    public static final int MotionLabel_textPanX = 0x3c18;

    public static final int MotionLabel_textPanY = 0x3c19;

    public static final int MotionLabel_textureBlurFactor = 0x3c1a;

    public static final int MotionLabel_textureEffect = 0x3c1b;

    public static final int MotionLabel_textureHeight = 0x3c1c;

    public static final int MotionLabel_textureWidth = 0x3c1d;

    public static final int MotionLayout_applyMotionScene = 0x3c1e;

    public static final int MotionLayout_currentState = 0x3c1f;

    public static final int MotionLayout_layoutDescription = 0x3c20;

    public static final int MotionLayout_motionDebug = 0x3c21;

    public static final int MotionLayout_motionProgress = 0x3c22;

    public static final int MotionLayout_showPaths = 0x3c23;

    public static final int MotionScene_defaultDuration = 0x3c24;

    public static final int MotionScene_layoutDuringTransition = 0x3c25;

    public static final int MotionTelltales_telltales_tailColor = 0x3c26;

    public static final int MotionTelltales_telltales_tailScale = 0x3c27;

    public static final int MotionTelltales_telltales_velocityMode = 0x3c28;

    /**
     * Motion_* begins at 0x3bf1, immediately after MockView_mock_showLabel (0x3bf0), and ends at
     * 0x3bfa, just before MotionEffect_motionEffect_alpha (0x3bfb).
     */
    public static final int Motion_animateCircleAngleTo = 0x3bf1;

    public static final int Motion_animateRelativeTo = 0x3bf2;

    public static final int Motion_drawPath = 0x3bf3;

    public static final int Motion_motionPathRotate = 0x3bf4;

    public static final int Motion_motionStagger = 0x3bf5;

    public static final int Motion_pathMotionArc = 0x3bf6;

    public static final int Motion_quantizeMotionInterpolator = 0x3bf7;

    public static final int Motion_quantizeMotionPhase = 0x3bf8;

    public static final int Motion_quantizeMotionSteps = 0x3bf9;

    public static final int Motion_transitionEasing = 0x3bfa;

    public static final int MsgView_mv_backgroundColor = 0x3c29;

    public static final int MsgView_mv_cornerRadius = 0x3c2a;

    public static final int MsgView_mv_isRadiusHalfHeight = 0x3c2b;

    public static final int MsgView_mv_isWidthHeightEqual = 0x3c2c;

    public static final int MsgView_mv_strokeColor = 0x3c2d;

    public static final int MsgView_mv_strokeWidth = 0x3c2e;

    public static final int NavigationView_android_background = 0x3c2f;

    public static final int NavigationView_android_fitsSystemWindows = 0x3c30;

    public static final int NavigationView_android_maxWidth = 0x3c31;

    public static final int NavigationView_elevation = 0x3c32;

    public static final int NavigationView_headerLayout = 0x3c33;

    public static final int NavigationView_itemBackground = 0x3c34;

    public static final int NavigationView_itemHorizontalPadding = 0x3c35;

    public static final int NavigationView_itemIconPadding = 0x3c36;

    public static final int NavigationView_itemIconSize = 0x3c37;

    public static final int NavigationView_itemIconTint = 0x3c38;

    public static final int NavigationView_itemMaxLines = 0x3c39;

    public static final int NavigationView_itemShapeAppearance = 0x3c3a;

    public static final int NavigationView_itemShapeAppearanceOverlay = 0x3c3b;

    public static final int NavigationView_itemShapeFillColor = 0x3c3c;

    public static final int NavigationView_itemShapeInsetBottom = 0x3c3d;

    public static final int NavigationView_itemShapeInsetEnd = 0x3c3e;

    public static final int NavigationView_itemShapeInsetStart = 0x3c3f;

    public static final int NavigationView_itemShapeInsetTop = 0x3c40;

    public static final int NavigationView_itemTextAppearance = 0x3c41;

    public static final int NavigationView_itemTextColor = 0x3c42;

    public static final int NavigationView_menu = 0x3c43;

    public static final int OnClick_clickAction = 0x3c44;

    public static final int OnClick_targetId = 0x3c45;

    public static final int OnSwipe_autoCompleteMode = 0x3c46;

    public static final int OnSwipe_dragDirection = 0x3c47;

    public static final int OnSwipe_dragScale = 0x3c48;

    public static final int OnSwipe_dragThreshold = 0x3c49;

    public static final int OnSwipe_limitBoundsTo = 0x3c4a;

    public static final int OnSwipe_maxAcceleration = 0x3c4b;

    public static final int OnSwipe_maxVelocity = 0x3c4c;

    public static final int OnSwipe_moveWhenScrollAtTop = 0x3c4d;

    public static final int OnSwipe_nestedScrollFlags = 0x3c4e;

    public static final int OnSwipe_onTouchUp = 0x3c4f;

    public static final int OnSwipe_rotationCenterId = 0x3c50;

    public static final int OnSwipe_springBoundary = 0x3c51;

    public static final int OnSwipe_springDamping = 0x3c52;

    public static final int OnSwipe_springMass = 0x3c53;

    public static final int OnSwipe_springStiffness = 0x3c54;

    public static final int OnSwipe_springStopThreshold = 0x3c55;

    public static final int OnSwipe_touchAnchorId = 0x3c56;

    public static final int OnSwipe_touchAnchorSide = 0x3c57;

    public static final int OnSwipe_touchRegionId = 0x3c58;

    public static final int PictureLongScaleImageView_assetName = 0x3c59;

    public static final int PictureLongScaleImageView_panEnabled = 0x3c5a;

    public static final int PictureLongScaleImageView_quickScaleEnabled = 0x3c5b;

    public static final int PictureLongScaleImageView_src = 0x3c5c;

    public static final int PictureLongScaleImageView_tileBackgroundColor = 0x3c5d;

    public static final int PictureLongScaleImageView_zoomEnabled = 0x3c5e;

    public static final int PictureMediumBoldTextView_stroke_Width = 0x3c5f;

    public static final int PictureRoundCornerRelativeLayout_bottomNormal = 0x3c60;

    public static final int PictureRoundCornerRelativeLayout_corners = 0x3c61;

    public static final int PictureRoundCornerRelativeLayout_topNormal = 0x3c62;

    /**
     * PlayerControlView has 23 entries (0x3c63 to 0x3c79). Many of its attribute names also appear
     * under PlayerView with different values. show_timeout, for example, is 0x3c76 here and 0x3c90
     * under PlayerView.
     */
    public static final int PlayerControlView_ad_marker_color = 0x3c63;

    public static final int PlayerControlView_ad_marker_width = 0x3c64;

    public static final int PlayerControlView_bar_gravity = 0x3c65;

    public static final int PlayerControlView_bar_height = 0x3c66;

    public static final int PlayerControlView_buffered_color = 0x3c67;

    public static final int PlayerControlView_controller_layout_id = 0x3c68;

    public static final int PlayerControlView_played_ad_marker_color = 0x3c69;

    public static final int PlayerControlView_played_color = 0x3c6a;

    public static final int PlayerControlView_repeat_toggle_modes = 0x3c6b;

    public static final int PlayerControlView_scrubber_color = 0x3c6c;

    public static final int PlayerControlView_scrubber_disabled_size = 0x3c6d;

    public static final int PlayerControlView_scrubber_dragged_size = 0x3c6e;

    public static final int PlayerControlView_scrubber_drawable = 0x3c6f;

    public static final int PlayerControlView_scrubber_enabled_size = 0x3c70;

    public static final int PlayerControlView_show_fastforward_button = 0x3c71;

    public static final int PlayerControlView_show_next_button = 0x3c72;

    public static final int PlayerControlView_show_previous_button = 0x3c73;

    public static final int PlayerControlView_show_rewind_button = 0x3c74;

    public static final int PlayerControlView_show_shuffle_button = 0x3c75;

    public static final int PlayerControlView_show_timeout = 0x3c76;

    public static final int PlayerControlView_time_bar_min_update_interval = 0x3c77;

    public static final int PlayerControlView_touch_target_height = 0x3c78;

    public static final int PlayerControlView_unplayed_color = 0x3c79;

    /**
     * PlayerView has 30 entries: 0x3c97 - 0x3c7a = 0x1d = 29, plus one. It starts right after
     * PlayerControlView_unplayed_color (0x3c79).
     */
    public static final int PlayerView_ad_marker_color = 0x3c7a;

    public static final int PlayerView_ad_marker_width = 0x3c7b;

    public static final int PlayerView_auto_show = 0x3c7c;

    public static final int PlayerView_bar_height = 0x3c7d;

    public static final int PlayerView_buffered_color = 0x3c7e;

    public static final int PlayerView_controller_layout_id = 0x3c7f;

    public static final int PlayerView_default_artwork = 0x3c80;

    public static final int PlayerView_hide_during_ads = 0x3c81;

    public static final int PlayerView_hide_on_touch = 0x3c82;

    public static final int PlayerView_keep_content_on_player_reset = 0x3c83;

    public static final int PlayerView_played_ad_marker_color = 0x3c84;

    public static final int PlayerView_played_color = 0x3c85;

    public static final int PlayerView_player_layout_id = 0x3c86;

    public static final int PlayerView_repeat_toggle_modes = 0x3c87;

    public static final int PlayerView_resize_mode = 0x3c88;

    public static final int PlayerView_scrubber_color = 0x3c89;

    public static final int PlayerView_scrubber_disabled_size = 0x3c8a;

    public static final int PlayerView_scrubber_dragged_size = 0x3c8b;

    public static final int PlayerView_scrubber_drawable = 0x3c8c;

    public static final int PlayerView_scrubber_enabled_size = 0x3c8d;

    public static final int PlayerView_show_buffering = 0x3c8e;

    public static final int PlayerView_show_shuffle_button = 0x3c8f;

    public static final int PlayerView_show_timeout = 0x3c90;

    public static final int PlayerView_shutter_background_color = 0x3c91;

    public static final int PlayerView_surface_type = 0x3c92;

    public static final int PlayerView_time_bar_min_update_interval = 0x3c93;

    public static final int PlayerView_touch_target_height = 0x3c94;

    public static final int PlayerView_unplayed_color = 0x3c95;

    public static final int PlayerView_use_artwork = 0x3c96;

    public static final int PlayerView_use_controller = 0x3c97;

    /**
     * PopupWindowBackgroundState_* is declared before PopupWindow_* but holds 0x3c9b, one past
     * PopupWindow's last value, 0x3c9a.
     */
    public static final int PopupWindowBackgroundState_state_above_anchor = 0x3c9b;

    public static final int PopupWindow_android_popupAnimationStyle = 0x3c99;

    public static final int PopupWindow_android_popupBackground = 0x3c98;

    public static final int PopupWindow_overlapAnchor = 0x3c9a;

    public static final int PropertySet_android_alpha = 0x3c9d;

    public static final int PropertySet_android_visibility = 0x3c9c;

    public static final int PropertySet_layout_constraintTag = 0x3c9e;

    public static final int PropertySet_motionProgress = 0x3c9f;

    public static final int PropertySet_visibilityMode = 0x3ca0;

    /**
     * RCAttrs and RCImageView carry the same nine attribute names. RCAttrs takes 0x3ca1 to 0x3ca9
     * and RCImageView takes 0x3caa to 0x3cb2. Each RCImageView value is its RCAttrs counterpart
     * plus 9, for example 0x3ca1 + 9 = 0x3caa for clip_background. Still, these pairs are distinct
     * constants and are not interchangeable.
     */
    public static final int RCAttrs_clip_background = 0x3ca1;

    public static final int RCAttrs_round_as_circle = 0x3ca2;

    public static final int RCAttrs_round_corner = 0x3ca3;

    public static final int RCAttrs_round_corner_bottom_left = 0x3ca4;

    public static final int RCAttrs_round_corner_bottom_right = 0x3ca5;

    public static final int RCAttrs_round_corner_top_left = 0x3ca6;

    public static final int RCAttrs_round_corner_top_right = 0x3ca7;

    public static final int RCAttrs_stroke_color = 0x3ca8;

    public static final int RCAttrs_stroke_width = 0x3ca9;

    public static final int RCImageView_clip_background = 0x3caa;

    public static final int RCImageView_round_as_circle = 0x3cab;

    public static final int RCImageView_round_corner = 0x3cac;

    public static final int RCImageView_round_corner_bottom_left = 0x3cad;

    public static final int RCImageView_round_corner_bottom_right = 0x3cae;

    public static final int RCImageView_round_corner_top_left = 0x3caf;

    public static final int RCImageView_round_corner_top_right = 0x3cb0;

    public static final int RCImageView_stroke_color = 0x3cb1;

    /**
     * 0x3cb2 is the highest value in this class. A constant appended after it must use a value not
     * already listed here.
     */
    public static final int RCImageView_stroke_width = 0x3cb2;
  }
}
