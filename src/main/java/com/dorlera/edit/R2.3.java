package com.dorlera.edit;

/**
 * R2 holds only constants, grouped in nested classes; it is final and declares no instance
 * members. Every field below is a static final int initialised with a literal, so each is a
 * compile-time constant. javac copies the number into every class that reads it instead of reading
 * the field at run time. A changed value therefore reaches other classes only when they are
 * recompiled too.
 */
public final class R2 {

    /**
     * Style identifiers. Among the values shown, no two fields share a number, and that must stay
     * true. Because these are constant expressions, they can serve as switch case labels, and two
     * equal labels in one switch do not compile. Outside a switch, two fields with one value
     * cannot be told apart by comparison. The line order does not give the numbering, so a new
     * value cannot be read off the line above it (see the Theme and ThemeOverlay entries).
     */
    public static final class style {
        /**
         * From here through TextAppearance_Widget_AppCompat_Toolbar_Title, the values rise by one
         * per line with no gaps: 13170 here up to 13360, which is 191 constants. Each number is a
         * literal, so inserting an entry in the middle renumbers nothing else. Any later values
         * that should move must be edited by hand, and each new one checked against the whole
         * class.
         */
        public static final int Platform_V25_AppCompat = 13170;
        public static final int Platform_V25_AppCompat_Light = 13171;
        public static final int Platform_Widget_AppCompat_Spinner = 13172;
        public static final int RoundStyle = 13173;
        public static final int RoundStyle_p = 13174;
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
         * Numbers increase in the order the names would sort if every underscore were a character
         * placed before any letter. ShapeAppearance_ names take 13192 to 13197, and
         * ShapeAppearanceOverlay follows at 13198, because the underscore after "ShapeAppearance"
         * ranks below the "O" of "Overlay".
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
         * SpinKitView variants interleave by the same rule. Plain variants starting with letters
         * before "L" (ChasingDots 13214 to FoldingCube 13219) come before the Large_ block (13220
         * to 13235). MultiplePulse through RotatingPlane (13236 to 13241) follow it, then the
         * Small_ block (13242 to 13257), then ThreeBounce, WanderingCubes and Wave (13258 to
         * 13260).
         */
        public static final int SpinKitView = 13213;
        public static final int SpinKitView_ChasingDots = 13214;
        public static final int SpinKitView_Circle = 13215;
        public static final int SpinKitView_CubeGrid = 13216;
        public static final int SpinKitView_DoubleBounce = 13217;
        public static final int SpinKitView_FadingCircle = 13218;
        public static final int SpinKitView_FoldingCube = 13219;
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
        public static final int SpinKitView_MultiplePulse = 13236;
        public static final int SpinKitView_MultiplePulseRing = 13237;
        public static final int SpinKitView_Pulse = 13238;
        public static final int SpinKitView_PulseRing = 13239;
        public static final int SpinKitView_RotatingCircle = 13240;
        public static final int SpinKitView_RotatingPlane = 13241;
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
        public static final int SpinKitView_ThreeBounce = 13258;
        public static final int SpinKitView_WanderingCubes = 13259;
        public static final int SpinKitView_Wave = 13260;
        public static final int SwitchButtonMD = 13261;
        /**
         * Test_ entries (13262 to 13266) are numbered before TestStyle and TestTheme entries
         * (13267 onwards). The underscore after "Test" ranks below the letter that follows it in
         * the other names.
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
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 13358;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 13359;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 13360;
        /**
         * This entry is listed first but holds 13493, one above the last ThemeOverlay_ value,
         * 13492. By the numbering rule, every ThemeOverlay_ name ranks before "ThemeOverlayC...".
         * A new entry numbered as the successor of the line above, 13360 plus 1, would give 13361
         * and clash with Theme_AppCompat.
         */
        public static final int ThemeOverlayColorAccentRed = 13493;
        /**
         * This run is contiguous and follows line order: 13446 here through 13492 for
         * ThemeOverlay_MaterialComponents_Toolbar_Surface, which is 47 constants.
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
         * Theme_ entries start at 13361, directly after
         * TextAppearance_Widget_AppCompat_Toolbar_Title's 13360. They are all lower than the
         * ThemeOverlay values listed above them. Within this run, line order and number order
         * differ wherever a DialogWhenLarge name sits beside Dialog_ names.
         */
        public static final int Theme_AppCompat = 13361;
        public static final int Theme_AppCompat_CompactMenu = 13362;
        public static final int Theme_AppCompat_DayNight = 13363;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 13364;
        public static final int Theme_AppCompat_DayNight_Dialog = 13365;
        /**
         * 13368 comes after its Dialog_Alert (13366) and Dialog_MinWidth (13367) siblings on the
         * next two lines. "Dialog" followed by an underscore ranks before "DialogW", so the
         * smaller numbers on the following lines fit the rule.
         */
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 13368;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 13366;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 13367;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 13369;
        public static final int Theme_AppCompat_Dialog = 13370;
        /**
         * The same split applies here: Dialog_Alert and Dialog_MinWidth take 13371 and 13372, and
         * DialogWhenLarge takes 13373. Empty then continues the sequence at 13374.
         */
        public static final int Theme_AppCompat_DialogWhenLarge = 13373;
        public static final int Theme_AppCompat_Dialog_Alert = 13371;
        public static final int Theme_AppCompat_Dialog_MinWidth = 13372;
        public static final int Theme_AppCompat_Empty = 13374;
        public static final int Theme_AppCompat_Light = 13375;
        public static final int Theme_AppCompat_Light_DarkActionBar = 13376;
        public static final int Theme_AppCompat_Light_Dialog = 13377;
        /**
         * Light_Dialog_Alert 13378 and Light_Dialog_MinWidth 13379 precede this value, 13380, in
         * number order. Light_NoActionBar resumes at 13381.
         */
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 13380;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 13378;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 13379;
        public static final int Theme_AppCompat_Light_NoActionBar = 13381;
        public static final int Theme_AppCompat_Light_NoActionBar_FullScreen = 13382;
        public static final int Theme_AppCompat_NoActionBar = 13383;
        public static final int Theme_Design = 13384;
        public static final int Theme_Design_BottomSheetDialog = 13385;
        public static final int Theme_Design_Light = 13386;
        public static final int Theme_Design_Light_BottomSheetDialog = 13387;
        public static final int Theme_Design_Light_NoActionBar = 13388;
        public static final int Theme_Design_NoActionBar = 13389;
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
         * 13407 ranks after every DayNight_Dialog_ name. These run 13400 to 13406 on the seven
         * lines below it: Alert, Alert_Bridge, Bridge, FixedSize, FixedSize_Bridge, MinWidth and
         * MinWidth_Bridge. NoActionBar then picks up at 13408.
         */
        public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 13407;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 13400;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 13401;
        public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 13402;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 13403;
        public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 13404;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 13405;
        public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 13406;
        public static final int Theme_MaterialComponents_DayNight_NoActionBar = 13408;
        public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 13409;
        public static final int Theme_MaterialComponents_Dialog = 13410;
        /**
         * 13418 is six above Dialog_Alert_Bridge's 13412 on the last line. Because line position
         * does not fix the numbering, a new Dialog_ entry here should not take 13413 to 13417
         * until each candidate has been checked against every value in the class.
         */
        public static final int Theme_MaterialComponents_DialogWhenLarge = 13418;
        public static final int Theme_MaterialComponents_Dialog_Alert = 13411;
        public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 13412;
    }
}
