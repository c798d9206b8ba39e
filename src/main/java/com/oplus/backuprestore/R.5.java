package com.oplus.backuprestore;

public final class R {

    public static final class menu {

        public static final int br_action_menu_text = 0x7f0d0000;
        public static final int item_detail_menu = 0x7f0d0001;

        public static final int menu_edit_mode = 0x7f0d0002;

        public static final int menu_main_page_help=0x7f0d0003;

        public static final int menu_of_prepare_data_page= 0x7f0d0004;

        public static final int menu_setting = 0x7f0d0005;

        public static final int menu_skip = 0x7f0d0006;

        public static final int multi_choice_menu = 0x7f0d0007 ;

        public static final int navi_menu_delete = 0x7f0d0008;

        private menu() { }
    }

    public static final class navigation {

        public static final int backup_restore_navi_graph=0x7f0e0000 ;

        public static final int phone_clone_app_store_navi_graph  = 0x7f0e0001;

        public static final int phone_clone_new_navi_graph = 0x7f0e0002 ;

        public static final int phone_clone_old_navi_graph = 0x7f0e0003 ;

        public static final int quick_setup_new_navi_graph= 0x7f0e0004;


        public static final int quick_setup_old_navi_graph= 0x7f0e0005;
        public static final int uncompat_apps_navi_graph= 0x7f0e0006;

        private navigation() {}
    }

    public static final class plurals {

        public static final int app_update_subtitle_from_apple=0x7f0f0000;

        public static final int item_select= 0x7f0f0002 ;


        public static final int not_transfer_app_num1 = 0x7f0f0004 ;

        public static final int phone_clone_complete_item_count=0x7f0f0005;

        public static final int phone_clone_history_delete_multiple_content = 0x7f0f0006;
        public static final int phone_clone_history_delete_multiple_title = 0x7f0f0007 ;

        public static final int phone_clone_person_data_count = 0x7f0f0008;

        public static final int phone_clone_wait_apk_update_subtitle = 0x7f0f0009;

        public static final int phone_clone_wallet_no_restore_count_new = 0x7f0f000a;
        public static final int phone_clone_wallet_restore_count=0x7f0f000b;
        public static final int privacy_apps_report_fail_num1= 0x7f0f000c;

        public static final int receive_break_count=0x7f0f000d ;
        public static final int receiving_progress = 0x7f0f000e;

        public static final int restore_break_count = 0x7f0f0010 ;

        public static final int restoring_progress = 0x7f0f0011 ;

        public static final int send_break_count= 0x7f0f0012 ;
        public static final int sending_progress = 0x7f0f0013;
        public static final int should_delete_selected_items = 0x7f0f0014 ;
        public static final int should_delete_selected_items_msg = 0x7f0f0015;

        public static final int wait_apk_update_subtitle=0x7f0f0016;
        public static final int waiting_receive_progress=0x7f0f0017;



        public static final int waiting_to_send_progress = 0x7f0f0018 ;

        private plurals() {}
    }


    public static final class raw {

        public static final int anim_success = 0x7f100000;
        public static final int big_fold_rest_anim = 0x7f100001;
        public static final int empty_backup_record=0x7f100008 ;
        public static final int history_no_record=0x7f100009 ;

        public static final int load_fail= 0x7f10000a ;

        public static final int phone_clone_connect_new = 0x7f10000b ;
        public static final int phone_clone_connect_old = 0x7f10000c ;
        public static final int phone_clone_finished=0x7f10000d;
        public static final int phone_clone_main = 0x7f10000e;

        public static final int phone_clone_main_placeholder=0x7f10000f ;
        public static final int phone_clone_select_old= 0x7f100010 ;


        public static final int quick_setup_connect = 0x7f100011;

        public static final int quick_setup_connect_tips_1 = 0x7f100012;

        public static final int quick_setup_connect_tips_1_fold = 0x7f100013 ;

        public static final int quick_setup_connect_tips_2=0x7f100014;

        public static final int quick_setup_connect_tips_2_fold = 0x7f100015;
        public static final int quick_setup_connect_tips_3=0x7f100016;

        public static final int quick_setup_connect_tips_3_fold = 0x7f100017 ;

        public static final int quick_setup_location_anim = 0x7f100018;

        public static final int quick_setup_location_fold= 0x7f100019 ;

        public static final int quick_setup_sync_basic_anim = 0x7f10001a ;
        public static final int quick_setup_sync_basic_anim_fold = 0x7f10001b ;
        public static final int quick_setup_to_wlan = 0x7f10001c ;

        public static final int recommend_to_quicksetup= 0x7f10001d ;
        public static final int small_fold_rest_anim= 0x7f10001e ;

        private raw() {}
    }

    public static final class string {

        public static final int abandon_codebook=0x7f110000 ;

        public static final int about_backuprestore_title=0x7f11001d ;
        public static final int about_backuprestore_version_tips = 0x7f11001e;
        public static final int account_data=0x7f11001f ;

        public static final int account_different_among_two_phones = 0x7f110020;
        public static final int account_different_tips=0x7f110021 ;
        public static final int account_different_warns=0x7f110022 ;
        public static final int account_different_warns_oversea = 0x7f110023;


        public static final int acquire_content = 0x7f110024;
        public static final int acquire_content_hint_not_close=0x7f110025 ;
        public static final int acquire_failure_title= 0x7f110026 ;
        public static final int airplane_on_tips = 0x7f110027 ;

        public static final int android_app_update_tips=0x7f110028 ;
        public static final int app_cannot_update_new_phone_to_update= 0x7f11002a;


        public static final int app_case_number=0x7f11002b ;
        public static final int app_data= 0x7f11002c;
        public static final int app_data_not_restore_tips_new=0x7f11002d ;
        public static final int app_data_select_compatibility_risk_tip = 0x7f11002e;

        public static final int app_data_select_no_compatibility_risk_tip = 0x7f11002f;
        public static final int app_module = 0x7f110030 ;
        public static final int app_name = 0x7f110031;

        public static final int app_name_new= 0x7f110032 ;
        public static final int app_need_nearby_permission_denied_tips = 0x7f110033;

        public static final int app_need_nearby_permission_desc=0x7f110034 ;
        public static final int app_need_nearby_permission_name=0x7f110035 ;
        public static final int app_need_notification_permission_denied_tips = 0x7f110036 ;


        public static final int app_need_notification_permission_desc= 0x7f110037 ;
        public static final int app_need_notification_permission_name = 0x7f110038 ;
        public static final int app_need_permission_background_location= 0x7f110039 ;

        public static final int app_need_permission_calendar= 0x7f11003a ;
        public static final int app_need_permission_call_log= 0x7f11003b ;

        public static final int app_need_permission_camera = 0x7f11003c ;
        public static final int app_need_permission_contact=0x7f11003d ;
        public static final int app_need_permission_get_installed_app_tip=0x7f11003e ;
        public static final int app_need_permission_location= 0x7f11003f ;
        public static final int app_need_permission_phone_state= 0x7f110040 ;
        public static final int app_need_permission_sms= 0x7f110041;
        public static final int app_need_permission_statement= 0x7f110042 ;
        public static final int app_need_permission_storage= 0x7f110043 ;
        public static final int app_per_data_desc= 0x7f110044 ;
        public static final int app_per_data_not_support=0x7f110045 ;
        public static final int app_per_data_title= 0x7f110046 ;
        public static final int app_platform_title= 0x7f110048 ;
        public static final int app_platform_title_old = 0x7f110049 ;
        public static final int app_select_no_safety_risk_tip= 0x7f11004a ;
        public static final int app_select_safety_risk_tip=0x7f11004b ;

        public static final int app_select_safety_risk_tip_without_check = 0x7f11004c ;
        public static final int app_subtitle=0x7f11004d ;

        public static final int app_update= 0x7f11004e;
        public static final int app_update_bar_subtitle= 0x7f11004f ;

        public static final int app_update_subtitle_from_apple = 0x7f110050;
        public static final int app_update_subtitle_from_apple_new = 0x7f110051 ;
        public static final int app_update_title= 0x7f110052 ;
        public static final int app_update_title_from_apple = 0x7f110053 ;
        public static final int append_spaces_3 = 0x7f110055 ;
        public static final int application_permission = 0x7f110056;

        public static final int application_update_version= 0x7f110057 ;

        public static final int auto_fill_plugin_name= 0x7f110058 ;
        public static final int backup_app = 0x7f110059 ;
        public static final int backup_app_only=0x7f11005a ;
        public static final int backup_cloud_summary= 0x7f11005b ;
        public static final int backup_cloud_title= 0x7f11005c ;
        public static final int backup_complete=0x7f11005d ;
        public static final int backup_complete_summary_storage_full = 0x7f11005e;


        public static final int backup_complete_summary_storage_full_new = 0x7f11005f;
        public static final int backup_complete_summary_write_error = 0x7f110060 ;
        public static final int backup_fail= 0x7f110061;
        public static final int backup_failed= 0x7f110062 ;
        public static final int backup_finished=0x7f110063 ;
        public static final int backup_finished_data_count=0x7f110064 ;
        public static final int backup_follow_hand_dialog_tips= 0x7f110065 ;




        public static final int backup_hint= 0x7f110066 ;
        public static final int backup_item_app=0x7f110067 ;
        public static final int backup_item_app_data_des = 0x7f110068 ;
        public static final int backup_item_app_data_title = 0x7f110069;

        public static final int backup_item_contact=0x7f11006a ;
        public static final int backup_item_pic = 0x7f11006b;
        public static final int backup_item_system = 0x7f11006c ;
        public static final int backup_list_edit_title= 0x7f11006d;
        public static final int backup_local_summary=0x7f11006e ;

        public static final int backup_local_title = 0x7f11006f ;
        public static final int backup_not_migrated_des=0x7f110070 ;
        public static final int backup_not_migrated_head_title= 0x7f110071 ;
        public static final int backup_not_migrated_title= 0x7f110072 ;
        public static final int backup_not_support_panel_title=0x7f110073 ;
        public static final int backup_option_warning = 0x7f110074;
        public static final int backup_path_phone=0x7f110075 ;
        public static final int backup_path_phone_new = 0x7f110076;
        public static final int backup_path_usb= 0x7f110077 ;


        public static final int backup_phone_begin_toast=0x7f110078 ;
        public static final int backup_prepare_tips = 0x7f110079;

        public static final int backup_restore_and_phone_clone=0x7f11007a ;
        public static final int backup_restore_app_backup_fail= 0x7f11007b ;


        public static final int backup_success = 0x7f11007c ;
        public static final int backup_sure=0x7f11007d ;
        public static final int backup_tips=0x7f11007e ;
        public static final int backup_tips_string=0x7f11007f ;
        public static final int backup_title=0x7f110080 ;
        public static final int backup_usb_begin_toast = 0x7f110081;
        public static final int backuping=0x7f110082 ;
        public static final int backuping_with_process = 0x7f110083 ;


        public static final int battery_low_new_phone_enter_tip= 0x7f110084 ;
        public static final int battery_low_new_phone_transfer_tip = 0x7f110085 ;
        public static final int battery_low_old_phone_enter_tip=0x7f110086;
        public static final int battery_low_old_phone_transfer_tip= 0x7f110087 ;

        public static final int boot_reg_notification_text = 0x7f110088 ;
        public static final int boot_reg_notification_title=0x7f110089 ;


        public static final int br_faqs_answer_q1_a1 = 0x7f11008d;
        public static final int br_faqs_answer_q1_a2= 0x7f11008e;

        public static final int br_faqs_answer_q2_a1=0x7f11008f ;
        public static final int br_faqs_answer_q2_a1_new=0x7f110090 ;
        public static final int br_faqs_answer_q2_a2 = 0x7f110091;

        public static final int br_faqs_question_1= 0x7f110092 ;
        public static final int br_faqs_question_2= 0x7f110093 ;


        public static final int break_connection = 0x7f110094 ;

        public static final int break_connection_confirm= 0x7f110095 ;


        public static final int break_point_continue_tips = 0x7f110096 ;

        public static final int browser_module= 0x7f110097 ;
        public static final int bt_cancel = 0x7f110098;


        public static final int bt_stop_backup = 0x7f110099 ;

        public static final int bt_stop_restore = 0x7f11009a ;
        public static final int bt_version_continue= 0x7f11009b ;
        public static final int bt_version_message=0x7f11009c ;
        public static final int bt_version_stop= 0x7f11009d ;
        public static final int bt_version_title=0x7f11009e ;

        public static final int btn_completed= 0x7f11009f ;
        public static final int btn_ok = 0x7f1100a0 ;
        public static final int btn_skip_title = 0x7f1100a1;
        public static final int button_detail_string= 0x7f1100a2 ;
        public static final int calendar_module=0x7f1100a5 ;
        public static final int callrecord_module=0x7f1100ad ;
        public static final int callrecord_title = 0x7f1100ae ;


        public static final int cancel_all_select=0x7f1100af ;
        public static final int cancel_button_text= 0x7f1100b0 ;
        public static final int cancel_please_wait = 0x7f1100b1 ;
        public static final int cannot_connect=0x7f1100b2 ;
        public static final int capture_scan_dailog_tips = 0x7f1100b3 ;

        public static final int category_app_and_data_not_suggest_transfer=0x7f1100b4 ;

        public static final int category_app_and_data_summary_uncompat_alert= 0x7f1100b5 ;
        public static final int category_app_and_data_summary_uncompat_normal= 0x7f1100b6 ;


        public static final int category_app_not_support_for_u_summary = 0x7f1100b7 ;
        public static final int category_wx_qq = 0x7f1100b8;
        public static final int category_wx_qq_summary = 0x7f1100b9;

        public static final int change_over_prepare_ready=0x7f1100ba ;

        public static final int check_network_permission_dont_askagain= 0x7f1100be ;

        public static final int check_not_recommended_item = 0x7f1100bf;


        public static final int check_privacy_content3=0x7f1100c0 ;

        public static final int check_update= 0x7f1100c1 ;
        public static final int clock_module=0x7f1100c4 ;
        public static final int clock_subtitle = 0x7f1100c5 ;
        public static final int clone_codebook_complete_tip2=0x7f1100c6 ;
        public static final int clone_completed_old_phone_tip= 0x7f1100c7 ;

        public static final int clone_completed_old_phone_tip_3= 0x7f1100c8 ;



        public static final int clone_from_iphone_need_network=0x7f1100c9 ;
        public static final int cloner_system_not_support_os_tips =0x7f1100ca ;
        public static final int cloner_system_not_support_os_tips_new=0x7f1100cb ;
        public static final int cloner_system_start_transfer_button= 0x7f1100cc ;

        public static final int cloner_system_support_item_description=0x7f1100cd ;
        public static final int cloner_system_support_item_title= 0x7f1100ce ;
        public static final int cloner_to_main_manual_connect_tips=0x7f1100cf ;
        public static final int cloner_to_main_manual_connect_tips_new =0x7f1100d0 ;
        public static final int cloner_to_main_scan_connect_tips= 0x7f1100d1 ;
        public static final int cloner_to_main_scan_connect_tips_new=0x7f1100d2 ;
        public static final int cloud_backup= 0x7f1100d3;

        public static final int cloud_note=0x7f1100d4 ;
        public static final int cmcc_tip_summary =0x7f1100d5 ;
        public static final int cmcc_tip_title =0x7f1100d6 ;

        public static final int common_answer_1= 0x7f1100d7 ;
        public static final int common_answer_1_new= 0x7f1100d8 ;

        public static final int common_answer_2=0x7f1100d9 ;
        public static final int common_answer_3= 0x7f1100da;

        public static final int common_answer_4_new=0x7f1100db ;
        public static final int common_answer_5_new=0x7f1100dc ;

        public static final int common_answer_6_new = 0x7f1100dd;

        public static final int common_answer_7= 0x7f1100de ;
        public static final int common_answer_8 = 0x7f1100df ;

        public static final int common_answer_9_new2= 0x7f1100e0 ;
        public static final int common_question= 0x7f1100e1 ;

        public static final int common_question_1 = 0x7f1100e2;
        public static final int common_question_2= 0x7f1100e3 ;
        public static final int common_question_3=0x7f1100e4 ;
        public static final int common_question_4=0x7f1100e5 ;
        public static final int common_question_5 = 0x7f1100e6;
        public static final int common_question_6 = 0x7f1100e7 ;

        public static final int common_question_7=0x7f1100e8 ;
        public static final int common_question_8 = 0x7f1100e9;
        public static final int common_question_9 = 0x7f1100ea ;

        public static final int compatibility_not_recommended_transfered_warning= 0x7f1100eb ;


        public static final int compatibility_scan_button_text= 0x7f1100ec ;
        public static final int compatibility_scan_description=0x7f1100ed ;
        public static final int compatibility_scan_title= 0x7f1100ee ;
        public static final int compatibility_warning=0x7f1100ef ;
        public static final int compatibility_warning_new= 0x7f1100f0 ;
        public static final int confirm= 0x7f1100f1 ;

        public static final int confirm_button_text=0x7f1100f2 ;

        public static final int confirm_data_transmission_complete_tips= 0x7f1100f3 ;

        public static final int connect_failed = 0x7f1100f4 ;


        public static final int connect_immediately= 0x7f1100f5;
        public static final int connect_manually= 0x7f1100f6 ;

        public static final int connect_multi_system_qr_page_subtitle = 0x7f1100f7 ;

        public static final int connect_network= 0x7f1100f8 ;

        public static final int connect_qr_page_subtitle= 0x7f1100f9 ;

        public static final int connect_timeout= 0x7f1100fa ;
        public static final int connecting_success_subtitle = 0x7f1100fb ;

        public static final int connecting_with_pc=0x7f1100fc ;
        public static final int connection_building = 0x7f1100fd ;
        public static final int contact_mms_type_data= 0x7f1100fe ;



        public static final int contact_module = 0x7f1100ff ;
        public static final int contact_title = 0x7f110100 ;
        public static final int continue_local_backup=0x7f110101 ;

        public static final int cover_data_dialog_message = 0x7f110133;
        public static final int cover_data_dialog_nav_text = 0x7f110134;
        public static final int cover_data_dialog_pos_text = 0x7f110135;
        public static final int cover_data_dialog_title=0x7f110136 ;

        public static final int current_support_item=0x7f110137 ;

        public static final int data_abnormal = 0x7f110138;
        public static final int data_about_security = 0x7f110139;
        public static final int data_cover_confirm_tips = 0x7f11013a;
        public static final int data_cover_confirm_title = 0x7f11013b ;
        public static final int data_cover_dialog_title = 0x7f11013c;
        public static final int data_item_free_favorite_title = 0x7f11013d;
        public static final int data_not_cover_confirm_tips_new_1 = 0x7f11013e;

        public static final int data_not_cover_confirm_title= 0x7f11013f;
        public static final int data_to_be_transfer= 0x7f110140 ;
        public static final int default_paired_pkg_name= 0x7f110142;
        public static final int delete_items = 0x7f110143;
        public static final int delete_multi = 0x7f110144;
        public static final int delete_single = 0x7f110145;
        public static final int device_name = 0x7f110146;
        public static final int device_overheating_tip_1 = 0x7f110147;
        public static final int device_overheating_tip_on_fold = 0x7f110148;


        public static final int device_transmission_top_tips_new_phone_v2= 0x7f110149 ;

        public static final int device_transmission_top_tips_old_phone_v2 = 0x7f11014a;

        public static final int dialog_app_forbidden_detail = 0x7f11014b ;

        public static final int dialog_app_forbidden_title= 0x7f11014c ;
        public static final int dialog_setting_ok = 0x7f11014f;

        public static final int document_title= 0x7f110150 ;
        public static final int download_phone_clone_tips = 0x7f110151 ;
        public static final int download_phone_clone_tips1=0x7f110152 ;
        public static final int download_phone_clone_tips2= 0x7f110153 ;
        public static final int embedded_activity_book = 0x7f110154;
        public static final int estimate_remaining= 0x7f110156 ;


        public static final int exit = 0x7f110157 ;


        public static final int file_delete=0x7f11015e ;
        public static final int find_uncompat_app_btn = 0x7f11015f;
        public static final int find_uncompat_app_open_net_content = 0x7f110160;
        public static final int find_uncompat_app_open_net_content1 = 0x7f110161;
        public static final int find_uncompat_app_open_net_title = 0x7f110162;
        public static final int find_uncompat_app_summary = 0x7f110163;


        public static final int find_uncompat_app_summary1 = 0x7f110164;
        public static final int find_uncompat_app_title = 0x7f110165;

        public static final int finish=0x7f110166 ;
        public static final int fold_device_transmission_tips_subtitle = 0x7f110168;
        public static final int fold_device_transmission_tips_title = 0x7f110169;
        public static final int fold_device_transmission_top_tips_new_phone_v2 = 0x7f11016a;
        public static final int fold_device_transmission_top_tips_old_phone_v2 = 0x7f11016b;


        public static final int foldable_phone_hot_tips= 0x7f11016c ;
        public static final int foldable_phone_hot_tips_ignore = 0x7f11016d;
        public static final int gallery_data_plugin_title=0x7f11016e ;

        public static final int go_to_download= 0x7f110172 ;
        public static final int google_play_clone_phone_name = 0x7f110173 ;
        public static final int goto_new_device_to_set_lock = 0x7f110174;
        public static final int hardware_data = 0x7f110175;
        public static final int has_installed_phone_clone= 0x7f110176;
        public static final int have_new_version=0x7f110177 ;

        public static final int high_performance_mode_dialog_message = 0x7f110179;
        public static final int high_performance_mode_dialog_title = 0x7f11017a;


        public static final int high_performance_mode_title= 0x7f11017b;
        public static final int high_performance_mode_toast = 0x7f11017c;


        public static final int home_page_statement = 0x7f11017d ;

        public static final int i_love_freedom=0x7f11017e ;

        public static final int incompatible_apps_tips = 0x7f110180;
        public static final int incompatible_apps_update_link = 0x7f110181;
        public static final int install_app_and_continue = 0x7f110184;


        public static final int install_backup_app_title= 0x7f110185 ;
        public static final int install_phone_clone_tips = 0x7f110186;

        public static final int install_qr_new_title= 0x7f110187 ;
        public static final int install_to_app_check = 0x7f110188;
        public static final int ios_music = 0x7f110189;
        public static final int ios_pic = 0x7f11018a;
        public static final int ios_video = 0x7f11018b;
        public static final int iphone_manual_connect_method = 0x7f11018c;
        public static final int iphone_scan_connect_method = 0x7f11018d;
        public static final int iphone_scan_install_way_method = 0x7f11018e;

        public static final int is_updating=0x7f11018f ;
        public static final int item_fail = 0x7f110190;
        public static final int item_need_update = 0x7f110191;
        public static final int item_state_text_receiving = 0x7f110192;

        public static final int item_state_text_restoring=0x7f110193 ;
        public static final int item_state_text_sending = 0x7f110194;
        public static final int item_state_text_waiting_receiving = 0x7f110195;
        public static final int item_state_text_waiting_send = 0x7f110196;
        public static final int item_succeed = 0x7f110197;
        public static final int item_summary_app_and_data_umcompat = 0x7f110198;
        public static final int item_summary_app_not_select = 0x7f110199;



        public static final int item_summary_app_size = 0x7f11019a ;
        public static final int item_summary_data_not_select = 0x7f11019b;
        public static final int item_summary_data_size = 0x7f11019c;
        public static final int item_summary_data_umcompat = 0x7f11019d;
        public static final int item_summary_sizedec_version = 0x7f11019e;
        public static final int item_summary_version = 0x7f11019f;
        public static final int keep_current_page_ap_tip = 0x7f1101a2;
        public static final int keep_current_page_tip = 0x7f1101a3;

        public static final int keep_current_page_wlan_tip= 0x7f1101a4;
        public static final int keep_screen_on_title = 0x7f1101a5 ;
        public static final int keyboard_position_disable_hint_setting = 0x7f1101a6 ;
        public static final int launcher_layout=0x7f1101aa ;
        public static final int launcher_subtitle = 0x7f1101ab ;
        public static final int launcher_title_when_has_subtitle=0x7f1101ac ;

    }
}
