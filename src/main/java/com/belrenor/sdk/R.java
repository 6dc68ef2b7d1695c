package com.belrenor.sdk;

public final class R {
    public static final class color {
        public static int sdm_color_40000000=2131100897;

        public static int sdm_color_73000000=2131100898;

        public static int sdm_color_99000000=2131100899;

        public static int sdm_color_999999=2131100900;

        public static int sdm_color_cccccc=2131100901;

        public static int sdm_color_confirm_dialog_continue=2131100902;

        public static int sdm_color_confirm_dialog_line=2131100903;

        public static int sdm_color_cta_text=2131100904;

        public static int sdm_color_d9ffffff=2131100905;

        public static int sdm_color_ff000000=2131100906;

        public static int sdm_color_red_packet_glod=2131100907;

        public static int sdm_color_red_packet_glod2=2131100908;

        public static int sdm_color_reload_button=2131100909;

        public static int sdm_color_spread=2131100910;

        public static int sdm_confirm_dialog_0244e5=2131100911;

        public static int sdm_confirm_dialog_cccccc=2131100912;

        public static int sdm_confirm_dialog_d8d8d8=2131100913;

        public static int sdm_confirm_dialog_d9000000=2131100914;

        public static int sdm_dailog_background_color=2131100915;

        public static int sdm_splash_background_color=2131100916;

        public static int sdm_splash_cta_color_single=2131100917;

        private color() {}
    }


    public static final class dimen {

        public static int sdm_confirm_dialog_btn_height=2131166606;

        public static int sdm_confirm_dialog_margin=2131166607;

        public static int sdm_confirm_dialog_text_size_large=2131166608;

        public static int sdm_confirm_dialog_text_size_normal=2131166609;
        public static int sdm_myoffer_ad_choice_margin_bottom=2131166610;
        public static int sdm_myoffer_ad_choice_margin_right=2131166611;
        public static int sdm_myoffer_ad_choice_margin_right_media_view=2131166612;
        public static int sdm_myoffer_banner_ad_logo_height=2131166613;
        public static int sdm_myoffer_banner_ad_logo_height_l=2131166614;
        public static int sdm_myoffer_banner_ad_logo_height_s=2131166615;
        public static int sdm_myoffer_banner_ad_logo_height_xs=2131166616;
        public static int sdm_myoffer_banner_ad_logo_width=2131166617;
        public static int sdm_myoffer_banner_ad_logo_width_l=2131166618;
        public static int sdm_myoffer_banner_ad_logo_width_s=2131166619;
        public static int sdm_myoffer_banner_ad_logo_width_xs=2131166620;
        public static int sdm_myoffer_half_screen_button_size=2131166621;
        public static int sdm_myoffer_half_screen_desc_size_landscape=2131166622;
        public static int sdm_myoffer_half_screen_desc_size_portrait=2131166623;
        public static int sdm_myoffer_half_screen_feedback_button_padding_left_right=2131166624;
        public static int sdm_myoffer_half_screen_feedback_button_padding_top_bottom=2131166625;
        public static int sdm_myoffer_half_screen_icon_size=2131166626;
        public static int sdm_myoffer_half_screen_title_size_landscape=2131166627;
        public static int sdm_myoffer_half_screen_title_size_portrait=2131166628;
        public static int sdm_myoffer_landscape_banner_cta_max_width=2131166629;
        public static int sdm_myoffer_landscape_banner_cta_padding_horizontal=2131166630;
        public static int sdm_myoffer_normal_ad_logo_height=2131166631;
        public static int sdm_myoffer_normal_ad_logo_width=2131166632;
        public static int sdm_myoffer_panel_text_size_large=2131166633;
        public static int sdm_myoffer_panel_text_size_middle=2131166634;
        public static int sdm_myoffer_panel_text_size_small=2131166635;
        public static int sdm_myoffer_splash_cta_height=2131166636;
        public static int sdm_myoffer_splash_cta_padding_horizontal=2131166637;
        public static int sdm_myoffer_splash_cta_padding_horizontal_v2=2131166638;
        public static int sdm_myoffer_splash_cta_text_size=2131166639;
        public static int sdm_myoffer_spread_max_distance_large=2131166640;
        public static int sdm_myoffer_spread_max_distance_normal=2131166641;
        public static int sdm_myoffer_template_margin_bottom=2131166642;

        public static int sdm_myoffer_template_margin_white=2131166643;

        public static int sdm_splash_1001_assembly_land_content_inset_top=2131166644;

        public static int sdm_splash_1001_top_chrome_margin_land=2131166645;

        public static int sdm_splash_1001_top_chrome_margin_port=2131166646;

        private dimen() {}
    }


   
    public static final class drawable {

        public static int sdm_browser_close_icon=2131232726;

        public static int sdm_browser_left_icon=2131232727;

        public static int sdm_browser_refresh_icon=2131232728;

        public static int sdm_browser_right_icon=2131232729;

        public static int sdm_browser_unleft_icon=2131232730;

        public static int sdm_browser_unright_icon=2131232731;

        public static int sdm_confirm_dialog_btn_cta=2131232732;

        public static int sdm_core_blue_corner_button_bg=2131232733;

        public static int sdm_core_icon_close=2131232734;

        public static int sdm_core_loading=2131232735;

        public static int sdm_core_warn_icon=2131232736;

        public static int sdm_interaction_arrow_hor=2131232737;

        public static int sdm_interaction_arrow_up=2131232738;

        public static int sdm_interaction_arrow_vert=2131232739;

        public static int sdm_interaction_gesture=2131232740;

        public static int sdm_interaction_swipe_tv_bg=2131232741;

        public static int sdm_interaction_twist_icon=2131232742;

        public static int sdm_interaction_twist_left_arrow=2131232743;

        public static int sdm_interaction_twist_right_arrow=2131232744;

        public static int sdm_myoffer_ad_logo=2131232745;

        public static int sdm_myoffer_ad_logo_default=2131232746;

        public static int sdm_myoffer_arrow_down_v2=2131232747;

        public static int sdm_myoffer_arrow_up=2131232748;

        public static int sdm_myoffer_banner_close=2131232749;

        public static int sdm_myoffer_base_close_icon=2131232750;

        public static int sdm_myoffer_base_skip_icon=2131232751;

        public static int sdm_myoffer_bg_ambience_border=2131232752;

        public static int sdm_myoffer_bg_banner=2131232753;

        public static int sdm_myoffer_bg_banner_ad_choice=2131232754;

        public static int sdm_myoffer_bg_banner_native=2131232755;

        public static int sdm_myoffer_bg_bottom_banner=2131232756;

        public static int sdm_myoffer_bg_btn_cta_banner=2131232757;

        public static int sdm_myoffer_bg_btn_cta_banner_radius_24=2131232758;

        public static int sdm_myoffer_bg_btn_player_action_36=2131232759;

        public static int sdm_myoffer_bg_button_radius_12=2131232760;

        public static int sdm_myoffer_bg_button_round_border_white=2131232761;

        public static int sdm_myoffer_bg_circle_white=2131232762;

        public static int sdm_myoffer_bg_feedback_button=2131232763;

        public static int sdm_myoffer_bg_feedback_dialog=2131232764;

        public static int sdm_myoffer_bg_feedback_submit=2131232765;

        public static int sdm_myoffer_bg_feedback_submit_normal=2131232766;

        public static int sdm_myoffer_bg_feedback_submit_pressed=2131232767;

        public static int sdm_myoffer_bg_feedback_textview=2131232768;

        public static int sdm_myoffer_bg_feedback_textview_color=2131232769;

        public static int sdm_myoffer_bg_feedback_textview_cta_color=2131232770;

        public static int sdm_myoffer_bg_feedback_textview_normal=2131232771;

        public static int sdm_myoffer_bg_feedback_textview_pressed=2131232772;

        public static int sdm_myoffer_bg_red_radius_4=2131232773;

        public static int sdm_myoffer_bg_rv_double_retention_card=2131232774;

        public static int sdm_myoffer_bg_rv_double_retention_primary_btn=2131232775;

        public static int sdm_myoffer_bg_shake_border_thumb=2131232776;

        public static int sdm_myoffer_bg_shake_native_border_thumb=2131232777;

        public static int sdm_myoffer_bg_shake_thumb_hint=2131232778;

        public static int sdm_myoffer_bg_single_pic_splash_shake=2131232779;

        public static int sdm_myoffer_bg_splash_bottom=2131232780;

        public static int sdm_myoffer_bg_splash_card_bottom=2131232781;

        public static int sdm_myoffer_bg_splash_card_cta=2131232782;

        public static int sdm_myoffer_bg_splash_card_top=2131232783;

        public static int sdm_myoffer_bg_splash_enter_immediately=2131232784;

        public static int sdm_myoffer_bg_white_radius_14=2131232785;

        public static int sdm_myoffer_bubble_vibration_fallback_icon=2131232786;

        public static int sdm_myoffer_close_icon=2131232787;

        public static int sdm_myoffer_dash_white_line=2131232788;

        public static int sdm_myoffer_feedback_dialog_close=2131232789;

        public static int sdm_myoffer_feedback_icon=2131232790;

        public static int sdm_myoffer_finger_white_v1=2131232791;

        public static int sdm_myoffer_g2c_fullori_bg=2131232792;

        public static int sdm_myoffer_g2c_fullori_corner_bg=2131232793;

        public static int sdm_myoffer_g2c_fullori_finger=2131232794;

        public static int sdm_myoffer_g2c_gesture_arrow=2131232795;

        public static int sdm_myoffer_g2c_gesture_bg=2131232796;

        public static int sdm_myoffer_g2c_gift_chop=2131232797;

        public static int sdm_myoffer_g2c_jump_confirm_bg=2131232798;

        public static int sdm_myoffer_g2c_jump_confirm_cta_bg=2131232799;

        public static int sdm_myoffer_g2c_lucky_bag_arrow=2131232800;

        public static int sdm_myoffer_g2c_lucky_bag_mask=2131232801;

        public static int sdm_myoffer_g2c_question_dialog_bg=2131232802;

        public static int sdm_myoffer_g2c_question_dialog_cta_bg=2131232803;

        public static int sdm_myoffer_g2c_seek_bar_bg=2131232804;

        public static int sdm_myoffer_g2c_slide_finger=2131232805;

        public static int sdm_myoffer_g2c_white_line=2131232806;

        public static int sdm_myoffer_g2c_white_line_2=2131232807;

        public static int sdm_myoffer_g2c_white_point=2131232808;

        public static int sdm_myoffer_half_screen_bg_feedback_normal=2131232809;

        public static int sdm_myoffer_half_screen_bg_feedback_pressed=2131232810;

        public static int sdm_myoffer_icon_close_with_border=2131232811;

        public static int sdm_myoffer_icon_red_packet=2131232812;

        public static int sdm_myoffer_invalid_button_shape=2131232813;

        public static int sdm_myoffer_invalid_button_shape_radius_24=2131232814;

        public static int sdm_myoffer_left_white_arrow=2131232815;

        public static int sdm_myoffer_letter_bottom=2131232816;

        public static int sdm_myoffer_loading=2131232817;

        public static int sdm_myoffer_mask_half_shadow_bg=2131232818;

        public static int sdm_myoffer_native_bg_desc=2131232819;

        public static int sdm_myoffer_open_icon_gold=2131232820;

        public static int sdm_myoffer_panel_textview_2=2131232821;

        public static int sdm_myoffer_panel_textview_banner=2131232822;

        public static int sdm_myoffer_player_fail=2131232823;

        public static int sdm_myoffer_player_replay=2131232824;

        public static int sdm_myoffer_player_resume=2131232825;

        public static int sdm_myoffer_red_packet_bottom_half=2131232826;

        public static int sdm_myoffer_red_packet_cta_button=2131232827;

        public static int sdm_myoffer_red_packet_ec_bottom=2131232828;

        public static int sdm_myoffer_red_packet_ec_icon=2131232829;

        public static int sdm_myoffer_red_packet_frame1=2131232830;

        public static int sdm_myoffer_red_packet_frame2=2131232831;

        public static int sdm_myoffer_red_packet_frame3=2131232832;

        public static int sdm_myoffer_red_packet_frame4=2131232833;

        public static int sdm_myoffer_red_packet_frame5=2131232834;

        public static int sdm_myoffer_red_packet_frame6=2131232835;

        public static int sdm_myoffer_red_packet_receive_page_top=2131232836;

        public static int sdm_myoffer_reward_icon=2131232837;

        public static int sdm_myoffer_right_arrow=2131232838;

        public static int sdm_myoffer_rp_second_endcard_bg=2131232839;

        public static int sdm_myoffer_second_endcard_bg=2131232840;

        public static int sdm_myoffer_seek_bar_icon=2131232841;

        public static int sdm_myoffer_shake_icon=2131232842;

        public static int sdm_myoffer_skip_icon=2131232843;

        public static int sdm_myoffer_slide_up_arrow_1=2131232844;

        public static int sdm_myoffer_slide_up_arrow_2=2131232845;

        public static int sdm_myoffer_slide_up_arrow_3=2131232846;

        public static int sdm_myoffer_splash_ad_label_bg=2131232847;

        public static int sdm_myoffer_splash_bg_info=2131232848;

        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem=2131232849;

        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor=2131232850;

        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor_white=2131232851;

        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor=2131232852;

        public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor_active=2131232853;

        public static int sdm_myoffer_splash_bg_shake_hint_text=2131232854;

        public static int sdm_myoffer_splash_bg_skip=2131232855;

        public static int sdm_myoffer_splash_star=2131232856;

        public static int sdm_myoffer_splash_star_gray=2131232857;

        public static int sdm_myoffer_video_mute_icon=2131232858;

        public static int sdm_myoffer_video_mute_icon_s=2131232859;

        public static int sdm_myoffer_video_mute_v2=2131232860;

        public static int sdm_myoffer_video_no_mute_v2=2131232861;

        public static int sdm_myoffer_webview_bg_reload_button=2131232862;

        public static int sdm_myoffer_webview_reload_icon=2131232863;

        public static int sdm_player_view_placeholder_icon=2131232864;

        public static int sdm_reward_tips_icon=2131232865;

        public static int sdm_reward_tips_icon_check=2131232866;

        private drawable() {}
    }

    public static final class id_2 {

        public static int sdm_base_media_ad_close=2131300398;

        public static int sdm_base_media_view_content=2131300399;

        public static int sdm_bubble_delay_runnable_tag=2131300400;

        public static int sdm_bubble_vm_pending_runnables=2131300401;

        public static int sdm_confirm_dialog_center_line=2131300402;

        public static int sdm_confirm_dialog_center_line2=2131300403;

        public static int sdm_confirm_dialog_container=2131300404;

        public static int sdm_confirm_dialog_desc=2131300405;

        public static int sdm_confirm_dialog_download_now=2131300406;

        public static int sdm_confirm_dialog_give_up=2131300407;

        public static int sdm_confirm_dialog_icon=2131300408;

        public static int sdm_confirm_dialog_permission_manage=2131300409;

        public static int sdm_confirm_dialog_privacy_agreement=2131300410;

        public static int sdm_confirm_dialog_publisher_name=2131300411;

        public static int sdm_confirm_dialog_title=2131300412;

        public static int sdm_confirm_dialog_version_name=2131300413;

        public static int sdm_iv_left=2131300414;

        public static int sdm_iv_left_01=2131300415;

        public static int sdm_iv_left_02=2131300416;

        public static int sdm_iv_left_03=2131300417;

        public static int sdm_iv_left_04=2131300418;

        public static int sdm_iv_left_bottom=2131300419;

        public static int sdm_iv_left_top=2131300420;

        public static int sdm_iv_right_01=2131300421;

        public static int sdm_iv_right_02=2131300422;

        public static int sdm_iv_right_03=2131300423;

        public static int sdm_iv_right_bottom=2131300424;

        public static int sdm_iv_right_top=2131300425;

        public static int sdm_ll_title_desc=2131300426;

        public static int sdm_myoffer_ad_lable=2131300427;

        public static int sdm_myoffer_ad_local_logo=2131300428;

        public static int sdm_myoffer_ad_logo=2131300429;

        public static int sdm_myoffer_ad_logo_container=2131300430;

        public static int sdm_myoffer_banner_ad_desc=2131300431;

        public static int sdm_myoffer_banner_ad_from=2131300432;

        public static int sdm_myoffer_banner_ad_install_btn=2131300433;

        public static int sdm_myoffer_banner_ad_install_btn_container=2131300434;

        public static int sdm_myoffer_banner_ad_logo_container=2131300435;

        public static int sdm_myoffer_banner_ad_title=2131300436;

        public static int sdm_myoffer_banner_center_line=2131300437;

        public static int sdm_myoffer_banner_center_line2=2131300438;

        public static int sdm_myoffer_banner_close=2131300439;

        public static int sdm_myoffer_banner_desc=2131300440;

        public static int sdm_myoffer_banner_icon=2131300441;

        public static int sdm_myoffer_banner_icon_container=2131300442;

        public static int sdm_myoffer_banner_root=2131300443;

        public static int sdm_myoffer_banner_self_ad_logo=2131300444;

        public static int sdm_myoffer_banner_self_ad_logo_label=2131300445;

        public static int sdm_myoffer_banner_template_view=2131300446;

        public static int sdm_myoffer_banner_view_for_anim_player_id=2131300447;

        public static int sdm_myoffer_banner_view_id=2131300448;

        public static int sdm_myoffer_banner_web=2131300449;

        public static int sdm_myoffer_btn_close_ch_id=2131300450;

        public static int sdm_myoffer_btn_close_header_view_id=2131300451;

        public static int sdm_myoffer_btn_close_id=2131300452;

        public static int sdm_myoffer_btn_countdown_close_id=2131300453;

        public static int sdm_myoffer_btn_mute_id=2131300454;

        public static int sdm_myoffer_button_group=2131300455;

        public static int sdm_myoffer_center_line=2131300456;

        public static int sdm_myoffer_center_line1=2131300457;

        public static int sdm_myoffer_center_line2=2131300458;

        public static int sdm_myoffer_center_line3=2131300459;

        public static int sdm_myoffer_confirm_continue=2131300460;

        public static int sdm_myoffer_confirm_give_up=2131300461;

        public static int sdm_myoffer_confirm_line_1=2131300462;

        public static int sdm_myoffer_confirm_line_2=2131300463;

        public static int sdm_myoffer_confirm_msg=2131300464;

        public static int sdm_myoffer_count_down_view_id=2131300465;

        public static int sdm_myoffer_cta_button_major=2131300466;

        public static int sdm_myoffer_cta_button_minor=2131300467;

        public static int sdm_myoffer_disclaimer=2131300468;

        public static int sdm_myoffer_end_card_id=2131300469;

        public static int sdm_myoffer_feedback_container=2131300470;

        public static int sdm_myoffer_feedback_et=2131300471;

        public static int sdm_myoffer_feedback_iv_close=2131300472;

        public static int sdm_myoffer_feedback_ll_abnormal=2131300473;

        public static int sdm_myoffer_feedback_ll_id=2131300474;

        public static int sdm_myoffer_feedback_ll_nobg_id=2131300475;

        public static int sdm_myoffer_feedback_ll_report_ad_1=2131300476;

        public static int sdm_myoffer_feedback_ll_report_ad_2=2131300477;

        public static int sdm_myoffer_feedback_privacy_web_container=2131300478;

        public static int sdm_myoffer_feedback_tv_1=2131300479;

        public static int sdm_myoffer_feedback_tv_2=2131300480;

        public static int sdm_myoffer_feedback_tv_3=2131300481;

        public static int sdm_myoffer_feedback_tv_4=2131300482;

        public static int sdm_myoffer_feedback_tv_5=2131300483;

        public static int sdm_myoffer_feedback_tv_6=2131300484;

        public static int sdm_myoffer_feedback_tv_7=2131300485;

        public static int sdm_myoffer_feedback_tv_8=2131300486;

        public static int sdm_myoffer_feedback_tv_9=2131300487;

        public static int sdm_myoffer_feedback_tv_abnormal=2131300488;

        public static int sdm_myoffer_feedback_tv_commit=2131300489;

        public static int sdm_myoffer_feedback_tv_other_suggestion=2131300490;

        public static int sdm_myoffer_feedback_tv_report_ad=2131300491;

        public static int sdm_myoffer_feedback_tv_title=2131300492;

        public static int sdm_myoffer_fl_invalid_btn=2131300493;

        public static int sdm_myoffer_four_element_container=2131300494;

        public static int sdm_myoffer_four_element_container_bg=2131300495;

        public static int sdm_myoffer_four_element_container_subinfo=2131300496;

        public static int sdm_myoffer_full_screen_top_banner_cta=2131300497;

        public static int sdm_myoffer_full_screen_top_banner_desc=2131300498;

        public static int sdm_myoffer_full_screen_top_banner_icon=2131300499;

        public static int sdm_myoffer_full_screen_top_banner_title=2131300500;

        public static int sdm_myoffer_full_screen_view_id=2131300501;

        public static int sdm_myoffer_function_manage=2131300502;

        public static int sdm_myoffer_g2c_click_text=2131300503;

        public static int sdm_myoffer_g2c_ct_cta=2131300504;

        public static int sdm_myoffer_g2c_ct_min=2131300505;

        public static int sdm_myoffer_g2c_ct_sec=2131300506;

        public static int sdm_myoffer_g2c_fullori_bg=2131300507;

        public static int sdm_myoffer_g2c_fullori_container=2131300508;

        public static int sdm_myoffer_g2c_fullori_finger=2131300509;

        public static int sdm_myoffer_g2c_fullori_text=2131300510;

        public static int sdm_myoffer_g2c_gift_chop=2131300511;

        public static int sdm_myoffer_g2c_gift_group=2131300512;

        public static int sdm_myoffer_g2c_hint_text=2131300513;

        public static int sdm_myoffer_g2c_item_close_iv=2131300514;

        public static int sdm_myoffer_g2c_item_container=2131300515;

        public static int sdm_myoffer_g2c_item_finger=2131300516;

        public static int sdm_myoffer_g2c_item_g2c_finger=2131300517;

        public static int sdm_myoffer_g2c_item_g2c_fingerview=2131300518;

        public static int sdm_myoffer_g2c_item_gift_icon=2131300519;

        public static int sdm_myoffer_g2c_item_line=2131300520;

        public static int sdm_myoffer_g2c_item_lucky_bag_icon=2131300521;

        public static int sdm_myoffer_g2c_item_lucky_bag_iv=2131300522;

        public static int sdm_myoffer_g2c_item_lucky_bag_mask_iv=2131300523;

        public static int sdm_myoffer_g2c_item_point=2131300524;

        public static int sdm_myoffer_g2c_item_ribbon=2131300525;

        public static int sdm_myoffer_g2c_jump_confirm_ignore=2131300526;

        public static int sdm_myoffer_g2c_picvertify=2131300527;

        public static int sdm_myoffer_g2c_picvertify_seekbar=2131300528;

        public static int sdm_myoffer_g2c_question_answer1=2131300529;

        public static int sdm_myoffer_g2c_question_answer2=2131300530;

        public static int sdm_myoffer_g2c_question_title=2131300531;

        public static int sdm_myoffer_g2c_slide_finger=2131300532;

        public static int sdm_myoffer_g2c_slide_hint=2131300533;

        public static int sdm_myoffer_g2c_white_line=2131300534;

        public static int sdm_myoffer_guide2click_container=2131300535;

        public static int sdm_myoffer_guide2click_mask=2131300536;

        public static int sdm_myoffer_guide_to_click_finger=2131300537;

        public static int sdm_myoffer_guide_to_click_hint=2131300538;

        public static int sdm_myoffer_half_screen_view_id=2131300539;

        public static int sdm_myoffer_header_panel_view_id=2131300540;

        public static int sdm_myoffer_img_red_packet_header=2131300541;

        public static int sdm_myoffer_include_4_element=2131300542;

        public static int sdm_myoffer_include_invalid_button_full_screen=2131300543;

        public static int sdm_myoffer_inctask_answer_hint=2131300544;

        public static int sdm_myoffer_inctask_answer_right=2131300545;

        public static int sdm_myoffer_inctask_answer_wrong=2131300546;

        public static int sdm_myoffer_inctask_close_view=2131300547;

        public static int sdm_myoffer_inctask_container=2131300548;

        public static int sdm_myoffer_inctask_cta=2131300549;

        public static int sdm_myoffer_inctask_desc=2131300550;

        public static int sdm_myoffer_inctask_double_second_reward_text=2131300551;

        public static int sdm_myoffer_inctask_icon=2131300552;

        public static int sdm_myoffer_inctask_overlay_subtitle=2131300553;

        public static int sdm_myoffer_inctask_overlay_title=2131300554;

        public static int sdm_myoffer_inctask_right_hint=2131300555;

        public static int sdm_myoffer_inctask_subtitle=2131300556;

        public static int sdm_myoffer_inctask_title=2131300557;

        public static int sdm_myoffer_invalid_btn=2131300558;

        public static int sdm_myoffer_iv_banner_icon=2131300559;

        public static int sdm_myoffer_letter_icon=2131300560;

        public static int sdm_myoffer_letter_top=2131300561;

        public static int sdm_myoffer_ll_ad_mute=2131300562;

        public static int sdm_myoffer_ll_jump_confirm_container=2131300563;

        public static int sdm_myoffer_ll_red_packet_price=2131300564;

        public static int sdm_myoffer_ll_title_desc_container=2131300565;

        public static int sdm_myoffer_ll_top_content=2131300566;

        public static int sdm_myoffer_loading_id=2131300567;

        public static int sdm_myoffer_main_resouce_container=2131300568;

        public static int sdm_myoffer_media_ad_bg_blur=2131300569;

        public static int sdm_myoffer_media_ad_container=2131300570;

        public static int sdm_myoffer_media_ad_cta=2131300571;

        public static int sdm_myoffer_media_ad_cta_container=2131300572;

        public static int sdm_myoffer_media_ad_icon=2131300573;

        public static int sdm_myoffer_media_ad_main_image=2131300574;

        public static int sdm_myoffer_media_ad_main_image_container=2131300575;

        public static int sdm_myoffer_media_ad_simple_player_view_no_g2c=2131300576;

        public static int sdm_myoffer_media_ad_video_player=2131300577;

        public static int sdm_myoffer_panel_cta_layout=2131300578;

        public static int sdm_myoffer_panel_view_blank=2131300579;

        public static int sdm_myoffer_permission_manage=2131300580;

        public static int sdm_myoffer_player_view_container_id=2131300581;

        public static int sdm_myoffer_player_view_cover_icon_id=2131300582;

        public static int sdm_myoffer_player_view_cover_img_id=2131300583;

        public static int sdm_myoffer_player_view_fail_id=2131300584;

        public static int sdm_myoffer_player_view_id=2131300585;

        public static int sdm_myoffer_player_view_progress_bar_id=2131300586;

        public static int sdm_myoffer_player_view_replay_img_id=2131300587;

        public static int sdm_myoffer_player_view_resume_img_id=2131300588;

        public static int sdm_myoffer_privacy_agreement=2131300589;

        public static int sdm_myoffer_publisher_name=2131300590;

        public static int sdm_myoffer_red_packet_ad_bless=2131300591;

        public static int sdm_myoffer_red_packet_ad_bless_2=2131300592;

        public static int sdm_myoffer_red_packet_ad_hint_link=2131300593;

        public static int sdm_myoffer_red_packet_ad_icon=2131300594;

        public static int sdm_myoffer_red_packet_ad_icon_2=2131300595;

        public static int sdm_myoffer_red_packet_ad_title=2131300596;

        public static int sdm_myoffer_red_packet_ad_title_2=2131300597;

        public static int sdm_myoffer_red_packet_anim_open_icon=2131300598;

        public static int sdm_myoffer_red_packet_cover=2131300599;

        public static int sdm_myoffer_red_packet_cta=2131300600;

        public static int sdm_myoffer_red_packet_half_bottombg=2131300601;

        public static int sdm_myoffer_red_packet_half_topbg=2131300602;

        public static int sdm_myoffer_red_packet_open_icon=2131300603;

        public static int sdm_myoffer_red_packet_receive_page=2131300604;

        public static int sdm_myoffer_rl=2131300605;

        public static int sdm_myoffer_rl_root=2131300606;

        public static int sdm_myoffer_rl_title=2131300607;

        public static int sdm_myoffer_rv_double_retention_btn_accept=2131300608;

        public static int sdm_myoffer_rv_double_retention_tv_message=2131300609;

        public static int sdm_myoffer_rv_double_retention_tv_reject=2131300610;

        public static int sdm_myoffer_second_ec_ad_desc=2131300611;

        public static int sdm_myoffer_second_ec_ad_icon=2131300612;

        public static int sdm_myoffer_second_ec_ad_poster=2131300613;

        public static int sdm_myoffer_second_ec_ad_title=2131300614;

        public static int sdm_myoffer_second_ec_container=2131300615;

        public static int sdm_myoffer_second_ec_cta=2131300616;

        public static int sdm_myoffer_shake_border_view=2131300617;

        public static int sdm_myoffer_shake_hint_text=2131300618;

        public static int sdm_myoffer_shake_text_hint_img=2131300619;

        public static int sdm_myoffer_shake_text_hint_title=2131300620;

        public static int sdm_myoffer_simple_background=2131300621;

        public static int sdm_myoffer_simple_main_image=2131300622;

        public static int sdm_myoffer_special_cancel_text=2131300623;

        public static int sdm_myoffer_special_countdown_text=2131300624;

        public static int sdm_myoffer_splash_ad_bottom_bg=2131300625;

        public static int sdm_myoffer_splash_ad_bottom_container=2131300626;

        public static int sdm_myoffer_splash_ad_bottom_slide_hint=2131300627;

        public static int sdm_myoffer_splash_ad_bottom_slide_icon=2131300628;

        public static int sdm_myoffer_splash_ad_bottom_slide_title=2131300629;

        public static int sdm_myoffer_splash_ad_content_image_area=2131300630;

        public static int sdm_myoffer_splash_ad_cta_layout=2131300631;

        public static int sdm_myoffer_splash_ad_lable=2131300632;

        public static int sdm_myoffer_splash_ad_lable_area=2131300633;

        public static int sdm_myoffer_splash_ad_title=2131300634;

        public static int sdm_myoffer_splash_ambience_bg=2131300635;

        public static int sdm_myoffer_splash_bg=2131300636;

        public static int sdm_myoffer_splash_cta_shake=2131300637;

        public static int sdm_myoffer_splash_cta_text=2131300638;

        public static int sdm_myoffer_splash_desc=2131300639;

        public static int sdm_myoffer_splash_endcard_count_down_text=2131300640;

        public static int sdm_myoffer_splash_endcard_cta=2131300641;

        public static int sdm_myoffer_splash_endcard_desc=2131300642;

        public static int sdm_myoffer_splash_endcard_header_container=2131300643;

        public static int sdm_myoffer_splash_endcard_icon=2131300644;

        public static int sdm_myoffer_splash_endcard_shake_hint_text=2131300645;

        public static int sdm_myoffer_splash_endcard_title=2131300646;

        public static int sdm_myoffer_splash_endcard_top_bg=2131300647;

        public static int sdm_myoffer_splash_enter_immediately=2131300648;

        public static int sdm_myoffer_splash_enter_immediately_area=2131300649;

        public static int sdm_myoffer_splash_enter_immediately_icon=2131300650;

        public static int sdm_myoffer_splash_enter_immediately_row=2131300651;

        public static int sdm_myoffer_splash_icon=2131300652;

        public static int sdm_myoffer_splash_root=2131300653;

        public static int sdm_myoffer_splash_shake_border_img=2131300654;

        public static int sdm_myoffer_splash_shake_hint_text=2131300655;

        public static int sdm_myoffer_splash_skip=2131300656;

        public static int sdm_myoffer_splash_skip_area=2131300657;

        public static int sdm_myoffer_splash_web=2131300658;

        public static int sdm_myoffer_template_bg_desc=2131300659;

        public static int sdm_myoffer_title_desc=2131300660;

        public static int sdm_myoffer_tv_banner_desc=2131300661;

        public static int sdm_myoffer_tv_banner_desc2=2131300662;

        public static int sdm_myoffer_tv_banner_title=2131300663;

        public static int sdm_myoffer_tv_countdown_text=2131300664;

        public static int sdm_myoffer_tv_red_packet_number=2131300665;

        public static int sdm_myoffer_tv_reward_tips_icon_id=2131300666;

        public static int sdm_myoffer_tv_reward_tips_id=2131300667;

        public static int sdm_myoffer_tv_reward_tips_ll_id=2131300668;

        public static int sdm_myoffer_version_name=2131300669;

        public static int sdm_myoffer_wave_anim_image=2131300670;

        public static int sdm_myoffer_wave_anim_image2=2131300671;

        public static int sdm_swipe_arrow_horizontal_full=2131300672;

        public static int sdm_swipe_arrow_vertical_full=2131300673;

        public static int sdm_swipe_cross_horizontal_full=2131300674;

        public static int sdm_swipe_cross_vertical_full=2131300675;

        public static int sdm_swipe_finger_cross=2131300676;

        public static int sdm_swipe_finger_horizontal=2131300677;

        public static int sdm_swipe_finger_vertical=2131300678;

        public static int sdm_swipe_hint_text=2131300679;

        public static int sdm_swipe_interaction_host=2131300680;

        public static int sdm_swipe_stack_cross=2131300681;

        public static int sdm_swipe_stack_horizontal=2131300682;

        public static int sdm_swipe_stack_vertical=2131300683;

        public static int sdm_tv_splash_shake_hint_icon=2131300684;

        public static int sdm_tv_splash_shake_hint_text=2131300685;

        public static int sdm_tv_splash_shake_view_hint_text=2131300686;

        public static int sdm_tv_splash_shake_view_icon=2131300687;

        public static int sdm_twist_bottom_guide_container=2131300688;

        public static int sdm_twist_main_title=2131300689;

        public static int sdm_twist_phone_icon=2131300690;

        public static int sdm_twist_subtitle=2131300691;

        public static int sdm_web_load_fail_refresh=2131300692;

        public static int view_main=2131301418;

        private id_2() {}
    }

    public static final class layout {

        public static int sdm_base_myoffer_media_ad_view=2131494051;

        public static int sdm_confirm=2131494052;

        public static int sdm_myoffer_banner_ad_layout_300x250=2131494053;

        public static int sdm_myoffer_banner_ad_layout_320x50=2131494054;

        public static int sdm_myoffer_banner_ad_layout_320x90=2131494055;

        public static int sdm_myoffer_banner_ad_layout_728x90=2131494056;

        public static int sdm_myoffer_banner_ad_layout_no_main_res_320x90=2131494057;

        public static int sdm_myoffer_banner_ad_layout_pure_picture=2131494058;

        public static int sdm_myoffer_banner_ad_layout_template=2131494059;

        public static int sdm_myoffer_banner_native_ad_layout_300x250=2131494060;

        public static int sdm_myoffer_banner_native_ad_layout_320x50=2131494061;

        public static int sdm_myoffer_banner_native_ad_layout_320x90=2131494062;

        public static int sdm_myoffer_banner_native_ad_layout_728x90=2131494063;

        public static int sdm_myoffer_banner_native_ad_layout_no_main_res_320x90=2131494064;

        public static int sdm_myoffer_close_cta_button_layout=2131494065;

        public static int sdm_myoffer_close_header_view=2131494066;

        public static int sdm_myoffer_confirm_dialog=2131494067;

        public static int sdm_myoffer_cta_button_layout=2131494068;

        public static int sdm_myoffer_endcard_improve_red_packet=2131494069;

        public static int sdm_myoffer_endcard_improve_rp_second_endcard=2131494070;

        public static int sdm_myoffer_endcard_improve_second_endcard=2131494071;

        public static int sdm_myoffer_feedback=2131494072;

        public static int sdm_myoffer_feedback_button=2131494073;

        public static int sdm_myoffer_feedback_land=2131494074;

        public static int sdm_myoffer_full_screen=2131494075;

        public static int sdm_myoffer_full_screen_top_panel=2131494076;

        public static int sdm_myoffer_g2c_inner_count_down_view=2131494077;

        public static int sdm_myoffer_g2c_v2_chop_once=2131494078;

        public static int sdm_myoffer_g2c_v2_finger_slide_up=2131494079;

        public static int sdm_myoffer_g2c_v2_finger_slide_up_s=2131494080;

        public static int sdm_myoffer_g2c_v2_full_orientation=2131494081;

        public static int sdm_myoffer_g2c_v2_gesture=2131494082;

        public static int sdm_myoffer_g2c_v2_gesture_v2=2131494083;

        public static int sdm_myoffer_g2c_v2_hint_text=2131494084;

        public static int sdm_myoffer_g2c_v2_jump_confirm=2131494085;

        public static int sdm_myoffer_g2c_v2_lucky_bag=2131494086;

        public static int sdm_myoffer_g2c_v2_pic_vertify=2131494087;

        public static int sdm_myoffer_g2c_v2_puzzle_v2=2131494088;

        public static int sdm_myoffer_g2c_v2_question_dialog=2131494089;

        public static int sdm_myoffer_guide_to_click=2131494090;

        public static int sdm_myoffer_guide_to_click_v2=2131494091;

        public static int sdm_myoffer_h5_template_half_screen=2131494092;

        public static int sdm_myoffer_h5_template_splash=2131494093;

        public static int sdm_myoffer_half_screen_empty_info=2131494094;

        public static int sdm_myoffer_half_screen_horizontal=2131494095;

        public static int sdm_myoffer_half_screen_letter_vertical=2131494096;

        public static int sdm_myoffer_half_screen_vertical=2131494097;

        public static int sdm_myoffer_include_4_element=2131494098;

        public static int sdm_myoffer_include_4_element_banner=2131494099;

        public static int sdm_myoffer_include_4_element_with_disclaimer=2131494100;

        public static int sdm_myoffer_include_4_element_with_feedback=2131494101;

        public static int sdm_myoffer_include_4_element_withbg=2131494102;

        public static int sdm_myoffer_include_banner_video_play_fail=2131494103;

        public static int sdm_myoffer_include_guide2click_container=2131494104;

        public static int sdm_myoffer_include_guide2click_mask=2131494105;

        public static int sdm_myoffer_include_invalid_button=2131494106;

        public static int sdm_myoffer_include_splash_ad_layout_ad_label=2131494107;

        public static int sdm_myoffer_include_splash_ad_layout_skip_area=2131494108;

        public static int sdm_myoffer_include_video_play_fail=2131494109;

        public static int sdm_myoffer_inctask_count_down_skip=2131494110;

        public static int sdm_myoffer_inctask_count_down_skip_double=2131494111;

        public static int sdm_myoffer_inctask_qa=2131494112;

        public static int sdm_myoffer_large_cta_button_layout=2131494113;

        public static int sdm_myoffer_letter_full_screen=2131494114;

        public static int sdm_myoffer_letter_top_layout=2131494115;

        public static int sdm_myoffer_media_ad_view=2131494116;

        public static int sdm_myoffer_native_player_view=2131494117;

        public static int sdm_myoffer_panel_view_bottom_banner=2131494118;

        public static int sdm_myoffer_panel_view_bottom_banner_without_icon=2131494119;

        public static int sdm_myoffer_panel_view_empty_info=2131494120;

        public static int sdm_myoffer_panel_view_endcard_horizontal_portrait=2131494121;

        public static int sdm_myoffer_panel_view_endcard_landscape=2131494122;

        public static int sdm_myoffer_panel_view_endcard_landscape_without_icon=2131494123;

        public static int sdm_myoffer_panel_view_endcard_portrait_without_icon=2131494124;

        public static int sdm_myoffer_panel_view_endcard_vertical_portrait=2131494125;

        public static int sdm_myoffer_panel_view_full_screen_empty_info=2131494126;

        public static int sdm_myoffer_panel_view_horizontal=2131494127;

        public static int sdm_myoffer_panel_view_horizontal_without_icon=2131494128;

        public static int sdm_myoffer_panel_view_letter=2131494129;

        public static int sdm_myoffer_panel_view_vertical=2131494130;

        public static int sdm_myoffer_panel_view_vertical_without_icon=2131494131;

        public static int sdm_myoffer_rv_double_task_retention_dialog=2131494132;

        public static int sdm_myoffer_scale_first=2131494133;

        public static int sdm_myoffer_scale_second=2131494134;

        public static int sdm_myoffer_scale_third=2131494135;

        public static int sdm_myoffer_shake_border_thumb=2131494136;

        public static int sdm_myoffer_shake_native_border_thumb=2131494137;

        public static int sdm_myoffer_shake_text_hint=2131494138;

        public static int sdm_myoffer_shake_text_hint_splash=2131494139;

        public static int sdm_myoffer_shake_text_hint_splash_bottom=2131494140;

        public static int sdm_myoffer_shake_text_hint_white=2131494141;

        public static int sdm_myoffer_simple_guide_to_click=2131494142;

        public static int sdm_myoffer_simple_guide_to_click_cta=2131494143;

        public static int sdm_myoffer_simple_guide_to_click_s=2131494144;

        public static int sdm_myoffer_simple_media_ad_view=2131494145;

        public static int sdm_myoffer_simple_player_banner_media_ad_view=2131494146;

        public static int sdm_myoffer_simple_player_media_ad_view=2131494147;

        public static int sdm_myoffer_simple_player_no_g2c_media_ad_view=2131494148;

        public static int sdm_myoffer_special_note=2131494149;

        public static int sdm_myoffer_special_note_simple=2131494150;

        public static int sdm_myoffer_splash_ad_layout_asseblem_card_horizontal=2131494151;

        public static int sdm_myoffer_splash_ad_layout_asseblem_card_vertical=2131494152;

        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_land=2131494153;

        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_land_left_skip=2131494154;

        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_port=2131494155;

        public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_port_left_skip=2131494156;

        public static int sdm_myoffer_splash_ad_layout_single_bottom_slide=2131494157;

        public static int sdm_myoffer_splash_ad_layout_single_land=2131494158;

        public static int sdm_myoffer_splash_ad_layout_single_land_left_skip=2131494159;

        public static int sdm_myoffer_splash_ad_layout_single_port=2131494160;

        public static int sdm_myoffer_splash_ad_layout_single_port_left_skip=2131494161;

        public static int sdm_myoffer_splash_endcard=2131494162;

        public static int sdm_myoffer_splash_shake_button=2131494163;

        public static int sdm_myoffer_splash_shake_hint_text=2131494164;

        public static int sdm_myoffer_template_left_image=2131494165;

        public static int sdm_myoffer_template_left_text=2131494166;

        public static int sdm_myoffer_template_text_float=2131494167;

        public static int sdm_myoffer_template_top_image=2131494168;

        public static int sdm_myoffer_template_top_text=2131494169;

        public static int sdm_myoffer_thirdparty_full_screen=2131494170;

        public static int sdm_myoffer_web_banner_ad_layout=2131494171;

        public static int sdm_myoffer_web_splash_ad_layout=2131494172;

        public static int sdm_swipe_g2c_v2_guide=2131494173;

        public static int sdm_twist_g2c_v2_guide=2131494174;

        public static int sdm_web_load_fail_refresh=2131494175;

        private layout() {}
    }

    public static final class string {
        public static int sdm_basead_ad_text=2131887131;
        public static int sdm_basead_click_empty=2131887132;
        public static int sdm_basead_click_fail=2131887133;

        public static int sdm_btn_cancel=2131887134;

        public static int sdm_btn_install=2131887135;

        public static int sdm_btn_install_tip=2131887136;

        public static int sdm_btn_open=2131887137;

        public static int sdm_btn_open_tip=2131887138;

        public static int sdm_confirm_dialog_application_desc=2131887139;

        public static int sdm_confirm_dialog_application_permission=2131887140;

        public static int sdm_confirm_dialog_download_now=2131887141;

        public static int sdm_confirm_dialog_give_up=2131887142;

        public static int sdm_confirm_dialog_install_give_up=2131887143;

        public static int sdm_confirm_dialog_privacy_agreement=2131887144;

        public static int sdm_confirm_dialog_publisher=2131887145;

        public static int sdm_confirm_dialog_version=2131887146;

        public static int sdm_cta_download_finished=2131887147;

        public static int sdm_cta_download_installed=2131887148;

        public static int sdm_cta_download_paused=2131887149;

        public static int sdm_cta_downloading=2131887150;

        public static int sdm_g2c_swipe_hint_text=2131887151;

        public static int sdm_g2c_twist_main_title=2131887152;

        public static int sdm_g2c_twist_subtitle=2131887153;

        public static int sdm_location_allow=2131887154;

        public static int sdm_location_ask_title=2131887155;

        public static int sdm_location_deny=2131887156;

        public static int sdm_myoffer_anim_reward_exit_confirm_continue=2131887157;

        public static int sdm_myoffer_anim_reward_exit_confirm_msg=2131887158;

        public static int sdm_myoffer_click_no_response=2131887159;

        public static int sdm_myoffer_confirm_msg=2131887160;

        public static int sdm_myoffer_continue=2131887161;

        public static int sdm_myoffer_count_down_finish_rewarded=2131887162;

        public static int sdm_myoffer_count_down_to_rewarded=2131887163;

        public static int sdm_myoffer_cta_install_now=2131887164;

        public static int sdm_myoffer_cta_learn_more=2131887165;

        public static int sdm_myoffer_feedback_abnormal=2131887166;

        public static int sdm_myoffer_feedback_black_white_screen=2131887167;

        public static int sdm_myoffer_feedback_can_not_close=2131887168;

        public static int sdm_myoffer_feedback_fraud_ads=2131887169;

        public static int sdm_myoffer_feedback_hint=2131887170;

        public static int sdm_myoffer_feedback_induce_click=2131887171;

        public static int sdm_myoffer_feedback_not_interesting=2131887172;

        public static int sdm_myoffer_feedback_plagiarism=2131887173;

        public static int sdm_myoffer_feedback_report=2131887174;

        public static int sdm_myoffer_feedback_submit=2131887175;

        public static int sdm_myoffer_feedback_suggestion=2131887176;

        public static int sdm_myoffer_feedback_text=2131887177;

        public static int sdm_myoffer_feedback_video_freeze=2131887178;

        public static int sdm_myoffer_feedback_violation_of_laws=2131887179;

        public static int sdm_myoffer_feedback_vulgar_porn=2131887180;

        public static int sdm_myoffer_g2c_chop_once_subtitle=2131887181;

        public static int sdm_myoffer_g2c_chop_once_title=2131887182;

        public static int sdm_myoffer_g2c_fuu_ori_hint=2131887183;

        public static int sdm_myoffer_g2c_fuu_ori_hint_small=2131887184;

        public static int sdm_myoffer_g2c_hint_text=2131887185;

        public static int sdm_myoffer_g2c_inner_ct_cta=2131887186;

        public static int sdm_myoffer_g2c_inner_ct_hint=2131887187;

        public static int sdm_myoffer_g2c_inner_ct_subtitle=2131887188;

        public static int sdm_myoffer_g2c_inner_ct_tile_end=2131887189;

        public static int sdm_myoffer_g2c_inner_ct_tile_start=2131887190;

        public static int sdm_myoffer_g2c_inner_ct_title=2131887191;

        public static int sdm_myoffer_g2c_jump_confirm_hint_text1=2131887192;

        public static int sdm_myoffer_g2c_jump_confirm_hint_text2=2131887193;

        public static int sdm_myoffer_g2c_jump_confirm_ignore=2131887194;

        public static int sdm_myoffer_g2c_lucky_bag_subtitle=2131887195;

        public static int sdm_myoffer_g2c_lucky_bag_title=2131887196;

        public static int sdm_myoffer_g2c_puzzle_v2_hint=2131887197;

        public static int sdm_myoffer_g2c_puzzle_v2_subtitle=2131887198;

        public static int sdm_myoffer_g2c_puzzle_v2_title=2131887199;

        public static int sdm_myoffer_g2c_question_dialog_default_answer=2131887200;

        public static int sdm_myoffer_g2c_question_dialog_hint=2131887201;

        public static int sdm_myoffer_g2c_question_dialog_title=2131887202;

        public static int sdm_myoffer_g2c_seek_to_click=2131887203;

        public static int sdm_myoffer_g2c_slide_to_click=2131887204;

        public static int sdm_myoffer_g2c_slide_to_click2=2131887205;

        public static int sdm_myoffer_give_up=2131887206;

        public static int sdm_myoffer_inctask_cts_completed=2131887207;

        public static int sdm_myoffer_inctask_cts_completed_cta=2131887208;

        public static int sdm_myoffer_inctask_cts_cta_text=2131887209;

        public static int sdm_myoffer_inctask_cts_hint=2131887210;

        public static int sdm_myoffer_inctask_cts_hint2=2131887211;

        public static int sdm_myoffer_inctask_cts_subtitle=2131887212;

        public static int sdm_myoffer_inctask_cts_time=2131887213;

        public static int sdm_myoffer_inctask_cts_title=2131887214;

        public static int sdm_myoffer_inctask_double_completed_cta=2131887215;

        public static int sdm_myoffer_inctask_double_completed_title=2131887216;

        public static int sdm_myoffer_inctask_double_cta_continue=2131887217;

        public static int sdm_myoffer_inctask_double_cta_continue_experience=2131887218;

        public static int sdm_myoffer_inctask_double_cta_initial=2131887219;

        public static int sdm_myoffer_inctask_double_overlay_subtitle=2131887220;

        public static int sdm_myoffer_inctask_double_overlay_title=2131887221;

        public static int sdm_myoffer_inctask_double_second_reward_hint=2131887222;

        public static int sdm_myoffer_inctask_double_task_title_link14=2131887223;

        public static int sdm_myoffer_inctask_qa_default_wrong=2131887224;

        public static int sdm_myoffer_inctask_qa_subtitle=2131887225;

        public static int sdm_myoffer_inctask_qa_title=2131887226;

        public static int sdm_myoffer_inctask_qa_toast_right=2131887227;

        public static int sdm_myoffer_inctask_qa_toast_wrong=2131887228;

        public static int sdm_myoffer_intercept_web_file_download=2131887229;

        public static int sdm_myoffer_minor_cta_text=2131887230;

        public static int sdm_myoffer_next_step=2131887231;

        public static int sdm_myoffer_panel_disclaimer=2131887232;

        public static int sdm_myoffer_panel_funtion=2131887233;

        public static int sdm_myoffer_panel_permission=2131887234;

        public static int sdm_myoffer_panel_privacy=2131887235;

        public static int sdm_myoffer_panel_version=2131887236;

        public static int sdm_myoffer_red_packet_bless_text=2131887237;

        public static int sdm_myoffer_red_packet_cta_text=2131887238;

        public static int sdm_myoffer_red_packet_currency=2131887239;

        public static int sdm_myoffer_red_packet_hint_link4_text=2131887240;

        public static int sdm_myoffer_red_packet_hint_linkother_text=2131887241;

        public static int sdm_myoffer_red_packet_title_text=2131887242;

        public static int sdm_myoffer_reward_exit_confirm_continue=2131887243;

        public static int sdm_myoffer_reward_exit_confirm_give_up=2131887244;

        public static int sdm_myoffer_reward_exit_confirm_msg=2131887245;

        public static int sdm_myoffer_reward_exit_tips_msg=2131887246;

        public static int sdm_myoffer_reward_tips=2131887247;

        public static int sdm_myoffer_reward_tips_rewarded=2131887248;

        public static int sdm_myoffer_rp_second_endcard_title=2131887249;

        public static int sdm_myoffer_rp_second_hint_link4_text=2131887250;

        public static int sdm_myoffer_rp_second_hint_linkother_text=2131887251;

        public static int sdm_myoffer_rv_double_retention_leave=2131887252;

        public static int sdm_myoffer_rv_double_retention_main_allow=2131887253;

        public static int sdm_myoffer_rv_double_retention_main_disallow=2131887254;

        public static int sdm_myoffer_rv_double_retention_stay=2131887255;

        public static int sdm_myoffer_second_endcard_title=2131887256;

        public static int sdm_myoffer_shake_desc=2131887257;

        public static int sdm_myoffer_shake_full_title=2131887258;

        public static int sdm_myoffer_shake_full_title_download_type=2131887259;

        public static int sdm_myoffer_shake_simple_title=2131887260;

        public static int sdm_myoffer_shake_simple_title2=2131887261;

        public static int sdm_myoffer_shake_splash_line1_short=2131887262;

        public static int sdm_myoffer_shake_title=2131887263;

        public static int sdm_myoffer_slide_hint=2131887264;

        public static int sdm_myoffer_special_note_cancel=2131887265;

        public static int sdm_myoffer_special_note_delay_click=2131887266;

        public static int sdm_myoffer_special_note_delay_click_simple=2131887267;

        public static int sdm_myoffer_splash_asseblem_card_cta_text=2131887268;

        public static int sdm_myoffer_splash_asseblem_card_title=2131887269;

        public static int sdm_myoffer_splash_bottom_hint=2131887270;

        public static int sdm_myoffer_splash_bottom_hint2=2131887271;

        public static int sdm_myoffer_splash_enter_immediately=2131887272;

        public static int sdm_myoffer_splash_left_count_hot_hint=2131887273;

        public static int sdm_myoffer_splash_skip_text=2131887274;

        public static int sdm_myoffer_sub_close_default_skip_text=2131887275;

        public static int sdm_myoffer_sub_close_default_text=2131887276;

        public static int sdm_myoffer_sub_close_default_title=2131887277;

        public static int sdm_myoffer_tap_for_detail=2131887278;

        public static int sdm_myoffer_tap_for_detail2=2131887279;

        public static int sdm_myoffer_video_paly_fail_tips=2131887280;

        public static int sdm_myoffer_webview_reload=2131887281;

        public static int sdm_notification_click_to_install=2131887282;

        public static int sdm_notification_click_to_open=2131887283;

        public static int sdm_notification_click_to_retry=2131887284;

        public static int sdm_notification_continue_to_download=2131887285;

        public static int sdm_notification_in_download=2131887286;

        public static int sdm_notification_in_download_or_pause=2131887287;

        public static int sdm_notification_waiting_for_download=2131887288;

        public static int sdm_notification_waiting_for_download_or_pause=2131887289;

        public static int sdm_sample_dialog_confirm=2131887290;

        public static int sdm_sample_dialog_download_app=2131887291;

        public static int sdm_sample_dialog_give_up=2131887292;

        public static int sdm_sample_dialog_install_app=2131887293;

        public static int sdm_web_download_file_cancel=2131887294;

        public static int sdm_web_download_file_confirm=2131887295;

        public static int sdm_web_download_file_confirm_title=2131887296;

        public static int sdm_web_land_page_dialog_stay=2131887297;

        public static int sdm_web_land_page_dialog_title=2131887298;

        public static int sdm_web_land_page_dialog_yes=2131887299;

        public static int sdm_web_load_fail_hint=2131887300;

        public static int sdm_web_load_fail_refresh=2131887301;

        private string() {}
    }

    public static final class style {

        public static int sdm_myoffer_banner_close_view=2131953021;

        public static int sdm_myoffer_banner_privacy_text_style=2131953022;

        public static int sdm_myoffer_banner_versionname_text_style=2131953023;

        public static int sdm_myoffer_feedback_dialog=2131953024;

        public static int sdm_myoffer_feedback_textview_style=2131953025;

        public static int sdm_myoffer_feedback_textview_style_land=2131953026;

        public static int sdm_myoffer_feedback_title=2131953027;

        public static int sdm_myoffer_half_screen=2131953028;

        public static int sdm_myoffer_half_screen_fit_by_o=2131953029;

        public static int sdm_myoffer_single_line=2131953030;

        public static int sdm_myoffer_single_line_nofontpadding=2131953031;

        public static int sdm_style_full_screen_translucent_dialog=2131953032;

        public static int sdm_system_dialog=2131953033;

        private style() {}
    }

    public static final class xml {
        public static int sdm_file_paths=2132082727;
        private xml() {}
    }
    private R() {}

}
