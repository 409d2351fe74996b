package com.ixvivex.hxgp;

public final class R {

    public static final class array {
        public static int huawei_module_network_services = 2130903041;

        private array() {
        }
    }

    public static final class dimen {
        public static int dp1 = 2131165296;
        public static int dp10 = 2131165297;
        public static int dp100 = 2131165298;
        public static int dp11 = 2131165299;
        public static int dp12 = 2131165300;
        public static int dp13 = 2131165301;
        public static int dp14 = 2131165303;
        public static int dp140 = 2131165304;
        public static int dp15 = 2131165305;
        public static int dp150 = 2131165306;
        public static int dp16 = 2131165307;
        public static int dp17 = 2131165308;
        public static int dp18 = 2131165309;
        public static int dp19 = 2131165311;
        public static int dp2 = 2131165312;
        public static int dp20 = 2131165313;
        public static int dp200 = 2131165314;
        public static int dp21 = 2131165315;
        public static int dp22 = 2131165316;
        public static int dp23 = 2131165318;
        public static int dp24 = 2131165319;
        public static int dp25 = 2131165321;
        public static int dp250 = 2131165322;
        public static int dp26 = 2131165323;
        public static int dp27 = 2131165324;
        public static int dp28 = 2131165326;
        public static int dp29 = 2131165327;
        public static int dp3 = 2131165329;
        public static int dp30 = 2131165330;
        public static int dp300 = 2131165331;
        public static int dp31 = 2131165332;
        public static int dp32 = 2131165333;
        public static int dp33 = 2131165334;
        public static int dp34 = 2131165335;
        public static int dp35 = 2131165337;
        public static int dp350 = 2131165338;
        public static int dp36 = 2131165339;
        public static int dp37 = 2131165340;
        public static int dp38 = 2131165341;
        public static int dp39 = 2131165343;
        public static int dp4 = 2131165344;
        public static int dp40 = 2131165345;
        public static int dp400 = 2131165346;
        public static int dp41 = 2131165347;
        public static int dp42 = 2131165348;
        public static int dp43 = 2131165349;
        public static int dp44 = 2131165350;
        public static int dp45 = 2131165351;
        public static int dp450 = 2131165352;
        public static int dp46 = 2131165353;
        public static int dp47 = 2131165354;
        public static int dp48 = 2131165355;
        public static int dp49 = 2131165356;
        public static int dp5 = 2131165357;
        public static int dp50 = 2131165358;
        public static int dp500 = 2131165359;
        public static int dp51 = 2131165360;
        public static int dp52 = 2131165361;
        public static int dp53 = 2131165362;
        public static int dp54 = 2131165363;
        public static int dp55 = 2131165364;
        public static int dp56 = 2131165365;
        public static int dp57 = 2131165366;
        public static int dp58 = 2131165367;
        public static int dp59 = 2131165368;
        public static int dp6 = 2131165369;
        public static int dp60 = 2131165370;
        public static int dp61 = 2131165371;
        public static int dp62 = 2131165372;
        public static int dp63 = 2131165373;
        public static int dp64 = 2131165374;
        public static int dp65 = 2131165375;
        public static int dp66 = 2131165376;
        public static int dp67 = 2131165377;
        public static int dp68 = 2131165378;
        public static int dp69 = 2131165379;
        public static int dp7 = 2131165380;
        public static int dp70 = 2131165381;
        public static int dp71 = 2131165382;
        public static int dp72 = 2131165383;
        public static int dp73 = 2131165384;
        public static int dp74 = 2131165385;
        public static int dp75 = 2131165386;
        public static int dp76 = 2131165387;
        public static int dp77 = 2131165388;
        public static int dp78 = 2131165389;
        public static int dp79 = 2131165390;
        public static int dp8 = 2131165391;
        public static int dp80 = 2131165392;
        public static int dp81 = 2131165393;
        public static int dp82 = 2131165394;
        public static int dp83 = 2131165395;
        public static int dp84 = 2131165396;
        public static int dp85 = 2131165397;
        public static int dp86 = 2131165398;
        public static int dp87 = 2131165399;
        public static int dp88 = 2131165400;
        public static int dp89 = 2131165401;
        public static int dp9 = 2131165402;
        public static int dp90 = 2131165403;
        public static int dp91 = 2131165404;
        public static int dp92 = 2131165405;
        public static int dp93 = 2131165406;
        public static int dp94 = 2131165407;
        public static int dp95 = 2131165408;
        public static int dp96 = 2131165409;
        public static int dp97 = 2131165410;
        public static int dp98 = 2131165411;
        public static int dp99 = 2131165412;
        public static int sp10 = 2131168490;
        public static int sp11 = 2131168491;
        public static int sp12 = 2131168492;
        public static int sp13 = 2131168493;
        public static int sp14 = 2131168494;
        public static int sp15 = 2131168495;
        public static int sp16 = 2131168496;
        public static int sp17 = 2131168497;
        public static int sp18 = 2131168498;
        public static int sp19 = 2131168499;
        public static int sp20 = 2131168500;
        public static int sp21 = 2131168501;
        public static int sp22 = 2131168502;
        public static int sp23 = 2131168503;
        public static int sp24 = 2131168504;
        public static int sp25 = 2131168505;
        public static int sp26 = 2131168506;
        public static int sp27 = 2131168507;
        public static int sp28 = 2131168508;
        public static int sp29 = 2131168509;
        public static int sp30 = 2131168510;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_circle_view = 2131230877;
        public static int bg_left_button_view = 2131230878;
        public static int bg_right_button_view = 2131230879;
        public static int float_image_left = 2131230936;
        public static int ic_del_grey = 2131230940;
        public static int unity_static_splash = 2131231175;

        private drawable() {
        }
    }

    public static final class id {

        public static int btn_per_quit = 2131296555;
        public static int btn_per_setting = 2131296556;

        public static int ln4_account_regist_accout_edt = 2131296666;
        public static int ln4_account_regist_back_ibtn = 2131296667;
        public static int ln4_account_regist_core_layout = 2131296668;
        public static int ln4_account_regist_guest_txt = 2131296669;
        public static int ln4_account_regist_mobile_regist_txt = 2131296670;
        public static int ln4_account_regist_option_layout = 2131296671;
        public static int ln4_account_regist_protocal_chk = 2131296672;
        public static int ln4_account_regist_protocal_txt = 2131296673;
        public static int ln4_account_regist_psw_chk = 2131296674;
        public static int ln4_account_regist_psw_edt = 2131296675;
        public static int ln4_account_regist_psw_layout = 2131296676;
        public static int ln4_account_regist_submit_btn = 2131296677;
        public static int ln4_account_regist_title_layout = 2131296678;
        public static int ln4_account_regist_title_txt = 2131296679;

        public static int ln4_auto_login_account_txt = 2131296680;
        public static int ln4_auto_login_left_bracket_txt = 2131296681;
        public static int ln4_auto_login_loading = 2131296682;
        public static int ln4_auto_login_logining_txt = 2131296683;
        public static int ln4_auto_login_message_txt = 2131296684;
        public static int ln4_auto_login_right_bracket_txt = 2131296685;
        public static int ln4_auto_login_submit_layout = 2131296686;
        public static int ln4_auto_login_switch_txt = 2131296687;
        public static int ln4_auto_login_timer_txt = 2131296688;

        public static int ln4_bind_close_ibtn = 2131296689;

        public static int ln4_bind_code_btn = 2131296690;
        public static int ln4_bind_code_edt = 2131296691;
        public static int ln4_bind_code_layout = 2131296692;

        public static int ln4_bind_core_layout = 2131296693;

        public static int ln4_bind_notice_account_layout = 2131296694;
        public static int ln4_bind_notice_account_txt = 2131296695;
        public static int ln4_bind_notice_alert_img = 2131296696;
        public static int ln4_bind_notice_alert_txt = 2131296697;
        public static int ln4_bind_notice_btn_layout = 2131296698;
        public static int ln4_bind_notice_left_bracket_txt = 2131296699;
        public static int ln4_bind_notice_password_txt = 2131296700;
        public static int ln4_bind_notice_psw_layout = 2131296701;
        public static int ln4_bind_notice_right_bracket_txt = 2131296702;
        public static int ln4_bind_notice_skip_btn = 2131296703;
        public static int ln4_bind_notice_skip_timer_txt = 2131296704;
        public static int ln4_bind_notice_skip_txt = 2131296705;
        public static int ln4_bind_notice_submit_btn = 2131296706;
        public static int ln4_bind_phone_edt = 2131296707;
        public static int ln4_bind_submit_btn = 2131296708;
        public static int ln4_bind_title_layout = 2131296709;
        public static int ln4_bind_title_txt = 2131296710;

        public static int ln4_forget_password_accout_edt = 2131296711;
        public static int ln4_forget_password_back_ibtn = 2131296712;
        public static int ln4_forget_password_code_btn = 2131296713;
        public static int ln4_forget_password_code_edt = 2131296714;
        public static int ln4_forget_password_code_layout = 2131296715;
        public static int ln4_forget_password_contact_layout = 2131296716;
        public static int ln4_forget_password_core_layout = 2131296717;
        public static int ln4_forget_password_message_layout = 2131296718;
        public static int ln4_forget_password_phone_txt = 2131296719;
        public static int ln4_forget_password_psw_chk = 2131296720;
        public static int ln4_forget_password_psw_edt = 2131296721;
        public static int ln4_forget_password_psw_layout = 2131296722;
        public static int ln4_forget_password_qq_txt = 2131296723;
        public static int ln4_forget_password_submit_btn = 2131296724;
        public static int ln4_forget_password_tips_txt = 2131296725;
        public static int ln4_forget_password_title_layout = 2131296726;
        public static int ln4_forget_password_title_txt = 2131296727;
        public static int ln4_forget_password_weixin_txt = 2131296728;
        public static int ln4_index_account_btn = 2131296729;
        public static int ln4_index_contact_layout = 2131296730;
        public static int ln4_index_guest_btn = 2131296731;
        public static int ln4_index_logo_img = 2131296732;
        public static int ln4_index_phone_txt = 2131296733;
        public static int ln4_index_qq_txt = 2131296734;
        public static int ln4_index_quick_reg_btn = 2131296735;
        public static int ln4_index_title_layout = 2131296736;
        public static int ln4_index_title_txt = 2131296737;
        public static int ln4_index_weixin_txt = 2131296738;
        public static int ln4_login_account_chk = 2131296739;
        public static int ln4_login_account_layout = 2131296740;
        public static int ln4_login_accout_edt = 2131296741;
        public static int ln4_login_back_ibtn = 2131296742;
        public static int ln4_login_core_layout = 2131296743;
        public static int ln4_login_forget_psw_txt = 2131296744;
        public static int ln4_login_guest_txt = 2131296745;
        public static int ln4_login_option_layout = 2131296746;
        public static int ln4_login_psw_chk = 2131296747;
        public static int ln4_login_psw_edt = 2131296748;
        public static int ln4_login_psw_layout = 2131296749;
        public static int ln4_login_record_layout = 2131296750;
        public static int ln4_login_record_list = 2131296751;
        public static int ln4_login_record_remove_ibtn = 2131296752;
        public static int ln4_login_record_txt = 2131296753;
        public static int ln4_login_submit_btn = 2131296754;
        public static int ln4_login_title_layout = 2131296755;
        public static int ln4_login_title_txt = 2131296756;

        public static int ln4_mobile_regist_account_regist_txt = 2131296757;
        public static int ln4_mobile_regist_accout_edt = 2131296758;
        public static int ln4_mobile_regist_back_ibtn = 2131296759;
        public static int ln4_mobile_regist_code_btn = 2131296760;
        public static int ln4_mobile_regist_code_edt = 2131296761;
        public static int ln4_mobile_regist_code_layout = 2131296762;
        public static int ln4_mobile_regist_core_layout = 2131296763;
        public static int ln4_mobile_regist_guest_txt = 2131296764;
        public static int ln4_mobile_regist_option_layout = 2131296765;
        public static int ln4_mobile_regist_protocal_chk = 2131296766;
        public static int ln4_mobile_regist_protocal_txt = 2131296767;
        public static int ln4_mobile_regist_psw_chk = 2131296768;
        public static int ln4_mobile_regist_psw_edt = 2131296769;
        public static int ln4_mobile_regist_psw_layout = 2131296770;
        public static int ln4_mobile_regist_submit_btn = 2131296771;
        public static int ln4_mobile_regist_title_layout = 2131296772;
        public static int ln4_mobile_regist_title_txt = 2131296773;

        public static int ln4_protocal_agree = 2131296774;
        public static int ln4_protocal_cancel = 2131296775;

        public static int ln4_py_bg_layout = 2131296776;
        public static int ln4_py_close_btn = 2131296777;
        public static int ln4_py_contact_txt = 2131296778;
        public static int ln4_py_core_layout = 2131296779;
        public static int ln4_py_info_account_txt = 2131296780;
        public static int ln4_py_info_amount_txt = 2131296781;
        public static int ln4_py_info_goodname_txt = 2131296782;
        public static int ln4_py_info_layout = 2131296783;
        public static int ln4_py_left_btn = 2131296784;
        public static int ln4_py_message_layout = 2131296785;
        public static int ln4_py_phone_txt = 2131296786;
        public static int ln4_py_qq_txt = 2131296787;
        public static int ln4_py_right_btn = 2131296788;
        public static int ln4_py_scroll = 2131296789;
        public static int ln4_py_scroll_layout = 2131296790;
        public static int ln4_py_selector_img = 2131296791;
        public static int ln4_py_selector_layout = 2131296792;
        public static int ln4_py_selector_txt = 2131296793;
        public static int ln4_py_tips_txt = 2131296794;
        public static int ln4_py_title_layout = 2131296795;
        public static int ln4_py_title_txt = 2131296796;
        public static int ln4_py_weixin_txt = 2131296797;

        public static int ln4_webview_back_ibtn = 2131296798;
        public static int ln4_webview_close_ibtn = 2131296799;
        public static int ln4_webview_progress = 2131296800;
        public static int ln4_webview_title_layout = 2131296801;
        public static int ln4_webview_title_txt = 2131296802;
        public static int ln4_webview_webview = 2131296803;

        public static int ln_bulletin_content_txt = 2131296804;
        public static int ln_bulletin_content_web = 2131296805;
        public static int ln_bulletin_ibtn_close = 2131296806;
        public static int ln_bulletin_title_txt = 2131296807;

        public static int ln_fusion_diffupdate_content_txt = 2131296812;
        public static int ln_fusion_diffupdate_content_web = 2131296813;
        public static int ln_fusion_diffupdate_exit_btn = 2131296814;
        public static int ln_fusion_diffupdate_ok_btn = 2131296815;
        public static int ln_fusion_diffupdate_progressbar = 2131296816;
        public static int ln_fusion_diffupdate_title_txt = 2131296817;
        public static int ln_fusion_floatmenu_back_btn = 2131296818;
        public static int ln_fusion_floatmenu_close = 2131296819;
        public static int ln_fusion_floatmenu_title = 2131296820;
        public static int ln_fusion_floatmenu_webView = 2131296821;
        public static int ln_fusion_floatmenu_webview_pb = 2131296822;

        public static int ln_login_record_row_layout = 2131296851;

        public static int ln_notice_content_txt = 2131296852;
        public static int ln_notice_content_web = 2131296853;
        public static int ln_notice_ibtn_close = 2131296854;
        public static int ln_notice_title_txt = 2131296855;

        public static int ln_splash_img = 2131296959;

        public static int ln_welcome_txt_account = 2131296960;

        public static int lnfusion_cert_back_ibtn = 2131296961;
        public static int lnfusion_cert_core_layout = 2131296962;
        public static int lnfusion_cert_name_edt = 2131296963;
        public static int lnfusion_cert_num_edt = 2131296964;
        public static int lnfusion_cert_submit_btn = 2131296965;
        public static int lnfusion_cert_title_layout = 2131296966;
        public static int lnfusion_cert_title_txt = 2131296967;

        public static int lnfusion_notice_buttons = 2131296968;
        public static int lnfusion_notice_content_txt = 2131296969;
        public static int lnfusion_notice_content_web = 2131296970;
        public static int lnfusion_notice_exit_btn = 2131296971;
        public static int lnfusion_notice_ok_btn = 2131296972;
        public static int lnfusion_notice_screenshot_btn = 2131296973;
        public static int lnfusion_notice_title_txt = 2131296974;

        public static int lnfusion_show_msg = 2131296975;
        public static int lnfusion_show_time = 2131296976;

        public static int lnfusion_update_content_txt = 2131296977;
        public static int lnfusion_update_content_web = 2131296978;
        public static int lnfusion_update_control_layout = 2131296979;
        public static int lnfusion_update_no_btn = 2131296980;
        public static int lnfusion_update_notice_txt = 2131296981;
        public static int lnfusion_update_progress_txt = 2131296982;
        public static int lnfusion_update_progressbar = 2131296983;
        public static int lnfusion_update_title_layout = 2131296984;
        public static int lnfusion_update_title_txt = 2131296985;
        public static int lnfusion_update_yes_btn = 2131296986;

        public static int lnsdk_progress_txt = 2131296987;
        public static int progressBar1 = 2131297030;
        public static int tv_per_content = 2131297138;
        public static int unitySurfaceView = 2131297145;
        private id() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131623936;
        public static int app_icon_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int aimodule_exclude_domain = 2131755123;
        public static int app_name = 2131755125;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755151;
        public static int default_web_client_id = 2131755201;
        public static int game_view_content_description = 2131755212;
        public static int gcm_defaultSenderId = 2131755213;
        public static int google_api_key = 2131755214;
        public static int google_app_id = 2131755215;
        public static int google_crash_reporting_api_key = 2131755216;
        public static int google_storage_bucket = 2131755218;
        public static int networkkit_httpdns_domain = 2131755462;
        public static int project_id = 2131755504;
        public static int spec_ip_0 = 2131755519;
        public static int spec_ip_1 = 2131755520;
        public static int spec_ip_2 = 2131755521;

        private string() {
        }
    }

    public static final class style {
        public static int BaseUnityTheme = 2131820706;
        public static int UnityThemeSelector = 2131820849;
        public static int UnityThemeSelector_Translucent = 2131820850;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951623;

        private xml() {
        }
    }

    private R() {
    }
}
