/*
 * Holds only int constants, grouped into seven public static nested classes, with no methods, no
 * instance state and no order of calls to respect. Every field is static final with a literal
 * initializer, so Java treats it as a compile-time constant. javac copies the value into each
 * class that reads it, reading it does not initialize R2, and the name can serve as a switch case
 * label. A value changed here reaches a caller only when that caller is recompiled. Each nested
 * class uses its own band of values that shares no value with another class's band, but a
 * constant's place in the listing does not reliably give its value, so always look values up by
 * name.
 */
package com.dorlera.edit;

/**
 * Declared final so nothing can subclass it. It has no fields of its own, only the nested holders,
 * so every lookup is written through a nested class name such as R2.id or R2.layout.
 */
public final class R2 {

  /**
   * Values here are hexadecimal and run from 0x3b40 (3*4096 + 11*256 + 4*16 = 15168) to 0x3e0a
   * (15882). That band sits above every other class in R2; the highest value outside this class is
   * 13493 in style.
   */
  public static final class styleable {

    /**
     * The Layout_ entries take thirteen consecutive values from 0x3b40 to 0x3b4c. Since 0x3b4c -
     * 0x3b40 = 12, the last one is 15180 in decimal.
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

    /**
     * The LineProView_ group picks up at 0x3b4d, one past Layout_minWidth, and runs twelve values
     * to 0x3b58. A prefix shared by a run of names is the only grouping the code shows.
     */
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
     * These four Layout_ entries are listed first in the LinearLayoutCompat group but hold its
     * highest values, 0x3b62 to 0x3b65. Even among them the value order is gravity, width, height,
     * weight, so width (0x3b63) sits below height (0x3b64) although it is listed last.
     */
    public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x3b62;

    public static final int LinearLayoutCompat_Layout_android_layout_height = 0x3b64;

    public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x3b65;

    public static final int LinearLayoutCompat_Layout_android_layout_width = 0x3b63;

    public static final int LinearLayoutCompat_android_baselineAligned = 0x3b5b;

    public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 0x3b5c;

    /**
     * android_gravity, at 0x3b59, is the lowest value of the group although it is listed after the
     * baselineAligned pair. The android_ values climb gravity 0x3b59, orientation 0x3b5a,
     * baselineAligned 0x3b5b, baselineAlignedChildIndex 0x3b5c, weightSum 0x3b5d.
     */
    public static final int LinearLayoutCompat_android_gravity = 0x3b59;

    public static final int LinearLayoutCompat_android_orientation = 0x3b5a;

    public static final int LinearLayoutCompat_android_weightSum = 0x3b5d;

    /**
     * divider, dividerPadding, measureWithLargestChild and showDividers fill 0x3b5e to 0x3b61.
     * This closes the gap between weightSum and the Layout_ block, so the whole LinearLayoutCompat
     * group runs unbroken from 0x3b59 to 0x3b65, thirteen values.
     */
    public static final int LinearLayoutCompat_divider = 0x3b5e;

    public static final int LinearLayoutCompat_dividerPadding = 0x3b5f;

    public static final int LinearLayoutCompat_measureWithLargestChild = 0x3b60;

    public static final int LinearLayoutCompat_showDividers = 0x3b61;

    /**
     * The two ListPopupWindow values, 0x3b66 and 0x3b67, follow straight after the
     * LinearLayoutCompat group's 0x3b65.
     */
    public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x3b66;

    public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x3b67;

    /**
     * LoadingImageView takes three values, 0x3b68 to 0x3b6a. It is a separate group from the
     * LoadingView entries below even though both names begin with Loading.
     */
    public static final int LoadingImageView_circleCrop = 0x3b68;

    public static final int LoadingImageView_imageAspectRatio = 0x3b69;

    public static final int LoadingImageView_imageAspectRatioAdjust = 0x3b6a;

    /**
     * LoadingView holds five values, 0x3b6b to 0x3b6f, which is 15211 to 15215 in decimal.
     */
    public static final int LoadingView_bg_color = 0x3b6b;

    public static final int LoadingView_ll_bg_color = 0x3b6c;

    public static final int LoadingView_loading_renderer = 0x3b6d;

    public static final int LoadingView_tv_color = 0x3b6e;

    public static final int LoadingView_vemultitrack_round = 0x3b6f;

    /**
     * MaterialAlertDialogTheme is listed before MaterialAlertDialog_, yet its values 0x3b74 to
     * 0x3b78 lie above MaterialAlertDialog_'s 0x3b70 to 0x3b73. A name that begins with another
     * group's name is still its own group with its own values.
     */
    public static final int MaterialAlertDialogTheme_materialAlertDialogBodyTextStyle = 0x3b74;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTheme = 0x3b75;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitleIconStyle = 0x3b76;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitlePanelStyle = 0x3b77;

    public static final int MaterialAlertDialogTheme_materialAlertDialogTitleTextStyle = 0x3b78;

    /**
     * The four backgroundInset values, 0x3b70 to 0x3b73, run Bottom, End, Start, Top in both
     * listing and value here. That match is specific to this group.
     */
    public static final int MaterialAlertDialog_backgroundInsetBottom = 0x3b70;

    public static final int MaterialAlertDialog_backgroundInsetEnd = 0x3b71;

    public static final int MaterialAlertDialog_backgroundInsetStart = 0x3b72;

    public static final int MaterialAlertDialog_backgroundInsetTop = 0x3b73;

    /**
     * A single-value group at 0x3b79, between MaterialAlertDialogTheme's last value 0x3b78 and
     * MaterialButton's first 0x3b7a.
     */
    public static final int MaterialAutoCompleteTextView_android_inputType = 0x3b79;

    /**
     * MaterialButtonToggleGroup is listed before MaterialButton_, but its three values 0x3b8f to
     * 0x3b91 come right after MaterialButton's last value, 0x3b8e.
     */
    public static final int MaterialButtonToggleGroup_checkedButton = 0x3b8f;

    public static final int MaterialButtonToggleGroup_selectionRequired = 0x3b90;

    public static final int MaterialButtonToggleGroup_singleSelection = 0x3b91;

    /**
     * MaterialButton's six android_ values, 0x3b7a to 0x3b7f, climb background, insetLeft,
     * insetRight, insetTop, insetBottom, checkable. In the listing, checkable (0x3b7f) comes
     * second, so listing order does not give these values.
     */
    public static final int MaterialButton_android_background = 0x3b7a;

    public static final int MaterialButton_android_checkable = 0x3b7f;

    public static final int MaterialButton_android_insetBottom = 0x3b7e;

    public static final int MaterialButton_android_insetLeft = 0x3b7b;

    public static final int MaterialButton_android_insetRight = 0x3b7c;

    public static final int MaterialButton_android_insetTop = 0x3b7d;

    /**
     * backgroundTint through strokeWidth take fifteen values, 0x3b80 to 0x3b8e, in the same order
     * as they are listed. Worked check: 0x3b8e - 0x3b80 = 14, plus one for the first entry, gives
     * fifteen.
     */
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

    /**
     * MaterialCalendarItem's insets take 0x3b9b to 0x3b9e in the order Left, Right, Top, Bottom.
     * Bottom is listed first but holds the highest of the four.
     */
    public static final int MaterialCalendarItem_android_insetBottom = 0x3b9e;

    public static final int MaterialCalendarItem_android_insetLeft = 0x3b9b;

    public static final int MaterialCalendarItem_android_insetRight = 0x3b9c;

    public static final int MaterialCalendarItem_android_insetTop = 0x3b9d;

    /**
     * The item* entries follow at 0x3b9f to 0x3ba4. The group therefore spans 0x3b9b to 0x3ba4,
     * directly above MaterialCalendar_'s 0x3b92 to 0x3b9a.
     */
    public static final int MaterialCalendarItem_itemFillColor = 0x3b9f;

    public static final int MaterialCalendarItem_itemShapeAppearance = 0x3ba0;

    public static final int MaterialCalendarItem_itemShapeAppearanceOverlay = 0x3ba1;

    public static final int MaterialCalendarItem_itemStrokeColor = 0x3ba2;

    public static final int MaterialCalendarItem_itemStrokeWidth = 0x3ba3;

    public static final int MaterialCalendarItem_itemTextColor = 0x3ba4;

    /**
     * MaterialCalendar_ is listed after MaterialCalendarItem yet holds the lower values, 0x3b92 to
     * 0x3b9a. windowFullscreen, at 0x3b92, is the first of them.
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

    /**
     * MaterialCardView covers ten values, 0x3ba5 to 0x3bae. Its shapeAppearance (0x3baa) is a
     * different int from MaterialButton_shapeAppearance (0x3b8b), so attribute suffixes cannot be
     * shared across groups.
     */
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

    /**
     * MaterialCheckBox (0x3baf, 0x3bb0) and MaterialRadioButton (0x3bb1, 0x3bb2) use the same two
     * suffixes with different values. Using the checkbox constant for a radio button would read
     * the wrong slot.
     */
    public static final int MaterialCheckBox_buttonTint = 0x3baf;

    public static final int MaterialCheckBox_useMaterialThemeColors = 0x3bb0;

    public static final int MaterialRadioButton_buttonTint = 0x3bb1;

    public static final int MaterialRadioButton_useMaterialThemeColors = 0x3bb2;

    /**
     * MaterialShape holds 0x3bb3 and 0x3bb4. That makes three distinct ints named with the
     * shapeAppearance suffix: 0x3b8b, 0x3baa and 0x3bb3.
     */
    public static final int MaterialShape_shapeAppearance = 0x3bb3;

    public static final int MaterialShape_shapeAppearanceOverlay = 0x3bb4;

    /**
     * The ms_ entries take nine consecutive values, 0x3bb5 to 0x3bbd, in listed order.
     */
    public static final int MaterialSpinner_ms_arrow_tint = 0x3bb5;

    public static final int MaterialSpinner_ms_background_color = 0x3bb6;

    public static final int MaterialSpinner_ms_background_selector = 0x3bb7;

    public static final int MaterialSpinner_ms_dropdown_height = 0x3bb8;

    public static final int MaterialSpinner_ms_dropdown_max_height = 0x3bb9;

    public static final int MaterialSpinner_ms_hide_arrow = 0x3bba;

    public static final int MaterialSpinner_ms_hint = 0x3bbb;

    public static final int MaterialSpinner_ms_hint_color = 0x3bbc;

    public static final int MaterialSpinner_ms_text_color = 0x3bbd;

    /**
     * MaterialTextAppearance holds 0x3bbe and 0x3bbf. MaterialTextView then starts at 0x3bc0 with
     * android_textAppearance, which is listed second; android_lineHeight is 0x3bc1 and lineHeight
     * is 0x3bc2.
     */
    public static final int MaterialTextAppearance_android_lineHeight = 0x3bbe;

    public static final int MaterialTextAppearance_lineHeight = 0x3bbf;

    public static final int MaterialTextView_android_lineHeight = 0x3bc1;

    public static final int MaterialTextView_android_textAppearance = 0x3bc0;

    public static final int MaterialTextView_lineHeight = 0x3bc2;

    /**
     * MaxHeightView holds two values, 0x3bc3 and 0x3bc4.
     */
    public static final int MaxHeightView_maxHeightDimen = 0x3bc3;

    public static final int MaxHeightView_maxHeightRatio = 0x3bc4;

    /**
     * MenuGroup spans 0x3bc5 to 0x3bca. By value the order is enabled, id, visible, menuCategory,
     * orderInCategory, checkableBehavior, so the entry listed first here holds the group's highest
     * value.
     */
    public static final int MenuGroup_android_checkableBehavior = 0x3bca;

    public static final int MenuGroup_android_enabled = 0x3bc5;

    public static final int MenuGroup_android_id = 0x3bc6;

    public static final int MenuGroup_android_menuCategory = 0x3bc8;

    public static final int MenuGroup_android_orderInCategory = 0x3bc9;

    public static final int MenuGroup_android_visible = 0x3bc7;

    /**
     * MenuItem spans 0x3bcb to 0x3be1. Its android_ entries take the lower part, 0x3bcb to 0x3bd7,
     * and the plain names start at actionLayout, 0x3bd8, even though actionLayout is listed first.
     */
    public static final int MenuItem_actionLayout = 0x3bd8;

    public static final int MenuItem_actionProviderClass = 0x3bd9;

    public static final int MenuItem_actionViewClass = 0x3bda;

    public static final int MenuItem_alphabeticModifiers = 0x3bdb;

    /**
     * The android_ values in ascending order are icon 0x3bcb, enabled 0x3bcc, id 0x3bcd, checked
     * 0x3bce, visible 0x3bcf, menuCategory 0x3bd0, orderInCategory 0x3bd1, title 0x3bd2,
     * titleCondensed 0x3bd3, alphabeticShortcut 0x3bd4, numericShortcut 0x3bd5, checkable 0x3bd6,
     * onClick 0x3bd7.
     */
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

    /**
     * contentDescription through tooltipText, 0x3bdc to 0x3be1, continue the plain-name run that
     * began at actionLayout 0x3bd8 and went through alphabeticModifiers 0x3bdb.
     */
    public static final int MenuItem_contentDescription = 0x3bdc;

    public static final int MenuItem_iconTint = 0x3bdd;

    public static final int MenuItem_iconTintMode = 0x3bde;

    public static final int MenuItem_numericModifiers = 0x3bdf;

    public static final int MenuItem_showAsAction = 0x3be0;

    public static final int MenuItem_tooltipText = 0x3be1;

    /**
     * MenuView spans 0x3be2 to 0x3bea. windowAnimationStyle is listed last among the android_
     * entries but holds the lowest value, 0x3be2, followed by itemTextAppearance 0x3be3,
     * horizontalDivider 0x3be4, verticalDivider 0x3be5, headerBackground 0x3be6, itemBackground
     * 0x3be7 and itemIconDisabledAlpha 0x3be8.
     */
    public static final int MenuView_android_headerBackground = 0x3be6;

    public static final int MenuView_android_horizontalDivider = 0x3be4;

    public static final int MenuView_android_itemBackground = 0x3be7;

    public static final int MenuView_android_itemIconDisabledAlpha = 0x3be8;

    public static final int MenuView_android_itemTextAppearance = 0x3be3;

    public static final int MenuView_android_verticalDivider = 0x3be5;

    public static final int MenuView_android_windowAnimationStyle = 0x3be2;

    /**
     * The two non-android MenuView entries take 0x3be9 and 0x3bea, above every android_ entry in
     * the group.
     */
    public static final int MenuView_preserveIconSpacing = 0x3be9;

    public static final int MenuView_subMenuArrow = 0x3bea;

    /**
     * MockView holds six values, 0x3beb to 0x3bf0. The next value, 0x3bf1, belongs to Motion_,
     * which is listed much further down.
     */
    public static final int MockView_mock_diagonalsColor = 0x3beb;

    public static final int MockView_mock_label = 0x3bec;

    public static final int MockView_mock_labelBackgroundColor = 0x3bed;

    public static final int MockView_mock_labelColor = 0x3bee;

    public static final int MockView_mock_showDiagonals = 0x3bef;

    public static final int MockView_mock_showLabel = 0x3bf0;

    /**
     * MotionEffect spans 0x3bfb to 0x3c02 and crosses the 0x3bff to 0x3c00 boundary, which is
     * 15359 to 15360 in decimal. The step is still one; only the written digits roll over.
     */
    public static final int MotionEffect_motionEffect_alpha = 0x3bfb;

    public static final int MotionEffect_motionEffect_end = 0x3bfc;

    public static final int MotionEffect_motionEffect_move = 0x3bfd;

    public static final int MotionEffect_motionEffect_start = 0x3bfe;

    public static final int MotionEffect_motionEffect_strict = 0x3bff;

    public static final int MotionEffect_motionEffect_translationX = 0x3c00;

    public static final int MotionEffect_motionEffect_translationY = 0x3c01;

    public static final int MotionEffect_motionEffect_viewTransition = 0x3c02;

    /**
     * MotionHelper holds 0x3c03 and 0x3c04, one past MotionEffect's last value.
     */
    public static final int MotionHelper_onHide = 0x3c03;

    public static final int MotionHelper_onShow = 0x3c04;

    /**
     * MotionLabel's android_ entries take 0x3c05 to 0x3c0d in the order textSize, typeface,
     * textStyle, textColor, gravity, text, shadowRadius, fontFamily, autoSizeTextType. That is
     * nearly the reverse of the listing, where autoSizeTextType comes first.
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

    /**
     * borderRound through textureWidth take sixteen values, 0x3c0e to 0x3c1d, in listed order.
     * Worked check: 0x1d - 0x0e = 15, plus one gives sixteen.
     */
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

    /**
     * MotionLayout holds six values, 0x3c1e to 0x3c23.
     */
    public static final int MotionLayout_applyMotionScene = 0x3c1e;

    public static final int MotionLayout_currentState = 0x3c1f;

    public static final int MotionLayout_layoutDescription = 0x3c20;

    public static final int MotionLayout_motionDebug = 0x3c21;

    public static final int MotionLayout_motionProgress = 0x3c22;

    public static final int MotionLayout_showPaths = 0x3c23;

    /**
     * MotionScene holds 0x3c24 and 0x3c25, one past MotionLayout's last value.
     */
    public static final int MotionScene_defaultDuration = 0x3c24;

    public static final int MotionScene_layoutDuringTransition = 0x3c25;

    /**
     * MotionTelltales holds 0x3c26 to 0x3c28.
     */
    public static final int MotionTelltales_telltales_tailColor = 0x3c26;

    public static final int MotionTelltales_telltales_tailScale = 0x3c27;

    public static final int MotionTelltales_telltales_velocityMode = 0x3c28;

    /**
     * Motion_ is listed after MotionLayout, MotionScene and MotionTelltales, yet its ten values,
     * 0x3bf1 to 0x3bfa, are below all of them and below MotionEffect. Motion_ is a group of its
     * own, not a parent of those groups.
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

    /**
     * MsgView holds six values, 0x3c29 to 0x3c2e, in listed order.
     */
    public static final int MsgView_mv_backgroundColor = 0x3c29;

    public static final int MsgView_mv_cornerRadius = 0x3c2a;

    public static final int MsgView_mv_isRadiusHalfHeight = 0x3c2b;

    public static final int MsgView_mv_isWidthHeightEqual = 0x3c2c;

    public static final int MsgView_mv_strokeColor = 0x3c2d;

    public static final int MsgView_mv_strokeWidth = 0x3c2e;

    /**
     * NavigationView holds twenty-one values, 0x3c2f to 0x3c43. Its three android_ entries come
     * first here in both listing and value.
     */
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

    /**
     * OnClick holds 0x3c44 and 0x3c45.
     */
    public static final int OnClick_clickAction = 0x3c44;

    public static final int OnClick_targetId = 0x3c45;

    /**
     * OnSwipe holds nineteen consecutive values, 0x3c46 to 0x3c58. Worked check: 0x58 - 0x46 = 18,
     * plus one gives nineteen.
     */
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

    /**
     * PictureLongScaleImageView holds six values, 0x3c59 to 0x3c5e.
     */
    public static final int PictureLongScaleImageView_assetName = 0x3c59;

    public static final int PictureLongScaleImageView_panEnabled = 0x3c5a;

    public static final int PictureLongScaleImageView_quickScaleEnabled = 0x3c5b;

    public static final int PictureLongScaleImageView_src = 0x3c5c;

    public static final int PictureLongScaleImageView_tileBackgroundColor = 0x3c5d;

    public static final int PictureLongScaleImageView_zoomEnabled = 0x3c5e;

    /**
     * A one-value group at 0x3c5f. The name ends in stroke_Width with a capital W, and it must be
     * referenced with that exact case.
     */
    public static final int PictureMediumBoldTextView_stroke_Width = 0x3c5f;

    /**
     * PictureRoundCornerRelativeLayout holds 0x3c60 to 0x3c62.
     */
    public static final int PictureRoundCornerRelativeLayout_bottomNormal = 0x3c60;

    public static final int PictureRoundCornerRelativeLayout_corners = 0x3c61;

    public static final int PictureRoundCornerRelativeLayout_topNormal = 0x3c62;

    /**
     * PlayerControlView holds twenty-three values, 0x3c63 to 0x3c79.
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
     * PlayerView holds thirty values, 0x3c7a to 0x3c97. Suffixes it shares with PlayerControlView
     * map to different ints; for example, ad_marker_color is 0x3c7a here and 0x3c63 there, a gap
     * of 23.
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
     * PopupWindowBackgroundState is listed first but holds 0x3c9b, one above PopupWindow's three
     * values 0x3c98 to 0x3c9a.
     */
    public static final int PopupWindowBackgroundState_state_above_anchor = 0x3c9b;

    /**
     * popupBackground holds the lowest PopupWindow value, 0x3c98, although popupAnimationStyle
     * (0x3c99) is listed before it.
     */
    public static final int PopupWindow_android_popupAnimationStyle = 0x3c99;

    public static final int PopupWindow_android_popupBackground = 0x3c98;

    public static final int PopupWindow_overlapAnchor = 0x3c9a;

    /**
     * PropertySet spans 0x3c9c to 0x3ca0. android_visibility (0x3c9c) comes before android_alpha
     * (0x3c9d) by value, the reverse of the listing.
     */
    public static final int PropertySet_android_alpha = 0x3c9d;

    public static final int PropertySet_android_visibility = 0x3c9c;

    public static final int PropertySet_layout_constraintTag = 0x3c9e;

    public static final int PropertySet_motionProgress = 0x3c9f;

    public static final int PropertySet_visibilityMode = 0x3ca0;

    /**
     * RCAttrs holds nine values, 0x3ca1 to 0x3ca9. RCImageView and RCRelativeLayout repeat the
     * same nine suffixes, each block starting nine higher: 0x3ca1, 0x3caa, 0x3cb3.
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

    /**
     * Each RCImageView value is the RCAttrs value of the same suffix plus 9. For example,
     * stroke_width is 0x3ca9 + 9 = 0x3cb2. This offset holds only because all three blocks list
     * the suffixes in the same order.
     */
    public static final int RCImageView_clip_background = 0x3caa;

    public static final int RCImageView_round_as_circle = 0x3cab;

    public static final int RCImageView_round_corner = 0x3cac;

    public static final int RCImageView_round_corner_bottom_left = 0x3cad;

    public static final int RCImageView_round_corner_bottom_right = 0x3cae;

    public static final int RCImageView_round_corner_top_left = 0x3caf;

    public static final int RCImageView_round_corner_top_right = 0x3cb0;

    public static final int RCImageView_stroke_color = 0x3cb1;

    public static final int RCImageView_stroke_width = 0x3cb2;

    /**
     * From here on the literals carry leading zeros, as in 0x00003cb3. Leading zeros do not change
     * an int literal, so this equals 0x3cb3, which is 0x3caa + 9, continuing the nine-step offset
     * from RCImageView.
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

    /**
     * RangeSeekBar (0x3cbc) and RangeSlider (0x3cbd) are separate one-value groups side by side.
     */
    public static final int RangeSeekBar_isSide = 0x00003cbc;

    public static final int RangeSlider_values = 0x00003cbd;

    /**
     * RatingBar holds seven values, 0x3cbe to 0x3cc4.
     */
    public static final int RatingBar_changeTo = 0x00003cbe;

    public static final int RatingBar_clickable = 0x00003cbf;

    public static final int RatingBar_starCount = 0x00003cc0;

    public static final int RatingBar_starEmpty = 0x00003cc1;

    public static final int RatingBar_starFill = 0x00003cc2;

    public static final int RatingBar_starHalf = 0x00003cc3;

    public static final int RatingBar_starImageSize = 0x00003cc4;

    /**
     * RecycleListView holds 0x3cc5 and 0x3cc6. It is a separate group from RecyclerView, which
     * begins one value higher.
     */
    public static final int RecycleListView_paddingBottomNoButtons = 0x00003cc5;

    public static final int RecycleListView_paddingTopNoTitle = 0x00003cc6;

    /**
     * RecyclerView starts with android_orientation at 0x3cc7, then android_clipToPadding 0x3cc8
     * and android_descendantFocusability 0x3cc9. orientation is listed third but holds the lowest
     * value.
     */
    public static final int RecyclerView_android_clipToPadding = 0x00003cc8;

    public static final int RecyclerView_android_descendantFocusability = 0x00003cc9;

    public static final int RecyclerView_android_orientation = 0x00003cc7;

    /**
     * fastScrollEnabled through stackFromEnd take 0x3cca to 0x3cd2 in listed order, ending the
     * RecyclerView group at 0x3cd2.
     */
    public static final int RecyclerView_fastScrollEnabled = 0x00003cca;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00003ccb;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00003ccc;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00003ccd;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00003cce;

    public static final int RecyclerView_layoutManager = 0x00003ccf;

    public static final int RecyclerView_reverseLayout = 0x00003cd0;

    public static final int RecyclerView_spanCount = 0x00003cd1;

    public static final int RecyclerView_stackFromEnd = 0x00003cd2;

    /**
     * Scale, ScrimInsetsFrameLayout, ScrollingViewBehavior_Layout and SearchEditText are one-value
     * groups at 0x3cd3, 0x3cd4, 0x3cd5 and 0x3cd6.
     */
    public static final int Scale_disappearedScale = 0x00003cd3;

    public static final int ScrimInsetsFrameLayout_insetForeground = 0x00003cd4;

    public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 0x00003cd5;

    public static final int SearchEditText_drawableDel = 0x00003cd6;

    /**
     * SearchView's android_ entries take 0x3cd7 to 0x3cda in the order focusable, maxWidth,
     * inputType, imeOptions. imeOptions is listed second but holds the highest of the four.
     */
    public static final int SearchView_android_focusable = 0x00003cd7;

    public static final int SearchView_android_imeOptions = 0x00003cda;

    public static final int SearchView_android_inputType = 0x00003cd9;

    public static final int SearchView_android_maxWidth = 0x00003cd8;

    /**
     * closeIcon through voiceIcon take thirteen values, 0x3cdb to 0x3ce7, in listed order.
     */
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
     * SegmentTabLayout holds twenty-four values, 0x3ce8 to 0x3cff. It ends exactly at 0x3cff,
     * which is 15615.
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

    /**
     * ShadowLayout starts at 0x3d00, which is 15616, one above SegmentTabLayout's 0x3cff. It holds
     * six values, through 0x3d05.
     */
    public static final int ShadowLayout_shadow_layout_background_color = 0x00003d00;

    public static final int ShadowLayout_shadow_layout_blur = 0x00003d01;

    public static final int ShadowLayout_shadow_layout_color = 0x00003d02;

    public static final int ShadowLayout_shadow_layout_offsetX = 0x00003d03;

    public static final int ShadowLayout_shadow_layout_offsetY = 0x00003d04;

    public static final int ShadowLayout_shadow_layout_radius = 0x00003d05;

    /**
     * ShapeAppearance holds ten values, 0x3d06 to 0x3d0f. It shares no value with the
     * ShapeAppearance styles in the style class, which live in a different nested class and band.
     */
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

    /**
     * ShapeableImageView holds 0x3d10 to 0x3d13. Its shapeAppearance is yet another distinct int
     * for that suffix, besides 0x3b8b, 0x3baa and 0x3bb3.
     */
    public static final int ShapeableImageView_shapeAppearance = 0x00003d10;

    public static final int ShapeableImageView_shapeAppearanceOverlay = 0x00003d11;

    public static final int ShapeableImageView_strokeColor = 0x00003d12;

    public static final int ShapeableImageView_strokeWidth = 0x00003d13;

    /**
     * SignInButton holds three values, 0x3d14 to 0x3d16.
     */
    public static final int SignInButton_buttonSize = 0x00003d14;

    public static final int SignInButton_colorScheme = 0x00003d15;

    public static final int SignInButton_scopeUris = 0x00003d16;

    /**
     * SimpleDraweeView holds 0x3d17 and 0x3d18.
     */
    public static final int SimpleDraweeView_actualImageResource = 0x00003d17;

    public static final int SimpleDraweeView_actualImageUri = 0x00003d18;

    /**
     * Slider's android_ entries take 0x3d19 to 0x3d1c in the order value, stepSize, valueFrom,
     * valueTo. stepSize is listed first but is second by value.
     */
    public static final int Slider_android_stepSize = 0x00003d1a;

    public static final int Slider_android_value = 0x00003d19;

    public static final int Slider_android_valueFrom = 0x00003d1b;

    public static final int Slider_android_valueTo = 0x00003d1c;

    /**
     * haloColor through trackHeight take fourteen values, 0x3d1d to 0x3d2a, in listed order.
     */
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

    /**
     * SlidingMenu holds fourteen values, 0x3d2b to 0x3d38.
     */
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
     * SlidingTabLayout holds twenty-five values, 0x3d39 to 0x3d51. Its tl_ suffixes overlap
     * SegmentTabLayout's but resolve to other ints; for example, tl_divider_color is 0x3d39 here
     * and 0x3ceb there.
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
     * The two SmartRefreshLayout_Layout entries are listed first but hold 0x3d72 and 0x3d73, above
     * every plain SmartRefreshLayout_ entry.
     */
    public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0x00003d72;

    public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 0x00003d73;

    /**
     * The srl entries take thirty-two values, 0x3d52 to 0x3d71, in listed order. Worked check:
     * 0x71 - 0x52 = 31, plus one gives thirty-two.
     */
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
     * SnackbarLayout spans 0x3d77 to 0x3d7e. android_maxWidth holds the lowest value, 0x3d77,
     * although actionTextColorAlpha (0x3d78) is listed first.
     */
    public static final int SnackbarLayout_actionTextColorAlpha = 0x00003d78;

    public static final int SnackbarLayout_android_maxWidth = 0x00003d77;

    public static final int SnackbarLayout_animationMode = 0x00003d79;

    public static final int SnackbarLayout_backgroundOverlayColorAlpha = 0x00003d7a;

    public static final int SnackbarLayout_backgroundTint = 0x00003d7b;

    public static final int SnackbarLayout_backgroundTintMode = 0x00003d7c;

    public static final int SnackbarLayout_elevation = 0x00003d7d;

    public static final int SnackbarLayout_maxActionInlineWidth = 0x00003d7e;

    /**
     * Snackbar_ is listed after SnackbarLayout but holds the lower values, 0x3d74 to 0x3d76.
     */
    public static final int Snackbar_snackbarButtonStyle = 0x00003d74;

    public static final int Snackbar_snackbarStyle = 0x00003d75;

    public static final int Snackbar_snackbarTextViewStyle = 0x00003d76;

    /**
     * SpinKitView_ holds 0x3d7f and 0x3d80, which are 15743 and 15744. That is far from the
     * SpinKitView entries in the style class, which start at 13213.
     */
    public static final int SpinKitView_SpinKit_Color = 0x00003d7f;

    public static final int SpinKitView_SpinKit_Style = 0x00003d80;

    /**
     * Spinner spans 0x3d81 to 0x3d85 in the order entries, popupBackground, prompt, dropDownWidth,
     * popupTheme. dropDownWidth is listed first but is the fourth value.
     */
    public static final int Spinner_android_dropDownWidth = 0x00003d84;

    public static final int Spinner_android_entries = 0x00003d81;

    public static final int Spinner_android_popupBackground = 0x00003d82;

    public static final int Spinner_android_prompt = 0x00003d83;

    public static final int Spinner_popupTheme = 0x00003d85;

    /**
     * StateListDrawableItem is listed first but holds 0x3d8e, above StateListDrawable's six values
     * 0x3d88 to 0x3d8d.
     */
    public static final int StateListDrawableItem_android_drawable = 0x00003d8e;

    /**
     * By value the StateListDrawable entries run dither 0x3d88, visible 0x3d89, variablePadding
     * 0x3d8a, constantSize 0x3d8b, enterFadeDuration 0x3d8c, exitFadeDuration 0x3d8d.
     */
    public static final int StateListDrawable_android_constantSize = 0x00003d8b;

    public static final int StateListDrawable_android_dither = 0x00003d88;

    public static final int StateListDrawable_android_enterFadeDuration = 0x00003d8c;

    public static final int StateListDrawable_android_exitFadeDuration = 0x00003d8d;

    public static final int StateListDrawable_android_variablePadding = 0x00003d8a;

    public static final int StateListDrawable_android_visible = 0x00003d89;

    /**
     * StateSet is listed before State_ but holds 0x3d8f, above State_'s 0x3d86 and 0x3d87.
     */
    public static final int StateSet_defaultState = 0x00003d8f;

    /**
     * State_ holds the two values 0x3d86 and 0x3d87, just below StateListDrawable's 0x3d88.
     */
    public static final int State_android_id = 0x00003d86;

    public static final int State_constraints = 0x00003d87;

    /**
     * StickLayout_Layout_wkp_stick is listed first but holds 0x3d91, one above
     * wkp_canScrollToEndViewTop at 0x3d90.
     */
    public static final int StickLayout_Layout_wkp_stick = 0x00003d91;

    public static final int StickLayout_wkp_canScrollToEndViewTop = 0x00003d90;

    /**
     * StyledPlayerControlView holds twenty-six values, 0x3d92 to 0x3dab, three more than
     * PlayerControlView. Because of those extra entries, the offset between same-named entries
     * changes along the list: ad_marker_color differs by 0x3d92 - 0x3c63 = 0x12f, but bar_gravity
     * differs by 0x3d95 - 0x3c65 = 0x130.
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
     * StyledPlayerView holds thirty-four values, 0x3dac to 0x3dcd, against PlayerView's thirty. A
     * value cannot be carried over from the other group by adding a fixed offset.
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

    /**
     * SwipeRefreshLayout is a one-value group at 0x3dce.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0x00003dce;

    /**
     * SwitchButton mixes two name prefixes. The ksw entries take twenty-two values, 0x3dcf to
     * 0x3de4, and the sb_ entries continue below.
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
     * The sb_ entries take twenty values, 0x3de5 to 0x3df8, directly after kswTintColor's 0x3de4.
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
     * SwitchCompat starts with android_textOn at 0x3df9, then android_textOff at 0x3dfa, the
     * reverse of the listing. The group crosses from 0x3dff to 0x3e00, which is 15871 to 15872,
     * and ends at trackTintMode, 0x3e06.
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

    /**
     * SwitchMaterial holds 0x3e07. Its useMaterialThemeColors is distinct from the same suffix in
     * MaterialCheckBox (0x3bb0) and MaterialRadioButton (0x3bb2).
     */
    public static final int SwitchMaterial_useMaterialThemeColors = 0x00003e07;

    /**
     * TabItem holds the last three values of the class, 0x3e08 to 0x3e0a. 0x3e0a, which is 15882,
     * is the highest value anywhere in R2.
     */
    public static final int TabItem_android_icon = 0x00003e08;

    public static final int TabItem_android_layout = 0x00003e09;

    public static final int TabItem_android_text = 0x00003e0a;

  }

    /**
     * Values here are decimal, from 13170 to 13493. The first 191 entries, Platform_V25_AppCompat
     * (13170) through TextAppearance_Widget_AppCompat_Toolbar_Title (13360), climb by one per line
     * in listed order.
     */
    public static final class style {
        public static final int Platform_V25_AppCompat = 13170;
        public static final int Platform_V25_AppCompat_Light = 13171;
        public static final int Platform_Widget_AppCompat_Spinner = 13172;
        /**
         * RoundStyle and RoundStyle_p hold 13173 and 13174. The _p entry is its own int, not
         * derived from the base style's value.
         */
        public static final int RoundStyle = 13173;
        public static final int RoundStyle_p = 13174;
        /**
         * The RtlOverlay entries run 13175 to 13189, and the two RtlUnderlay entries take 13190
         * and 13191.
         */
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 13175;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 13176;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 13177;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 13178;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 13179;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 13180;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 13181;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 13182;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 13183;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 13184;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 13185;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 13186;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 13187;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 13188;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 13189;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 13190;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 13191;
        /**
         * ShapeAppearance_MaterialComponents holds 13192 to 13197, and the ShapeAppearanceOverlay
         * names continue from 13198 to 13212. They share the ShapeAppearance prefix with styleable
         * entries, but the separate nested classes keep R2.style and R2.styleable names apart.
         */
        public static final int ShapeAppearance_MaterialComponents = 13192;
        public static final int ShapeAppearance_MaterialComponents_LargeComponent = 13193;
        public static final int ShapeAppearance_MaterialComponents_MediumComponent = 13194;
        public static final int ShapeAppearance_MaterialComponents_SmallComponent = 13195;
        public static final int ShapeAppearance_MaterialComponents_Test = 13196;
        public static final int ShapeAppearance_MaterialComponents_Tooltip = 13197;
        public static final int ShapeAppearanceOverlay = 13198;
        public static final int ShapeAppearanceOverlay_BottomLeftDifferentCornerSize = 13199;
        public static final int ShapeAppearanceOverlay_BottomRightCut = 13200;
        public static final int ShapeAppearanceOverlay_Cut = 13201;
        public static final int ShapeAppearanceOverlay_DifferentCornerSize = 13202;
        public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 13203;
        public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 13204;
        public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 13205;
        public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 13206;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 13207;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 13208;
        public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 13209;
        public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 13210;
        public static final int ShapeAppearanceOverlay_TopLeftCut = 13211;
        public static final int ShapeAppearanceOverlay_TopRightDifferentCornerSize = 13212;
        /**
         * SpinKitView here is 13213. The unsized names continue at 13214 (ChasingDots) to 13219
         * (FoldingCube), and then the Large_ block is nested inside the run.
         */
        public static final int SpinKitView = 13213;
        public static final int SpinKitView_ChasingDots = 13214;
        public static final int SpinKitView_Circle = 13215;
        public static final int SpinKitView_CubeGrid = 13216;
        public static final int SpinKitView_DoubleBounce = 13217;
        public static final int SpinKitView_FadingCircle = 13218;
        public static final int SpinKitView_FoldingCube = 13219;
        /**
         * The Large_ block runs from 13220 to 13235, and the Small_ block lists the same fifteen
         * suffixes in the same order from 13242. So each Small_ value equals the matching Large_
         * value plus 22; for example, Large_Wave 13235 + 22 = 13257 = Small_Wave.
         */
        public static final int SpinKitView_Large = 13220;
        public static final int SpinKitView_Large_ChasingDots = 13221;
        public static final int SpinKitView_Large_Circle = 13222;
        public static final int SpinKitView_Large_CubeGrid = 13223;
        public static final int SpinKitView_Large_DoubleBounce = 13224;
        public static final int SpinKitView_Large_FadingCircle = 13225;
        public static final int SpinKitView_Large_FoldingCube = 13226;
        public static final int SpinKitView_Large_MultiplePulse = 13227;
        public static final int SpinKitView_Large_MultiplePulseRing = 13228;
        public static final int SpinKitView_Large_Pulse = 13229;
        public static final int SpinKitView_Large_PulseRing = 13230;
        public static final int SpinKitView_Large_RotatingCircle = 13231;
        public static final int SpinKitView_Large_RotatingPlane = 13232;
        public static final int SpinKitView_Large_ThreeBounce = 13233;
        public static final int SpinKitView_Large_WanderingCubes = 13234;
        public static final int SpinKitView_Large_Wave = 13235;
        /**
         * The unsized run resumes here at 13236, after the Large_ block. No fixed offset links
         * unsized and sized names: ChasingDots 13214 to Large_ChasingDots 13221 is +7, but Wave
         * 13260 to Large_Wave 13235 is -25.
         */
        public static final int SpinKitView_MultiplePulse = 13236;
        public static final int SpinKitView_MultiplePulseRing = 13237;
        public static final int SpinKitView_Pulse = 13238;
        public static final int SpinKitView_PulseRing = 13239;
        public static final int SpinKitView_RotatingCircle = 13240;
        public static final int SpinKitView_RotatingPlane = 13241;
        /**
         * SpinKitView_Small is 13242, one past the unsized RotatingPlane at 13241. The Small_
         * suffixes follow from 13243.
         */
        public static final int SpinKitView_Small = 13242;
        public static final int SpinKitView_Small_ChasingDots = 13243;
        public static final int SpinKitView_Small_Circle = 13244;
        public static final int SpinKitView_Small_CubeGrid = 13245;
        public static final int SpinKitView_Small_DoubleBounce = 13246;
        public static final int SpinKitView_Small_FadingCircle = 13247;
        public static final int SpinKitView_Small_FoldingCube = 13248;
        public static final int SpinKitView_Small_MultiplePulse = 13249;
        public static final int SpinKitView_Small_MultiplePulseRing = 13250;
        public static final int SpinKitView_Small_Pulse = 13251;
        public static final int SpinKitView_Small_PulseRing = 13252;
        public static final int SpinKitView_Small_RotatingCircle = 13253;
        public static final int SpinKitView_Small_RotatingPlane = 13254;
        public static final int SpinKitView_Small_ThreeBounce = 13255;
        public static final int SpinKitView_Small_WanderingCubes = 13256;
        public static final int SpinKitView_Small_Wave = 13257;
        /**
         * The unsized run resumes again at 13258 after the Small_ block ends at 13257. It finishes
         * with Wave at 13260.
         */
        public static final int SpinKitView_ThreeBounce = 13258;
        public static final int SpinKitView_WanderingCubes = 13259;
        public static final int SpinKitView_Wave = 13260;
        /**
         * SwitchButtonMD is 13261. It is unrelated to the SwitchButton styleable entries, which
         * sit in the 0x3dcf band.
         */
        public static final int SwitchButtonMD = 13261;
        /**
         * The five Test_ entries take 13262 to 13266, and the TestStyle and TestTheme entries
         * follow from 13267 to 13272.
         */
        public static final int Test_ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 13262;
        public static final int Test_Theme_MaterialComponents_MaterialCalendar = 13263;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar = 13264;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day = 13265;
        public static final int Test_Widget_MaterialComponents_MaterialCalendar_Day_Selected = 13266;
        public static final int TestStyleWithLineHeight = 13267;
        public static final int TestStyleWithLineHeightAppearance = 13268;
        public static final int TestStyleWithThemeLineHeightAttribute = 13269;
        public static final int TestStyleWithoutLineHeight = 13270;
        public static final int TestThemeWithLineHeight = 13271;
        public static final int TestThemeWithLineHeightDisabled = 13272;
        /**
         * TextAppearance_AppCompat starts at 13273. The AppCompat text appearances run to 13320,
         * keeping the one-per-line climb.
         */
        public static final int TextAppearance_AppCompat = 13273;
        public static final int TextAppearance_AppCompat_Body1 = 13274;
        public static final int TextAppearance_AppCompat_Body2 = 13275;
        public static final int TextAppearance_AppCompat_Button = 13276;
        public static final int TextAppearance_AppCompat_Caption = 13277;
        public static final int TextAppearance_AppCompat_Display1 = 13278;
        public static final int TextAppearance_AppCompat_Display2 = 13279;
        public static final int TextAppearance_AppCompat_Display3 = 13280;
        public static final int TextAppearance_AppCompat_Display4 = 13281;
        public static final int TextAppearance_AppCompat_Headline = 13282;
        public static final int TextAppearance_AppCompat_Inverse = 13283;
        public static final int TextAppearance_AppCompat_Large = 13284;
        public static final int TextAppearance_AppCompat_Large_Inverse = 13285;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 13286;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 13287;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 13288;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 13289;
        public static final int TextAppearance_AppCompat_Medium = 13290;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 13291;
        public static final int TextAppearance_AppCompat_Menu = 13292;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 13293;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 13294;
        public static final int TextAppearance_AppCompat_Small = 13295;
        public static final int TextAppearance_AppCompat_Small_Inverse = 13296;
        public static final int TextAppearance_AppCompat_Subhead = 13297;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 13298;
        public static final int TextAppearance_AppCompat_Title = 13299;
        public static final int TextAppearance_AppCompat_Title_Inverse = 13300;
        public static final int TextAppearance_AppCompat_Tooltip = 13301;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 13302;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 13303;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 13304;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 13305;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 13306;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 13307;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 13308;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 13309;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 13310;
        public static final int TextAppearance_AppCompat_Widget_Button = 13311;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 13312;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 13313;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 13314;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 13315;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 13316;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 13317;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 13318;
        public static final int TextAppearance_AppCompat_Widget_Switch = 13319;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 13320;
        /**
         * The Compat_Notification appearances hold 13321 to 13330. Each _Media variant is one
         * above its base name, for example Info 13322 and Info_Media 13323.
         */
        public static final int TextAppearance_Compat_Notification = 13321;
        public static final int TextAppearance_Compat_Notification_Info = 13322;
        public static final int TextAppearance_Compat_Notification_Info_Media = 13323;
        public static final int TextAppearance_Compat_Notification_Line2 = 13324;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 13325;
        public static final int TextAppearance_Compat_Notification_Media = 13326;
        public static final int TextAppearance_Compat_Notification_Time = 13327;
        public static final int TextAppearance_Compat_Notification_Time_Media = 13328;
        public static final int TextAppearance_Compat_Notification_Title = 13329;
        public static final int TextAppearance_Compat_Notification_Title_Media = 13330;
        /**
         * The Design appearances hold 13331 to 13341.
         */
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 13331;
        public static final int TextAppearance_Design_Counter = 13332;
        public static final int TextAppearance_Design_Counter_Overflow = 13333;
        public static final int TextAppearance_Design_Error = 13334;
        public static final int TextAppearance_Design_HelperText = 13335;
        public static final int TextAppearance_Design_Hint = 13336;
        public static final int TextAppearance_Design_Placeholder = 13337;
        public static final int TextAppearance_Design_Prefix = 13338;
        public static final int TextAppearance_Design_Snackbar_Message = 13339;
        public static final int TextAppearance_Design_Suffix = 13340;
        public static final int TextAppearance_Design_Tab = 13341;
        /**
         * The MaterialComponents appearances hold 13342 to 13357.
         */
        public static final int TextAppearance_MaterialComponents_Badge = 13342;
        public static final int TextAppearance_MaterialComponents_Body1 = 13343;
        public static final int TextAppearance_MaterialComponents_Body2 = 13344;
        public static final int TextAppearance_MaterialComponents_Button = 13345;
        public static final int TextAppearance_MaterialComponents_Caption = 13346;
        public static final int TextAppearance_MaterialComponents_Chip = 13347;
        public static final int TextAppearance_MaterialComponents_Headline1 = 13348;
        public static final int TextAppearance_MaterialComponents_Headline2 = 13349;
        public static final int TextAppearance_MaterialComponents_Headline3 = 13350;
        public static final int TextAppearance_MaterialComponents_Headline4 = 13351;
        public static final int TextAppearance_MaterialComponents_Headline5 = 13352;
        public static final int TextAppearance_MaterialComponents_Headline6 = 13353;
        public static final int TextAppearance_MaterialComponents_Overline = 13354;
        public static final int TextAppearance_MaterialComponents_Subtitle1 = 13355;
        public static final int TextAppearance_MaterialComponents_Subtitle2 = 13356;
        public static final int TextAppearance_MaterialComponents_Tooltip = 13357;
        /**
         * These three entries, 13358 to 13360, end the first unbroken run. The next value in
         * numeric order, 13361, is Theme_AppCompat further down, not the ThemeOverlay entries
         * listed next.
         */
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 13358;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 13359;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 13360;
        /**
         * ThemeOverlayColorAccentRed is listed first among the theme overlays but holds 13493.
         * That is one above ThemeOverlay_MaterialComponents_Toolbar_Surface (13492) and the
         * highest value in this class.
         */
        public static final int ThemeOverlayColorAccentRed = 13493;
        /**
         * The ThemeOverlay_ names hold forty-seven values, 13446 to 13492, climbing by one in
         * listed order.
         */
        public static final int ThemeOverlay_AppCompat = 13446;
        public static final int ThemeOverlay_AppCompat_ActionBar = 13447;
        public static final int ThemeOverlay_AppCompat_Dark = 13448;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 13449;
        public static final int ThemeOverlay_AppCompat_DayNight = 13450;
        public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 13451;
        public static final int ThemeOverlay_AppCompat_Dialog = 13452;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 13453;
        public static final int ThemeOverlay_AppCompat_Light = 13454;
        /**
         * ThemeOverlay_Design_TextInputEditText sits at 13455, between the AppCompat overlays
         * (13446 to 13454) and the MaterialComponents overlays, which start at 13456.
         */
        public static final int ThemeOverlay_Design_TextInputEditText = 13455;
        public static final int ThemeOverlay_MaterialComponents = 13456;
        public static final int ThemeOverlay_MaterialComponents_ActionBar = 13457;
        public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 13458;
        public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 13459;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 13460;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 13461;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 13462;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 13463;
        public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 13464;
        public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 13465;
        public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 13466;
        public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 13467;
        public static final int ThemeOverlay_MaterialComponents_Dark = 13468;
        public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 13469;
        public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 13470;
        public static final int ThemeOverlay_MaterialComponents_Dialog = 13471;
        public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 13472;
        public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 13473;
        public static final int ThemeOverlay_MaterialComponents_Light = 13474;
        public static final int ThemeOverlay_MaterialComponents_Light_BottomSheetDialog = 13475;
        public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 13476;
        /**
         * The MaterialAlertDialog overlays hold 13477 to 13483, with each longer Picker name one
         * above the name it extends.
         */
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 13477;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 13478;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 13479;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 13480;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 13481;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 13482;
        public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 13483;
        public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 13484;
        public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 13485;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 13486;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 13487;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 13488;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 13489;
        public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 13490;
        public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 13491;
        public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 13492;
        /**
         * Theme_AppCompat is 13361, directly after 13360, even though it is listed after the
         * ThemeOverlay block. The Theme_ entries hold lower values than every ThemeOverlay_ entry.
         */
        public static final int Theme_AppCompat = 13361;
        public static final int Theme_AppCompat_CompactMenu = 13362;
        public static final int Theme_AppCompat_DayNight = 13363;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 13364;
        public static final int Theme_AppCompat_DayNight_Dialog = 13365;
        /**
         * DialogWhenLarge is listed before Dialog_Alert (13366) and Dialog_MinWidth (13367) but
         * holds 13368. The same pattern repeats for Theme_AppCompat (13373), Light (13380) and
         * MaterialComponents (13407, 13418), so never derive these values from the listing.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 13368;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 13366;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 13367;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 13369;
        /**
         * Theme_AppCompat_Dialog is 13370, with _Alert at 13371, _MinWidth at 13372 and
         * DialogWhenLarge at 13373.
         */
        public static final int Theme_AppCompat_Dialog = 13370;
        public static final int Theme_AppCompat_DialogWhenLarge = 13373;
        public static final int Theme_AppCompat_Dialog_Alert = 13371;
        public static final int Theme_AppCompat_Dialog_MinWidth = 13372;
        public static final int Theme_AppCompat_Empty = 13374;
        public static final int Theme_AppCompat_Light = 13375;
        public static final int Theme_AppCompat_Light_DarkActionBar = 13376;
        public static final int Theme_AppCompat_Light_Dialog = 13377;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 13380;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 13378;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 13379;
        public static final int Theme_AppCompat_Light_NoActionBar = 13381;
        /**
         * Light_NoActionBar_FullScreen is 13382, one above Light_NoActionBar at 13381. The plain
         * Theme_AppCompat_NoActionBar follows at 13383.
         */
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 13382;
        public static final int Theme_AppCompat_NoActionBar = 13383;
        /**
         * The Theme_Design entries hold 13384 to 13389.
         */
        public static final int Theme_Design = 13384;
        public static final int Theme_Design_BottomSheetDialog = 13385;
        public static final int Theme_Design_Light = 13386;
        public static final int Theme_Design_Light_BottomSheetDialog = 13387;
        public static final int Theme_Design_Light_NoActionBar = 13388;
        public static final int Theme_Design_NoActionBar = 13389;
        /**
         * Theme_MaterialComponents begins at 13390. Its DayNight entries follow from 13394.
         */
        public static final int Theme_MaterialComponents = 13390;
        public static final int Theme_MaterialComponents_BottomSheetDialog = 13391;
        public static final int Theme_MaterialComponents_Bridge = 13392;
        public static final int Theme_MaterialComponents_CompactMenu = 13393;
        public static final int Theme_MaterialComponents_DayNight = 13394;
        public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 13395;
        public static final int Theme_MaterialComponents_DayNight_Bridge = 13396;
        public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 13397;
        public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 13398;
        public static final int Theme_MaterialComponents_DayNight_Dialog = 13399;
        /**
         * DayNight_DialogWhenLarge is 13407, above all eight DayNight_Dialog entries, which run
         * from 13399 to 13406. That is 13407 - 13399 = 8 above DayNight_Dialog.
         */
        public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 13407;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 13400;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 13401;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 13402;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 13403;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 13404;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 13405;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 13406;
        /**
         * DayNight_NoActionBar is 13408, and its _Bridge variant is 13409.
         */
        public static final int Theme_MaterialComponents_DayNight_NoActionBar = 13408;
        public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 13409;
        /**
         * Theme_MaterialComponents_Dialog is 13410, with _Alert at 13411 and _Alert_Bridge at
         * 13412.
         */
        public static final int Theme_MaterialComponents_Dialog = 13410;
        /**
         * DialogWhenLarge is 13418, 8 above Theme_MaterialComponents_Dialog (13410), the same gap
         * as the DayNight pair (13399 to 13407). Its value cannot be derived from the entries
         * listed next to it.
         */
        public static final int Theme_MaterialComponents_DialogWhenLarge = 13418;
        public static final int Theme_MaterialComponents_Dialog_Alert = 13411;
        public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 13412;
    }
	
	/**
	 * The first part of this class is written in hex, from 0x28af (2*4096 + 8*256 + 10*16 + 15 =
	 * 10415) to 0x2a49 (10825). The rest is decimal from 10826 to 10924. Both notations produce
	 * plain ints, so the change of notation does not break the one-per-line climb.
	 */
	public static final class layout {
		/**
		 * item_media_checked_layout is 0x28af, which is 10415, the lowest value in this class and
		 * above the integer class's highest value, 10042.
		 */
		public static final int item_media_checked_layout= 0x000028af;
		public static final int item_media_checked_template= 0x000028b0;
		public static final int item_music_effect_layout= 0x000028b1;
		public static final int item_music_list_layout= 0x000028b2;
		public static final int item_new_frg= 0x000028b3;
		public static final int item_one_frg= 0x000028b4;
		/**
		 * item_one_frg_jc is 0x28b5, one above item_one_frg. The suffix makes it a separate
		 * constant, not a variant computed from the first.
		 */
		public static final int item_one_frg_jc= 0x000028b5;
		public static final int item_option= 0x000028b6;
		public static final int item_pad_anim= 0x000028b7;
		public static final int item_pad_flower_text= 0x000028b8;
		public static final int item_pad_sort_layout= 0x000028b9;
		public static final int item_pad_speed_curve= 0x000028ba;
		public static final int item_pad_sticker= 0x000028bb;
		public static final int item_pad_subtitle= 0x000028bc;
		public static final int item_permission= 0x000028bd;
		public static final int item_preset= 0x000028be;
		public static final int item_proportion= 0x000028bf;
		public static final int item_recorder_save= 0x000028c0;
		public static final int item_role= 0x000028c1;
		public static final int item_scene= 0x000028c2;
		public static final int item_sort_layout= 0x000028c3;
		public static final int item_sound= 0x000028c4;
		public static final int item_sound_sort_layout= 0x000028c5;
		public static final int item_speed_curve= 0x000028c6;
		public static final int item_sticker= 0x000028c7;
		public static final int item_subtitle= 0x000028c8;
		public static final int item_subtitle_list= 0x000028c9;
		public static final int item_subtitle_template= 0x000028ca;
		public static final int item_template= 0x000028cb;
		public static final int item_template_datail= 0x000028cc;
		public static final int item_text_icon= 0x000028cd;
		public static final int item_theme_layout= 0x000028ce;
		public static final int item_three_frg= 0x000028cf;
		public static final int item_track= 0x000028d0;
		public static final int item_track_info= 0x000028d1;
		public static final int item_transiton_layout= 0x000028d2;
		public static final int item_ttf_layout= 0x000028d3;
		public static final int item_undo= 0x000028d4;
		public static final int item_upload= 0x000028d5;
		public static final int item_upload_backup= 0x000028d6;
		public static final int item_vip= 0x000028d7;
		public static final int item_yhq_frg= 0x000028d8;
		/**
		 * kfsd_item is 0x28d9. It sits between the item_ entries ending at 0x28d8 and the layout_
		 * entries starting at 0x28da.
		 */
		public static final int kfsd_item= 0x000028d9;
		/**
		 * The layout_ entries take 0x28da to 0x28e9, sixteen values in listed order.
		 */
		public static final int layout_basepickerview= 0x000028da;
		public static final int layout_bottom_menu= 0x000028db;
		public static final int layout_live_room_camera= 0x000028dc;
		public static final int layout_live_room_video= 0x000028dd;
		public static final int layout_material_dialog= 0x000028de;
		public static final int layout_nitification= 0x000028df;
		public static final int layout_picture_crop= 0x000028e0;
		public static final int layout_picture_text= 0x000028e1;
		public static final int layout_recorder_menu= 0x000028e2;
		public static final int layout_tab= 0x000028e3;
		public static final int layout_tab_bottom= 0x000028e4;
		public static final int layout_tab_left= 0x000028e5;
		public static final int layout_tab_right= 0x000028e6;
		public static final int layout_tab_segment= 0x000028e7;
		public static final int layout_tab_top= 0x000028e8;
		public static final int layout_watermark= 0x000028e9;
		public static final int listview_footer= 0x000028ea;
		public static final int live_item_background_layout= 0x000028eb;
		public static final int loading_custom= 0x000028ec;
		public static final int loading_download= 0x000028ed;
		public static final int loading_public= 0x000028ee;
		public static final int main_camera= 0x000028ef;
		public static final int menu_child_layout= 0x000028f0;
		public static final int menu_trim_layout= 0x000028f1;
		/**
		 * ms__list_item, with its double underscore, is a legal Java identifier and must be
		 * written exactly so. Its value is 0x28f2.
		 */
		public static final int ms__list_item= 0x000028f2;
		/**
		 * The mtrl_ layouts take twenty-eight values, 0x28f3 to 0x290e. Worked check: 0x290e -
		 * 0x28f3 = 0x1b = 27, plus one gives twenty-eight.
		 */
		public static final int mtrl_alert_dialog= 0x000028f3;
		public static final int mtrl_alert_dialog_actions= 0x000028f4;
		public static final int mtrl_alert_dialog_title= 0x000028f5;
		public static final int mtrl_alert_select_dialog_item= 0x000028f6;
		public static final int mtrl_alert_select_dialog_multichoice= 0x000028f7;
		public static final int mtrl_alert_select_dialog_singlechoice= 0x000028f8;
		public static final int mtrl_calendar_day= 0x000028f9;
		public static final int mtrl_calendar_day_of_week= 0x000028fa;
		public static final int mtrl_calendar_days_of_week= 0x000028fb;
		public static final int mtrl_calendar_horizontal= 0x000028fc;
		public static final int mtrl_calendar_month= 0x000028fd;
		public static final int mtrl_calendar_month_labeled= 0x000028fe;
		public static final int mtrl_calendar_month_navigation= 0x000028ff;
		public static final int mtrl_calendar_months= 0x00002900;
		public static final int mtrl_calendar_vertical= 0x00002901;
		public static final int mtrl_calendar_year= 0x00002902;
		public static final int mtrl_layout_snackbar= 0x00002903;
		public static final int mtrl_layout_snackbar_include= 0x00002904;
		public static final int mtrl_picker_actions= 0x00002905;
		public static final int mtrl_picker_dialog= 0x00002906;
		public static final int mtrl_picker_fullscreen= 0x00002907;
		public static final int mtrl_picker_header_dialog= 0x00002908;
		public static final int mtrl_picker_header_fullscreen= 0x00002909;
		public static final int mtrl_picker_header_selection_text= 0x0000290a;
		public static final int mtrl_picker_header_title_text= 0x0000290b;
		public static final int mtrl_picker_header_toggle= 0x0000290c;
		public static final int mtrl_picker_text_input_date= 0x0000290d;
		public static final int mtrl_picker_text_input_date_range= 0x0000290e;
		public static final int music_video_menu_layout= 0x0000290f;
		/**
		 * The notification entries take sixteen values, 0x2910 to 0x291f.
		 */
		public static final int notification= 0x00002910;
		public static final int notification_action= 0x00002911;
		public static final int notification_action_tombstone= 0x00002912;
		public static final int notification_media_action= 0x00002913;
		public static final int notification_media_cancel_action= 0x00002914;
		public static final int notification_template_big_media= 0x00002915;
		public static final int notification_template_big_media_custom= 0x00002916;
		public static final int notification_template_big_media_narrow= 0x00002917;
		public static final int notification_template_big_media_narrow_custom= 0x00002918;
		public static final int notification_template_custom_big= 0x00002919;
		public static final int notification_template_icon_group= 0x0000291a;
		public static final int notification_template_lines_media= 0x0000291b;
		public static final int notification_template_media= 0x0000291c;
		public static final int notification_template_media_custom= 0x0000291d;
		public static final int notification_template_part_chronometer= 0x0000291e;
		public static final int notification_template_part_time= 0x0000291f;
		public static final int osd_dialog= 0x00002920;
		/**
		 * The pad_ entries take 0x2921 to 0x2931, just after osd_dialog at 0x2920.
		 */
		public static final int pad_edit_fragment_bottom= 0x00002921;
		public static final int pad_edit_fragment_rest= 0x00002922;
		public static final int pad_edit_title_bar= 0x00002923;
		public static final int pad_fresco_list_item= 0x00002924;
		public static final int pad_hsv_menu_layout= 0x00002925;
		public static final int pad_item_effect= 0x00002926;
		public static final int pad_item_foot= 0x00002927;
		public static final int pad_item_mask= 0x00002928;
		public static final int pad_item_sound= 0x00002929;
		public static final int pad_item_transiton_layout= 0x0000292a;
		public static final int pad_loading_public= 0x0000292b;
		public static final int pad_photo_select_layout= 0x0000292c;
		public static final int pad_veuisdk_local_layout= 0x0000292d;
		public static final int pad_veuisdk_localmusic_layout= 0x0000292e;
		public static final int pad_veuisdk_mymusic_child= 0x0000292f;
		public static final int pad_video_photo_select_layout= 0x00002930;
		public static final int pad_video_select_layout= 0x00002931;
		public static final int photo_select_layout= 0x00002932;
		public static final int pickerview_options= 0x00002933;
		public static final int pickerview_time= 0x00002934;
		public static final int popup_group= 0x00002935;
		public static final int popup_limit= 0x00002936;
		public static final int popup_lock= 0x00002937;
		public static final int popup_undo= 0x00002938;
		public static final int popup_use_menu= 0x00002939;
		public static final int popup_window= 0x0000293a;
		public static final int pro_edit_thumbnail= 0x0000293b;
		public static final int progress= 0x0000293c;
		public static final int progress_view= 0x0000293d;
		/**
		 * The ps_ entries take twenty-two values, 0x293e to 0x2953.
		 */
		public static final int ps_activity_container= 0x0000293e;
		public static final int ps_album_folder_item= 0x0000293f;
		public static final int ps_alert_dialog= 0x00002940;
		public static final int ps_bottom_nav_bar= 0x00002941;
		public static final int ps_common_dialog= 0x00002942;
		public static final int ps_complete_selected_layout= 0x00002943;
		public static final int ps_custom_preview_image= 0x00002944;
		public static final int ps_dialog_camera_selected= 0x00002945;
		public static final int ps_empty= 0x00002946;
		public static final int ps_fragment_preview= 0x00002947;
		public static final int ps_fragment_selector= 0x00002948;
		public static final int ps_item_grid_audio= 0x00002949;
		public static final int ps_item_grid_camera= 0x0000294a;
		public static final int ps_item_grid_image= 0x0000294b;
		public static final int ps_item_grid_video= 0x0000294c;
		public static final int ps_preview_audio= 0x0000294d;
		public static final int ps_preview_gallery_item= 0x0000294e;
		public static final int ps_preview_image= 0x0000294f;
		public static final int ps_preview_video= 0x00002950;
		public static final int ps_remind_dialog= 0x00002951;
		public static final int ps_title_bar= 0x00002952;
		public static final int ps_window_folder= 0x00002953;
		public static final int quick_view_load_more= 0x00002954;
		public static final int record_fu_sticker_list_item_land= 0x00002955;
		public static final int record_top_frame_layout= 0x00002956;
		public static final int select_dialog_item_material= 0x00002957;
		public static final int select_dialog_multichoice_material= 0x00002958;
		public static final int select_dialog_singlechoice_material= 0x00002959;
		/**
		 * select_media_layout (0x295a) and select_media_layout2 (0x295b) are separate ints. The
		 * trailing 2 is part of the name, not an index.
		 */
		public static final int select_media_layout= 0x0000295a;
		public static final int select_media_layout2= 0x0000295b;
		public static final int select_photo_list_item= 0x0000295c;
		public static final int select_photo_list_items= 0x0000295d;
		/**
		 * The sr_ entries take eight values, 0x295e to 0x2965.
		 */
		public static final int sr_activity_vip_layout= 0x0000295e;
		public static final int sr_dialog_listview= 0x0000295f;
		public static final int sr_dialog_listview_item= 0x00002960;
		public static final int sr_float_crop_layout= 0x00002961;
		public static final int sr_fragment_record_layout= 0x00002962;
		public static final int sr_graffiti_color_layout= 0x00002963;
		public static final int sr_pop_orientation_layout= 0x00002964;
		public static final int sr_pop_size_layout= 0x00002965;
		public static final int support_simple_spinner_dropdown_item= 0x00002966;
		/**
		 * The test_ entries take 0x2967 to 0x296f, and the text_view_ entries follow from 0x2970
		 * to 0x2974.
		 */
		public static final int test_action_chip= 0x00002967;
		public static final int test_chip_zero_corner_radius= 0x00002968;
		public static final int test_design_checkbox= 0x00002969;
		public static final int test_design_radiobutton= 0x0000296a;
		public static final int test_reflow_chipgroup= 0x0000296b;
		public static final int test_toolbar= 0x0000296c;
		public static final int test_toolbar_custom_background= 0x0000296d;
		public static final int test_toolbar_elevation= 0x0000296e;
		public static final int test_toolbar_surface= 0x0000296f;
		public static final int text_view_with_line_height_from_appearance= 0x00002970;
		public static final int text_view_with_line_height_from_layout= 0x00002971;
		public static final int text_view_with_line_height_from_style= 0x00002972;
		public static final int text_view_with_theme_line_height= 0x00002973;
		public static final int text_view_without_line_height= 0x00002974;
		public static final int toning_list_item= 0x00002975;
		public static final int toolbar= 0x00002976;
		public static final int trim_config_dialog= 0x00002977;
		public static final int ui_config_dialog= 0x00002978;
		public static final int vecommon_layout_toast= 0x00002979;
		/**
		 * The velite_ entries take 0x297a to 0x2988. veliteuisdk_ names, which start with the same
		 * letters, follow as a separate run.
		 */
		public static final int velite_activity_ae_rotate_crop_layout= 0x0000297a;
		public static final int velite_activity_ae_trim_layout= 0x0000297b;
		public static final int velite_activity_crop_layout= 0x0000297c;
		public static final int velite_audio_layout_nitification= 0x0000297d;
		public static final int velite_audio_recorder_layout= 0x0000297e;
		public static final int velite_fragment_audio_list_layout= 0x0000297f;
		public static final int velite_fragment_audio_record_effect_layout= 0x00002980;
		public static final int velite_fragment_audio_record_ns_layout= 0x00002981;
		public static final int velite_fragment_audio_record_volume_layout= 0x00002982;
		public static final int velite_fragment_config_extra_filter= 0x00002983;
		public static final int velite_fragment_particle_layout= 0x00002984;
		public static final int velite_fragment_title_bar_layout= 0x00002985;
		public static final int velite_item_ae_text_layout= 0x00002986;
		public static final int velite_item_audio_list_layout= 0x00002987;
		public static final int velite_item_foot= 0x00002988;
		/**
		 * The veliteuisdk_ entries take 107 values, 0x2989 to 0x29f3. Worked check: 0x29f3 -
		 * 0x2989 = 0x6a = 106, plus one.
		 */
		public static final int veliteuisdk_activity_ae_list_layout= 0x00002989;
		public static final int veliteuisdk_activity_ae_preview_layout= 0x0000298a;
		public static final int veliteuisdk_activity_aedetail_layout= 0x0000298b;
		public static final int veliteuisdk_activity_alien_layout= 0x0000298c;
		public static final int veliteuisdk_activity_beauty= 0x0000298d;
		public static final int veliteuisdk_activity_camera_templet= 0x0000298e;
		public static final int veliteuisdk_activity_clip_image= 0x0000298f;
		public static final int veliteuisdk_activity_cover= 0x00002990;
		public static final int veliteuisdk_activity_edit_ae_text= 0x00002991;
		public static final int veliteuisdk_activity_edit_picture= 0x00002992;
		public static final int veliteuisdk_activity_extract_sound= 0x00002993;
		public static final int veliteuisdk_activity_gif= 0x00002994;
		public static final int veliteuisdk_activity_image_duration= 0x00002995;
		public static final int veliteuisdk_activity_image_trans= 0x00002996;
		public static final int veliteuisdk_activity_intercept= 0x00002997;
		public static final int veliteuisdk_activity_media_filter_config= 0x00002998;
		public static final int veliteuisdk_activity_music_album= 0x00002999;
		public static final int veliteuisdk_activity_music_filter_layout= 0x0000299a;
		public static final int veliteuisdk_activity_music_filter_np_layout= 0x0000299b;
		public static final int veliteuisdk_activity_mv_album= 0x0000299c;
		public static final int veliteuisdk_activity_recorder_preview= 0x0000299d;
		public static final int veliteuisdk_activity_removewatermark= 0x0000299e;
		public static final int veliteuisdk_activity_speed_prieview= 0x0000299f;
		public static final int veliteuisdk_activity_splice_layout= 0x000029a0;
		public static final int veliteuisdk_activity_test_animation= 0x000029a1;
		public static final int veliteuisdk_activity_text_anim= 0x000029a2;
		public static final int veliteuisdk_activity_text_anim_edit= 0x000029a3;
		public static final int veliteuisdk_activity_video_compress= 0x000029a4;
		public static final int veliteuisdk_activity_video_edit_alone= 0x000029a5;
		public static final int veliteuisdk_activity_video_transcoding= 0x000029a6;
		public static final int veliteuisdk_activity_voice_text= 0x000029a7;
		public static final int veliteuisdk_activity_zi_shuo= 0x000029a8;
		public static final int veliteuisdk_activity_zishuo_layout= 0x000029a9;
		public static final int veliteuisdk_add_layout= 0x000029aa;
		public static final int veliteuisdk_ae_item= 0x000029ab;
		public static final int veliteuisdk_base_abstract_page_layout= 0x000029ac;
		public static final int veliteuisdk_camare_filters_container= 0x000029ad;
		public static final int veliteuisdk_camera_preview_template_layout= 0x000029ae;
		public static final int veliteuisdk_dialog_export_size= 0x000029af;
		public static final int veliteuisdk_edit_video_menu= 0x000029b0;
		public static final int veliteuisdk_factor_layout= 0x000029b1;
		public static final int veliteuisdk_filter_lookup_sbar_layout= 0x000029b2;
		public static final int veliteuisdk_fragment_adjust= 0x000029b3;
		public static final int veliteuisdk_fragment_anim_canvas= 0x000029b4;
		public static final int veliteuisdk_fragment_anim_music= 0x000029b5;
		public static final int veliteuisdk_fragment_anim_setting= 0x000029b6;
		public static final int veliteuisdk_fragment_anim_speech= 0x000029b7;
		public static final int veliteuisdk_fragment_anim_subtitle= 0x000029b8;
		public static final int veliteuisdk_fragment_anim_subtitle_anim= 0x000029b9;
		public static final int veliteuisdk_fragment_anim_subtitle_flower= 0x000029ba;
		public static final int veliteuisdk_fragment_anim_subtitle_font= 0x000029bb;
		public static final int veliteuisdk_fragment_anim_subtitle_style= 0x000029bc;
		public static final int veliteuisdk_fragment_anim_volume= 0x000029bd;
		public static final int veliteuisdk_fragment_base_page_layout= 0x000029be;
		public static final int veliteuisdk_fragment_base_same_page_layout= 0x000029bf;
		public static final int veliteuisdk_fragment_beauty_top_bar= 0x000029c0;
		public static final int veliteuisdk_fragment_collage_title_layout= 0x000029c1;
		public static final int veliteuisdk_fragment_edit_menu= 0x000029c2;
		public static final int veliteuisdk_fragment_face= 0x000029c3;
		public static final int veliteuisdk_fragment_five_sensed= 0x000029c4;
		public static final int veliteuisdk_fragment_inscription= 0x000029c5;
		public static final int veliteuisdk_fragment_inscription_detail= 0x000029c6;
		public static final int veliteuisdk_fragment_inscription_library= 0x000029c7;
		public static final int veliteuisdk_fragment_osd_layout_tool= 0x000029c8;
		public static final int veliteuisdk_fragment_recorder_temp= 0x000029c9;
		public static final int veliteuisdk_fragment_splice_border_layout= 0x000029ca;
		public static final int veliteuisdk_fragment_splice_edit_item_layout= 0x000029cb;
		public static final int veliteuisdk_fragment_splice_order_layout= 0x000029cc;
		public static final int veliteuisdk_fragment_splice_style_layout= 0x000029cd;
		public static final int veliteuisdk_fragment_text= 0x000029ce;
		public static final int veliteuisdk_fragment_video_short_mv= 0x000029cf;
		public static final int veliteuisdk_fragment_video_transition_layout= 0x000029d0;
		public static final int veliteuisdk_fragment_zishuo= 0x000029d1;
		public static final int veliteuisdk_fragment_zishuo_background= 0x000029d2;
		public static final int veliteuisdk_item_add_view= 0x000029d3;
		public static final int veliteuisdk_item_ae_holder_layout= 0x000029d4;
		public static final int veliteuisdk_item_ae_media_image_layout= 0x000029d5;
		public static final int veliteuisdk_item_ae_mode_layout= 0x000029d6;
		public static final int veliteuisdk_item_edit_priview= 0x000029d7;
		public static final int veliteuisdk_item_media_checked_layout= 0x000029d8;
		public static final int veliteuisdk_item_mo_tool_layout= 0x000029d9;
		public static final int veliteuisdk_item_preset= 0x000029da;
		public static final int veliteuisdk_item_recorder_temp= 0x000029db;
		public static final int veliteuisdk_item_sort_media= 0x000029dc;
		public static final int veliteuisdk_item_splice_mode_layout= 0x000029dd;
		public static final int veliteuisdk_item_subtitle_anim= 0x000029de;
		public static final int veliteuisdk_item_subtitle_flower= 0x000029df;
		public static final int veliteuisdk_item_subtitle_font= 0x000029e0;
		public static final int veliteuisdk_item_temp_sort_layout= 0x000029e1;
		public static final int veliteuisdk_layout_bottom_menu= 0x000029e2;
		public static final int veliteuisdk_layout_picture_adjust= 0x000029e3;
		public static final int veliteuisdk_layout_picture_crop= 0x000029e4;
		public static final int veliteuisdk_layout_picture_text= 0x000029e5;
		public static final int veliteuisdk_osd_add_layout_tool= 0x000029e6;
		public static final int veliteuisdk_osd_menu_layout_tool= 0x000029e7;
		public static final int veliteuisdk_player_base_bar_layout= 0x000029e8;
		public static final int veliteuisdk_player_sbar_layout= 0x000029e9;
		public static final int veliteuisdk_popup_dotted_tips= 0x000029ea;
		public static final int veliteuisdk_popup_osd_tips= 0x000029eb;
		public static final int veliteuisdk_recycler_color= 0x000029ec;
		public static final int veliteuisdk_recycler_color_bg= 0x000029ed;
		public static final int veliteuisdk_recycler_inscription= 0x000029ee;
		public static final int veliteuisdk_recycler_text= 0x000029ef;
		public static final int veliteuisdk_recycler_zishuo_style= 0x000029f0;
		public static final int veliteuisdk_uisdk_exo_simple_playback_control_layout= 0x000029f1;
		public static final int veliteuisdk_uisdk_exo_simple_player_view= 0x000029f2;
		public static final int veliteuisdk_veuisdk_public_title_bar= 0x000029f3;
		/**
		 * The vemultitrack_ entries take nine values, 0x29f4 to 0x29fc.
		 */
		public static final int vemultitrack_book_video_layout= 0x000029f4;
		public static final int vemultitrack_fragment_edit_doodle= 0x000029f5;
		public static final int vemultitrack_fragment_edit_pad_doodle= 0x000029f6;
		public static final int vemultitrack_item_color_layout= 0x000029f7;
		public static final int vemultitrack_music_sign_layout= 0x000029f8;
		public static final int vemultitrack_novice_layout= 0x000029f9;
		public static final int vemultitrack_pad_crop_root= 0x000029fa;
		public static final int vemultitrack_pad_first_edit_layout= 0x000029fb;
		public static final int vemultitrack_pad_novice_layout= 0x000029fc;
		/**
		 * The vepub_ run starts at 0x29fd, which is 10749. It continues across the switch to
		 * decimal, through vepub_watermark_layout at 10899, 151 values in all.
		 */
		public static final int vepub_activity_edit_pic= 0x000029fd;
		public static final int vepub_activity_more_music= 0x000029fe;
		public static final int vepub_activity_music_sign_layout= 0x000029ff;
		public static final int vepub_activity_record_config= 0x00002a00;
		public static final int vepub_activity_sort_media= 0x00002a01;
		public static final int vepub_activity_trim_meida= 0x00002a02;
		public static final int vepub_activity_video_prieview= 0x00002a03;
		public static final int vepub_activity_video_rotate_crop= 0x00002a04;
		public static final int vepub_add_layout= 0x00002a05;
		public static final int vepub_alert_listview_dialog= 0x00002a06;
		public static final int vepub_alert_listview_dialog_item= 0x00002a07;
		public static final int vepub_auto_hide_dialog= 0x00002a08;
		public static final int vepub_bottom_player_bar_layout= 0x00002a09;
		public static final int vepub_camare_filters_container= 0x00002a0a;
		public static final int vepub_camera_filter_list_item= 0x00002a0b;
		public static final int vepub_camera_filter_list_item_land= 0x00002a0c;
		public static final int vepub_camera_filter_more_layout= 0x00002a0d;
		public static final int vepub_camera_preview_screen_layout= 0x00002a0e;
		public static final int vepub_camera_preview_square_layout= 0x00002a0f;
		public static final int vepub_collage_add_layout= 0x00002a10;
		public static final int vepub_cover_virtual_layout= 0x00002a11;
		public static final int vepub_edit_title_bar= 0x00002a12;
		public static final int vepub_edit_video_menu= 0x00002a13;
		public static final int vepub_effect_item= 0x00002a14;
		public static final int vepub_face_filter_list_item_jben= 0x00002a15;
		public static final int vepub_factor_layout= 0x00002a16;
		public static final int vepub_filter_list_item= 0x00002a17;
		public static final int vepub_filter_lookup_sbar_layout= 0x00002a18;
		public static final int vepub_folder_item= 0x00002a19;
		public static final int vepub_fragment_alpha= 0x00002a1a;
		public static final int vepub_fragment_anim= 0x00002a1b;
		public static final int vepub_fragment_audio_volume= 0x00002a1c;
		public static final int vepub_fragment_background_new= 0x00002a1d;
		public static final int vepub_fragment_beauty= 0x00002a1e;
		public static final int vepub_fragment_clipedit_volume= 0x00002a1f;
		public static final int vepub_fragment_collage_layout= 0x00002a20;
		public static final int vepub_fragment_collage_menu_layout= 0x00002a21;
		public static final int vepub_fragment_collage_title_layout= 0x00002a22;
		public static final int vepub_fragment_cutout= 0x00002a23;
		public static final int vepub_fragment_data_selection= 0x00002a24;
		public static final int vepub_fragment_duration= 0x00002a25;
		public static final int vepub_fragment_effects= 0x00002a26;
		public static final int vepub_fragment_fiter_config_layout= 0x00002a27;
		public static final int vepub_fragment_gallery_layout= 0x00002a28;
		public static final int vepub_fragment_graffiti= 0x00002a29;
		public static final int vepub_fragment_kadian= 0x00002a2a;
		public static final int vepub_fragment_lookup_base_layout= 0x00002a2b;
		public static final int vepub_fragment_mask= 0x00002a2c;
		public static final int vepub_fragment_media_layout= 0x00002a2d;
		public static final int vepub_fragment_media_trim= 0x00002a2e;
		public static final int vepub_fragment_mixed_mode= 0x00002a2f;
		public static final int vepub_fragment_music_effect= 0x00002a30;
		public static final int vepub_fragment_music_many_layout= 0x00002a31;
		public static final int vepub_fragment_osd_layout= 0x00002a32;
		public static final int vepub_fragment_proportion= 0x00002a33;
		public static final int vepub_fragment_record_beauty_layout= 0x00002a34;
		public static final int vepub_fragment_sound_layout= 0x00002a35;
		public static final int vepub_fragment_sound_selection= 0x00002a36;
		public static final int vepub_fragment_speed= 0x00002a37;
		public static final int vepub_fragment_sticker_layout= 0x00002a38;
		public static final int vepub_fragment_subtitle_layout= 0x00002a39;
		public static final int vepub_fragment_title_layout= 0x00002a3a;
		public static final int vepub_fragment_transition= 0x00002a3b;
		public static final int vepub_fragment_video_edit_audio= 0x00002a3c;
		public static final int vepub_fragment_video_short_mv= 0x00002a3d;
		public static final int vepub_fragment_volume= 0x00002a3e;
		public static final int vepub_fragment_watermark= 0x00002a3f;
		public static final int vepub_fresco_list_item= 0x00002a40;
		public static final int vepub_fresco_list_item_land= 0x00002a41;
		public static final int vepub_fu_beauty_layout= 0x00002a42;
		public static final int vepub_fu_beauty_layout_land= 0x00002a43;
		public static final int vepub_fu_stickers_layout= 0x00002a44;
		public static final int vepub_fu_stickers_layout_land= 0x00002a45;
		public static final int vepub_graffiti_add_layout= 0x00002a46;
		public static final int vepub_graffiti_color_layout= 0x00002a47;
		public static final int vepub_indicator_bar= 0x00002a48;
		public static final int vepub_item_add_view= 0x00002a49;

    /**
     * vepub_item_directory is 10826, which is 0x2a4a, exactly one above the last hex value 0x2a49
     * (10825).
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

    /**
     * vepub_select_media_layout (10866) and select_media_layout (0x295a) differ only by prefix but
     * are unrelated ints.
     */
    public static final int vepub_select_media_layout=10866;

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

    public static final int vepub_transiton_item_layout=10885;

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
     * The veuisdk_ entries take 10900 to 10912, right after the vepub_ run ends at 10899.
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

    /**
     * The video_ layouts take 10913 to 10922, in listed order.
     */
    public static final int video_brightness=10913;

    public static final int video_layout_ad=10914;

    public static final int video_layout_custom=10915;

    public static final int video_layout_normal=10916;

    public static final int video_layout_sample_ad=10917;

    public static final int video_layout_standard=10918;

    public static final int video_photo_select_layout=10919;

    public static final int video_progress_dialog=10920;

    public static final int video_select_layout=10921;

    public static final int video_volume_dialog=10922;

    /**
     * The last two layouts are 10923 and 10924. watermark_layout (10924) and
     * vepub_watermark_layout (10899) are separate ints.
     */
    public static final int vue_veliteuisdk_activity_aedetail_layout=10923;

    public static final int watermark_layout=10924;

	}
  /**
   * Values are decimal, twenty-five in a row from 10018 to 10042. The band lies between id (ending
   * at 7082) and layout (starting at 10415).
   */
  public static final class integer {
    public static final int abc_config_activityDefaultDur=10018;

    public static final int abc_config_activityShortDur=10019;

    public static final int animation_default_duration=10020;

    public static final int app_bar_elevation_anim_duration=10021;

    public static final int bottom_sheet_slide_duration=10022;

    public static final int cancel_button_image_alpha=10023;

    public static final int config_tooltipAnimTime=10024;

    public static final int design_snackbar_text_max_lines=10025;

    public static final int design_tab_indicator_anim_duration_ms=10026;

    public static final int exo_media_button_opacity_percentage_disabled=10027;

    public static final int exo_media_button_opacity_percentage_enabled=10028;

    /**
     * The value 10029 is just the next step in the one-per-line run between 10028 and 10030. No
     * code treats it differently from its neighbours.
     */
    public static final int google_play_services_version=10029;

    public static final int hide_password_duration=10030;

    /**
     * The mtrl_ entries take ten values, 10031 to 10040. The last two entries of the class follow
     * at 10041 and 10042.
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

    public static final int status_bar_notification_info_maxnum=10042;
  }
  /**
   * The class runs from 6717 to 7082, which is 366 values, one per listed name. It starts one
   * above drawable's last value (6716), so the two classes share no value.
   */
  public static final class id {
    /**
     * The upper-case names such as ALT, LEFT, TOP and NONE are ordinary int fields, not enum
     * constants. They are compared with == like any other id, and each holds its own value.
     */
    public static final int ALT=6717;

    public static final int AntiChange_config=6718;

    public static final int BLOCK=6719;

    public static final int BOTH=6720;

    public static final int BOTTOM=6721;

    public static final int BOTTOM_END=6722;

    public static final int BOTTOM_START=6723;

    /**
     * The four BaseQuickAdapter_ ids take 6724 to 6727.
     */
    public static final int BaseQuickAdapter_databinding_support=6724;

    public static final int BaseQuickAdapter_dragging_support=6725;

    public static final int BaseQuickAdapter_swiping_support=6726;

    public static final int BaseQuickAdapter_viewholder_support=6727;

    public static final int CTRL=6728;

    /**
     * This ChasingDots (6729) is an id and unrelated to the style SpinKitView_ChasingDots (13214).
     */
    public static final int ChasingDots=6729;

    public static final int Circle=6730;

    /**
     * The LoadingRenderer ids are interleaved with other names, for example
     * CircleBroodLoadingRenderer 6731, CubeGrid 6734, DanceLoadingRenderer 6735. They do not form
     * one block, so they cannot be enumerated as a range.
     */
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

    /**
     * These field names match class names. When a simple name could be a variable or a type, Java
     * chooses the variable, so inside this nested class RelativeLayout and Scale in an expression
     * mean these ints. Outside it they are reached as R2.id.RelativeLayout.
     */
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
     * The numbered accessibility_custom_action_ ids climb in text order of their names, not
     * numeric order. _0 is 6786, _1 is 6787 and _10 is 6788, so an id is not _0 plus its number.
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
     * accessibility_custom_action_2 is 6798, not 6788, because _10 through _19 come before it in
     * text order. Worked: 6786 + 1 (_1) + 10 (_10 to _19) + 1 = 6798.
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
     * accessibility_custom_action_3 is 6809, after _20 through _29 and after _2 (6798). _30 and
     * _31 follow at 6810 and 6811, then _4 at 6812.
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

    /**
     * action0 (6818) begins a run of action-prefixed ids that ends with actions at 6839. The digit
     * in action0 is part of the name only.
     */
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

    /**
     * ad_full_id, ad_small_id and ad_time hold 6844 to 6846.
     */
    public static final int ad_full_id=6844;

    public static final int ad_small_id=6845;

    public static final int ad_time=6846;

    public static final int add=6847;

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

    /**
     * The bar_ ids take 6913 to 6937 in listed order.
     */
    public static final int bar_alpha=6913;

    public static final int bar_angle=6914;

    public static final int bar_chin_h=6915;

    public static final int bar_chin_w=6916;

    public static final int bar_cycle_duration=6917;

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

    /**
     * The btn-prefixed ids start at 6964 (btnAdd) and run to the end of the class. A bare btn sits
     * just before them at 6963.
     */
    public static final int btnAdd=6964;

    public static final int btnAddMusic=6965;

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

    /**
     * btnCancelRecord, btnCancelRecord1, btnCancelRecord270 and btnCancelRecord90 take 6987 to
     * 6990. The 270 entry comes before the 90 entry because the names sort as text.
     */
    public static final int btnCancelRecord=6987;

    public static final int btnCancelRecord1=6988;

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

    /**
     * The btnMenuBlackScreen ids take 7026 to 7029 with the same text ordering: base, 1, 270, 90.
     */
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

    /**
     * The btnShootingRatio ids take 7068 to 7071: base, 1, 270, 90.
     */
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

    /**
     * btnSwitchCamera1 is 7080 and btnSwitchCamera5 is 7081. The digits in the names are not
     * offsets.
     */
    public static final int btnSwitchCamera1=7080;

    public static final int btnSwitchCamera5=7081;

    /**
     * btnTail is 7082, the highest id in this class.
     */
    public static final int btnTail=7082;

  }
    /**
     * Fifteen values, 2292 to 2306, the lowest band in R2.
     */
    public static final class dimen {
        /**
         * A leading underscore is legal in a Java identifier. The 50 in the name has no link in
         * code to the value 2292, which is simply the first of the class's run.
         */
        public static final int _sp_50 = 2292;

        /**
         * The abc_ dimensions take 2293 to 2306, one per line in listed order.
         */
        public static final int abc_action_bar_content_inset_material = 2293;

        public static final int abc_action_bar_content_inset_with_nav = 2294;

        public static final int abc_action_bar_default_height_material = 2295;

        public static final int abc_action_bar_default_padding_end_material = 2296;

        public static final int abc_action_bar_default_padding_start_material = 2297;

        public static final int abc_action_bar_elevation_material = 2298;

        public static final int abc_action_bar_icon_vertical_padding_material = 2299;

        public static final int abc_action_bar_overflow_padding_end_material = 2300;

        public static final int abc_action_bar_overflow_padding_start_material = 2301;

        public static final int abc_action_bar_stacked_max_height = 2302;

        public static final int abc_action_bar_stacked_tab_max_width = 2303;

        public static final int abc_action_bar_subtitle_bottom_margin_material = 2304;

        public static final int abc_action_bar_subtitle_top_margin_material = 2305;

        public static final int abc_action_button_min_height_material = 2306;

    }


    /**
     * The class runs from 6309 to 6716, which is 408 values. Its top value is one below id's first
     * (6717), so together these two classes span 6309 to 7082 without a shared value.
     */
    public static final class drawable {

        /**
         * vepub_ic_voice_change_n is 6309, the lowest value here. The vepub_ drawables continue up
         * to 6656.
         */
        public static final int vepub_ic_voice_change_n = 6309;
        public static final int vepub_ic_volume = 6310;
        public static final int vepub_ic_volume_enabled = 6311;
        public static final int vepub_ic_volume_n = 6312;
        public static final int vepub_ic_watermark = 6313;
        public static final int vepub_ic_watermark_delete = 6314;
        public static final int vepub_ic_watermark_delete_enabled = 6315;
        public static final int vepub_ic_watermark_delete_n = 6316;
        public static final int vepub_ic_watermark_enabled = 6317;
        public static final int vepub_ic_watermark_n = 6318;
        public static final int vepub_icon_48_music = 6319;
        public static final int vepub_icon_add_text = 6320;
        public static final int vepub_intercept_button = 6321;
        public static final int vepub_intercept_enabled = 6322;
        public static final int vepub_intercept_n = 6323;
        public static final int vepub_intercept_p = 6324;
        public static final int vepub_inverse_select = 6325;
        public static final int vepub_inverse_unselect = 6326;
        public static final int vepub_item_edit_add_normal = 6327;
        public static final int vepub_item_priview_delete = 6328;
        public static final int vepub_item_priview_num_bg = 6329;
        public static final int vepub_item_underline = 6330;
        public static final int vepub_iving_cameramore_bar_bg1 = 6331;
        public static final int vepub_line_hand = 6332;
        public static final int vepub_linear_gray_bg = 6333;
        public static final int vepub_living_beauty = 6334;
        public static final int vepub_living_beauty_n = 6335;
        public static final int vepub_living_beauty_p = 6336;
        public static final int vepub_living_waiting = 6337;
        public static final int vepub_living_watting_n = 6338;
        public static final int vepub_living_watting_p = 6339;
        public static final int vepub_loading = 6340;
        public static final int vepub_loading_scan_img = 6341;
        public static final int vepub_loading_waiting_progress = 6342;
        public static final int vepub_loading_waiting_progress_img = 6343;
        /**
         * The lookup drawables climb in text order: vepub_lookup1 is 6344, vepub_lookup10 is 6345
         * and vepub_lookup2 is 6346. So lookupN is not 6343 + N; vepub_lookup9, for example, is
         * 6353.
         */
        public static final int vepub_lookup1 = 6344;
        public static final int vepub_lookup10 = 6345;
        public static final int vepub_lookup2 = 6346;
        public static final int vepub_lookup3 = 6347;
        public static final int vepub_lookup4 = 6348;
        public static final int vepub_lookup5 = 6349;
        public static final int vepub_lookup6 = 6350;
        public static final int vepub_lookup7 = 6351;
        public static final int vepub_lookup8 = 6352;
        public static final int vepub_lookup9 = 6353;
        public static final int vepub_main_button_text_color = 6354;
        public static final int vepub_main_camera_blackscreen_btn_back = 6355;
        public static final int vepub_main_camera_blackscreen_btn_back_n = 6356;
        public static final int vepub_main_camera_blackscreen_btn_back_p = 6357;
        public static final int vepub_main_camera_blackscreen_btn_back_un = 6358;
        /**
         * The six vepub_mask_ drawables take 6359 to 6364.
         */
        public static final int vepub_mask_circle = 6359;
        public static final int vepub_mask_line = 6360;
        public static final int vepub_mask_love = 6361;
        public static final int vepub_mask_parallel = 6362;
        public static final int vepub_mask_rectangle = 6363;
        public static final int vepub_mask_star = 6364;
        public static final int vepub_matting_lower = 6365;
        public static final int vepub_matting_upper = 6366;
        public static final int vepub_media_item_selected = 6367;
        public static final int vepub_media_selected_rb_textcolor = 6368;
        public static final int vepub_mengban_n = 6369;
        public static final int vepub_mengban_p = 6370;
        public static final int vepub_menu_bg = 6371;
        public static final int vepub_menu_item_checked = 6372;
        public static final int vepub_menu_osd_sure = 6373;
        public static final int vepub_more = 6374;
        public static final int vepub_more_music_menu_bg = 6375;
        public static final int vepub_more_music_menu_bg_n = 6376;
        public static final int vepub_more_music_menu_bg_selected = 6377;
        public static final int vepub_more_n = 6378;
        public static final int vepub_more_p = 6379;
        public static final int vepub_mosaic_blur_n = 6380;
        public static final int vepub_mosaic_square_n = 6381;
        public static final int vepub_music = 6382;
        public static final int vepub_music_factor_progress = 6383;
        public static final int vepub_music_factor_thumb = 6384;
        public static final int vepub_music_library_additem_bg = 6385;
        public static final int vepub_music_library_checkbox = 6386;
        public static final int vepub_music_library_checkbox_n = 6387;
        public static final int vepub_music_library_checkbox_p = 6388;
        public static final int vepub_music_library_deleteall = 6389;
        public static final int vepub_music_library_scan = 6390;
        public static final int vepub_music_library_scan_bg = 6391;
        public static final int vepub_music_library_scan_n = 6392;
        public static final int vepub_music_library_scan_p = 6393;
        public static final int vepub_music_library_selectall_n = 6394;
        public static final int vepub_music_library_selectall_p = 6395;
        public static final int vepub_music_local_n = 6396;
        public static final int vepub_music_local_p = 6397;
        public static final int vepub_music_original_enabled = 6398;
        public static final int vepub_music_original_mute = 6399;
        public static final int vepub_music_original_n = 6400;
        public static final int vepub_music_seekbar = 6401;
        public static final int vepub_music_soundtrack_enabled = 6402;
        public static final int vepub_music_soundtrack_mute = 6403;
        public static final int vepub_music_soundtrack_n = 6404;
        public static final int vepub_music_yun_n = 6405;
        public static final int vepub_music_yun_old_n = 6406;
        public static final int vepub_music_yun_old_p = 6407;
        public static final int vepub_music_yun_p = 6408;
        public static final int vepub_mv_ed = 6409;
        public static final int vepub_mv_n = 6410;
        public static final int vepub_none = 6411;
        public static final int vepub_none_filter_n = 6412;
        public static final int vepub_none_n = 6413;
        public static final int vepub_none_p = 6414;
        public static final int vepub_normal_bottom_button_text_color = 6415;
        public static final int vepub_normal_item_selected = 6416;
        public static final int vepub_osd_square_n = 6417;
        public static final int vepub_page_focuese = 6418;
        public static final int vepub_page_unfocused = 6419;
        public static final int vepub_picture_locking = 6420;
        public static final int vepub_picture_locking_no = 6421;
        public static final int vepub_picture_reset = 6422;
        public static final int vepub_picture_reset_n = 6423;
        public static final int vepub_picture_reset_p = 6424;
        public static final int vepub_placeholder = 6425;
        public static final int vepub_point = 6426;
        public static final int vepub_progress = 6427;
        public static final int vepub_prompt_point = 6428;
        public static final int vepub_prompt_point_white = 6429;
        /**
         * Each ratio here has three entries, the base name and then _n and _p, in that order. So
         * _n is base + 1 and _p is base + 2; for example, 169 is 6430, 6431, 6432 and 916 is 6442,
         * 6443, 6444. vepub_proportion_none (6445) closes the run.
         */
        public static final int vepub_proportion_169 = 6430;
        public static final int vepub_proportion_169_n = 6431;
        public static final int vepub_proportion_169_p = 6432;
        public static final int vepub_proportion_1x1 = 6433;
        public static final int vepub_proportion_1x1_n = 6434;
        public static final int vepub_proportion_1x1_p = 6435;
        public static final int vepub_proportion_34 = 6436;
        public static final int vepub_proportion_34_n = 6437;
        public static final int vepub_proportion_34_p = 6438;
        public static final int vepub_proportion_43 = 6439;
        public static final int vepub_proportion_43_n = 6440;
        public static final int vepub_proportion_43_p = 6441;
        public static final int vepub_proportion_916 = 6442;
        public static final int vepub_proportion_916_n = 6443;
        public static final int vepub_proportion_916_p = 6444;
        public static final int vepub_proportion_none = 6445;
        public static final int vepub_public_editor_backgroup = 6446;
        public static final int vepub_public_menu_cancel = 6447;
        public static final int vepub_public_menu_cancel_n = 6448;
        public static final int vepub_public_menu_cancel_p = 6449;
        public static final int vepub_public_menu_sure = 6450;
        public static final int vepub_public_menu_sure_n = 6451;
        public static final int vepub_public_menu_sure_p = 6452;
        public static final int vepub_radio_music_txcolor = 6453;
        public static final int vepub_random = 6454;
        public static final int vepub_random_n = 6455;
        public static final int vepub_random_p = 6456;
        public static final int vepub_rangseekbar_hint = 6457;
        public static final int vepub_rb = 6458;
        public static final int vepub_rb_color = 6459;
        public static final int vepub_rb_effect = 6460;
        public static final int vepub_rb_effect_n = 6461;
        public static final int vepub_rb_effect_p = 6462;
        public static final int vepub_rb_effect_un = 6463;
        public static final int vepub_rb_enabled = 6464;
        public static final int vepub_rb_mv = 6465;
        public static final int vepub_rb_n = 6466;
        public static final int vepub_rb_osd_txcolor = 6467;
        public static final int vepub_rb_p = 6468;
        public static final int vepub_record_menu_txt_color = 6469;
        public static final int vepub_record_timer_back = 6470;
        /**
         * The recorder beauty drawables mostly come in triples: blur 6471 to 6473, bigeyes 6474 to
         * 6476. The single vepub_recorder_close at 6477 breaks the rhythm, so facelift starts at
         * 6478.
         */
        public static final int vepub_recorder_beauty_blur = 6471;
        public static final int vepub_recorder_beauty_blur_n = 6472;
        public static final int vepub_recorder_beauty_blur_p = 6473;
        public static final int vepub_recorder_bigeyes = 6474;
        public static final int vepub_recorder_bigeyes_n = 6475;
        public static final int vepub_recorder_bigeyes_p = 6476;
        public static final int vepub_recorder_close = 6477;
        public static final int vepub_recorder_facelift = 6478;
        public static final int vepub_recorder_facelift_n = 6479;
        public static final int vepub_recorder_facelift_p = 6480;
        public static final int vepub_recorder_ruddy = 6481;
        public static final int vepub_recorder_ruddy_n = 6482;
        public static final int vepub_recorder_ruddy_p = 6483;
        public static final int vepub_recorder_whitening = 6484;
        public static final int vepub_recorder_whitening_n = 6485;
        public static final int vepub_recorder_whitening_p = 6486;
        public static final int vepub_replaceable_progress_drawable = 6487;
        public static final int vepub_rotate_crop_seekbar = 6488;
        public static final int vepub_rotate_crop_thumb = 6489;
        public static final int vepub_round_editstyle = 6490;
        public static final int vepub_scaning_alert_dialog_bg = 6491;
        public static final int vepub_scaning_media_dialog_text_color = 6492;
        public static final int vepub_seekbar_hand_left = 6493;
        public static final int vepub_seekbar_hand_left_selected = 6494;
        public static final int vepub_seekbar_hand_right = 6495;
        public static final int vepub_seekbar_hand_right_selected = 6496;
        public static final int vepub_seekbar_thumb = 6497;
        public static final int vepub_select_camera_button = 6498;
        public static final int vepub_select_camera_normal = 6499;
        public static final int vepub_select_camera_popwin_textcolor = 6500;
        public static final int vepub_select_del = 6501;
        public static final int vepub_select_down = 6502;
        public static final int vepub_select_image = 6503;
        public static final int vepub_select_music_list_left_icon = 6504;
        public static final int vepub_select_music_list_left_icon_n = 6505;
        public static final int vepub_select_music_list_left_icon_s = 6506;
        public static final int vepub_select_music_scan_content = 6507;
        public static final int vepub_select_music_scan_content_n = 6508;
        public static final int vepub_select_music_scan_content_s = 6509;
        public static final int vepub_select_right = 6510;
        public static final int vepub_select_up = 6511;
        public static final int vepub_select_video = 6512;
        public static final int vepub_selectrecorphoto_mark = 6513;
        public static final int vepub_shape_ae_pop_bg = 6514;
        public static final int vepub_shape_change_size = 6515;
        public static final int vepub_shape_menu = 6516;
        public static final int vepub_shape_rb_button = 6517;
        public static final int vepub_shape_sub_apply_all_bg = 6518;
        public static final int vepub_shape_sub_apply_current = 6519;
        public static final int vepub_shape_title_bar_bg = 6520;
        public static final int vepub_single_text_bg = 6521;
        public static final int vepub_sort_edit_dark = 6522;
        public static final int vepub_sort_radius_bg = 6523;
        public static final int vepub_sort_text_color = 6524;
        public static final int vepub_sound_bar = 6525;
        public static final int vepub_speaker_er_sure_bg = 6526;
        public static final int vepub_speaker_item_bg = 6527;
        public static final int vepub_speaker_no = 6528;
        public static final int vepub_speed = 6529;
        public static final int vepub_speed_enabled = 6530;
        public static final int vepub_speed_n = 6531;
        public static final int vepub_speed_p = 6532;
        public static final int vepub_spinner_black_48 = 6533;
        public static final int vepub_sub_ai_distinguish = 6534;
        public static final int vepub_sub_cop = 6535;
        public static final int vepub_sub_copy_n = 6536;
        public static final int vepub_sub_copy_p = 6537;
        public static final int vepub_sub_distinguish_n = 6538;
        public static final int vepub_sub_distinguish_p = 6539;
        public static final int vepub_sub_ed = 6540;
        public static final int vepub_sub_edit_n = 6541;
        public static final int vepub_sub_edit_p = 6542;
        public static final int vepub_sub_menu_x_textcolor = 6543;
        /**
         * The nine vepub_subtitle_anim_ drawables take 6544 to 6552.
         */
        public static final int vepub_subtitle_anim_bottom = 6544;
        public static final int vepub_subtitle_anim_fade_in = 6545;
        public static final int vepub_subtitle_anim_left = 6546;
        public static final int vepub_subtitle_anim_narrow = 6547;
        public static final int vepub_subtitle_anim_none = 6548;
        public static final int vepub_subtitle_anim_right = 6549;
        public static final int vepub_subtitle_anim_scroll = 6550;
        public static final int vepub_subtitle_anim_top = 6551;
        public static final int vepub_subtitle_anim_zoom = 6552;
        public static final int vepub_subtitle_clear = 6553;
        public static final int vepub_subtitle_clear_n = 6554;
        public static final int vepub_subtitle_clear_p = 6555;
        public static final int vepub_subtitle_edittext_background = 6556;
        public static final int vepub_subtitle_effect_controller_new = 6557;
        public static final int vepub_subtitle_effect_delete_new = 6558;
        public static final int vepub_subtitle_effect_edit_new = 6559;
        public static final int vepub_subtitle_effect_left_new = 6560;
        public static final int vepub_subtitle_effect_mid_new = 6561;
        public static final int vepub_subtitle_effect_no_color_n = 6562;
        public static final int vepub_subtitle_effect_no_color_p = 6563;
        public static final int vepub_subtitle_effect_right_new = 6564;
        public static final int vepub_subtitle_menu_text_color = 6565;
        public static final int vepub_subtitle_none_color = 6566;
        public static final int vepub_subtitle_position = 6567;
        public static final int vepub_subtitle_position_move_bottom = 6568;
        public static final int vepub_subtitle_position_move_left = 6569;
        public static final int vepub_subtitle_position_move_right = 6570;
        public static final int vepub_subtitle_position_move_top = 6571;
        public static final int vepub_subtitle_position_n = 6572;
        public static final int vepub_subtitle_position_p = 6573;
        /**
         * Here the digit does match the value, preset_N = 6573 + N for N from 1 to 5. This holds
         * only because single digits sort the same as text and as numbers.
         */
        public static final int vepub_subtitle_preset_1 = 6574;
        public static final int vepub_subtitle_preset_2 = 6575;
        public static final int vepub_subtitle_preset_3 = 6576;
        public static final int vepub_subtitle_preset_4 = 6577;
        public static final int vepub_subtitle_preset_5 = 6578;
        public static final int vepub_subtitle_size_progress = 6579;
        public static final int vepub_subtitle_size_thumb = 6580;
        public static final int vepub_text_to_music_img = 6581;
        public static final int vepub_text_to_music_n = 6582;
        public static final int vepub_text_to_music_none = 6583;
        public static final int vepub_text_to_music_select = 6584;
        /**
         * The textboard drawables come in triples of side, button and selected: leftside 6585 to
         * 6587, midside 6588 to 6590, rightside 6591 to 6593.
         */
        public static final int vepub_textboard_leftside = 6585;
        public static final int vepub_textboard_leftside_button = 6586;
        public static final int vepub_textboard_leftside_selected = 6587;
        public static final int vepub_textboard_midside = 6588;
        public static final int vepub_textboard_midside_button = 6589;
        public static final int vepub_textboard_midside_selected = 6590;
        public static final int vepub_textboard_rightside = 6591;
        public static final int vepub_textboard_rightside_button = 6592;
        public static final int vepub_textboard_rightside_selected = 6593;
        public static final int vepub_theme_n = 6594;
        public static final int vepub_theme_p = 6595;
        public static final int vepub_theme_title_preview_back = 6596;
        public static final int vepub_thumb_corner = 6597;
        public static final int vepub_thumb_height = 6598;
        public static final int vepub_thumb_rotate = 6599;
        public static final int vepub_thumb_width = 6600;
        public static final int vepub_toning_all = 6601;
        public static final int vepub_toning_all_n = 6602;
        public static final int vepub_toning_all_p = 6603;
        public static final int vepub_transition_add = 6604;
        public static final int vepub_transition_duration_progress = 6605;
        public static final int vepub_transition_on = 6606;
        public static final int vepub_transition_random = 6607;
        public static final int vepub_transparent = 6608;
        public static final int vepub_transparent_btn_bg = 6609;
        public static final int vepub_trash_n = 6610;
        public static final int vepub_trash_p = 6611;
        public static final int vepub_trim_1x1_button = 6612;
        public static final int vepub_trim_1x1_normal = 6613;
        public static final int vepub_trim_1x1_selected = 6614;
        public static final int vepub_trim_front_handle = 6615;
        public static final int vepub_trim_line = 6616;
        public static final int vepub_trim_menu_radiobtn = 6617;
        public static final int vepub_trim_rear_handle = 6618;
        public static final int vepub_trim_video_construct_p = 6619;
        public static final int vepub_trim_video_cutoff_p = 6620;
        public static final int vepub_tts_add_dark = 6621;
        public static final int vepub_tts_close_dark = 6622;
        public static final int vepub_tts_replace_dark = 6623;
        public static final int vepub_up = 6624;
        public static final int vepub_ve_default = 6625;
        public static final int vepub_ve_dialog_bg = 6626;
        public static final int vepub_ve_edit_none_n = 6627;
        public static final int vepub_ve_edit_none_p = 6628;
        public static final int vepub_ve_hand_left = 6629;
        public static final int vepub_ve_hand_right = 6630;
        public static final int vepub_ve_icon_hand_left_white = 6631;
        public static final int vepub_ve_icon_hand_right = 6632;
        public static final int vepub_ve_menu_gradient_bg = 6633;
        public static final int vepub_velite_matting_copy = 6634;
        public static final int vepub_velite_matting_delete = 6635;
        public static final int vepub_velite_matting_lr_dark = 6636;
        public static final int vepub_velite_matting_zoom = 6637;
        public static final int vepub_veliteuisdk_ae_download = 6638;
        public static final int vepub_video_atting_seek_progress = 6639;
        public static final int vepub_video_crop_bottom_left = 6640;
        public static final int vepub_video_crop_bottom_right = 6641;
        public static final int vepub_video_crop_move_left_right = 6642;
        public static final int vepub_video_crop_move_top_bottom = 6643;
        public static final int vepub_video_crop_top_left = 6644;
        public static final int vepub_video_crop_top_right = 6645;
        public static final int vepub_video_edit_audio_tip_background = 6646;
        public static final int vepub_video_edit_start_anim_bottom = 6647;
        public static final int vepub_video_edit_start_anim_top = 6648;
        public static final int vepub_video_edit_start_anim_top_ = 6649;
        public static final int vepub_video_editor_progress = 6650;
        public static final int vepub_video_import_progress_bg = 6651;
        public static final int vepub_video_selected_rb_textcolor = 6652;
        public static final int vepub_watermark = 6653;
        public static final int vepub_watermark_bg = 6654;
        public static final int vepub_watermark_close = 6655;
        public static final int vepub_word_broad = 6656;
        /**
         * verification is 6657, the first value after the vepub_ run, which ends at 6656.
         */
        public static final int verification = 6657;
        public static final int video_back = 6658;
        public static final int video_backward_icon = 6659;
        public static final int video_brightness_6_white_36dp = 6660;
        public static final int video_click_error_selector = 6661;
        public static final int video_click_pause_selector = 6662;
        public static final int video_click_play_selector = 6663;
        /**
         * Each video_crop_ drawable is the vepub_video_crop_ drawable of the same suffix plus 24.
         * For example, bottom_left is 6640 + 24 = 6664 and top_right is 6645 + 24 = 6669.
         */
        public static final int video_crop_bottom_left = 6664;
        public static final int video_crop_bottom_right = 6665;
        public static final int video_crop_move_left_right = 6666;
        public static final int video_crop_move_top_bottom = 6667;
        public static final int video_crop_top_left = 6668;
        public static final int video_crop_top_right = 6669;
        public static final int video_detail_player_progress = 6670;
        public static final int video_dialog_progress = 6671;
        public static final int video_dialog_progress_bg = 6672;
        /**
         * video_edit_start_anim_bottom (6673) is 26 above its vepub_ counterpart (6647). The gap
         * differs from the crop pair's 24, so no single offset maps vepub_ names to the unprefixed
         * ones.
         */
        public static final int video_edit_start_anim_bottom = 6673;
        public static final int video_edit_start_anim_top = 6674;
        public static final int video_enlarge = 6675;
        public static final int video_error_normal = 6676;
        public static final int video_error_pressed = 6677;
        public static final int video_forward_icon = 6678;
        public static final int video_import_progress_bg = 6679;
        public static final int video_jump_btn_bg = 6680;
        public static final int video_loading = 6681;
        public static final int video_loading_bg = 6682;
        public static final int video_pause_normal = 6683;
        public static final int video_pause_pressed = 6684;
        public static final int video_play_normal = 6685;
        public static final int video_play_pressed = 6686;
        public static final int video_progress = 6687;
        public static final int video_seek_progress = 6688;
        public static final int video_seek_thumb = 6689;
        public static final int video_seek_thumb_normal = 6690;
        public static final int video_seek_thumb_pressed = 6691;
        public static final int video_selected_rb_textcolor = 6692;
        public static final int video_shrink = 6693;
        public static final int video_small_close = 6694;
        public static final int video_title_bg = 6695;
        public static final int video_trailer_author = 6696;
        public static final int video_trailer_date = 6697;
        public static final int video_trailer_logo = 6698;
        public static final int video_volume_icon = 6699;
        public static final int video_volume_progress_bg = 6700;
        public static final int view_input_background = 6701;
        public static final int voice_text_btn_delete = 6702;
        public static final int voice_text_btn_recording = 6703;
        public static final int voice_text_btn_recording_pause = 6704;
        public static final int voip_toast_bg = 6705;
        /**
         * watermark (6706), watermark_bg (6707) and watermark_close (6708) are separate from the
         * vepub_watermark drawables at 6653 to 6655.
         */
        public static final int watermark = 6706;
        public static final int watermark_bg = 6707;
        public static final int watermark_close = 6708;
        public static final int white = 6709;
        public static final int word_broad = 6710;
        public static final int word_broad_en = 6711;
        public static final int xia = 6712;
        public static final int xia1 = 6713;
        public static final int yuyin = 6714;
        public static final int zhanting = 6715;
        /**
         * zt is 6716, the last drawable value and one below the id class's first value (ALT at
         * 6717).
         */
        public static final int zt = 6716;

    }
}
