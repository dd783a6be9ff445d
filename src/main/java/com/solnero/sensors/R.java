package com.solnero.sensors;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int sensors_analytics_debug_mode_cancel = 2131298815;
        public static final int sensors_analytics_debug_mode_message = 2131298816;
        public static final int sensors_analytics_debug_mode_only = 2131298817;
        public static final int sensors_analytics_debug_mode_title = 2131298818;
        public static final int sensors_analytics_debug_mode_track = 2131298819;
        public static final int sensors_analytics_loading = 2131298820;
        public static final int sensors_analytics_pairing_code = 2131298821;
        public static final int sensors_analytics_rotate_layout = 2131298822;
        public static final int sensors_analytics_tag_view_activity = 2131298823;
        public static final int sensors_analytics_tag_view_fragment_name = 2131298824;
        public static final int sensors_analytics_tag_view_fragment_name2 = 2131298825;
        public static final int sensors_analytics_tag_view_id = 2131298826;
        public static final int sensors_analytics_tag_view_ignored = 2131298827;
        public static final int sensors_analytics_tag_view_keyboard = 2131298828;
        public static final int sensors_analytics_tag_view_onclick_timestamp = 2131298829;
        public static final int sensors_analytics_tag_view_properties = 2131298830;
        public static final int sensors_analytics_tag_view_rn_key = 2131298831;
        public static final int sensors_analytics_tag_view_value = 2131298832;
        public static final int sensors_analytics_tag_view_webview = 2131298833;
        public static final int sensors_analytics_tag_view_webview_visual = 2131298834;
        public static final int sensors_analytics_verification_code_title = 2131298835;
        public static final int sensorsdata_analytics_loading_image1 = 2131298836;
        public static final int sensorsdata_analytics_loading_image2 = 2131298837;
        public static final int sensorsdata_analytics_loading_image3 = 2131298838;
        public static final int sensorsdata_analytics_loading_image4 = 2131298839;

        private id() {
        }
    }

    public static final class layout {
        public static final int sensors_analytics_debug_mode_dialog_content = 2131493597;
        public static final int sensors_analytics_dialog_loading = 2131493598;
        public static final int sensors_analytics_verification_code = 2131493599;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820708;
        public static final int sensors_analytics_ad_channel = 2131822243;
        public static final int sensors_analytics_ad_create_link_callback_missing = 2131822244;
        public static final int sensors_analytics_ad_create_link_channel_name_missing = 2131822245;
        public static final int sensors_analytics_ad_create_link_common_redirect_url_missing = 2131822246;
        public static final int sensors_analytics_ad_create_link_custom_url_error = 2131822247;
        public static final int sensors_analytics_ad_create_link_no_network = 2131822248;
        public static final int sensors_analytics_ad_create_link_response_data_error = 2131822249;
        public static final int sensors_analytics_ad_create_link_success = 2131822250;
        public static final int sensors_analytics_ad_create_link_template_id_missing = 2131822251;
        public static final int sensors_analytics_ad_create_link_token_missing = 2131822252;
        public static final int sensors_analytics_ad_dialog_activate = 2131822253;
        public static final int sensors_analytics_ad_dialog_cancel = 2131822254;
        public static final int sensors_analytics_ad_dialog_content = 2131822255;
        public static final int sensors_analytics_ad_dialog_ok = 2131822256;
        public static final int sensors_analytics_ad_dialog_starting = 2131822257;
        public static final int sensors_analytics_ad_dialog_title = 2131822258;
        public static final int sensors_analytics_ad_error_debug_fail_content = 2131822259;
        public static final int sensors_analytics_ad_error_debug_fail_title = 2131822260;
        public static final int sensors_analytics_ad_error_network = 2131822261;
        public static final int sensors_analytics_ad_error_project = 2131822262;
        public static final int sensors_analytics_ad_error_request = 2131822263;
        public static final int sensors_analytics_ad_error_retry = 2131822264;
        public static final int sensors_analytics_ad_error_url = 2131822265;
        public static final int sensors_analytics_ad_error_whitelist = 2131822266;
        public static final int sensors_analytics_ad_listener = 2131822267;
        public static final int sensors_analytics_ad_whitelist_platform_error = 2131822268;
        public static final int sensors_analytics_ad_whitelist_project_error = 2131822269;
        public static final int sensors_analytics_ad_whitelist_request_falied = 2131822270;
        public static final int sensors_analytics_ad_whitelist_request_success = 2131822271;
        public static final int sensors_analytics_carrier = 2131822272;
        public static final int sensors_analytics_carrier1 = 2131822273;
        public static final int sensors_analytics_carrier2 = 2131822274;
        public static final int sensors_analytics_carrier_mobile = 2131822275;
        public static final int sensors_analytics_carrier_satellite = 2131822276;
        public static final int sensors_analytics_carrier_telecom = 2131822277;
        public static final int sensors_analytics_carrier_tietong = 2131822278;
        public static final int sensors_analytics_carrier_unicom = 2131822279;
        public static final int sensors_analytics_carrier_unknown = 2131822280;
        public static final int sensors_analytics_common_cancel = 2131822281;
        public static final int sensors_analytics_common_continue = 2131822282;
        public static final int sensors_analytics_common_no = 2131822283;
        public static final int sensors_analytics_common_ok = 2131822284;
        public static final int sensors_analytics_common_title = 2131822285;
        public static final int sensors_analytics_debug_and_track = 2131822286;
        public static final int sensors_analytics_debug_name_default = 2131822287;
        public static final int sensors_analytics_debug_name_only = 2131822288;
        public static final int sensors_analytics_debug_name_track = 2131822289;
        public static final int sensors_analytics_debug_only = 2131822290;
        public static final int sensors_analytics_debug_tip_off = 2131822291;
        public static final int sensors_analytics_debug_tip_only = 2131822292;
        public static final int sensors_analytics_debug_tip_track = 2131822293;
        public static final int sensors_analytics_debug_view_title = 2131822294;
        public static final int sensors_analytics_encrypt_disable = 2131822295;
        public static final int sensors_analytics_encrypt_fail = 2131822296;
        public static final int sensors_analytics_encrypt_key_null = 2131822297;
        public static final int sensors_analytics_encrypt_pass = 2131822298;
        public static final int sensors_analytics_encrypt_verify_fail_type = 2131822299;
        public static final int sensors_analytics_encrypt_verify_fail_version = 2131822300;
        public static final int sensors_analytics_heatmap = 2131822301;
        public static final int sensors_analytics_heatmap_dialog_error = 2131822302;
        public static final int sensors_analytics_heatmap_mobile_name = 2131822303;
        public static final int sensors_analytics_heatmap_network_fail = 2131822304;
        public static final int sensors_analytics_heatmap_sdk_fail = 2131822305;
        public static final int sensors_analytics_heatmap_wifi_name = 2131822306;
        public static final int sensors_analytics_popwindow_fail = 2131822307;
        public static final int sensors_analytics_remote_config = 2131822308;
        public static final int sensors_analytics_remote_fail = 2131822309;
        public static final int sensors_analytics_remote_other_error = 2131822310;
        public static final int sensors_analytics_remote_succeed = 2131822311;
        public static final int sensors_analytics_remote_tip_error_appid = 2131822312;
        public static final int sensors_analytics_remote_tip_error_disable_network = 2131822313;
        public static final int sensors_analytics_remote_tip_error_disable_remote = 2131822314;
        public static final int sensors_analytics_remote_tip_error_network = 2131822315;
        public static final int sensors_analytics_remote_tip_error_os = 2131822316;
        public static final int sensors_analytics_remote_tip_error_project = 2131822317;
        public static final int sensors_analytics_remote_tip_error_qrcode = 2131822318;
        public static final int sensors_analytics_remote_version_error = 2131822319;
        public static final int sensors_analytics_remote_version_tip = 2131822320;
        public static final int sensors_analytics_visual = 2131822321;
        public static final int sensors_analytics_visual_appid_error = 2131822322;
        public static final int sensors_analytics_visual_cache_error = 2131822323;
        public static final int sensors_analytics_visual_cache_no_property_error = 2131822324;
        public static final int sensors_analytics_visual_code_loading = 2131822325;
        public static final int sensors_analytics_visual_code_title = 2131822326;
        public static final int sensors_analytics_visual_config_error = 2131822327;
        public static final int sensors_analytics_visual_dialog_error = 2131822328;
        public static final int sensors_analytics_visual_event_error = 2131822329;
        public static final int sensors_analytics_visual_getProperty_error = 2131822330;
        public static final int sensors_analytics_visual_mobile_name = 2131822331;
        public static final int sensors_analytics_visual_network_fail = 2131822332;
        public static final int sensors_analytics_visual_other_error = 2131822333;
        public static final int sensors_analytics_visual_parseProperty_error = 2131822334;
        public static final int sensors_analytics_visual_property_error = 2131822335;
        public static final int sensors_analytics_visual_property_switch_error = 2131822336;
        public static final int sensors_analytics_visual_regex_error = 2131822337;
        public static final int sensors_analytics_visual_sa_h5 = 2131822338;
        public static final int sensors_analytics_visual_sa_h5_error = 2131822339;
        public static final int sensors_analytics_visual_sa_h5_error_link = 2131822340;
        public static final int sensors_analytics_visual_sdk_fail = 2131822341;
        public static final int sensors_analytics_visual_switch_error = 2131822342;
        public static final int sensors_analytics_visual_wifi_name = 2131822343;

        private string() {
        }
    }
}
