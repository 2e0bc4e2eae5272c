package com.dorlera.edit;

/**
 * Holds only compile-time int constants, grouped by kind in nested classes. Because every field is
 * static final with a literal value, javac copies the number into each class that reads it, so
 * changing a value here has no effect on other classes until they are recompiled. Being constant
 * expressions, the fields can also be used as switch case labels and as annotation arguments.
 */
public final class R2 {
    /**
     * Dimension identifiers. The values run without gaps from 2292 to 2306, which is 15 entries
     * (2306 - 2292 + 1), one per field, with no value repeated. Nothing here links a value to its
     * name, so the numbers only have to stay distinct from each other and match whatever produced
     * them.
     */
    public static final class dimen {
        /**
         * Listed first because the names are in plain string order, and '_' (code 95) sorts before
         * every lowercase letter (from 97). Ascending names map to ascending values, so a new name
         * would shift every value after its slot.
         */
        public static final int _sp_50 = 2292;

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

        /**
         * Last dimension entry. A field added after it takes 2307 only if the range continues
         * without gaps.
         */
        public static final int abc_action_button_min_height_material = 2306;

    }


    /**
     * Drawable identifiers. The shown values run without gaps from 6309 to 6716, which is 408
     * entries (6716 - 6309 + 1), one per field. Within this class no two fields share a value, and
     * the fields are in ascending string order of name, with values rising in the same order.
     */
    public static final class drawable {

        /**
         * First drawable shown, 6309. Each later field is exactly one higher than the one above
         * it, so any field's value is 6309 plus its position counted from zero. For example,
         * vepub_ic_volume is position 1, so 6310.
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
        /**
         * Names are used exactly as spelled here. A name that looks close to another, such as
         * vepub_living_waiting against vepub_living_watting_n, is a separate field with its own
         * value, not an alias.
         */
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
         * The suffixes follow string order, not numeric order. lookup1 is 6344, lookup10 is 6345
         * and lookup2 is 6346. Code that builds the nth lookup identifier as 6344 + (n - 1) would
         * therefore get the wrong one for every n from 2 upward.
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
         * These six proportion groups follow one pattern: a base name, then _n, then _p, on three
         * consecutive values. For example, vepub_proportion_169 is 6430, the _n variant 6431 and
         * the _p variant 6432. vepub_proportion_none stands alone at 6445.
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
        /**
         * The vepub_video_crop_* fields and the video_crop_* fields below have matching suffixes
         * but different values. For example, vepub_video_crop_top_left is 6644 and
         * video_crop_top_left is 6668, so the two sets cannot be swapped for each other.
         */
        public static final int vepub_video_crop_bottom_left = 6640;
        public static final int vepub_video_crop_bottom_right = 6641;
        public static final int vepub_video_crop_move_left_right = 6642;
        public static final int vepub_video_crop_move_top_bottom = 6643;
        public static final int vepub_video_crop_top_left = 6644;
        public static final int vepub_video_crop_top_right = 6645;
        public static final int vepub_video_edit_audio_tip_background = 6646;
        public static final int vepub_video_edit_start_anim_bottom = 6647;
        public static final int vepub_video_edit_start_anim_top = 6648;
        /**
         * The trailing underscore makes this a separate field from vepub_video_edit_start_anim_top
         * (6648). Both compile wherever an int is expected, so choosing the wrong one of the two
         * causes no error at build time.
         */
        public static final int vepub_video_edit_start_anim_top_ = 6649;
        public static final int vepub_video_editor_progress = 6650;
        public static final int vepub_video_import_progress_bg = 6651;
        public static final int vepub_video_selected_rb_textcolor = 6652;
        public static final int vepub_watermark = 6653;
        public static final int vepub_watermark_bg = 6654;
        public static final int vepub_watermark_close = 6655;
        public static final int vepub_word_broad = 6656;
        /**
         * Names without the vepub_ prefix begin here. The string order still holds, because "vep"
         * sorts before "ver", so the values keep rising by one from 6657.
         */
        public static final int verification = 6657;
        public static final int video_back = 6658;
        public static final int video_backward_icon = 6659;
        public static final int video_brightness_6_white_36dp = 6660;
        public static final int video_click_error_selector = 6661;
        public static final int video_click_pause_selector = 6662;
        public static final int video_click_play_selector = 6663;
        /**
         * Same suffixes as vepub_video_crop_* (6640 to 6645), placed 24 values higher (6664 to
         * 6669). Code that converts one set into the other by adding 24 would break as soon as a
         * field is inserted between them.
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
         * video_edit_start_anim_bottom and _top (6673, 6674) are separate from the
         * vepub_video_edit_start_anim_* fields (6647 to 6649). A matching suffix does not mean a
         * matching value.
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
         * watermark, watermark_bg and watermark_close (6706 to 6708) are separate from
         * vepub_watermark, vepub_watermark_bg and vepub_watermark_close (6653 to 6655).
         */
        public static final int watermark = 6706;
        public static final int watermark_bg = 6707;
        public static final int watermark_close = 6708;
        public static final int white = 6709;
        /**
         * word_broad and word_broad_en are two separate fields, 6710 and 6711. Neither one stands
         * in for the other at run time.
         */
        public static final int word_broad = 6710;
        public static final int word_broad_en = 6711;
        public static final int xia = 6712;
        public static final int xia1 = 6713;
        public static final int yuyin = 6714;
        public static final int zhanting = 6715;
        /**
         * Last drawable shown, 6716. A field added after it gets 6717 only if the range continues
         * without gaps, and that value must not already be used by another field in this class.
         */
        public static final int zt = 6716;

    }

}
