package com.dorlera.edit;

/**
 * Holds layout identifiers as plain int constants. Each one is a compile-time constant, so the
 * compiler copies its value into every class that reads it. Changing a value here has no effect on
 * an already compiled caller until that caller is rebuilt too.
 */
public final class R2 {
	
	/**
	 * Groups the layout identifiers. Every field is a static final int with a literal initializer,
	 * so each can serve as a case label in a switch or as an annotation argument. A field without
	 * a constant initializer could not be used in either place. The shown block has 411 entries.
	 * The first is 0x000028af and the last is 0x00002a49, and 0x2a49 - 0x28af + 1 = 411, so the
	 * range has no gaps and no repeats.
	 */
	public static final class layout {
		/**
		 * The values rise by exactly one per line, in the same order as the names, which are
		 * sorted by character code. For example, item_media_checked_layout is 0x28af and the next
		 * entry, item_media_checked_template, is 0x28b0. Adding a name in the middle while keeping
		 * this pattern shifts every later value by one. Any caller that stored or compared a raw
		 * number would then see a different layout.
		 */
		public static final int item_media_checked_layout= 0x000028af;
		public static final int item_media_checked_template= 0x000028b0;
		public static final int item_music_effect_layout= 0x000028b1;
		public static final int item_music_list_layout= 0x000028b2;
		public static final int item_new_frg= 0x000028b3;
		public static final int item_one_frg= 0x000028b4;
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
		 * The sort follows character code, not word boundaries, so kfsd_item comes after
		 * item_yhq_frg and before layout_basepickerview. Its value, 0x28d9, is one more than the
		 * entry above.
		 */
		public static final int kfsd_item= 0x000028d9;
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
		 * The double underscore is part of the name and sorts here because 's' comes before 't'.
		 * The value is 0x28f2, one past menu_trim_layout.
		 */
		public static final int ms__list_item= 0x000028f2;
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
		/**
		 * The low byte wraps from 0xff to 0x00 here: 0x28ff + 1 = 0x2900. The sequence stays
		 * contiguous across that step.
		 */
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
		public static final int select_media_layout= 0x0000295a;
		public static final int select_media_layout2= 0x0000295b;
		/**
		 * A name that is a prefix of another sorts first, so select_photo_list_item (0x295c) comes
		 * directly before select_photo_list_items (0x295d). The two are separate constants. Code
		 * must use the exact name of the layout it wants.
		 */
		public static final int select_photo_list_item= 0x0000295c;
		public static final int select_photo_list_items= 0x0000295d;
		public static final int sr_activity_vip_layout= 0x0000295e;
		public static final int sr_dialog_listview= 0x0000295f;
		public static final int sr_dialog_listview_item= 0x00002960;
		public static final int sr_float_crop_layout= 0x00002961;
		public static final int sr_fragment_record_layout= 0x00002962;
		public static final int sr_graffiti_color_layout= 0x00002963;
		public static final int sr_pop_orientation_layout= 0x00002964;
		public static final int sr_pop_size_layout= 0x00002965;
		public static final int support_simple_spinner_dropdown_item= 0x00002966;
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
		 * An underscore has a lower character code than a letter, so every velite_ entry above
		 * sorts before every veliteuisdk_ entry. The last velite_ value is 0x2988, and
		 * veliteuisdk_activity_ae_list_layout follows at 0x2989.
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
		/**
		 * This name matches vepub_camare_filters_container apart from its prefix, but its value is
		 * different (0x29ad against 0x2a0a). The two constants cannot be swapped for each other.
		 */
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
		 * The first vepub_ entry is 0x29fd, one past vemultitrack_pad_novice_layout at 0x29fc. The
		 * vepub_ entries run unbroken from here to the end of the class.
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
		/**
		 * A _land suffix makes a separate constant with its own value. Here 0x2a0b is the base
		 * name and 0x2a0c is the _land form, and code chooses between them only by naming one or
		 * the other.
		 */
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
		/**
		 * The last entry, 0x2a49. A new name that sorts after this one keeps the sequence
		 * contiguous by taking 0x2a4a.
		 */
		public static final int vepub_item_add_view= 0x00002a49;
	}
}
