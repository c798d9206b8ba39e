/*
 * Sends usage-statistics events through the OplusTrackCompat singleton, and holds the many string
 * constants that callers use as event names, map keys and coded values. One static random id,
 * stored by setRandomId and read by getRandomId, links the events of a run. reportCommonEvent adds
 * it only when it is non-empty, while reportEvent and reportKvEventSanitized always write it into
 * the map. Key-value events go out under KV_EVENT_TAG after the map gains a randomID entry and a
 * zero duration, and, when sanitizing, after every comma in its values becomes an underscore.
 * reportCommon, reportEventWithId and reportEventWithResult catch NoSuchMethodError from the
 * tracker and only log it, so the event is dropped; the last two then return false.
 */
package app.clone.stats;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.statistics.OplusTrackCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class name directly and all of them share the single
 * randomId field.
 */
public class DcsEventUtil {

    /**
     * Log tag for every BackupLogger call in this class. The message text says onCommon, onEvent
     * or onKVEvent, so search for those words when tracing which report path ran.
     */
    public static final String TAG = "DcsUtil";
    public static final boolean DEBUG = false;
    /**
     * reportKvEvent passes the literal true rather than reading this field, so changing this value
     * alone does not change whether reportKvEvent sanitizes.
     */
    public static final boolean DEFAULT_SANITIZE = true;
    /**
     * First tracker argument for reportEvent and reportKvEventSanitized, with the caller's event
     * name in the second slot. reportCommon puts DCS_EVENT_ID in that first slot instead, so the
     * two paths differ in this argument as well as in the map they send.
     */
    public static final String KV_EVENT_TAG = "KVEvent";
    /**
     * First argument that reportCommon hands to trackEventSimple for every common event.
     * reportEventWithId takes that slot from its caller instead and does not use this constant.
     */
    public static final String DCS_EVENT_ID = "20011";
    /**
     * Key that reportKvEventSanitized always sets to the string "0" just before sending. Any
     * duration a caller had already put under this key is overwritten.
     */
    public static final String DURATION = "duration";
    /**
     * Key under which reportEvent repeats its event id inside the map, so the same id is sent both
     * as the tracker's second argument and as a map value.
     */
    public static final String EVENT_ID_KEY = "eventid";
    /**
     * Event names from here down are plain strings handed to the report methods as the tag or
     * event argument. Nothing in this class checks them against a list, so whatever string a
     * caller passes is sent as it stands.
     */
    public static final String CHANGE_OVER_APP_OPENED = "change_over_app_opened";
    public static final String CHANGE_OVER_CLICK_OLD_PHONE = "change_over_click_old_phone"; // 点击老手机
    public static final String CHANGE_OVER_CLICK_NEW_PHONE = "change_over_click_new_phone"; // 点击新手机
    public static final String CHANGE_OVER_BREAK_RESUME_CONTINUE = "change_over_break_resume_continue"; // 继续上一次
    public static final String CHANGE_OVER_BREAK_RESUME_CANCEL = "change_over_break_resume_cancel"; // 重新搬家
    public static final String CHANGE_OVER_CREATE_QRCODE_FAILED = "change_over_create_qrcode_failed"; // 创建二维码失败
    public static final String CHANGE_OVER_CREATE_QRCODE_SUCCESS = "change_over_create_qrcode_success"; // 创建二维码成功
    public static final String CHANGE_OVER_SCAN_QRCODE_FAILED = "change_over_scan_qrcode_failed"; // 扫码失败
    public static final String CHANGE_OVER_NO_ENOUGH_STORAGE_ON_OLD_PHONE = "change_over_no_enough_storage_on_old_phone"; // 老手机存储空间不足
    public static final String CHANGE_OVER_NO_ENOUGH_STORAGE_ON_NEW_PHONE = "change_over_no_enough_storage_on_new_phone"; // 新手机存储空间不足
    public static final String CHANGE_OVER_OLD_PHONE_SESSION_ERR = "change_over_old_phone_session_err"; // 老手机会话异常
    public static final String CHANGE_OVER_ENTER_BACKUP_ACTIVITY = "change_over_enter_backup_activity"; // 进入备份界面
    public static final String CHANGE_OVER_APP_EXCEPTION_OCCURED = "change_over_app_exception_occured";
    public static final String CHANGE_OVER_OLD_PHONE_GOT_RESTORE_END_CMD = "change_over_old_phone_got_restore_end_cmd"; // 老手机收到恢复结束命令
    public static final String ENTRANCE_SELECT = "phone_clone_entrance_select"; // 进入复制新旧手机选择
    public static final String CHANGE_OVER_OLD_PHONE_IPHONE = "change_over_old_phone_iphone";
    public static final String CHANGE_OVER_OLD_PHONE_HARMONYOS = "change_over_old_phone_harmonyos";
    public static final String OLD_PHONE_OPLUS = "phone_clone_old_phone_oplus";
    public static final String OLD_PHONE_OTHER_ANDROID = "phone_clone_old_phone_other_android"; // 老手机是其他安卓手机
    public static final String IMPORT_FROM_CLOUD_BACKUP = "phone_clone_import_from_cloud_backup";
    public static final String BACKUP_RESTORE_ENTER_FROM_LOCAL = "backup_restore_enter_from_local"; // 从本地备份界面进入备份恢复
    public static final String BACKUP_RESTORE_ENTER_FROM_CLOUD = "backup_restore_enter_from_cloud"; // 从云空间界面进入备份恢复
    public static final String BACKUP_RESTORE_ENTER_FAQS = "backup_restore_enter_faqs"; // 进入常见问题
    public static final String QUESTIONNAIRE_COMMIT = "phone_clone_questionnaire_commit";
    public static final String QUESTIONNAIRE_DATA = "phone_clone_questionnaire_data";
    public static final String QUESTIONNAIRE_CLICK = "phone_clone_questionnaire_click";
    public static final String QUESTIONNAIRE_CANCEL_SUBMIT = "phone_clone_questionnaire_cancel_submit";
    public static final String QUESTIONNAIRE_CANCEL_WRITE = "phone_clone_questionnaire_cancel_write";
    public static final String QUESTIONNAIRE_WRITE_TIME = "phone_clone_questionnaire_write_time";
    public static final String QUESTIONNAIRE_WRITE_COST = "phone_clone_questionnaire_write_cost";
    public static final String QUESTIONNAIRE_STAY_TIME = "phone_clone_questionnaire_stay_time";
    public static final String QUESTIONNAIRE_STAY_COST = "phone_clone_questionnaire_stay_cost";
    public static final String USE_TIPS_CLICK = "phone_clone_use_tips_click"; // 用户使用提示点击
    public static final String CHANGE_OVER_CLOUD_ENTRY_CLICK = "phone_clone_cloud_entry_click";
    public static final String NECESSARY_APP_ENTRY_CLICK = "phone_clone_necessary_app_entry_click"; // 必备应用入口点击事件
    /**
     * Map key for the shared random id, written with getRandomId() by reportCommonEvent,
     * reportEvent and reportKvEventSanitized. CANCEL_RANDOM_ID and TRANSMISSION_RANDOM_ID hold the
     * same string, so all three name one and the same map entry.
     */
    public static final String RANDOM_ID = "randomID";
    public static final String CHANGE_OVER_UNRECOGNIZED_QRCODE = "change_over_unrecognized_qrcode";
    public static final String MANUAL_CONNECT = "phone_clone_manual_connect";
    /**
     * Keys in this run (clientTime, oldModel and so on) are camel-case strings. Others in the
     * class use snake case, and keys are matched exactly, so oldModel and old_phone_model are
     * separate entries.
     */
    public static final String CLIENT_TIME = "clientTime";
    public static final String OLD_MODEL = "oldModel";
    public static final String OLD_OS_VERSION = "oldOsVersion";
    public static final String OLD_ANDROID_VERSION = "oldAndroidVersion";
    public static final String MARKET_APP_LIST = "appList";
    public static final String UPLOAD_MARKET_APPS_INFO = "change_over_upload_market_apps_info";
    public static final String SEPARATOR = "-";
    public static final String RE_ADD_CONNECT_FILTER = "RE_ADD_CONNECT_FILTER";
    public static final String NEW_PHONE_OPEN_WIFI_AP_RETRY = "phone_clone_new_phone_open_wifi_ap_retry"; // 新手机重试打开Wi-Fi热点
    public static final String NEW_PHONE_OLD_DISCONNECT = "phone_clone_new_phone_old_disconnect";
    public static final String NEW_PHONE_SHOW_DISCONNECT_RESULT = "phone_clone_new_phone_show_disconnect_result";
    public static final String READ_RECEIVED_DATA_ERROR = "phone_clone_read_received_data_error";
    public static final String BACKUP_RESTORE_START_BACKUP = "backup_restore_start_backup"; // 开始备份
    public static final String BACKUP_RESTORE_START_RESTORE = "backup_restore_start_restore"; // 开始恢复
    public static final String IS_DEVELOP_MODE = "is_develop_mode"; // 是否为开发者模式
    public static final String DEFAULT_INPUT_METHOD = "phone_clone_default_input_method";
    public static final String PRE_FILE_PATH = "prev_file_path";
    public static final String QUESTION_TITLE = "question_title";
    public static final String ENTER_COMMON_SETTING_PAGE = "phone_clone_enter_common_setting_page";
    public static final String ENTER_COMMON_QUESTION_PAGE = "phone_clone_enter_common_question_page";
    public static final String INTENT_FROM = "intent_from";
    /**
     * Coded value meant for INTENT_FROM. It is a String, not an int, because every value sent to
     * the tracker lives in a Map<String, String>.
     */
    public static final String INTENT_FROM_VALUE = "1";
    public static final String COMMON_QUESTION_EXPAND = "phone_clone_common_question_expand";
    public static final String OLD_PHONE_STOP_CLONE = "old_phone_stop_clone"; // 老手机终止传输
    public static final String OLD_PHONE_PREPARE_DATA_SELECT_ALL = "old_phone_prepare_data_select_all"; // 老手机选择自由复制-全选
    public static final String OLD_PHONE_PREPARE_DATA_CANCEL_ALL = "old_phone_prepare_data_cancel_all"; // 老手机选择自由复制-全不选
    public static final String OLD_PHONE_PREPARE_DATA_SELECT_PART = "old_phone_prepare_data_select_part"; // 老手机选择自由复制-选择部分
    public static final String OLD_PHONE_CLICK_UNSUPPORTED_TIPS = "old_phone_click_unsupported_tips";
    public static final String NEW_PHONE_CONNECT_SUCCESS = "new_phone_connect_success";
    public static final String NEW_PHONE_CONNECT_FAIL = "new_phone_connect_fail";
    public static final String NEW_PHONE_QRCODE_EXIT = "new_phone_qrcode_exit"; // 新手机二维码页返回退出
    public static final String OLD_PHONE_SCAN_CANCEL = "old_phone_scan_cancel"; // 老手机扫码过程中取消
    public static final String CLONE_CODE_BOOK_ABORT = "clone_code_book_abort";
    public static final String CLONE_CODE_BOOK_ABANDON_IT = "clone_code_book_abandon_it";
    public static final String CLONE_CODE_BOOK_NEED_SET_SCREEN_LOCK = "clone_code_book_need_set_screen_lock";
    public static final String OLD_CLICK_RESCAN = "phone_clone_old_click_rescan";
    public static final String ENTER_SYS_DATA_DETAIL = "enter_sys_data_detail";
    public static final String ENTER_APPLICATION_DETAIL = "enter_application_detail";
    public static final String ENTER_APPLICATION_DETAIL_BY_TIPS = "enter_application_detail_by_tips";
    public static final String ENTER_APP_DATA_DETAIL = "enter_app_data_detail";
    public static final String ENTER_APP_DATA_DETAIL_BY_TIPS = "enter_app_data_detail_by_tips";
    public static final String ENTER_SUPER_APP_DETAIL = "enter_super_app_detail";
    public static final String DETAIL_NOT_RECOMMENDED_APP = "detail_not_recommended_app";
    public static final String DETAIL_NOT_RECOMMENDED_APP_SIZE = "detail_not_recommended_app_size";
    public static final String NOT_RECOMMENDED_GAME_LIST = "not_recommended_game_list";
    public static final String NOT_RECOMMENDED_APP_PACKAGE_LIST = "not_recommended_app_package_list"; // 勾选的不推荐安装应用
    public static final String SELECT_NOT_RECOMMENDED_APP_QUANTITY = "select_not_recommended_app_quantity";
    public static final String SELECT_NOT_RECOMMENDED_APP_NAME = "select_not_recommended_app_name";
    public static final String NOT_SELECT_NOT_RECOMMENDED_APP_QUANTITY = "not_select_not_recommended_app_quantity";
    public static final String NOT_SELECT_NOT_RECOMMENDED_APP_NAME = "not_select_not_recommended_app_name"; // 没有勾选的不推荐安装应用
    public static final String APP_LAUNCH = "phone_clone_app_launch"; // App启动
    public static final String APP_LAUNCH_FROM = "phone_clone_app_launch_from"; // App启动来源
    public static final String LOCAL_BACKUP_CONFLICT_WITH_CLOUD = "local_backup_conflict_with_cloud";
    public static final String LOCAL_BACKUP_TYPE = "local_backup_type";
    public static final String CLOUD_BACKUP_TYPE = "cloud_backup_type";
    public static final String THIRD_SETTING_CLONE_UNSELECTED = "third_setting_clone_unselected";
    public static final String THIRD_SETTING_CLONE_NEW_PHONE_WRITE_FAIL_ITEM = "third_setting_clone_new_phone_write_fail_item";
    public static final String THIRD_SETTING_CLONE_OLD_PHONE_READ_FAIL_ITEM = "third_setting_clone_old_phone_read_fail_item";
    public static final String SETTING_ITEM_UNIQUE_ID = "setting_item_unique_id";
    public static final String THIRD_SETTING_NEW_PHONE_MODEL = "new_phone_model";
    public static final String THIRD_SETTING_OLD_PHONE_MODEL = "old_phone_model";
    public static final String THIRD_SETTING_OLD_PHONE_BRAND = "old_phone_brand";
    public static final String FAIL_REASON_MSG = "fail_reason_msg";
    public static final String FAIL_REASON_TYPE = "fail_reason_type";
    public static final String PLUGIN_STUCK = "plugin_stuck";
    public static final String STUCK_PLUGIN_ID = "plugin_id";
    /**
     * The key string is sent exactly as written here, so a receiver filtering on it must use this
     * spelling.
     */
    public static final String CONTACT_RESTORE_TIME_UNIT = "cantact_restore_time_unit";
    public static final String MMS_RESTORE_TIME_UNIT = "mms_restore_time_unit";
    public static final String SMS_RESTORE_TIME_UNIT = "sms_restore_time_unit";
    public static final String CALLRECORD_RESTORE_TIME_UNIT = "callrecord_restore_time_unit";
    public static final String CALENDAR_RESTORE_TIME_UNIT = "calendar_restore_time_unit";
    public static final String IOS_APP_UPDATE_EXPOSE = "phone_clone_ios_app_update_expose"; // ios有应用更新时，应用更新条目曝光
    public static final String IOS_APP_UPDATE_INSTALL_CLICK = "phone_clone_ios_app_update_install_click"; // ios应用更新时，点击安装
    public static final String IOS_APP_UPDATE_SKIP = "phone_clone_ios_app_update_skip"; // ios应用更新时，点击跳过
    public static final String APP_UPDATE_SIZE = "app_update_size"; //可更新的大小
    public static final String SELECT_APP_UPDATE_SIZE = "select_app_update_size";
    public static final String NECESSARY_APP_EXPOSE = "phone_clone_necessary_app_expose"; // 必备应用条目曝光
    public static final String NECESSARY_APP_INSTALL_CLICK = "phone_clone_necessary_app_install_click"; // 必备应用迁移时，点击安装
    public static final String NECESSARY_APP_SKIP = "phone_clone_necessary_app_skip"; // 必备应用迁移时，点击跳过
    public static final String APP_DOWNLOAD_SIZE = "app_download_size";
    public static final String SELECT_APP_DOWNLOAD_SIZE = "select_app_download_size";
    public static final String PERFORMANCE_TYPE = "performance_type";
    public static final String CHARGE_STATUS = "charge_status";
    public static final String TEMPERATURE_STATUS = "temperature_status";
    public static final String SPEED_STATUS = "speed_status";
    public static final String PROGRESS_STATUS = "progress_status";
    public static final String LARGE_APP_INSTALL_TIME_UNIT = "large_app_install_time_unit";
    public static final String SMALL_APP_INSTALL_TIME_UNIT = "small_app_install_time_unit";
    public static final String UNTAR_SPEED_TIME_UNIT = "untar_speed_time_unit";
    public static final String TIME_UNIT = "time_unit";
    public static final String APP_THRESHOLD = "app_threshold";
    public static final String USB_STATE_CHANGE = "usb_state_change";
    public static final String USB_STATE = "state";
    public static final String SHOW_LOG_OUT_OPLUS_ACCOUNT_TIP = "show_log_out_oplus_account_tip";
    public static final String USER_CLICK_LOG_OUT_TEXT = "user_click_log_out_text";
    public static final String VERIFY_PRIVACY_PASSWORD = "verify_privacy_password"; // 验证加密空间密码是否正确
    public static final String NO_PRIVACY_DATA = "no_privacy_data";
    public static final String OUTGOING = "outgoing";
    public static final String OUTGOING_BRAND = "outgoing_brand";
    public static final String INGOING = "ingoing";
    public static final String INGOING_BRAND = "ingoing_brand";
    public static final String INGOING_MODEL = "ingoing_model";
    public static final String HAS_THIRD_BACKUP_APP_DATA = "has_third_backup_app_data";
    public static final String NEW_PHONE_NETWORK_STATE = "new_phone_network_state";
    public static final String NETWORK_STATE = "network_state";
    public static final String TRANSFER_WALLET_TIMES = "transfer_wallet_times";
    public static final String BASIC_DATA_SYNC_RESULT = "basic_data_sync_result";
    public static final String WLAN_SYNC_SUCCESS = "wlan_sync_success";
    public static final String WLAN_USABLE = "wlan_usable";
    public static final String CLOUD_SYNC_SUCCESS = "cloud_sync_success";
    public static final String NAVIGATION_SYNC_SUCCESS = "navigation_sync_success";
    public static final String ACCOUNT_SYNC = "account_sync";
    public static final String QUICK_SETUP_MAIN = "quick_setup_main";
    public static final String NEXT_ACTION = "next_action";
    /**
     * Codes for the NEXT_ACTION key, the digits "0" to "6" as strings. The meaning of each code is
     * set by the caller that chooses it, not by anything in this class.
     */
    public static final String NEXT_ACTION_0 = "0";
    public static final String NEXT_ACTION_1 = "1";
    public static final String NEXT_ACTION_2 = "2";
    public static final String NEXT_ACTION_3 = "3";
    public static final String NEXT_ACTION_4 = "4";
    public static final String NEXT_ACTION_5 = "5";
    public static final String NEXT_ACTION_6 = "6";
    public static final String NEW_PHONE_USER_CANCEL_IN_CONNECTING = "new_phone_user_cancel_in_connecting"; // 新机连接时用户取消
    public static final String QUICK_SETUP_FIND_DIALOG = "quick_setup_find_dialog";
    /**
     * FIND_DIALOG_YES is "1" and FIND_DIALOG_NO is "0". HAS_ACCOUNT, FLAG_TRUE and several other
     * yes/no pairs below use the same digit encoding.
     */
    public static final String FIND_DIALOG_YES = "1";
    public static final String FIND_DIALOG_NO = "0";
    public static final String HAS_ACCOUNT = "has_account";
    public static final String HAS_ACCOUNT_NO = "0";
    public static final String HAS_ACCOUNT_YES = "1";
    public static final String OLD_PHONE_USER_CANCEL_IN_CONNECTING = "old_phone_user_cancel_in_connecting"; // 老机连接时用户取消
    public static final String QUICK_SETUP_CONNECT_FAIL = "quick_setup_connect_fail";
    public static final String EVENT_CLONE_CANCEL_BY_USER = "event_clone_cancel_by_user"; //用户取消
    /**
     * Same string as RANDOM_ID. A value a caller stores under this key is replaced by
     * getRandomId() if the map goes through reportKvEvent or reportKvEventSanitized.
     */
    public static final String CANCEL_RANDOM_ID = "randomID";
    public static final String CLONE_CANCEL_FLAG = "1";
    public static final String QUICK_SETUP_CONNECT_SUCCESS = "quick_setup_connect_success";
    public static final String CONNECT_TYPE_DESKTOP = "connect_type_desktop";
    public static final String CONNECT_TYPE = "connect_type";
    public static final String CONNECT_TYPE_0 = "0";
    public static final String CONNECT_TYPE_1 = "1";
    public static final String QUICK_SETUP_CONNECT_TIME_COST = "quick_setup_connect_time_cost";
    public static final String CONNECT_TIME_COST = "connect_time_cost";
    public static final String QUICK_SETUP_CONNECT_DEVICE_TYPE = "quick_setup_connect_device_type";
    public static final String CONNECT_DEVICE_TYPE = "connect_device_type";
    public static final String QUICK_SETUP_LOCK_SCREEN_RESULT = "quick_setup_lock_screen_result";
    public static final String QUICK_SETUP_NO_LOCK_CONFIRM = "quick_setup_no_lock_confirm";
    public static final String QUICK_SETUP_LOAD_CAPTURE_SUCCESS = "quick_setup_load_capture_success";
    public static final String QUICK_SETUP_CAMERA_SCAN_RESULT = "quick_setup_camera_scan_result";
    public static final String QUICK_SETUP_DOUBLE_CHECK_RESULT = "quick_setup_double_check_result";
    /**
     * Shares the string check_result with UPDATE_CHECK_RESULT. CHECK_RESULT further down is
     * checkResult, and since keys compare case-sensitively it forms a different map entry.
     */
    public static final String QUICK_SETUP_CHECK_RESULT = "check_result";
    public static final String EVENT_PLUGIN_ERROR = "event_plugin_error";
    /**
     * Same string as STUCK_PLUGIN_ID, so a map filled through either constant holds only one
     * plugin_id entry.
     */
    public static final String PLUGIN_ID = "plugin_id";
    public static final String PLUGIN_STAGE = "plugin_stage";
    public static final String PLUGIN_ERR_TYPE = "plugin_err_type";
    public static final String PLUGIN_ERR_MSG = "plugin_err_msg";
    public static final String PLUGIN_VERSION_CODE = "plugin_version_code";
    public static final String PLUGIN_INNER_ERROR_CODE = "plugin_inner_error_code";
    public static final String PLUGIN_INNER_ERROR_MSG = "plugin_inner_error_msg";
    public static final String PLUGIN_INNER_ERROR_DESC = "plugin_inner_error_desc";
    public static final String CONNECT_MANUALLY = "connect_manually";
    public static final String CLICK_START_BACKUP = "click_start_backup";
    public static final String PARAM_APPDATA_SERVICE_ERROR = "param_appdata_service_error"; // appdata服务获取异常
    public static final String EVENT_APPDATA_SERVICE_ERROR = "event_appdata_service_error"; // appdata服务获取异常
    public static final String APPDATA_SERVICE_ERR_CODE = "appdata_service_err_code";
    public static final String APPDATA_SERVICE_ERR_REASON = "appdata_service_err_reason";
    public static final String EVENT_REST_PAGE_OPERATION = "event_rest_page_operation";
    public static final String REST_PAGE_CLICK_TIME = "rest_page_click_time";
    public static final String REST_PAGE_CHECKED = "rest_page_checked";
    public static final String EVENT_OLD_PHONE_APPDATA_SERVICE_VER = "event_old_phone_appdata_service_ver"; //老机AppData版本
    public static final String OLD_PHONE_APPDATA_SERVICE_VER = "old_phone_appdata_service_ver";
    public static final String QUERY_SUPER_APP_SIZE = "query_super_app_size";
    public static final String SUPER_APP_LIST = "super_app_list";
    public static final String PHONE_CLONE_RESULT = "phone_clone_result";
    public static final String BACKUP_RESTORE_RESULT = "backup_restore_result";
    public static final String BACKUP_RESTORE_FAIL_PLUGIN = "backup_restore_fail_plugin"; // 备份恢复失败的模块
    public static final String EVENT_WECHAT_COVER_SELECT_RESULT = "event_wechat_cover_select_result"; //微信选择结果
    public static final String COVER_SELECT_RESULT = "cover_select_result";
    public static final String EVENT_NEW_DEVICE_SET_LOCK_RESULT = "event_new_device_set_lock_result"; //新机设置锁屏结果
    public static final String LOCK_SET_RESULT = "lock_set_result"; //是否成功
    public static final String EVENT_TMP_STORAGE_MOUNT = "event_tmp_storage_mount"; // 挂载
    public static final String EVENT_TMP_STORAGE_UNMOUNT = "event_tmp_storage_unmount"; // 卸载
    public static final String MOUNT_RESULT = "mount_result"; // 是否成功
    public static final String MOUNT_DIR = "mount_dir"; // 挂载路径
    public static final String MOUNT_COST = "mount_cost"; // 耗时
    public static final String MOUNT_MODEL = "mount_model"; // 执行方式
    public static final String EVENT_CODE_NUMBER = "120304";
    public static final String AD_EVENT = "ad_event";
    public static final String PHONE_MOVE_RAW = "phone_move_raw";
    public static final String PKGS = "pkgs";
    public static final String IS_OLD_PHONE = "is_old_phone";
    public static final String CUR_PROGRESS = "cur_progress";
    public static final String CUR_POWER = "cur_power";
    public static final String CUR_TEMP = "cur_temp";
    public static final String CUR_SPEED = "cur_speed";
    public static final String IS_RESTORING = "is_restoring";
    public static final String REMAIN_PLUGINS = "remain_plugins";
    /**
     * Another alias of the randomID key, overwritten by reportKvEventSanitized like RANDOM_ID.
     * PAIRED_RANDOM_ID on the next line is a different string, so a paired id stored there
     * survives the overwrite.
     */
    public static final String TRANSMISSION_RANDOM_ID = "randomID";
    public static final String PAIRED_RANDOM_ID = "paired_randomID";
    public static final String TRANSMISSION_COMPLETE_STATISTICS = "transmission_complete_statistics";
    public static final String AVG_SPEED = "avg_speed";
    public static final String CHANNEL = "channel"; // 通道
    public static final String TOTAL_SIZE = "total_size";
    public static final String CHANNEL_SWITCH_TIME = "channel_switch_time"; // 切换时间
    public static final String TRANSFER_TIME_COST = "transfer_time_cost"; // 传输时长
    /**
     * OLD_PHONE_BRAND, OLD_PHONE_MODEL and NEW_PHONE_MODEL repeat the strings of the
     * THIRD_SETTING_ brand and model constants above, so either name writes the same key.
     */
    public static final String OLD_PHONE_BRAND = "old_phone_brand";
    public static final String OLD_PHONE_MODEL = "old_phone_model";
    public static final String OLD_PHONE_DEVICE_NAME = "old_phone_device_name";
    public static final String NEW_PHONE_MODEL = "new_phone_model";
    public static final String NEW_PHONE_DEVICE_NAME = "new_phone_device_name";
    public static final String OLD_PHONE_ANDROID_VERSION = "old_phone_android_version";
    public static final String NEW_PHONE_ANDROID_VERSION = "new_phone_android_version";
    public static final String OLD_PHONE_APP_VERSION = "old_phone_app_version";
    public static final String NEW_PHONE_APP_VERSION = "new_phone_app_version";
    public static final String RESTORE_COMPLETE_STATISTICS = "restore_complete_statistics";
    public static final String RESTORE_TIME_COST = "restore_time_cost";
    public static final String RESTORE_FAIL_PLUGINS = "restore_fail_plugins";
    public static final String EVENT_PENDING_UPDATE_APPS = "event_pending_update_apps";
    public static final String OLD_PHONE_OS_VERSION = "old_phone_os_version";
    public static final String APP_LIST = "app_list";
    public static final String EVENT_CAN_UPDATE_APPS = "event_can_update_apps";
    public static final String EVENT_NOT_UPDATE_APPS = "event_not_update_apps";
    public static final String EVENT_TRANSFER_EXCEED_TOO_LONG = "event_transfer_exceed_too_long";
    public static final String EXCEED_TIME = "exceed_time";
    public static final String OLD_PHONE_OTA_VER = "old_phone_ota_ver";
    public static final String NEW_PHONE_OTA_VER = "new_phone_ota_ver";
    public static final String EVENT_RESTORE_EXCEED_TOO_LONG = "event_restore_exceed_too_long";
    public static final String LAST_COMPLETE_PLUGIN = "last_complete_plugin";
    public static final String USER_CLICK_CHECK_UPDATE = "user_click_check_update";
    public static final String UPDATE_CHECK_RESULT = "check_result";
    public static final String CAN_UPDATE_VERSION = "can_update_version"; //可更新版本
    public static final String MODEL = "model";
    public static final String DEVICE_NAME = "device_name"; // 设备名称
    public static final String ANDROID = "android";
    public static final String DEVICE_OS_VERSION = "osVersion";
    public static final String OLD_PHONE_BLE_CONNECT = "old_phone_ble_connect";
    /**
     * The connect_result string is shared by the BLE, P2P, Wi-Fi AP and socket result constants.
     * One map holds only one of them, and a later put under any of these names replaces an earlier
     * one.
     */
    public static final String OLD_BLE_CONNECT_RESULT = "connect_result";
    public static final String DISCOVER_SERVICE_RESULT = "discover_service_result";
    public static final String CONNECT_PROTOCOL_VERSION = "connect_protocol_version";
    public static final String OLD_BLE_CONNECT_TIME_COST = "connect_time_cost";
    /**
     * user_cancel is shared with NEW_BLE_USER_CANCEL, NEW_P2P_USER_CANCEL and USER_CANCEL. The
     * time-cost keys follow the same pattern, repeating connect_time_cost and process_time_cost.
     */
    public static final String OLD_BLE_USER_CANCEL = "user_cancel";
    public static final String RETRY_ONLINE_TIME = "retry_online_time";
    public static final String NEW_PHONE_BLE_OPEN_BROADCAST = "new_phone_ble_open_broadcast";
    public static final String BLE_BROADCAST_OPEN_RESULT = "open_result";
    public static final String BLE_BROADCAST_RETRY_TIME = "retry_time";
    public static final String NEW_PHONE_BLE_CONNECT = "new_phone_ble_connect";
    public static final String NEW_BLE_CONNECT_RESULT = "connect_result";
    public static final String NEW_BLE_USER_CANCEL = "user_cancel";
    public static final String NEW_BLE_PROCESS_TIME_COST = "process_time_cost";
    public static final String OLD_PHONE_P2P_CONNECT = "old_phone_p2p_connect";
    public static final String OLD_P2P_CONNECT_RESULT = "connect_result";
    public static final String CLIENT_DISCOVER_RESULT = "client_discover_result";
    public static final String OLD_P2P_CONNECT_TIME_COST = "connect_time_cost";
    public static final String CONNECT_SERVICE_FREQUENCY = "connect_service_frequency";
    public static final String NEW_PHONE_P2P_SERVICE_INIT = "new_phone_p2p_service_init";
    public static final String SERVICE_INIT_RESULT = "service_init_result";
    public static final String SERVICE_FREQUENCY = "service_frequency";
    public static final String P2P_SERVICE_RETRY_TIME = "retry_time";
    public static final String NEW_PHONE_P2P_CONNECT = "new_phone_p2p_connect";
    public static final String NEW_P2P_CONNECT_RESULT = "connect_result";
    public static final String NEW_P2P_PROCESS_TIME_COST = "process_time_cost";
    public static final String NEW_P2P_USER_CANCEL = "user_cancel";
    public static final String OLD_PHONE_WIFI_AP_CONNECT = "old_phone_wifi_ap_connect";
    public static final String OLD_WIFI_AP_CONNECT_RESULT = "connect_result";
    public static final String CONNECT_SUPPORT_CHANNEL = "connect_support_channel";
    public static final String OLD_WIFI_AP_IS_FROM = "is_from";
    public static final String OLD_WIFI_AP_CONNECT_TIME_COST = "connect_time_cost";
    public static final String SCAN_WIFI_TIME_COST = "scan_wifi_time_cost";
    public static final String NEW_PHONE_OPEN_WIFI_HOTSPOT = "phone_clone_new_phone_open_wifi_hotspot";
    public static final String HOTSPOT_OPEN_RESULT = "open_result";
    public static final String AP_CONFIG_TYPE = "ap_config_type";
    public static final String HOTSPOT_IS_FROM = "is_from";
    public static final String HOTSPOT_RETRY_TIME = "retry_time";
    public static final String HOST_INIT_TIME_COST = "host_init_time_cost";
    public static final String NEW_PHONE_WIFI_AP_CONNECT = "new_phone_wifi_ap_connect";
    public static final String NEW_WIFI_AP_PROCESS_TIME_COST = "process_time_cost";
    public static final String NEW_WIFI_AP_CONNECT_RESULT = "connect_result";
    public static final String NEW_WIFI_AP_IS_FROM = "is_from";
    public static final String NEW_WIFI_AP_CHANNEL_CONFIG = "channel_config";
    public static final String OLD_PHONE_SOCKET_CONNECT = "old_phone_socket_connect";
    public static final String OLD_SOCKET_CONNECT_RESULT = "connect_result";
    public static final String SESSION_CREATE_RESULT = "session_create_result";
    public static final String SOCKET_CREATE_RESULT = "socket_create_result";
    public static final String CONNECT_SOURCE = "connect_source";
    public static final String OLD_SOCKET_CONNECT_TIME_COST = "connect_time_cost";
    public static final String NEW_PHONE_SERVER_INIT = "new_phone_server_init";
    public static final String SERVER_INIT_RESULT = "server_init_result";
    public static final String SERVER_START_TIME = "server_start_time";
    public static final String SERVER_BIND_RESULT = "server_bind_result";
    public static final String MINA_GET_SESSION_RESULT = "mina_get_session_result";
    public static final String NEW_PHONE_SOCKET_CONNECT = "new_phone_socket_connect";
    public static final String NEW_SOCKET_CONNECT_RESULT = "connect_result";
    public static final String NEW_SOCKET_PROCESS_TIME_COST = "process_time_cost";
    public static final String NEW_SOCKET_IS_FROM = "is_from";
    public static final String NEW_SOCKET_CHANNEL_CONFIG = "channel_config";
    public static final String SWITCH_CHANNEL_TIME_COST = "switch_channel_time_cost";
    public static final String EVENT_IOS_FILE_SUMMARY = "event_ios_file_summary";
    public static final String TYPE_COUNT_MAP = "type_count_map";
    public static final String PAIRED_IOS_APP_VERSION = "paired_ios_app_version";
    public static final String ENABLE_LIVE_PHOTO_FEATURE = "enable_live_photo_feature"; // 实况图功能是否开启
    public static final String IS_ALL_COMPLETE = "is_all_complete";
    public static final String USER_CANCEL = "user_cancel";
    public static final String LIVE_PHOTO_MERGE_SUCCESS_COUNT = "live_photo_merge_success_count";
    public static final String LIVE_PHOTO_MERGE_FAIL_COUNT = "live_photo_merge_fail_count";
    public static final String LIVE_PHOTO_LACK_VIDEO_COUNT = "live_photo_lack_video_count";
    public static final String LIVE_PHOTO_MERGE_TOTAL_TIME = "live_photo_merge_total_time";
    public static final String LIVE_PHOTO_MERGE_FAIL_REASONS = "live_photo_merge_fail_reasons";
    public static final String ALL_TIMECOST = "all_timecost";
    public static final String HAS_MIRROR_PHOTO = "hasMirrorPhoto";
    public static final String SUPER_APP_DB_CHECK = "super_app_db_check";
    public static final String CHECK_CNT = "checkCnt";
    public static final String RIGHT_CNT = "rightCnt";
    public static final String WARN_CNT = "warnCnt";
    public static final String WARN_DBS = "warnDbs";
    public static final String STAGE = "stage";
    public static final String TIME_COST = "tc";
    public static final String APP_VER = "appVer";
    public static final String EVENT_ENCRYPTED_SP = "event_encrypted_sp"; //加密SP
    public static final String ENCRYPTED_SP_LIST = "encrypted_sp_list";
    public static final String UPDATE_CONFIRM_RESULT = "update_confirm_result";
    public static final String UPDATE_APK_INSTALL_RESULT = "update_apk_install_result"; //安装结果
    public static final String CHECK_RESULT = "checkResult";
    public static final String APK_VERSION = "apkVersion";
    public static final String ANDROID_VERSION = "androidVersion";
    /**
     * Same string as DEVICE_OS_VERSION, osVersion, so both constants address one key.
     */
    public static final String OS_VERSION = "osVersion";
    public static final String PHONE_FLAVOR = "phoneFlavor";
    public static final String VERSION_CODE = "versionCode";
    public static final String FLAVOR = "flavor";
    public static final String OS_VERSION_INT = "osVersionInt";
    public static final String ROLE = "role";
    public static final String INSTALL_RESULT = "installResult";
    public static final String FAIL_REASON = "failReason";
    public static final String QUICK_SETUP_CONNECT = "quick_setup_connect";
    /**
     * RESULT and RECORD_RESULT are both the key result. RESULT_SUCCESS and RESULT_FAIL encode
     * outcomes as "1" and "0", while SUCCESS and FAIL below use words, so the receiver sees a
     * different value depending on which pair a caller picks.
     */
    public static final String RESULT = "result";
    public static final String RESULT_SUCCESS = "1";
    public static final String RESULT_FAIL = "0";
    public static final String REASON = "reason";
    public static final String REASON_1 = "1";
    public static final String REASON_2 = "2";
    public static final String REASON_3 = "3";
    public static final String TYPE = "type";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String ENTER_QUICK_SETUP = "enter_quick_setup";
    public static final String WALLET_CARD_RESTORE = "wallet_card_restore";
    public static final String USAGE_TIME = "usage_time";
    public static final String TIMEOUT_TYPE = "timeout_type";
    public static final String TIMEOUT_TYPE_0 = "0";
    public static final String TIMEOUT_TYPE_1 = "1";
    public static final String TIMEOUT_TYPE_2 = "2";
    public static final String SUCCESS = "success"; // 结果
    public static final String FAIL = "fail"; // 失败
    public static final String SKIP = "skip";
    public static final String FLAG_FALSE = "0";
    public static final String FLAG_TRUE = "1";
    public static final String IN_BOOT_REG = "in_boot_reg";
    public static final String IN_BOOT_REG_NO = "0";
    public static final String IN_BOOT_REG_YES = "1";
    public static final String USER_CLICK_TO_WALLET_APP = "user_click_to_wallet_app";
    public static final String CLICK = "click";
    public static final String CLICK_NO = "0";
    public static final String CLICK_YES = "1";
    public static final String PHONE_TYPE = "phone_type";
    public static final String PHONE_TYPE_0 = "0";
    public static final String PHONE_TYPE_1 = "1";
    public static final String SHOW_WALLET_CARD_RESTORE = "show_wallet_card_restore";
    public static final String HAS_PLUGIN = "has_plugin"; // 是否有插件
    public static final String HAS_PLUGIN_NO = "0";
    public static final String HAS_PLUGIN_YES = "1";
    public static final String PLUGIN_RESULT = "plugin_result";
    public static final String PLUGIN_RESULT_0 = "0";
    public static final String PLUGIN_RESULT_1 = "1";
    public static final String SHOW = "show";
    public static final String SHOW_0 = "0";
    public static final String SHOW_1 = "1";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_TYPE_0 = "0";
    public static final String NETWORK_TYPE_1 = "1";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_0 = "0";
    public static final String ACCOUNT_1 = "1";
    public static final String SHIFT_COUNT = "shift_count";
    public static final String CLONE_APP_TRANS_RESULT = "clone_app_trans_result";
    public static final String BEFORE_CLONE = "before_clone"; // 进入迁移前
    public static final String AFTER_CLONE = "after_clone"; // 进入迁移后
    public static final String IS_COVER_MULTI_APP = "is_cover_multi_app";
    public static final String ENTER_CLONE_RECORD_LIST = "enter_clone_record_list";
    public static final String INGOING_COUNT = "ingoingCount";
    public static final String OUTGOING_COUNT = "outgoingCount";
    /**
     * Same key string as RESULT. Its codes "1" and "0" match RESULT_SUCCESS and RESULT_FAIL, so in
     * a sent map the two cannot be told apart by key or value.
     */
    public static final String RECORD_RESULT = "result";
    public static final String RECORD_RESULT_1 = "1";
    public static final String RECORD_RESULT_0 = "0";
    public static final String ENTER_CLONE_RECORD = "enter_clone_record";
    /**
     * Same key string as TYPE, with matching "1" and "2" codes.
     */
    public static final String RECORD_TYPE = "type";
    public static final String RECORD_TYPE_1 = "1";
    public static final String RECORD_TYPE_2 = "2";
    public static final String DEL_CLONE_RECORD = "del_clone_record";
    public static final String DEL_COUNT = "del_count"; // 删除数
    public static final String DEL_TIME = "del_time"; // 删除时间
    public static final String RECORD = "record";
    public static final String MSG = "msg";

    /**
     * Shared random id read by every report path. It starts as the empty string, which
     * reportCommonEvent treats as absent. A static field with no synchronization, so each reader
     * sees whichever value was last assigned through setRandomId.
     */
    public static String randomId = "";

    /**
     * 获得随机id
     */
    public static String getRandomId() {
        // Returns the field as it stands: the empty string until setRandomId runs, or null if
        // setRandomId was given null.
        return randomId;
    }

    /**
     * init
     */
    public static void initTracker(Context context) {
        // Initializes the same OplusTrackCompat singleton that every report method in this class
        // calls. The Context argument is not passed on.
        OplusTrackCompat.getInstance().init();
    }

    /**
     * 通用埋点，随机id不为空时一并上报
     *
     * @param context  context
     * @param eventTag 埋点
     */
    public static void reportCommonEvent(Context context, String eventTag) {
        // Read once, so the check and the value put into the map agree even if setRandomId runs on
        // another thread between them.
        String rid = getRandomId();
        // TextUtils.isEmpty is true for both null and "". In either case the event goes out with a
        // null map, rather than with a randomID entry that has no content.
        if (TextUtils.isEmpty(rid)) {
            reportCommon(context, eventTag, null);
        } else {
            // A new map per call, so nothing the caller owns is changed. For example, with
            // randomId "abc" the map sent is {randomID=abc}.
            HashMap<String, String> map = new HashMap<>();
            map.put(RANDOM_ID, rid);
            reportCommon(context, eventTag, map);
        }
    }

    /**
     * Sends one common event with DCS_EVENT_ID as the first argument and the caller's tag second.
     * The map is passed through untouched and may be null, as when reportCommonEvent has no random
     * id. Nothing is returned, so a failure is visible only in the log.
     */
    public static void reportCommon(Context context, String tag, Map<String, String> map) {
        // Logged before the try, so this line appears even when tracking then fails with
        // NoSuchMethodError.
        BackupLogger.info(TAG, "onCommon, eventId = " + tag);
        try {
            // The boolean that trackEventSimple returns is ignored here, unlike in
            // reportEventWithResult.
            OplusTrackCompat.getInstance().trackEventSimple(DCS_EVENT_ID, tag, map);
        } catch (NoSuchMethodError e) {
            BackupLogger.warn(TAG, "onCommon, NoSuchMethodError : " + e);
        }
    }

    /**
     * Sends an event with a caller-chosen event id and random id, bypassing both DCS_EVENT_ID and
     * the shared randomId field. Returns the tracker's result, or false when the method is missing
     * at runtime. The map is passed on without the randomID or duration entries the KV path adds.
     */
    public static boolean reportEventWithId(Context context, String tag, String eventId,
                                            String randomId, Map<String, String> map) {
        // Starts false so that the NoSuchMethodError path returns false without another
        // assignment.
        boolean ret = false;
        try {
            ret = OplusTrackCompat.getInstance().trackEvent(eventId, tag, randomId, map);
        } catch (NoSuchMethodError e) {
            // The message reads onCommon in this method and in reportEventWithResult too, so in
            // the log these warnings cannot be told apart from reportCommon's.
            BackupLogger.warn(TAG, "onCommon, NoSuchMethodError : " + e);
        }
        return ret;
    }

    /**
     * Passes tag as the tracker's first argument and result as its second. This is the reverse of
     * reportCommon, where the caller's tag goes second. Returns the tracker's boolean, or false
     * when the method is missing at runtime.
     */
    public static boolean reportEventWithResult(Context context, String tag, String result, Map<String, String> map) {
        // Default returned when NoSuchMethodError is caught.
        boolean ret = false;
        try {
            ret = OplusTrackCompat.getInstance().trackEventSimple(tag, result, map);
        } catch (NoSuchMethodError e) {
            BackupLogger.warn(TAG, "onCommon, NoSuchMethodError : " + e);
        }
        return ret;
    }

    /**
     * Sends eventId under KV_EVENT_TAG with a fresh map of two entries, eventid and randomID. For
     * example, "app_launch" with randomId "r1" sends {eventid=app_launch, randomID=r1}.
     */
    public static void reportEvent(Context context, String eventId) {
        String rid = getRandomId();
        // Logged at debug level with the random id, which helps match an event to its run when
        // reading logs.
        BackupLogger.debug(TAG, "onEvent, eventID = " + eventId + ", randomID:" + rid);
        // Built here, so callers supply no map and none of theirs is changed.
        Map<String, String> map = new HashMap<>();
        map.put(EVENT_ID_KEY, eventId);
        // Always written, unlike in reportCommonEvent. An empty id goes out as "", and a null id
        // is stored as null, which HashMap accepts.
        map.put(RANDOM_ID, rid);
        // Nothing here catches NoSuchMethodError, so that error would reach the caller of
        // reportEvent.
        OplusTrackCompat.getInstance().trackEventSimple(KV_EVENT_TAG, eventId, map);
    }

    /**
     * Shortcut for the KV path with sanitizing on, so commas in the map's values are turned into
     * underscores. The caller's map is modified in place, as described at reportKvEventSanitized.
     */
    public static void reportKvEvent(Context context, String event, Map<String, String> map) {
        reportKvEventSanitized(context, event, map, true);
    }

    /**
     * The map must be non-null and writable: it is changed in place, and the caller sees the added
     * randomID and duration entries and the rewritten values afterwards. A null map throws
     * NullPointerException at the first put, and an immutable map rejects the put with
     * UnsupportedOperationException.
     */
    public static void reportKvEventSanitized(Context context, String event, Map<String, String> map, boolean sanitize) {
        BackupLogger.debug(TAG, "onKVEvent, eventID = " + event);

        // Overwrites any randomID a caller put in, including values set through CANCEL_RANDOM_ID
        // or TRANSMISSION_RANDOM_ID, which are the same key.
        map.put(RANDOM_ID, getRandomId());
        // The duration sent on this path is always "0", whatever the caller supplied under
        // DURATION.
        map.put(DURATION, String.valueOf(0));

        // 逐项替换取值中的逗号，空值保持原样
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Covers every entry, including the randomID and duration just added. sanitizeValue
            // returns null for a null value, so nothing here dereferences null.
            String value = entry.getValue();
            // When sanitize is false the loop still runs but writes each value back unchanged.
            if (sanitize) {
                value = DcsEventUtil.sanitizeValue(value);
            }
            // Values that are null or only whitespace after sanitizing are not written back, so
            // the original value stays. For example, a randomID of "" remains "", and "  " stays "
            // ", while "a,b" becomes "a_b".
            if (value != null && !value.trim().isEmpty()) {
                // The key already exists, so this put replaces a value and adds no entry. For
                // HashMap that is not a structural change, so the ongoing entrySet iteration does
                // not throw ConcurrentModificationException.
                map.put(entry.getKey(), value);
            }
        }
        // Sent under KV_EVENT_TAG with the event name second. Nothing catches NoSuchMethodError
        // here, so that error reaches the caller.
        OplusTrackCompat.getInstance().trackEventSimple(KV_EVENT_TAG, event, map);
    }

    /**
     * 将逗号转换为下划线
     *
     * @param value 待转换的字符串
     * @return 调整后的字符串
     */
    public static String sanitizeValue(String value) {
        // Null is returned as null, which lets reportKvEventSanitized leave null values where they
        // are.
        if (value == null) {
            return null;
        }
        // Replaces every comma, not just the first. For example, "com.a,com.b,com.c" becomes
        // "com.a_com.b_com.c"; other characters, including spaces and semicolons, are unchanged.
        return value.replace(',', '_');
    }

    /**
     * 设置随机id
     *
     * @param id rid
     */
    public static void setRandomId(String id) {
        // Assigns without any check, so null or "" are stored as given. reportCommonEvent then
        // omits the id, while reportEvent and reportKvEventSanitized still put the empty or null
        // value under randomID.
        randomId = id;
    }
}
