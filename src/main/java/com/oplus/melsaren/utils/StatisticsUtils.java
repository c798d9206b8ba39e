/*
 * Collects phone-clone statistics in one process-wide OpManager registered under DEFAULT_OP_TAG,
 * and reports them as events through DcsEventUtil. Nearly every static setter, getter and add
 * method goes through checkOpManager, which creates a manager seeded with an ERR_START flow
 * whenever none is registered, so recording can begin before start(). end and errorEnd flatten the
 * manager with toMap, report it once and clear it; clearing also empties the shared registry, so
 * the next call starts a new manager. saveKey persists the op-id trail to SharedPreferences, and
 * commitLastRecord later turns that trail into result and connect reasons, reports them and wipes
 * the record. A separate per-app detail map is filled by setUploadAppDetails and the setApp...
 * methods, then sent and dropped by uploadAppDetails.
 */
package com.oplus.melsaren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.backuprestore.common.utils.SecureUtils;
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.app.MarketAppInfo;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.file.scan.entity.AppSizeBean;
import app.clone.stats.DcsEventUtil;
import app.json2.JsonUtils;
import app.pc.transfer.TransferData;
import brineto.strategy.BrineToAppStrategyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for stats.
 */
public class StatisticsUtils {
    /**
     * Public key names shared with callers; toMap writes CHANNEL_VALUE, FREQUENCY, WIFI_STANDARD
     * and LINK_SPEED from this group as report map keys.
     */
    public static final String CHANNEL_VALUE = "CHANNEL_VALUE";
    public static final String COUNTER = "counter";
    public static final String FREQUENCY = "FREQUENCY";
    public static final String ELAPSE_TIME = "elapse_time";
    public static final String WIFI_STANDARD = "WIFI_STANDARD";
    public static final String TEMPERATURE = "temperature";
    public static final String SYSTEM_TYPES = "system_types";
    public static final String SELECT_TYPES = "select_types";
    public static final String SELECT_APK_SIZE = "select_apk_size";
    public static final String IS_BREAK_RESUME = "is_break_resume";
    public static final String IS_DOWNGRADE = "is_downgrade";
    public static final String LINK_SPEED = "LINK_SPEED";
    public static final String IOS_THERMAL_CTRL_INFO = "iOSThermalCtrlInfo";
    public static final String EVENT_APP_INSTALL_OPTIMIZE_LIST = "app_install_optimize_list";
    public static final String SELECT_ITEM_COUNT = "select_item_count";
    public static final String SELECT_ITEM_SIZE = "select_item_size";
    public static final String SELECT_APP_DATA_SIZE = "select_appdata_size";
    public static final String SELECT_APP_TOTAL_SIZE = "select_app_total_size";
    public static final String SELECT_TRANSFER_APP_DATA_APPS = "select_transfer_appdata_apps";
    public static final String SELECT_TOTAL_SIZE = "select_total_size";
    public static final String THERMAL_LEVEL = "thermal_level";
    public static final String OLD_PHONE_PLUGIN_VERSION = "old_phone_plugin_version";
    public static final String NEW_PHONE_PLUGIN_APP_VERSION = "new_phone_plugin_app_version";
    public static final String NEW_PHONE_PERFORMANCE_SAMPLING_MAP = "new_phone_performance_sampling_map";
    public static final String OLD_PHONE_PERFORMANCE_SAMPLING_MAP = "old_phone_performance_sampling_map";
    public static final String PERFORMANCE = "performance";
    public static final String OLD_PHONE_SCAN_INFO_MAP = "old_phone_scan_info_map";
    public static final String OLD_PHONE_START_CLONE_INFO_MAP = "old_phone_start_clone_info_map";
    public static final String MEDIA_SCAN_TIME = "media_scan_time";
    public static final String APP_SCAN_TIME = "app_scan_time";
    public static final String MEDIA_DISTRIBUTION = "media_distribution";
    public static final String MEDIA_SIZE = "media_size";
    public static final String SCANNED_TOTAL_WIFI_COUNT = "scanned_total_wifi_count";
    public static final String SCANNED_5G_WIFI_COUNT = "scanned_5g_wifi_count";
    public static final String APPLICATION_MAPPING_RULE = "application_mapping_rule";
    public static final String SPEED_SAMPLE = "speed_sample";
    public static final String SCAN_APPS = "scan_apps";
    public static final String PACKAGE_MAPPING = "package_mapping";
    public static final String PLUGIN_EVENTS = "plugin_events";
    public static final String OPTIMIZE_LIST = "optimize_list";
    public static final String SEND_FAILED_FILE_INFO = "SendFailedFileInfo";
    public static final String KEY_OLD_PHONE_SEND_FAIL_FILE_INFOS = "phone_clone_old_phone_send_fail_file_infos";
    public static final String ENTRY_BOOT_REG = "BOOT_REG";
    public static final String ENTRY_LOCAL = "LOCAL";
    public static final String ENTRY_NOTIFICATION = "NOTIFICATION";
    public static final String ENTRY_UNKNOWN = "OTHER_APP_BUT_UNKNOW";
    public static final String FREEZE_APP_EVENT = "freezeAppEvent";
    private static final String TAG = "StatisticsUtils";
    /**
     * Compile-time true, so onEvent reports every uncommitted manager that reaches endOps; with
     * false, onEvent would still build the map but would log and report nothing.
     */
    private static final boolean STATISTICS_ENABLE = true;
    private static final boolean DEBUG = false;
    /**
     * PHONE_CLONE_VERSION plus VERSION_SEPERATOR form the "v1_" prefix that oldPhoneBuildKey
     * writes. newPhoneBuildKey writes the same prefix as a literal, so changing these constants
     * does not change that key.
     */
    private static final String PHONE_CLONE_VERSION = "v1";
    private static final String VERSION_SEPERATOR = "_";
    /**
     * Joins op ids in flow strings and saved keys, and also splits the leading storage number from
     * backup error content in toMap. POSSIBLE_BREAK_CAUSES and getFailOpFlows expect it to be "-".
     */
    private static final String OP_SEPERATOR = "-";
    /**
     * replaceComma swaps every comma for this char in reported values, for example "a,b" becomes
     * "a_b".
     */
    private static final char REPLACE_COMMA_CHAR = '_';
    /**
     * Keys of the flat map that toMap builds for the 20011 report. Some are private, so callers
     * cannot write them directly.
     */
    private static final String KEY_IS_BREAK_RESUME = "IS_BREAK_RESUME";
    private static final String KEY_ESTIMATE_TIME = "ESTIMATE_TIME";
    private static final String KEY_CONNECT_TIME_COST = "CONNECT_TIME_COST";
    private static final String KEY_AVG_TRANSFER_SPEED = "TRANSFER_SPEED";
    private static final String KEY_NEW_AVG_TRANSFER_SPEED = "NEW_TRANSFER_SPEED";
    private static final String KEY_DATA_TRANSFERRED = "DATA_TRANSFERRED";
    private static final String KEY_TOTAL_TIME_COST = "TOTAL_TIME_COST";
    private static final String KEY_STORAGE_LEFT_AFTER_BACKUP = "STORAGE_LEFT_AFTER_BACKUP";
    public static final String KEY_STORAGE_LEFT_AFTER_RESTORE = "STORAGE_LEFT_AFTER_RESTORE";
    private static final String KEY_NEW_TOTAL_TIME_COST = "NEW_TOTAL_TIME_COST";
    private static final String KEY_OLD_TOTAL_TIME_COST = "OLD_TOTAL_TIME_COST";
    private static final String KEY_ITEM_TIME_COST = "ITEM_TIME_COST";
    private static final String KEY_TRANSFER_COUNT = "TRANSFER_COUNT";
    private static final String KEY_CONTACTS_COUNT = "CONTACTS_COUNT";
    private static final String KEY_SMS_COUNT = "SMS_COUNT";
    private static final String KEY_MMS_COUNT = "MMS_COUNT";
    private static final String KEY_CALENDAR_COUNT = "CALENDAR_COUNT";
    private static final String KEY_APP_COUNT = "APP_COUNT";
    private static final String KEY_CALLLOG_COUNT = "CALLLOG_COUNT";
    private static final String KEY_PICTURE_COUNT = "PICTURE_COUNT";
    private static final String KEY_VIDEO_COUNT = "VIDEO_COUNT";
    private static final String KEY_AUDIO_COUNT = "AUDIO_COUNT";
    private static final String KEY_DOCUMENT_COUNT = "DOCUMENT_COUNT";
    private static final String KEY_FILE_ENCRYPTION_COUNT = "FILE_ENCRYPTION_COUNT";
    private static final String KEY_PHONE_CLONE_FLOW = "PHONE_CLONE_FLOW";
    private static final String KEY_PHONE_CLONE_RESULT = "PHONE_CLONE_RESULT";
    /**
     * Values of KEY_PHONE_CLONE_RESULT. toMap chooses one from manager.isSuccess();
     * commitLastRecord chooses one from whether a failure reason was found.
     */
    private static final String VALUE_PHONE_CLONE_SUCCESS = "success";
    private static final String VALUE_PHONE_CLONE_FAILED = "failed";
    /**
     * Failure reasons that commitLastRecord picks from the saved op trail. kill_process is the
     * fallback when none of the ids it checks appears in the trail.
     */
    private static final String VALUE_OLD_PHONE_USER_STOP = "user_stop";
    private static final String VALUE_OLD_PHONE_BACKUP_ERROR = "backup_error";
    private static final String VALUE_OLD_PHONE_OTHER_APPLICATION_EXCEPTION = "app_exception";
    private static final String VALUE_OLD_PHONE_WIFI_ERROR = "wifi_error";
    private static final String VALUE_OLD_PHONE_UNKNOWN = "unknown_error";
    private static final String VALUE_OLD_PHONE_KILL_PROCESS = "kill_process";
    /**
     * SharedPreferences file and entry names used by saveKey, commitLastRecord and
     * cleanLastRecord. saveKey also stores "randomID" and NEW_PHONE_MODEL in the same file.
     */
    public static final String PHONE_CLONE_LAST_RESULT_RECORD = "phone_clone_last_result_pref";
    public static final String PHONE_CLONE_LAST_KEY = "phone_clone_last_key";
    public static final String PHONE_CLONE_LAST_RESULT_IS_COMMIT = "phone_clone_last_result_is_commit";

    private static final String KEY_OLD_PHONE_KEYS = "old_phone_keys";
    /**
     * Connect result values written by commitLastRecord. The failed reasons are chosen from the
     * first connect id found in its else-if chain.
     */
    private static final String CONNECT_SUCCESS = "connect_success";
    private static final String CONNECT_FAILED = "connect_failed";
    private static final String CONNECT_WIFI_TIMEOUT = "connect_wifi_timeout";
    private static final String CONNECT_SESSION_FAILED = "connect_session_failed";
    private static final String CONNECT_SESSION_TIMEOUT = "connect_session_timeout";
    private static final String CONNECT_SOCKET_FAILED = "connect_socket_failed";
    private static final String CONNECT_SOCKET_TIMEOUT = "connect_socket_timeout";
    private static final String CONNECT_WIFI_DISCONNECT = "connect_wifi_disconnect";
    private static final String CONNECT_WIFI_AP_FAILED = "connect_wifi_ap_failed";
    private static final String CONNECT_WIFI_AP_TIMEOUT = "connect_wifi_ap_timeout";

    /**
     * Keys of the last-record event. KEY_OLD_PHONE_LAST_RECORD holds the same text that
     * commitLastRecord passes as a literal event id.
     */
    private static final String KEY_OLD_PHONE_CONNECT_RESULT = "old_phone_connect_result";
    private static final String KEY_OLD_PHONE_ERROR_REASON = "old_phone_error_reason";
    private static final String KEY_OLD_PHONE_CONNECT_FAILED_REASON = "old_phone_connect_failed_reason";
    private static final String KEY_OLD_PHONE_LAST_RECORD = "phone_clone_old_phone_last_record";

    public static final String KEY_OLD_PHONE_BRAND = "OLD_PHONE_BRAND";

    /**
     * The only tag under which start() stores a manager. Every static helper here looks up this
     * tag.
     */
    private static final String DEFAULT_OP_TAG = "MAIN_OPS";
    /**
     * Flow ids placed around a session. start() seeds 0, checkOpManager seeds -1 when it has to
     * create a manager, end() appends 1 and errorEnd() appends 2. endOps treats a two-entry list
     * that begins with 0 or -1 as empty and does not report it.
     */
    private static final int DEFAULT_START = 0;
    private static final int DEFAULT_END = 1;
    private static final int ERR_START = -1;
    private static final int ERR_END = 2;

    /**
     * Divisor used by OpManager.setEstimateTime: 150000 ms / 60000 gives 2 minutes, and the
     * remainder is dropped.
     */
    private static final int MINUTE_TO_MILLISECOND = 60 * 1000;
    /**
     * Binary step for changeSizeUnit. A G value is multiplied by it and a K value is divided by it
     * to get MB.
     */
    private static final float FLOAT_1024 = 1024.0f;

    /**
     * Positions in an UploadAppDetail stage string that setAppDetailStep overwrites with a single
     * digit. uploadAppDetails checks position 0 for "1", which is APP_INSTALLED_SUCCESS.
     */
    public static final int INDEX_STEP_INSTALL = 0;
    public static final int INDEX_STEP_RESTORE_DATA_DATA = 1;
    public static final int INDEX_STEP_RESTORE_ANDROID_DATA = 2;
    public static final int INDEX_STEP_ENABLED = 3;

    // app
    public static final int APP_INSTALLED_SUCCESS = 1;
    /**
     * Further digits for stage position 0 besides success. setAppInstallResult itself only ever
     * writes APP_INSTALLED_SUCCESS.
     */
    public static final int APP_INSTALLED_SKIP = 2;
    public static final int APP_INSTALLED_FAIL = 3;
    public static final int APP_INSTALLED_CANCEL = 4;

    /**
     * Status digits callers pass for the enabled and restore positions of the stage string.
     */
    public static final int APP_ENABLED = 1;

    public static final int APP_RESTORE_DATA_DATA_END = 1;
    public static final int APP_RESTORE_ANDROID_DATA_END = 1;


    public static final String KEY_NEW_PHONE_SUPPORT_PLUGIN = "NEW_PHONE_SUPPORT_PLUGIN";
    public static final String KEY_OLD_PHONE_SUPPORT_PLUGIN = "OLD_PHONE_SUPPORT_PLUGIN";
    /**
     * Key of the size breakdown that toMap writes only when the total selected size has at least
     * seven parts.
     */
    private static final String KEY_TRANSFER_DATA_SIZE_UNIT_M = "KEY_TRANSFER_DATA_SIZE_UNIT_M";
    // 保存新手机cpu信息
    public static final String NEW_PHONE_CPU_INFO = "NEW_PHONE_CPU_INFO";
    // 保存旧手机cpu信息
    public static final String OLD_PHONE_CPU_INFO = "OLD_PHONE_CPU_INFO";
    public static final String NEW_PHONE_DBS_CAPACITY = "NEW_PHONE_DBS_CAPACITY";
    public static final String OLD_PHONE_DBS_CAPACITY = "OLD_PHONE_DBS_CAPACITY";
    public static final String KEY_NEW_PHONE_IS_OVERSEA = "NEW_PHONE_IS_OVERSEA";
    public static final String KEY_OLD_PHONE_IS_OVERSEA = "OLD_PHONE_IS_OVERSEA";
    public static final String KEY_SPEED_AT_NEW_PHONE_STOP = "SPEED_AT_NEW_PHONE_STOP";

    public static final String KEY_QUESTION_INDEX = "QUESTION_INDEX";
    /**
     * Role values that setRole stores on the manager. toMap does not write the role into the
     * report.
     */
    public static final int ROLE_OLD_PHONE = 0;
    public static final int ROLE_NEW_PHONE = 1;
    public static final String KEY_NEW_PHONE_STOP_TIME = "NEW_PHONE_STOP_TIME";
    public static final String KEY_NEW_PHONE_AVAILABLE_SIZE = "NEW_PHONE_AVAILABLE_SIZE_UNIT_M";
    public static final String KEY_NEW_PHONE_BATTERY_LEVEL = "NEW_PHONE_BATTERY_LEVEL";
    public static final String KEY_NEW_PHONE_MODEL = "NEW_PHONE_MODEL";
    public static final String KEY_NEW_PHONE_ANDROID_VERSION = "NEW_PHONE_ANDROID_VERSION";
    public static final String KEY_NEW_PHONE_OS_VERSION = "NEW_PHONE_OS_VERSION";
    public static final String KEY_NEW_PHONE_APP_VERSION = "NEW_PHONE_APP_VERSION";
    public static final String KEY_NEW_PHONE_APP_VERSION_CODE = "NEW_PHONE_APP_VERSION_CODE";
    public static final String KEY_NEW_PHONE_TRANSFER_VERSION = "NEW_PHONE_TRANSFER_VERSION";
    public static final String KEY_OLD_PHONE_MODEL = "OLD_PHONE_MODEL";
    public static final String KEY_OLD_PHONE_ANDROID_VERSION = "OLD_PHONE_ANDROID_VERSION";
    public static final String KEY_OLD_PHONE_OS_VERSION = "OLD_PHONE_OS_VERSION";
    public static final String KEY_OLD_PHONE_APP_VERSION = "OLD_PHONE_APP_VERSION";
    public static final String KEY_OLD_PHONE_APP_VERSION_CODE = "OLD_PHONE_APP_VERSION_CODE";
    public static final String KEY_OLD_PHONE_TRANSFER_VERSION = "OLD_PHONE_TRANSFER_VERSION";
    public static final String KEY_OLD_PHONE_BATTERY_LEVEL = "OLD_PHONE_BATTERY_LEVEL";
    public static final String KEY_OLD_PHONE_AVAILABLE_SIZE = "OLD_PHONE_AVAILABLE_SIZE_UNIT_M";
    public static final String KEY_BACKUP_FAILED_IDS = "BACKUP_FAILED_IDS";
    public static final String KEY_RESTORE_FAILED_IDS = "RESTORE_FAILED_IDS";
    public static final String KEY_TRANSMIT_FAILED_IDS = "TRANSMIT_FAILED_IDS";
    public static final String KEY_CHANNEL = "CHANNEL";
    public static final String KEY_ENTRY_OF_PHONE_CLONE = "ENRTY_OF_PHONE_CLONE";
    public static final String KEY_START_FROM_WHICH_BUTTON = "START_FROM_WHICH_BUTTON";
    public static final String VALUE_START_FROM_SELECT_DETAILS = "select_details";
    public static final String PARAM_NEW_PHONE_DEVICE_NAME = "NEW_PHONE_DEVICE_NAME";
    public static final String PARAM_NEW_PHONE_OTA_VER = "NEW_PHONE_OTA_VER";
    public static final String PARAM_OLD_PHONE_DEVICE_NAME = "OLD_PHONE_DEVICE_NAME";
    public static final String PARAM_OLD_PHONE_OTA_VER = "OLD_PHONE_OTA_VER";
    public static final String OLD_PHONE_PERFORMANCE_SAMPLING = "old_phone_performance_sampling";
    public static final String OLD_PHONE_SCAN_INFO = "old_phone_scan_info";
    public static final String OLD_PHONE_START_CLONE_INFO = "old_phone_start_clone_info";
    public static final String RECEIVE_TRANSMISSION_COMPLETE = "receive_transmission_complete";
    public static final String TRANSMISSION_COMPLETE = "transmission_complete";

    public static final String INFO = "info";
    private static final String NEW_PHONE_MODEL = "new_phone_model";

    private static final String TRANSFER_APP_DETAIL_INFO_KEY = "app_detail";

    /**
     * toMap writes KEY_TRANSFER_DATA_SIZE_UNIT_M only when the total selected size splits on "_"
     * into at least this many parts. Parts beyond the seventh are ignored.
     */
    private static final int DATA_SIZE_INFO_ARRAY_MIN_LEN = 7;

    private static final String EVENT_TRANSFER_APP_DETAIL_INFO = "transfer_app_detail";

    private static final String KEY_CAUSE_OF_FAILURE = "CAUSE_OF_FAILURE";
    /**
     * Op ids wrapped in dashes so that guessCauseOfFailure matches whole ids inside a "-"-joined
     * flow rather than digits within a longer id. Array order sets priority: a flow containing
     * both 215 and 212 yields "212".
     */
    private static final String[] POSSIBLE_BREAK_CAUSES =
            {"-212-", "-215-", "-226-", "-216-", "-220-", "-221-"};
    /**
     * Keys for the content of the first backup-error and restore-error flows that toMap finds.
     */
    private static final String KEY_BACKUP_ERR_INFO = "BACKUP_ERR_INFO";
    private static final String KEY_RESTORE_ERR_INFO = "RESTORE_ERR_INFO";
    /**
     * Set by asNewPhone and cleared by clearNewPhoneRoll. In this class only isAsNewPhone reads
     * it.
     */
    private static boolean sAsNewPhone = false;
    /**
     * Created by the init methods and set back to null by reset; they are null until initialised.
     * The uploadDCS method of each class reads these static fields.
     */
    private static QuickSetupConnect sQuickSetupConnect = null;
    private static ShowWalletCardRestore sShowWalletCardRestore = null;
    /**
     * Created lazily by getGson with double-checked locking. Because the field is volatile, a
     * thread that sees it non-null also sees a fully built Gson.
     */
    private static volatile Gson sGson;
    private static Object sGsonLock = new Object();
    /**
     * Per-app details that findUploadAppDetail looks up as packageName + "_" + userId. The map is
     * null before setUploadAppDetails and again after uploadAppDetails; while it is null, every
     * setApp... call does nothing.
     */
    private static Map<String, UploadAppDetail> sUploadAppDetails;

    /**
     * Registry of managers. start() only ever puts under DEFAULT_OP_TAG, and OpManager.clear
     * empties the whole map, so after a clear the next checkOpManager call creates a new manager.
     */
    private static final ConcurrentHashMap<String, OpManager> MAP_OP_MANAGERS
            = new ConcurrentHashMap<>();
    private static final String KEY_TOTAL_ALL_DATA_SIZE = "TOTAL_ALL_DATA_SIZE";
    private static final String KEY_MAX_APP_SIZE = "MAX_APP_SIZE";
    private static final String KEY_TOTAL_PICTURE_DATA_SIZE = "TOTAL_PICTURE_DATA_SIZE";
    private static final String KEY_TOTAL_AUDIO_DATA_SIZE = "TOTAL_AUDIO_DATA_SIZE";
    private static final String KEY_TOTAL_DOCUMENT_DATA_SIZE = "TOTAL_DOCUMENT_DATA_SIZE";
    private static final String KEY_TOTAL_VIDEO_DATA_SIZE = "TOTAL_VIDEO_DATA_SIZE";
    private static final String SELECT_APP_AND_APP_DATA_AND_SUPER_APP_SIZE = "SELECT_APP_AND_DATA_SIZE";

    /**
     * Returns the live registry, with a raw type, not a copy. Anything removed through it is gone
     * for every static method.
     */
    public static ConcurrentHashMap getOpManagerMap() {
        return MAP_OP_MANAGERS;
    }

    /**
     * Statics the operation with the default op tag.
     */
    public static OpManager addCountInfo(int type, int count) {
        // Goes through checkOpManager, so a call before start() creates a manager seeded with -1.
        // A later count for the same type replaces the earlier one instead of adding to it, and
        // the commit flag does not block it.
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.addCountInfo(type, count);
        return manager;
    }

    /**
     * Statics the operation with the default op tag.
     */
    public static OpManager addInfo(TimeCost cost) {
        // Unlike addOp, this appends even after the manager is committed. toMap only uses costs
        // whose op is one of the three item time-cost ids.
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.add(cost);
        return manager;
    }

    /**
     * Statics the operation with the default op tag.
     */
    public static OpManager addOp(OpFlow opFlow) {
        // Flows are dropped once the manager is committed by end, errorEnd or stopAndCommit, so a
        // flow added late does not change a report that has already been sent.
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        if ((manager != null) && !manager.hasCommit()) {
            manager.add(opFlow);
        }
        return manager;
    }

    public static void asNewPhone() {
        sAsNewPhone = true;
    }

    /**
     * Returns the same field as getQuickSetupConnect: null until initQuickSetupConnect runs and
     * again after reset.
     */
    public static QuickSetupConnect peekQuickSetupConnect() {
        return sQuickSetupConnect;
    }

    public static ShowWalletCardRestore peekShowWalletCardRestore() {
        return sShowWalletCardRestore;
    }

    /**
     * Converts a size string to MB.
     * A value with a K\M\G\B unit is converted by that unit, a value without unit is taken as bytes.
     */
    public static long changeSizeUnit(final String fileSize) {
        // Worked cases: "1.5GB" loses its B, becomes "1.5G" and gives 1.5 × 1024 = 1536. "2.6MB"
        // rounds to 3. "512KB" gives 0.5, which truncates to 0 and is then raised to 1. "3145728B"
        // only loses its B, no unit is left, and the byte path gives 3. Null, empty or blank input
        // returns 1, and text that does not parse counts as 0.
        long retSize = 1;
        if (isNullOrEmpty(fileSize)) {
            return retSize; // 默认为 1M
        }
        String fileSizeTemp = fileSize;

        // A trailing B is removed and the rest trimmed, with non-breaking spaces deleted, so "2.6"
        // + non-breaking space + "MB" becomes "2.6M". An ordinary inner space survives here and is
        // trimmed off just before parsing.
        if (fileSize.endsWith("B")) {
            fileSizeTemp = fileSize.substring(0, fileSize.length() - 1)
                    .trim().replaceAll("\\u00A0", ""); //去除多余空格
        }
        // Checks whether a unit letter is still present. A trailing "B" at this point means the
        // input ended in "BB", for example "1048576BB" gives 1. A value that ended in a single B
        // has already lost it and goes to the byte path below.
        if (fileSizeTemp.endsWith("G") || fileSizeTemp.endsWith("M")
                || fileSizeTemp.endsWith("K") || fileSizeTemp.endsWith("B")) {
            final String newFileSize = fileSizeTemp.substring(0, fileSizeTemp.length() - 1);
            char temp = newFileSize.charAt(newFileSize.length() - 1);
            System.out.println(temp);
            System.out.println((int) temp);

            // trim removes any space that sat between number and unit, for example "2.6 " left
            // from "2.6 MB".
            float size = parseFloat(newFileSize.trim());
            long newPhoneSize = 1;
            if (fileSizeTemp.endsWith("G")) {
                // G truncates after multiplying: 1.5 gives 1536 and 0.0005 gives 0.
                newPhoneSize = (long) (size * FLOAT_1024);
            }
            if (fileSizeTemp.endsWith("M")) {
                // M rounds to the nearest whole MB: 2.4 gives 2 and 2.5 gives 3.
                newPhoneSize = Math.round(size);
            }
            if (fileSizeTemp.endsWith("K")) {
                // Any K value under 1024 truncates to 0. The check below lifts positive values to
                // 1, so 512 K reports 1 MB, while 0 K stays 0.
                newPhoneSize = (long) (size / FLOAT_1024);
                // 0.1-0.9K 情况，直接替换 1
                if (size > 0 && newPhoneSize == 0) {
                    newPhoneSize = 1;
                }
            }
            if (fileSizeTemp.endsWith("B")) {
                // Reached only for inputs ending in "BB". Bytes are divided by 1024 twice and
                // truncated.
                newPhoneSize = (long) (size / 1024f / 1024f);
            }
            return newPhoneSize; // 以M为单位返回
        }

        // 无单位时按B处理，转换为以M为单位
        final float size = parseFloat(fileSizeTemp);
        // No unit left: the value is treated as bytes, divided by 1048576 and truncated. Anything
        // under 1 MB gives 0, unlike the blank case, which returns 1.
        final float sizeMINT = size / (1024 * 1024);
        return (long) sizeMINT;
    }

    /**
     * Creates a manager on demand by calling start(ERR_START), which stores under DEFAULT_OP_TAG.
     * The second lookup finds it only when tag is that default, which every caller in this class
     * passes. The -1 first flow is what lets endOps recognise a session that began without
     * start().
     */
    private static OpManager checkOpManager(String tag) {
        OpManager manager = MAP_OP_MANAGERS.get(tag);
        if (manager == null) {
            start(ERR_START);
            manager = MAP_OP_MANAGERS.get(tag);
        }

        return manager;
    }

    /**
     * Wipes every entry of the last-result file, including the trail, randomID and model that
     * saveKey wrote, so the next commitLastRecord logs "no last record". apply writes to disk in
     * the background.
     */
    private static void cleanLastRecord(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    public static void clearNewPhoneRoll() {
        sAsNewPhone = false;
    }

    /**
     * Reads the trail saved by saveKey and classifies it twice by plain substring search, once for
     * the overall result and once for the connect result. Each else-if chain stops at the first id
     * it finds, so chain order is priority. Example: "v1_-0-389-215" lacks 200 but has 215, giving
     * failed with user_stop; it has 389, giving connect_success. Without a saved trail nothing is
     * reported or cleared.
     */
    public static void commitLastRecord(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD,
                Context.MODE_PRIVATE);
        String lastKey = settings.getString(PHONE_CLONE_LAST_KEY, null);
        String randomID = settings.getString("randomID", null);
        String newPhoneModel = settings.getString(NEW_PHONE_MODEL, null);
        if (lastKey != null) {
            Map<String, String> map = new HashMap<>();
            String reason = null;
            // A null reason means success. Every later branch sets a non-null value, including the
            // kill_process fallback.
            if (lastKey.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_SUCCESS))) {
                reason = null;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT))) {
                reason = VALUE_OLD_PHONE_USER_STOP;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_BACKUP_ERR_OCCURED))) {
                reason = VALUE_OLD_PHONE_BACKUP_ERROR;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_APPLICATION_EXCEPTION))) {
                reason = VALUE_OLD_PHONE_OTHER_APPLICATION_EXCEPTION;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECTION_CLOSE))) {
                reason = VALUE_OLD_PHONE_WIFI_ERROR;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_FAILED))) {
                reason = VALUE_OLD_PHONE_UNKNOWN;
            } else {
                reason = VALUE_OLD_PHONE_KILL_PROCESS;
            }
            if (reason == null) {
                map.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_SUCCESS);
            } else {
                map.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_FAILED);
                map.put(KEY_OLD_PHONE_ERROR_REASON, reason);
            }

            // Same pattern for the connect result. kill_process is also the fallback here, so a
            // trail with no connect id at all is reported as connect_failed with that reason.
            String connectReason = null;
            if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SUCCESS))) {
                connectReason = null;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_WIFI_CONNECT_TIMEOUT))) {
                connectReason = CONNECT_WIFI_TIMEOUT;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SESSION_FAILED))) {
                connectReason = CONNECT_SESSION_FAILED;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SESSION_TIMEOUT))) {
                connectReason = CONNECT_SESSION_TIMEOUT;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SOCKET_FAILED))) {
                connectReason = CONNECT_SOCKET_FAILED;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SOCKET_TIMEOUT))) {
                connectReason = CONNECT_SOCKET_TIMEOUT;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_WIFI_DISCONNECT))) {
                connectReason = CONNECT_WIFI_DISCONNECT;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_WIFI_AP_FAILED))) {
                connectReason = CONNECT_WIFI_AP_FAILED;
            } else if (lastKey.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_WIFI_AP_TIMEOUT))) {
                connectReason = CONNECT_WIFI_AP_TIMEOUT;
            } else {
                connectReason = VALUE_OLD_PHONE_KILL_PROCESS;
            }
            if (connectReason == null) {
                map.put(KEY_OLD_PHONE_CONNECT_RESULT, CONNECT_SUCCESS);
            } else {
                map.put(KEY_OLD_PHONE_CONNECT_RESULT, CONNECT_FAILED);
                map.put(KEY_OLD_PHONE_CONNECT_FAILED_REASON, connectReason);
            }
            // The raw trail goes out too, along with the saved randomID and model, which are null
            // if they were never stored; HashMap accepts null values.
            map.put(KEY_OLD_PHONE_KEYS, lastKey);
            map.put("randomID", randomID);
            map.put("new_phone_model", newPhoneModel);
            // 获取额外信息
            OpManager opManager = checkOpManager(DEFAULT_OP_TAG);
            // The checkOpManager call just above creates a manager if none is registered. Its ext
            // info entries with non-blank values are copied in and can overwrite any key set
            // above.
            ConcurrentHashMap<String, String> extInfo = opManager.getExtInfo();
            if (extInfo != null && !extInfo.isEmpty()) {
                Iterator<Map.Entry<String, String>> it = extInfo.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (!isNullOrEmpty(entry.getValue())) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            BackupLogger.debugObject(TAG, "commitLastRecord:" + new Gson().toJson(map));

            // Reported with category "KVEvent" and the same event id that
            // KEY_OLD_PHONE_LAST_RECORD holds.
            DcsEventUtil.reportEventWithResult(context, "KVEvent",
                    "phone_clone_old_phone_last_record", map);

            // clean manager & last record
            opManager.clear();
            // opManager.clear() just above also empties MAP_OP_MANAGERS, so the next static call
            // starts a fresh manager. Wiping the prefs keeps the same trail from being reported
            // twice.
            cleanLastRecord(context);
        } else {
            BackupLogger.info(TAG, "commitLastRecord: no last record");
        }
    }

    /**
     * Exposes the lazily created shared Gson, which TimeCost.toString also uses.
     */
    public static Gson getSharedGson() {
        return getGson();
    }

    /**
     * Commits manager.
     */
    public static OpManager end() {
        // Normal finish: appends DEFAULT_END (1) and reports the session unless it is already
        // committed. See endOps for the rules.
        return end(DEFAULT_END);
    }

    /**
     * Commits manager.
     */
    private static OpManager endOps(String tag, int op) {
        // A manager holding only its first flow plus this end flow, with the first being 0 or -1,
        // is marked committed without a report. Otherwise an uncommitted manager is reported once
        // through onEvent, marked committed and cleared; clearing unregisters it. A second end
        // then gets a fresh [-1] manager, adds its end flow and hits the two-entry rule, so it
        // sends nothing.
        OpManager manager = checkOpManager(tag);
        manager.add(new OpFlow(op));
        // The size counts the end flow just added, so 2 means nothing but the seed and the end was
        // recorded.
        if (manager.getList().size() == 2) {
            OpFlow second = manager.getList().get(0);
            if (second.getOpId() == DEFAULT_START || second.getOpId() == ERR_START) {
                manager.setCommit(true);
            }
        }
        // An already committed manager, for example after stopAndCommit, still gets the end flow
        // appended but is not reported again.
        if (!manager.hasCommit()) {
            onEvent(BackupRestoreApplication.getAppContext(), manager);
            manager.setCommit(true);
            manager.clear();
        }
        return manager;
    }

    /**
     * Commits manager.
     */
    public static OpManager errorEnd() {
        // Error finish: appends ERR_END (2), with the same commit and report rules as end().
        return end(ERR_END);
    }

    /**
     * Returns null when the map is unset, the key is null or no entry exists, so every setApp...
     * caller turns into a no-op for unknown apps.
     */
    private static UploadAppDetail findUploadAppDetail(String key, int userId) {
        return (sUploadAppDetails != null && key != null && sUploadAppDetails.containsKey(key + "_" + userId))
                ? sUploadAppDetails.get(key + "_" + userId) : null;
    }

    /**
     * Invalid JSON yields null instead of throwing, so callers must check for null. The new Gson()
     * used here maps JSON keys to the declared field names, such as mCost and mOp.
     */
    public static TimeCost fromJson(final String json) {
        TimeCost timeCost = null;
        try {
            timeCost = getGson().fromJson(json, TimeCost.class);
        } catch (JsonSyntaxException e) {
            // invalid json yields null
        }
        return timeCost;
    }

    /**
     * Returns the first flow with the given id, or null for a null or empty list or when nothing
     * matches. toMap uses it to pick the first backup-error and restore-error flows. It locks the
     * class monitor, as the other list scanners here do.
     */
    private static OpFlow getById(ArrayList<OpFlow> opFlowList, int opId) {
        if ((opFlowList == null) || opFlowList.isEmpty()) {
            return null;
        }

        OpFlow result = null;
        synchronized (StatisticsUtils.class) {
            for (OpFlow opFlow : opFlowList) {
                if ((opFlow != null) && opFlow.getOpId() == opId) {
                    result = opFlow;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Like every getter that goes through checkOpManager, this can create and register a new
     * manager as a side effect of a read.
     */
    public static String getChannel() {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        return manager.getChannel();
    }

    public static String getChannelValue() {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        return manager.getChannelValue();
    }

    /**
     * A type that was never added counts as 0, so toMap prints entries like "SMS_COUNT(0)".
     */
    private static int getCountOfType(ConcurrentHashMap<Integer, Integer> mapCount, int type) {
        Integer count = mapCount.get(type);
        return count == null ? 0 : count;
    }

    /**
     * Returns the description according to the given operation id.
     */
    private static String getDescription(int op) {
        // Maps an op id to a readable label. Ids not listed, including ERR_START and ERR_END, give
        // "Unknown". 0 and 1 do not collide with the Statistics ids, the smallest of which is 120.
        String res = "Unknown";
        switch (op) {
            case Statistics.ACT_PHONE_CLONE_SUCCESS:
                res = "Change-over success";
                break;
            case Statistics.ACT_PHONE_CLONE_FAILED:
                res = "Change-over failed";
                break;
            case Statistics.ACT_NEW_PHONE_SELECTED:
                res = "Act as an new phone";
                break;
            case Statistics.ACT_NEW_PHONE_CLIENT_CONNECTED:
                res = "Connect success";
                break;
            case Statistics.ACT_NEW_PHONE_CLIENT_DISCONNECTED:
                res = "Client disconnected";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP:
                res = "New Phone user stop";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP_CONTINUE:
                res = "New Phone user stop then continue";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP_EXIT:
                res = "New Phone user stop then exit";
                break;
            case Statistics.ACT_NEW_PHONE_FAILED_FOR_FILE_ERR:
                res = "Failed for file error";
                break;
            case Statistics.ACT_NEW_PHONE_FAILED_FOR_WIFI_ERR:
                res = "Failed for wifi error";
                break;
            case Statistics.ACT_NEW_PHONE_ENABLE_WIFI_AP_SUCCESS:
                res = "New Phone enable wifi ap success";
                break;
            case Statistics.ACT_NEW_PHONE_ON_WIFI_AP_DISABLED:
                res = "New Phone enable wifi ap failed";
                break;
            case DEFAULT_END:
                res = "End";
                break;
            case DEFAULT_START:
                res = "Start";
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Scans the key-op flow and rebuilds a short string from up to three failure ids in fixed
     * order. For example, key ops 0-212-300 give "212-300". When 300 is absent the trailing
     * separator stays, as in "212-".
     */
    private static String getFailOpFlows(ArrayList<OpFlow> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        final String flows = getOpFlows(list, true);
        if (flows.contains(String.valueOf(Statistics.ACT_NEW_PHONE_USER_STOP_EXIT))) {
            builder.append(Statistics.ACT_NEW_PHONE_USER_STOP_EXIT);
            builder.append(OP_SEPERATOR);
        }
        if (flows.contains(String.valueOf(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT))) {
            builder.append(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT);
            builder.append(OP_SEPERATOR);
        }
        if (flows.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_FAILED))) {
            builder.append(Statistics.ACT_PHONE_CLONE_FAILED);
        }
        return builder.toString();
    }

    public static String getFrequency() {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        return manager.getFrequency();
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the second check stops two threads from each building one.
     */
    private static Gson getGson() {
        if (sGson == null) {
            synchronized (sGsonLock) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }

    public static String getLinkSpeed() {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        return manager.getLinkSpeed();
    }

    public static String getNewPhoneCPUInfo() {
        return checkOpManager(DEFAULT_OP_TAG).getNewPhoneCPUInfo();
    }

    public static String getNewPhoneDBSCapacity() {
        return checkOpManager(DEFAULT_OP_TAG).getNewPhoneDBSCapacity();
    }

    public static String getOldPhoneCPUInfo() {
        return checkOpManager(DEFAULT_OP_TAG).getOldPhoneCPUInfo();
    }

    public static String getOldPhoneDBSCapacity() {
        return checkOpManager(DEFAULT_OP_TAG).getOldPhoneDBSCapacity();
    }

    /**
     * Joins op ids with "-", adding "[content]" after 262 (ACT_NEW_PHONE_END_RESTORE_TYPE). With
     * ignoreSuccessOp, only flows marked with setIsKeyOp(true) are kept. Example: flows 0, 262
     * with content "sms", and 1 give "0-262[sms]-1". Null entries are skipped, and a null or empty
     * list gives "".
     */
    private static String getOpFlows(ArrayList<OpFlow> list, boolean ignoreSuccessOp) {
        if ((list == null) || list.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        synchronized (StatisticsUtils.class) {
            for (OpFlow op : list) {
                if (op == null) {
                    continue;
                }
                if (ignoreSuccessOp) {
                    if (op.isKeyOp()) {
                        builder.append(op.getOpId());
                        if (op.getOpId() == Statistics.ACT_NEW_PHONE_END_RESTORE_TYPE) {
                            builder.append("[" + op.getContent() + "]");
                        }
                        builder.append(OP_SEPERATOR);
                    }
                } else {
                    builder.append(op.getOpId());
                    if (op.getOpId() == Statistics.ACT_NEW_PHONE_END_RESTORE_TYPE) {
                        builder.append("[" + op.getContent() + "]");
                    }
                    builder.append(OP_SEPERATOR);
                }
            }
        }
        // Removes the one trailing separator the loop leaves. If no flow was written, the builder
        // is empty and nothing is removed.
        if (builder.toString().endsWith(OP_SEPERATOR)) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Groups the three item time-cost ops by type, one TransferDataInfo per type; a later cost for
     * the same type and op overwrites the earlier one. Each type becomes
     * "type-backupms-transferms-restorems", joined by "_" in HashMap order, which is not fixed.
     * Example: "sms" with backup 100 and restore 50 gives "sms-100ms-0ms-50ms", since an unset
     * time stays 0.
     */
    private static String getProcessTimeInfo(ArrayList<TimeCost> costs) {
        HashMap<String, TransferDataInfo> map = new HashMap<>();
        if ((costs == null) || costs.isEmpty()) {
            return "";
        }
        synchronized (StatisticsUtils.class) {
            for (TimeCost cost : costs) {
                if (cost == null) {
                    continue;
                }
                int op = cost.getOp();
                if (op == Statistics.INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST
                        || op == Statistics.INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST
                        || op == Statistics.INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST) {
                    String type = cost.getType();
                    TransferDataInfo dataInfo = map.get(type);
                    if (dataInfo == null) {
                        dataInfo = new TransferDataInfo();
                        dataInfo.setType(type);
                        map.put(type, dataInfo);
                    }
                    if (op == Statistics.INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST) {
                        dataInfo.setBackupTime(cost.getCost());
                    } else if (op == Statistics.INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST) {
                        dataInfo.setTransferTime(cost.getCost());
                    } else if (op == Statistics.INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST) {
                        dataInfo.setRestoreTime(cost.getCost());
                    }
                }
            }
        }
        String result = "";
        if (!map.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            Collection<TransferDataInfo> values = map.values();
            for (TransferDataInfo dataInfo : values) {
                stringBuilder.append(dataInfo.getType());
                stringBuilder.append(OP_SEPERATOR);
                stringBuilder.append(dataInfo.getBackupTime());
                stringBuilder.append("ms");
                stringBuilder.append(OP_SEPERATOR);
                stringBuilder.append(dataInfo.getTransferTime());
                stringBuilder.append("ms");
                stringBuilder.append(OP_SEPERATOR);
                stringBuilder.append(dataInfo.getRestoreTime());
                stringBuilder.append("ms");
                stringBuilder.append("_");
            }
            // Drops the final "_". The map is non-empty here, so at least one was appended.
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
            result = stringBuilder.toString();
        }
        return result;
    }

    public static QuickSetupConnect getQuickSetupConnect() {
        return sQuickSetupConnect;
    }

    public static ShowWalletCardRestore getShowWalletCardRestore() {
        return sShowWalletCardRestore;
    }

    public static long getTransferStartTime() {
        return checkOpManager(DEFAULT_OP_TAG).getTransferStartTime();
    }

    public static String getWifiStandard() {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        return manager.getWifiStandard();
    }

    /**
     * Returns the first id from POSSIBLE_BREAK_CAUSES found in the flow, with its dashes removed:
     * "0-212-1" gives "212". Returns "" for null input or no match. The flow has no leading or
     * trailing dash, so an id in the first or last position is not matched: "212-1" gives "".
     */
    private static String guessCauseOfFailure(String operations) {
        String result = "";
        if (operations == null) {
            return result;
        }
        for (final String key : POSSIBLE_BREAK_CAUSES) {
            if (operations.contains(key)) {
                result = key.substring(1, key.length() - 1);
                break;
            }
        }
        return result;
    }

    /**
     * Replaces any earlier instance, discarding the values set on it.
     */
    public static void initQuickSetupConnect() {
        sQuickSetupConnect = new QuickSetupConnect();
    }

    public static void initShowWalletCardRestore() {
        sShowWalletCardRestore = new ShowWalletCardRestore();
    }

    public static boolean isAsNewPhone() {
        return sAsNewPhone;
    }

    /**
     * True when any flow has id 250 (ACT_OLD_PHONE_BREAK_RESUME_SELECTED). toMap reports the
     * result as the text "true" or "false".
     */
    private static boolean isBreakResumeMelsaRen(ArrayList<OpFlow> list) {
        if ((list == null) || list.isEmpty()) {
            return false;
        }

        boolean result = false;
        synchronized (StatisticsUtils.class) {
            for (OpFlow op : list) {
                if ((op != null) && (op.getOpId() == Statistics.ACT_OLD_PHONE_BREAK_RESUME_SELECTED)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Whitespace-only text counts as empty. This is how blank ext info values and error contents
     * are skipped.
     */
    private static boolean isNullOrEmpty(String value) {
        return (value == null) || (value.trim().length() == 0);
    }

    /**
     * The event key for end and errorEnd depends only on setSuccess: "v1_200" when success was
     * set, otherwise "v1_300", since the flag defaults to false.
     */
    private static String newPhoneBuildKey(OpManager manager) {
        StringBuilder builder = new StringBuilder();
        String tag = "v1_";
        builder.append(tag);
        if (manager.isSuccess()) {
            builder.append(Statistics.ACT_PHONE_CLONE_SUCCESS);
        } else {
            builder.append(Statistics.ACT_PHONE_CLONE_FAILED);
        }
        return builder.toString();
    }

    /**
     * Puts "-" before every id, so the key begins "v1_-". Flows 0, 389 and 215 give
     * "v1_-0-389-215". commitLastRecord searches this text for ids. Unlike getOpFlows, no
     * restore-type content is added.
     */
    private static String oldPhoneBuildKey(OpManager manager) {
        StringBuilder builder = new StringBuilder();
        builder.append(PHONE_CLONE_VERSION);
        builder.append(VERSION_SEPERATOR);

        ArrayList<OpFlow> list = manager.getList();
        synchronized (StatisticsUtils.class) {
            if (!list.isEmpty()) {
                for (OpFlow op : list) {
                    if (op == null) {
                        continue;
                    }
                    builder.append(OP_SEPERATOR);
                    builder.append(op.getOpId());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Flattens the manager with toMap and reports it under category "20011" with the success or
     * failure key. A null manager is ignored.
     */
    private static void onEvent(Context context, OpManager manager) {
        if (manager != null) {
            HashMap<String, String> map = toMap(manager);
            final String key = newPhoneBuildKey(manager);
            if (STATISTICS_ENABLE) {
                BackupLogger.info(TAG, "STATISTICS_ENABLE upload Statistics info: [" + key + "]");
                BackupLogger.debug(TAG, "STATISTICS_ENABLE upload randomID:" + map.get("randomID")
                        + ",PHONE_CLONE_FLOW:" + map.get("PHONE_CLONE_FLOW"));
                DcsEventUtil.reportEventWithResult(context, "20011", key, map);
            }
        }
    }

    /**
     * Builds one report with the paired device's model and versions, when a paired version exists,
     * and a JSON array of apps whose package names are replaced by short hashes. The same hashes,
     * joined with ",", feed a second event. appList is left out for a null list, and the second
     * event is sent only when at least one hash was appended.
     */
    private static void onUploadMarketAppsInfo(ArrayList<MarketAppInfo> marketAppInfos) {
        String appResultId = DcsEventUtil.getRandomId();
        Version version = VersionUtils.getPairedVersion();
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("randomID", appResultId);
        eventInfo.put("clientTime", System.currentTimeMillis() + "");
        if (version != null) {
            eventInfo.put("oldModel", version.getModel());
            eventInfo.put("oldOsVersion", version.getOsVersionString());
            eventInfo.put("oldAndroidVersion", version.getAndroidVersion());
        }
        JsonArray queryAppList = new JsonArray();
        StringBuilder pkgs = new StringBuilder();
        int size = 0;
        if (marketAppInfos != null) {
            size = marketAppInfos.size();
            for (MarketAppInfo app : marketAppInfos) {
                JsonObject queryObject = new JsonObject();
                queryObject.addProperty("appVersionCode", app.getAppVersionCode());
                queryObject.addProperty("appVersion", app.getAppVersion());
                String pkgEncode = SecureUtils.hashPackageToShortHash(app.getPackageName());
                queryObject.addProperty("packageName", pkgEncode);
                pkgs.append(pkgEncode);
                pkgs.append(",");
                queryAppList.add(queryObject);
            }
            eventInfo.put("appList", queryAppList.toString());
        }
        // Receives the raw list and the event map before the map is reported. It is called even
        // when the list is null.
        AppStoreLinkUtil.uploadClonedAppList(marketAppInfos, eventInfo);
        try {
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(),
                    "change_over_upload_market_apps_info", eventInfo);
            if (!pkgs.toString().isEmpty()) {
                BackupLogger.debug(TAG, "onUploadMarketAppsInfo upload market ad info");
                Map<String, String> adEventInfo = new HashMap<>();
                // Drops the trailing comma, so "a,b," becomes "a,b".
                adEventInfo.put("pkgs", pkgs.substring(0, pkgs.length() - 1));
                DcsEventUtil.reportEventWithId(BackupRestoreApplication.getAppContext(), "120304",
                        "ad_event", "phone_move_raw", adEventInfo);
            }
        } catch (NoSuchMethodError e) {
            BackupLogger.warn(TAG, "onUploadMarketAppsInfo error:" + e);
        }

        BackupLogger.info(TAG, "onUploadMarketAppsInfo  " + size);
    }

    /**
     * Unparseable text yields 0 instead of throwing. Float.parseFloat throws NullPointerException
     * for null, so callers pass non-null text; changeSizeUnit checks for null first.
     */
    private static float parseFloat(final String numStr) {
        Float value;
        try {
            value = Float.parseFloat(numStr);
        } catch (NumberFormatException e) {
            value = 0f;
        }
        return value;
    }

    /**
     * Unparseable text yields -1. toMap requires a value above 0, so a bad storage prefix is
     * simply left out of the report.
     */
    private static long parseLong(final String longStr) {
        Long value;
        try {
            value = Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            value = -1L;
        }
        return value;
    }

    /**
     * ConcurrentHashMap rejects a null key or value with NullPointerException. Entries are copied
     * into both the 20011 report and the last-record event, where blank values are skipped.
     */
    public static OpManager putExtInfo(String key, String value) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.putExtInfo(key, value);
        return manager;
    }

    /**
     * Null passes through unchanged, so the report map can hold null for values never set.
     */
    public static String replaceComma(String source) {
        if (source == null) {
            return null;
        }
        return source.replace(',', REPLACE_COMMA_CHAR);
    }

    /**
     * Drops both report holders. Their get and peek methods return null until the init methods run
     * again.
     */
    public static void reset() {
        sQuickSetupConnect = null;
        sShowWalletCardRestore = null;
    }

    public static void saveKey(Context context) {
        saveKey(context, false);
    }

    /**
     * commit writes to disk before returning, unlike the apply used by saveKey(Context).
     * stopAndCommit relies on this path.
     */
    private static void saveKeyImmediately(Context context) {
        saveKey(context, true);
    }

    /**
     * Stored on the detail found by package and user. Nothing happens when no detail matches or
     * the map is unset.
     */
    public static void setAppAndroidDataFailSetPermPaths(String packageName, int UserId, List<String> pathList) {
        UploadAppDetail app = findUploadAppDetail(packageName, UserId);
        if (app != null) {
            app.setFailSetPermPaths(pathList);
        }
    }

    public static void setAppAndroidDataRestoreStatus(String packageName, int UserId, int status) {
        setAppDetailStep(packageName, UserId, INDEX_STEP_RESTORE_ANDROID_DATA, status);
    }

    public static void setAppDataDataRestoreStatus(String packageName, int UserId, int status) {
        setAppDetailStep(packageName, UserId, INDEX_STEP_RESTORE_DATA_DATA, status);
    }

    public static void setAppDataRestoreTimeCost(String packageName, int UserId, int dataRestoreTimeSec) {
        UploadAppDetail app = findUploadAppDetail(packageName, UserId);
        if (app != null) {
            app.setRestoreDataCostTime(dataRestoreTimeSec);
        }
    }

    /**
     * Writes status as one character at the given stage index: status 3 at INDEX_STEP_INSTALL sets
     * the first character to '3'. Status must be 0 to 9 to stay a digit, and index must be within
     * the stage length.
     */
    private static void setAppDetailStep(String packageName, int UserId, int index, int status) {
        UploadAppDetail app = findUploadAppDetail(packageName, UserId);
        if (app != null) {
            app.getStage().setCharAt(index, (char) (status + '0'));
        }
    }

    public static void setAppEnableStatus(String packageName, int UserId, int status) {
        setAppDetailStep(packageName, UserId, INDEX_STEP_ENABLED, status);
    }

    /**
     * Only result types 0 and 1 are recorded, and always for user 0; other types leave the stage
     * unchanged. Install time is stored in whole seconds, so 2500 ms becomes 2.
     */
    public static void setAppInstallResult(ApkInstallerCompat.InstallResult installResult) {
        // result types 0 and 1 count as installed
        if ((installResult.resultType == 0) || (installResult.resultType == 1)) {
            setAppInstallStatus(installResult.pkgName, 0, APP_INSTALLED_SUCCESS);
            UploadAppDetail app = findUploadAppDetail(installResult.pkgName, 0);
            if (app != null) {
                app.setInstallTimeCostSec((int) (installResult.timeCost / 1000));
            }
        }
    }

    public static void setAppInstallStatus(String packageName, int userId, int status) {
        setAppDetailStep(packageName, userId, INDEX_STEP_INSTALL, status);
    }

    public static void setAppVersionName(String packageName, int UserId, String versionName) {
        UploadAppDetail app = findUploadAppDetail(packageName, UserId);
        if (app != null) {
            app.setVersionName(versionName);
        }
    }

    /**
     * Like the other setters below, this creates a manager through checkOpManager when none is
     * registered, and stores the value whether or not the manager is committed.
     */
    public static OpManager setChannel(String channel) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setChannel(channel);
        return manager;
    }

    public static OpManager setChannelValue(String channelValue) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setChannelValue(channelValue);
        return manager;
    }

    public static OpManager setConnectTimeCost(long cost) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setConnectTimeCost(cost);
        return manager;
    }

    /**
     * Takes milliseconds; the manager keeps whole minutes, which toMap reports as ESTIMATE_TIME.
     */
    public static OpManager setEstimateTime(long predictionTimeMills) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setEstimateTime(predictionTimeMills);
        return manager;
    }

    public static OpManager setFrequency(String frequency) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setFrequency(frequency);
        return manager;
    }

    public static OpManager setLinkSpeed(String linkSpeed) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setLinkSpeed(linkSpeed);
        return manager;
    }

    public static OpManager setNewPhoneCPUInfo(String newPhoneCPUInfo) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setNewPhoneCPUInfo(newPhoneCPUInfo);
        return manager;
    }

    public static OpManager setNewPhoneDBSCapacity(String newPhoneDBSCapacity) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setNewPhoneDBSCapacity(newPhoneDBSCapacity);
        return manager;
    }

    public static OpManager setNewPhoneInfo(String brand) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setNewPhoneInfo(brand);
        return manager;
    }

    public static OpManager setOldPhoneCPUInfo(String oldPhoneCPUInfo) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setOldPhoneCPUInfo(oldPhoneCPUInfo);
        return manager;
    }

    public static OpManager setOldPhoneDBSCapacity(String oldPhoneDBSCapacity) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setOldPhoneDBSCapacity(oldPhoneDBSCapacity);
        return manager;
    }

    public static OpManager setRole(int role) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setRole(role);
        return manager;
    }

    public static OpManager setSelectedDataInfo(String info) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setSelectedDataInfo(info);
        return manager;
    }

    /**
     * Decides the event key (v1_200 or v1_300) and PHONE_CLONE_RESULT. A false value also makes
     * toMap add CAUSE_OF_FAILURE.
     */
    public static OpManager setSuccess(boolean isSuccess) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setSuccess(isSuccess);
        return manager;
    }

    public static OpManager setTotalBackupTime(String time) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTotalBackupTime(time);
        return manager;
    }

    /**
     * toMap splits this on "_" and needs at least seven parts. "900_300_120_200_150_80_50" gives
     * "TOTAL_ALL_DATA_SIZE(900), SELECT_APP_AND_DATA_SIZE(300), MAX_APP_SIZE(120),
     * TOTAL_PICTURE_DATA_SIZE(200), TOTAL_VIDEO_DATA_SIZE(150), TOTAL_AUDIO_DATA_SIZE(80),
     * TOTAL_DOCUMENT_DATA_SIZE(50) ".
     */
    public static OpManager setTotalSelectedSize(String totalSize) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTotalSelectedSize(totalSize);
        return manager;
    }

    public static OpManager setTransferData(TransferData data) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTransferData(data);
        return manager;
    }

    /**
     * toMap reports these seconds as "95s" under TOTAL_TIME_COST and as the bare "95" under
     * NEW_TOTAL_TIME_COST.
     */
    public static OpManager setTransferRestoreTimeSecs(long timeSecs) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTransferRestoreTimeSecs(timeSecs);
        return manager;
    }

    /**
     * toMap formats this with FormatUtils for TRANSFER_SPEED and re-parses the formatted text into
     * whole MB for NEW_TRANSFER_SPEED.
     */
    public static OpManager setTransferSpeedBytesPerSec(long speed) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTransferSpeedBytesPerSec(speed);
        return manager;
    }

    public static OpManager setTransferStartTime(long timeMills) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setTransferStartTime(timeMills);
        return manager;
    }

    /**
     * Replaces the whole detail map with one UploadAppDetail per bean, keyed by detail.getKey(); a
     * duplicate key keeps the last bean. A null list clears the map, after which the setApp...
     * methods do nothing.
     */
    public static void setUploadAppDetails(List<AppSizeBean> appDetails) {
        if (appDetails != null) {
            sUploadAppDetails = new ConcurrentHashMap<>();
            for (AppSizeBean bean : appDetails) {
                UploadAppDetail detail = new UploadAppDetail(bean);
                sUploadAppDetails.put(detail.getKey(), detail);
            }
        } else {
            sUploadAppDetails = null;
        }
    }

    public static OpManager setWifiStandard(String wifiStandard) {
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        manager.setWifiStandard(wifiStandard);
        return manager;
    }

    /**
     * Mainly used to initialize stats states.
     */
    public static OpManager start() {
        // Replaces any registered manager with a new one whose first flow is 0, discarding every
        // flow, cost, count and ext entry recorded so far.
        BackupLogger.debug(TAG, "start");
        return start(DEFAULT_START);
    }

    /**
     * Marks the manager as committed so that no more ops are added.
     */
    private static void stopAddInfo(String tag, int op) {
        // Only sets the commit flag. After this, addOp drops flows and endOps no longer reports
        // the manager.
        OpManager manager = checkOpManager(tag);
        manager.setCommit(true);
    }

    /**
     * Order matters. Committing first freezes the flow list against addOp, saveKeyImmediately then
     * writes that trail, and commitLastRecord reports and wipes it, clearing the manager too. With
     * no manager registered, stopAddInfo creates one seeded with -1, the saved key is "v1_--1",
     * and both reasons come out as kill_process.
     */
    public static void stopAndCommit(Context context) {
        stopAddInfo(DEFAULT_OP_TAG, DEFAULT_END);
        saveKeyImmediately(context);
        commitLastRecord(context);
    }

    /**
     * Serializes the time cost to json.
     */
    public static String toJson(TimeCost cost) {
        // Uses the shared Gson, so the JSON keys are the declared field names, such as mCost and
        // mType.
        return getGson().toJson(cost);
    }

    /**
     * Builds the flat map for the 20011 report: paired and local device info, values held by the
     * manager, result and flow, item time costs, size and count breakdowns, error details, ext
     * info and clone-app results. Order matters for duplicate keys: ext info overwrites earlier
     * ones, and randomID is put last, so it comes from DcsEventUtil.getRandomId().
     */
    private static HashMap<String, String> toMap(OpManager manager) {
        HashMap<String, String> map = new HashMap<>();

        // The paired version fills the OLD_PHONE_ keys and the local version fills the NEW_PHONE_
        // keys. Either block is skipped when its version is null.
        Version oldVersion = VersionUtils.getPairedVersion();
        if (oldVersion != null) {
            final String oldmodel = oldVersion.getModel();
            final String oldandroidVerison = oldVersion.getAndroidVersion();
            final String oldosVersion = oldVersion.getOsVersionString();
            final String oldAppVersionName = oldVersion.getAppVersionName();
            final String oldPhoneBrand = oldVersion.getBrandString();
            final int oldAPPVersionCode = oldVersion.getAppVersionCode();
            final int oldTransferVersion = oldVersion.getTransferVersion();
            final int oldBatteryLevel = oldVersion.getBatteryLevel();
            final long oldAvailableSize = oldVersion.getAvailableSize();
            final boolean oldIsOversea = oldVersion.isOverseaVersion();
            final ArrayList<String> supportPlugIn = oldVersion.getSupportPluginList();
            map.put("OLD_PHONE_MODEL", replaceComma(oldmodel));
            map.put("OLD_PHONE_ANDROID_VERSION", replaceComma(oldandroidVerison));
            map.put("OLD_PHONE_OS_VERSION", replaceComma(oldosVersion));
            map.put("OLD_PHONE_APP_VERSION", replaceComma(oldAppVersionName));
            map.put("OLD_PHONE_APP_VERSION_CODE", oldAPPVersionCode + "");
            map.put("OLD_PHONE_TRANSFER_VERSION", oldTransferVersion + "");
            map.put("OLD_PHONE_BATTERY_LEVEL", oldBatteryLevel + "");
            // The byte count gets a "B" suffix, which changeSizeUnit strips before dividing by
            // 1048576. For example, 5368709120 gives 5120.
            map.put("OLD_PHONE_AVAILABLE_SIZE_UNIT_M", changeSizeUnit(oldAvailableSize + "B") + "");
            map.put("OLD_PHONE_IS_OVERSEA", oldIsOversea + "");
            map.put("OLD_PHONE_BRAND", oldPhoneBrand + "");
            map.put("OLD_PHONE_DEVICE_NAME", oldVersion.getDeviceName());
            map.put("OLD_PHONE_OTA_VER", oldVersion.getOtaVersion());
            if (supportPlugIn != null) {
                // Written via Arrays.toString, for example "[a, b]", and its commas are not
                // replaced.
                map.put("OLD_PHONE_SUPPORT_PLUGIN", Arrays.toString(supportPlugIn.toArray()));
            }
        }

        Version newVersion = VersionUtils.getLocalVersion();
        if (newVersion != null) {
            final String newmodel = newVersion.getModel();
            final String newadnroidVerison = newVersion.getAndroidVersion();
            final String newosVersion = newVersion.getOsVersionString();
            final String newAppVersionName = newVersion.getAppVersionName();
            final int newAPPVersionCode = newVersion.getAppVersionCode();
            final int newTransferVersion = newVersion.getTransferVersion();
            final int newBatteryLevel = newVersion.getBatteryLevel();
            final long newAvailableSize = newVersion.getAvailableSize();
            final boolean newIsOversea = newVersion.isOverseaVersion();
            map.put("NEW_PHONE_MODEL", replaceComma(newmodel));
            map.put("NEW_PHONE_ANDROID_VERSION", replaceComma(newadnroidVerison));
            map.put("NEW_PHONE_OS_VERSION", replaceComma(newosVersion));
            map.put("NEW_PHONE_APP_VERSION", replaceComma(newAppVersionName));
            map.put("NEW_PHONE_APP_VERSION_CODE", newAPPVersionCode + "");
            map.put("NEW_PHONE_TRANSFER_VERSION", newTransferVersion + "");
            map.put("NEW_PHONE_BATTERY_LEVEL", newBatteryLevel + "");
            map.put("NEW_PHONE_AVAILABLE_SIZE_UNIT_M", changeSizeUnit(newAvailableSize + "B") + "");
            map.put("NEW_PHONE_IS_OVERSEA", newIsOversea + "");
            map.put("NEW_PHONE_DEVICE_NAME", newVersion.getDeviceName());
            map.put("NEW_PHONE_OTA_VER", newVersion.getOtaVersion());
        }

        // Manager strings that were never set stay null through replaceComma and are put as null
        // values.
        map.put(KEY_CHANNEL, replaceComma(manager.getChannel()));
        map.put(FREQUENCY, replaceComma(manager.getFrequency()));
        map.put(CHANNEL_VALUE, replaceComma(manager.getChannelValue()));
        map.put(WIFI_STANDARD, replaceComma(manager.getWifiStandard()));
        map.put("OLD_PHONE_DBS_CAPACITY", replaceComma(manager.getOldPhoneDBSCapacity()));
        map.put("NEW_PHONE_DBS_CAPACITY", replaceComma(manager.getNewPhoneDBSCapacity()));
        map.put(LINK_SPEED, replaceComma(manager.getLinkSpeed()));
        map.put(OLD_PHONE_CPU_INFO, replaceComma(manager.getOldPhoneCPUInfo()));
        map.put(NEW_PHONE_CPU_INFO, replaceComma(manager.getNewPhoneCPUInfo()));

        // 总时间 传 s
        map.put(KEY_TOTAL_TIME_COST, replaceComma(String.valueOf(manager.getTransferRestoreTimeSecs()) + "s"));
        // Same seconds as the TOTAL_TIME_COST entry above, but without the "s" suffix: 95 gives
        // "95".
        map.put(KEY_NEW_TOTAL_TIME_COST, manager.getTransferRestoreTimeSecs() + "");
        // Passed through as the text given to setTotalBackupTime, with no comma replacement, and
        // null if never set.
        map.put(KEY_OLD_TOTAL_TIME_COST, OpManager.getTotalBackupTimeOf(manager));
        // The FormatUtils short size with "/s" appended. NEW_TRANSFER_SPEED below feeds the same
        // formatted text through changeSizeUnit into whole MB, so the two values can differ in
        // unit and rounding.
        String avgSpeed = FormatUtils.formatFileSizeShort(BackupRestoreApplication.getAppContext(),
                manager.getTransferSpeedBytesPerSec()) + "/s";
        BackupLogger.debug(TAG, "toMap, KEY_NEW_TOTAL_TIME_COST " + manager.getTransferRestoreTimeSecs()
                + ", KEY_OLD_TOTAL_TIME_COST " + OpManager.getTotalBackupTimeOf(manager)
                + ", KEY_TOTAL_TIME_COST " + replaceComma(String.valueOf(manager.getTransferRestoreTimeSecs()))
                + ", KEY_AVG_TRANSFER_SPEED " + avgSpeed
                + ", KEY_CHANNEL " + replaceComma(manager.getChannel()));
        map.put(KEY_AVG_TRANSFER_SPEED, replaceComma(avgSpeed));
        map.put(KEY_NEW_AVG_TRANSFER_SPEED, changeSizeUnit(FormatUtils.formatFileSizeShort(
                BackupRestoreApplication.getAppContext(), manager.getTransferSpeedBytesPerSec())) + "MB/s");
        String selectedDataInfo = manager.getSelectedDataInfo();
        // An empty string rather than null is written when no selected data info was set.
        if (!TextUtils.isEmpty(selectedDataInfo)) {
            map.put(KEY_DATA_TRANSFERRED, replaceComma(selectedDataInfo));
        } else {
            map.put(KEY_DATA_TRANSFERRED, "");
        }
        /*-----------------------------------------传 结果 ------------------------------------------*/
        if (manager.isSuccess()) {
            map.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_SUCCESS);
        } else {
            map.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_FAILED);
        }
        // The full flow, not just key ops, feeds both PHONE_CLONE_FLOW and guessCauseOfFailure.
        // replaceComma also rewrites any restore-type content inside the brackets.
        String flowOps = replaceComma(getOpFlows(manager.getList(), false));
        map.put(KEY_PHONE_CLONE_FLOW, flowOps);
        map.put(KEY_ITEM_TIME_COST, replaceComma(getProcessTimeInfo(manager.getTimeCostList())));
        map.put(KEY_IS_BREAK_RESUME, isBreakResumeMelsaRen(manager.getList()) + "");
        map.put(KEY_ESTIMATE_TIME, manager.getEstimateTime() + "");
        map.put(KEY_CONNECT_TIME_COST, manager.getConnectTimeCost() + "");
        String newTotalSize = OpManager.getTotalSelectedSizeOf(manager);
        if ((newTotalSize != null) && !newTotalSize.isEmpty()) {
            String[] createIndex = newTotalSize.split("_");
            BackupLogger.debug(TAG, "totalSelectedSize: " + newTotalSize);
            int newDataKeySize = DATA_SIZE_INFO_ARRAY_MIN_LEN;
            // Fewer than seven parts write no size breakdown at all. See setTotalSelectedSize for
            // a worked string.
            if (createIndex.length >= newDataKeySize) {
                String costsiZeStr = KEY_TOTAL_ALL_DATA_SIZE + "(" + createIndex[0]
                        + "), " + SELECT_APP_AND_APP_DATA_AND_SUPER_APP_SIZE + "(" + createIndex[1]
                        + "), " + KEY_MAX_APP_SIZE + "(" + createIndex[2] + "), "
                        + KEY_TOTAL_PICTURE_DATA_SIZE + "(" + createIndex[3] + "), "
                        + KEY_TOTAL_VIDEO_DATA_SIZE + "(" + createIndex[4] + "), "
                        + KEY_TOTAL_AUDIO_DATA_SIZE + "(" + createIndex[5] + "), "
                        + KEY_TOTAL_DOCUMENT_DATA_SIZE + "(" + createIndex[DATA_SIZE_INFO_ARRAY_MIN_LEN - 1] + ") ";
                map.put(KEY_TRANSFER_DATA_SIZE_UNIT_M, costsiZeStr);
            }
        }
        // 每个业务传输量明细
        ConcurrentHashMap<Integer, Integer> countInfoMap = OpManager.getCountInfoMap(manager);
        // Each label is paired with a fixed type key given to addCountInfo, for example
        // CONTACTS_COUNT with type 1. Types never added show as 0, as in "CONTACTS_COUNT(12),
        // SMS_COUNT(0), ...". The entry is written only when at least one count exists.
        if ((countInfoMap != null) && !countInfoMap.isEmpty()) {
            StringBuilder dataCount = new StringBuilder();
            dataCount.append(KEY_CONTACTS_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 1) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_SMS_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 2) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_MMS_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 4) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_CALENDAR_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 8) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_APP_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x10) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_CALLLOG_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x110) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_PICTURE_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x20) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_VIDEO_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x60) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_AUDIO_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x40) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_DOCUMENT_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x80) + ")");
            dataCount.append(", ");
            dataCount.append(KEY_FILE_ENCRYPTION_COUNT);
            dataCount.append("(" + getCountOfType(countInfoMap, 0x384) + ")");
            map.put(KEY_TRANSFER_COUNT, dataCount.toString());
        }

        if (!manager.isSuccess()) {
            // Added only on failure, and holds "" when no listed id sat between two dashes in the
            // flow.
            map.put(KEY_CAUSE_OF_FAILURE, guessCauseOfFailure(flowOps));
        }
        final OpFlow backupErrItem = getById(manager.getList(),
                Statistics.ACT_OLD_PHONE_BACKUP_ERR_OCCURED);
        // Uses the first backup-error flow only. Content "2048-text" yields
        // STORAGE_LEFT_AFTER_BACKUP "2048" plus the whole content as BACKUP_ERR_INFO. Content
        // starting with "-", or with a prefix that is not a positive number, gives only the error
        // info.
        if (backupErrItem != null) {
            String errInfo = backupErrItem.getContent();
            if (!isNullOrEmpty(errInfo)) {
                // leading number before the first "-" is the storage left
                int index = errInfo.indexOf(OP_SEPERATOR);
                if (index > 0) {
                    long storage = parseLong(errInfo.substring(0, index));
                    if (storage > 0) {
                        map.put(KEY_STORAGE_LEFT_AFTER_BACKUP, storage + "");
                    }
                }
                map.put(KEY_BACKUP_ERR_INFO, replaceComma(errInfo));
            }
        }

        final OpFlow restoreErrItem = getById(manager.getList(),
                Statistics.ACT_NEW_PHONE_RESTORE_ERR_OCCURED);
        // Uses the first restore-error flow only. Unlike the backup case, no storage number is
        // parsed from it.
        if (restoreErrItem != null) {
            String errInfo = restoreErrItem.getContent();
            if (!isNullOrEmpty(errInfo)) {
                map.put(KEY_RESTORE_ERR_INFO, replaceComma(errInfo));
            }
        }

        // Copied after the keys above, so any ext key with the same name overwrites them; blank
        // values are skipped.
        ConcurrentHashMap<String, String> extInfo = manager.getExtInfo();
        if ((extInfo != null) && !extInfo.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = extInfo.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (!isNullOrEmpty(entry.getValue())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // Adds the before and after values from the clone-app strategy singleton when its result
        // map exists. Missing entries become null values.
        BrineToAppStrategyManager appStrategyManager = BrineToAppStrategyManager.INSTANCE;
        HashMap<String, String> brineToResult = appStrategyManager.getCloneAppTransResult();
        if (brineToResult != null) {
            map.put("before_clone", brineToResult.get("before_clone"));
            map.put("after_clone", brineToResult.get("after_clone"));
        }
        map.put("randomID", DcsEventUtil.getRandomId());
        return map;
    }

    // 按照实际安装或者恢复的应用更新应用大小
    public static void updateRealAppSizeList(List<AppSizeBean> list) {
        // Updates sizes on existing details only. Apps with a null package or no matching key are
        // skipped, and no new details are added.
        if (sUploadAppDetails == null || list == null) {
            return;
        }

        for (AppSizeBean app : list) {
            if (app.getPackageName() == null || !sUploadAppDetails.containsKey(app.getKey())) {
                continue;
            }
            UploadAppDetail detail = sUploadAppDetails.get(app.getKey());
            if (detail != null) {
                detail.setDataDataSize(app.getDataDataSize());
                detail.setAndroidDataSize(app.getAndroidDataSize());
                detail.setSdcardExtendDataSize(app.getSdcardExtendDataSize());
            }
        }
    }

    /**
     * Package names are replaced by their short hash in place before the details are serialized.
     * The market list is built first with the raw names, which onUploadMarketAppsInfo hashes.
     */
    public static void uploadAppDetails() {
        // Steps run in order. Apps whose stage starts with "1", meaning install success, are
        // collected with raw names, version names and version code 0. Then every name is hashed in
        // place, the details are reported as JSON under "app_detail", and market info is sent.
        // Afterwards the map is set to null even when it was empty, so a second upload and later
        // setApp... calls do nothing.
        if ((sUploadAppDetails != null) && !sUploadAppDetails.isEmpty()) {
            ArrayList<MarketAppInfo> marketAppInfos = new ArrayList<>();
            for (UploadAppDetail detail : sUploadAppDetails.values()) {
                if ((detail.getStage().toString()).startsWith("1")) {
                    MarketAppInfo mAppInfo = new MarketAppInfo();
                    mAppInfo.setPackageName(detail.getPackageName());
                    mAppInfo.setAppVersion(detail.getVersionName());
                    mAppInfo.setAppVersionCode(0);
                    marketAppInfos.add(mAppInfo);
                }
            }
            for (UploadAppDetail detail : sUploadAppDetails.values()) {
                detail.setPackageName(
                        SecureUtils.hashPackageToShortHash(detail.getPackageName()));
            }
            Map<String, String> dcsMap = new HashMap<>();
            dcsMap.put(TRANSFER_APP_DETAIL_INFO_KEY, JsonUtils.toExposedJson(sUploadAppDetails.values()));
            DcsEventUtil.reportEventWithResult(BackupRestoreApplication.getAppContext(), "20011",
                    EVENT_TRANSFER_APP_DETAIL_INFO, dcsMap);
            onUploadMarketAppsInfo(marketAppInfos);
        }
        sUploadAppDetails = null;
    }

    // 上传跳转钱包埋点
    public static void uploadDCSForGoToWalletApp(boolean isSelneZo, boolean isClick) {
        // phone_type is "1" only when isPhoneTypeNew returns true, otherwise "0". All three flags
        // are sent as "1" or "0" text.
        boolean isNewPhone = VersionUtils.isPhoneTypeNew();
        String newPhone = "0";
        if (isNewPhone) {
            newPhone = "1";
        } else {
            VersionUtils.isPhoneTypeOld();
        }
        Map<String, String> wolletMap = new HashMap<>();
        wolletMap.put("click", isClick ? "1" : "0");
        wolletMap.put("phone_type", newPhone);
        wolletMap.put("in_boot_reg", isSelneZo ? "1" : "0");
        DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "user_click_to_wallet_app", wolletMap);
    }

    /**
     * Reports a caller-built map unchanged under category "20011" with the caller's event id. A
     * null map is ignored.
     */
    public static void uploadInfoMap(String id, Map<String, String> map) {
        if (map != null) {
            DcsEventUtil.reportEventWithResult(BackupRestoreApplication.getAppContext(), "20011", id, map);
        }
    }

    /**
     * Every shown end path works on DEFAULT_OP_TAG.
     */
    private static OpManager end(int op) {
        return endOps(DEFAULT_OP_TAG, op);
    }

    @SuppressLint("CommitPrefEdits")
    private static void saveKey(Context context, boolean immediately) {
        SharedPreferences settings = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD,
                Context.MODE_PRIVATE);
        OpManager manager = checkOpManager(DEFAULT_OP_TAG);
        SharedPreferences.Editor editor = settings.edit();
        String key = oldPhoneBuildKey(manager);
        BackupLogger.infoHidden(TAG, "saveKey", key);
        editor.putString(PHONE_CLONE_LAST_KEY, key);
        editor.putBoolean(PHONE_CLONE_LAST_RESULT_IS_COMMIT, false);
        editor.putString("randomID", VersionUtils.getPairedVersion().getRandomID());
        editor.putString(NEW_PHONE_MODEL, VersionUtils.getPairedVersion().getModel());
        if (immediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Start the stats with special op id.
     */
    private static OpManager start(int op) {
        // Registers the new manager under DEFAULT_OP_TAG, replacing whatever was there. The given
        // op becomes its first flow, which endOps checks for 0 or -1.
        BackupLogger.debug(TAG, "start, startValue = " + op);
        OpManager manager = new OpManager();
        manager.add(new OpFlow(op));
        MAP_OP_MANAGERS.put(DEFAULT_OP_TAG, manager);
        return manager;
    }

    /**
     * Class represents a stats operation.
     */
    public static final class OpManager {
        /**
         * mChannel starts as "" while the other strings start as null. toMap passes them through
         * replaceComma, which keeps null as null.
         */
        private String mChannel = "";
        private String mChannelValue;
        private String mFrequency;
        private String mWifiStandard;
        private String mSelectedDataInfo;
        private boolean mSuccess;
        private long mConnectTimeCost;
        /**
         * Holds minutes, even though the setter takes milliseconds.
         */
        private long mEstimateTimeMinutes;
        private long mTransferStartTime;
        private long mTransferRestoreTotalTimeSec;
        private long mTransferSpeedBytesPerSec;

        private String mOldPhoneDBSCapacity;
        private String mNewPhoneDBSCapacity;

        private String mOldPhoneCPUInfo;
        private String mNewPhoneCPUInfo;
        private int mRole;
        private String mOldPhoneInfo;
        private String mNewPhoneInfo;
        private TransferData mTransferData;
        /**
         * Set by endOps and stopAddInfo. addOp checks it, but add(TimeCost), addCountInfo and
         * putExtInfo ignore it.
         */
        private boolean mCommit;
        /**
         * Synchronized lists. getList and getTimeCostList return copies, so callers loop over a
         * snapshot that later adds don't change.
         */
        private List<OpFlow> mOpList = Collections.synchronizedList(new ArrayList<OpFlow>());
        private String mTotalBackupTime;
        private String mTotalSelectedSize;
        private List<TimeCost> mCostList = Collections.synchronizedList(new ArrayList<TimeCost>());
        /**
         * ConcurrentHashMaps reject null keys and values, so addCountInfo and putExtInfo must not
         * pass null.
         */
        private ConcurrentHashMap<Integer, Integer> mCountInfoMap = new ConcurrentHashMap<>();
        // 可以作为BackupRestore的扩展附加项目，用以采集业务特殊属性
        private ConcurrentHashMap<String, String> mExtInfo = new ConcurrentHashMap<>();

        private String mLinkSpeed;

        /**
         * Static accessors that toMap reads through, returning the raw stored values, which may be
         * null.
         */
        public static String getTotalBackupTimeOf(OpManager manager) {
            return manager.getTotalBackupTime();
        }

        public static String getTotalSelectedSizeOf(OpManager manager) {
            return manager.mTotalSelectedSize;
        }

        /**
         * Returns the live count map with a raw type. toMap assigns it to a typed variable without
         * copying.
         */
        public static ConcurrentHashMap getCountInfoMap(OpManager manager) {
            return manager.mCountInfoMap;
        }

        private String getTotalBackupTime() {
            return mTotalBackupTime;
        }

        /**
         * Method to add op of type OpFlow.
         */
        public void add(OpFlow op) {
            mOpList.add(op);
        }

        /**
         * Method to add info of type TimeCost.
         */
        public void add(TimeCost cost) {
            mCostList.add(cost);
        }

        public void addCountInfo(int type, int count) {
            // A second count for the same type replaces the first.
            mCountInfoMap.put(type, count);
        }

        /**
         * Empties this manager's lists and maps, and also the shared MAP_OP_MANAGERS, which
         * unregisters whichever manager is stored there, not only this one. Scalar fields such as
         * channel, success and commit keep their values.
         */
        public void clear() {
            if (mOpList != null) {
                mOpList.clear();
            }
            if (mCostList != null) {
                mCostList.clear();
            }
            if (mCountInfoMap != null) {
                mCountInfoMap.clear();
            }
            if (mExtInfo != null) {
                mExtInfo.clear();
            }
            // The shared registry is a final, initialised field, so it is never null here and the
            // clear always runs.
            if (getOpManagerMap() != null) {
                getOpManagerMap().clear();
            }
        }

        public String getChannel() {
            return mChannel;
        }

        public String getChannelValue() {
            return mChannelValue;
        }

        public long getConnectTimeCost() {
            return mConnectTimeCost;
        }

        public long getEstimateTime() {
            return mEstimateTimeMinutes;
        }

        public ConcurrentHashMap<String, String> getExtInfo() {
            return mExtInfo;
        }

        public String getFrequency() {
            return mFrequency;
        }

        public String getLinkSpeed() {
            return mLinkSpeed;
        }

        public ArrayList<OpFlow> getList() {
            return new ArrayList<>(mOpList);
        }

        public String getNewPhoneCPUInfo() {
            return mNewPhoneCPUInfo;
        }

        public String getNewPhoneDBSCapacity() {
            return mNewPhoneDBSCapacity;
        }

        public String getNewPhoneInfo() {
            return mNewPhoneInfo;
        }

        public String getOldPhoneCPUInfo() {
            return mOldPhoneCPUInfo;
        }

        public String getOldPhoneDBSCapacity() {
            return mOldPhoneDBSCapacity;
        }

        public String getOldPhoneInfo() {
            return mOldPhoneInfo;
        }

        public int getRole() {
            return mRole;
        }

        public String getSelectedDataInfo() {
            return mSelectedDataInfo;
        }

        public ArrayList<TimeCost> getTimeCostList() {
            return new ArrayList<>(mCostList);
        }

        public TransferData getTransferData() {
            return mTransferData;
        }

        public long getTransferRestoreTimeSecs() {
            return mTransferRestoreTotalTimeSec;
        }

        public long getTransferSpeedBytesPerSec() {
            return mTransferSpeedBytesPerSec;
        }

        public long getTransferStartTime() {
            return mTransferStartTime;
        }

        public String getWifiStandard() {
            return mWifiStandard;
        }

        public boolean hasCommit() {
            return mCommit;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public void putExtInfo(String key, String value) {
            mExtInfo.put(key, value);
        }

        public void setChannel(String channel) {
            mChannel = channel;
        }

        public void setChannelValue(String channelValue) {
            mChannelValue = channelValue;
        }

        public void setCommit(boolean commit) {
            mCommit = commit;
        }

        public void setConnectTimeCost(long cost) {
            mConnectTimeCost = cost;
        }

        public void setEstimateTime(long predictionTimeMills) {
            // Integer division drops partial minutes: 119999 ms gives 1.
            mEstimateTimeMinutes = predictionTimeMills / MINUTE_TO_MILLISECOND;
            BackupLogger.debug(TAG, "setEstimateTime " + mEstimateTimeMinutes + " min");
        }

        public void setFrequency(String frequency) {
            mFrequency = frequency;
        }

        public void setLinkSpeed(String linkSpeed) {
            mLinkSpeed = linkSpeed;
        }

        public void setNewPhoneCPUInfo(String newPhoneCPUInfo) {
            mNewPhoneCPUInfo = newPhoneCPUInfo;
        }

        public void setNewPhoneDBSCapacity(String newPhoneDBSCapacity) {
            mNewPhoneDBSCapacity = newPhoneDBSCapacity;
        }

        public void setNewPhoneInfo(String newPhoneInfo) {
            mNewPhoneInfo = newPhoneInfo;
        }

        public void setOldPhoneCPUInfo(String oldPhoneCPUInfo) {
            mOldPhoneCPUInfo = oldPhoneCPUInfo;
        }

        public void setOldPhoneDBSCapacity(String oldPhoneDBSCapacity) {
            mOldPhoneDBSCapacity = oldPhoneDBSCapacity;
        }

        public void setOldPhoneInfo(String oldPhoneInfo) {
            mOldPhoneInfo = oldPhoneInfo;
        }

        public void setRole(int role) {
            mRole = role;
        }

        public void setSelectedDataInfo(String selectedDataInfo) {
            this.mSelectedDataInfo = selectedDataInfo;
        }

        public void setSuccess(boolean success) {
            mSuccess = success;
        }

        public void setTotalBackupTime(String time) {
            mTotalBackupTime = time;
        }

        public void setTotalSelectedSize(String totalSize) {
            mTotalSelectedSize = totalSize;
        }

        public void setTransferData(TransferData data) {
            mTransferData = data;
        }

        public void setTransferRestoreTimeSecs(long timeSecs) {
            mTransferRestoreTotalTimeSec = timeSecs;
        }

        public void setTransferSpeedBytesPerSec(long speed) {
            mTransferSpeedBytesPerSec = speed;
        }

        public void setTransferStartTime(long timeMills) {
            mTransferStartTime = timeMills;
        }

        public void setWifiStandard(String wifiStandard) {
            this.mWifiStandard = wifiStandard;
        }
    }

    /**
     * Class represents a operation flow while the phone cloning.
     */
    public static final class OpFlow {
        /**
         * mContent defaults to "", so getOpFlows prints "[]" for a restore-type flow without
         * content. mIsKeyOp defaults to false, so a flow is left out of key-op strings unless
         * setIsKeyOp(true) is called.
         */
        private static final boolean DEBUG = false;
        private String mContent = "";
        private String mTag = "";
        private int mOpId;
        private boolean mIsKeyOp;

        /**
         * Create a OpFlow with id.
         */
        public OpFlow(int opId) {
            // The id is the number that flow strings, saved keys and substring searches all use.
            mOpId = opId;
        }

        public String getContent() {
            return mContent;
        }

        /**
         * Return the operation id.
         */
        public int getOpId() {
            return mOpId;
        }

        public String getTag() {
            return mTag;
        }

        public boolean isKeyOp() {
            return mIsKeyOp;
        }

        /**
         * The setters return this for chaining, as in new
         * OpFlow(216).setContent("2048-text").setIsKeyOp(true).
         */
        public OpFlow setContent(String content) {
            mContent = content;
            return this;
        }

        public OpFlow setIsKeyOp(boolean isKeyOp) {
            mIsKeyOp = isKeyOp;
            return this;
        }

        public OpFlow setOpId(int opId) {
            mOpId = opId;
            return this;
        }

        public OpFlow setTag(String tag) {
            return this;
        }
    }

    public static final class TimeCost {
        /**
         * mCost and mStart default to -1 until set. getProcessTimeInfo copies mCost as it is, so a
         * cost that was never set shows as "-1ms".
         */
        private long mCost = -1;
        private long mStart = -1;
        private int mComplete;
        /**
         * mOp selects which time column getProcessTimeInfo fills; only its three item time-cost
         * ids are used. mType groups costs into one row per type.
         */
        private int mOp;
        private int mResult;
        private int mTotal;
        private String mType;

        public int getComplete() {
            return mComplete;
        }

        public long getCost() {
            return mCost;
        }

        public int getOp() {
            return mOp;
        }

        public int getResult() {
            return mResult;
        }

        public long getStart() {
            return mStart;
        }

        public int getTotal() {
            return mTotal;
        }

        public String getType() {
            return mType;
        }

        public void setComplete(int complete) {
            mComplete = complete;
        }

        public void setCost(long cost) {
            mCost = cost;
        }

        public void setOp(int op) {
            mOp = op;
        }

        public void setResult(int result) {
            mResult = result;
        }

        public void setStart(long start) {
            mStart = start;
        }

        public void setTotal(int total) {
            mTotal = total;
        }

        public void setType(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            // Serialises through the shared Gson, with the declared field names as JSON keys.
            return getSharedGson().toJson(this);
        }
    }

    /**
     * Statistics static field.
     */
    public static final class Statistics {
        /**
         * Ids appear in decimal in flow strings and saved keys, so the hex ones show as their
         * decimal values: 0x078 is 120, 0x190 is 400 and 0x200 is 512. The three INFO_ ids are
         * TimeCost ops, not flow ids.
         */
        public static final int ACT_NEW_PHONE_END_RESTORE_TYPE = 262;
        public static final int INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST = 0x078;
        public static final int INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST = 0x079;
        public static final int INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST = 0x07a;

        /**
         * 200 and 300 serve as the event key suffix in newPhoneBuildKey, and commitLastRecord also
         * searches saved trails for them.
         */
        public static final int ACT_PHONE_CLONE_SUCCESS = 200;
        public static final int ACT_NEW_PHONE_SELECTED = 201;
        public static final int ACT_NEW_PHONE_CLIENT_CONNECTED = 202;
        public static final int ACT_NEW_PHONE_CLIENT_DISCONNECTED = 203;
        // 新手机流程部分
        public static final int ACT_NEW_PHONE_USER_STOP = 210;
        public static final int ACT_NEW_PHONE_USER_STOP_CONTINUE = 211;
        /**
         * 212 is also one of POSSIBLE_BREAK_CAUSES and one of the ids getFailOpFlows looks for.
         */
        public static final int ACT_NEW_PHONE_USER_STOP_EXIT = 212;
        public static final int ACT_NEW_PHONE_FAILED_FOR_FILE_ERR = 220;
        public static final int ACT_NEW_PHONE_FAILED_FOR_WIFI_ERR = 221;
        /**
         * The first flow with this id supplies RESTORE_ERR_INFO in toMap.
         */
        public static final int ACT_NEW_PHONE_RESTORE_ERR_OCCURED = 222;
        public static final int ACT_NEW_PHONE_AP_DISABLED = 223;
        public static final int ACT_NEW_PHONE_SOCKET_TIMEOUT = 224;
        public static final int ACT_NEW_PHONE_SOCKET_ERR = 225;
        public static final int ACT_NEW_PHONE_RECV_DATA_ERR = 226;
        public static final int ACT_NEW_PHONE_ENABLE_WIFI_AP_SUCCESS = 230;
        public static final int ACT_NEW_PHONE_ON_WIFI_AP_DISABLED = 231;
        public static final int ACT_NEW_PHONE_CONNECT_SUCCESS = 232;
        public static final int ACT_NEW_PHONE_RECONNECT_SUCCESS = 233;
        public static final int ACT_NEW_PHONE_START_SWITCH_5G = 234;
        public static final int ACT_NEW_PHONE_SWITCH_5G_80M_SUCCESS = 235;
        public static final int ACT_NEW_PHONE_ON_WIFI_AP_DISABLED_RETRY = 236;
        public static final int ACT_NEW_PHONE_SWITCH_5G_160M_SUCCESS = 237;
        public static final int ACT_NEW_PHONE_SWITCH_6G_160M_SUCCESS = 0x199;
        public static final int ACT_NO_ENOUGH_STORAGE_ON_NEW_PHONE = 240;

        public static final int ACT_START_PHONE_CLONE_NEW_PHONE = 245;

        public static final int ACT_PHONE_CLONE_FAILED = 300;

        public static final int ACT_NEW_PHONE_SEND_RESTORE_CMD = 260;
        public static final int ACT_NEW_PHONE_START_RESTORE_TYPE = 261;

        public static final int ACT_NEW_PHONE_START_SWITCH_5G_80M = 510;
        public static final int ACT_NEW_PHONE_START_SWITCH_5G_160M = 511;
        public static final int ACT_NEW_PHONE_START_SWITCH_6G_160M = 0x200;
        public static final int ACT_OLD_PHONE_START_BACKUP = 265;

        public static final int ACT_NEW_PHONE_GOT_RESTORE_CMD = 263;
        // 旧手机流程部分
        public static final int ACT_OLD_PHONE_BREAK_RESUME_SELECTED = 250;
        public static final int ACT_OLD_PHONE_USER_STOP_CONTINUE = 214;
        public static final int ACT_OLD_PHONE_USER_STOP_EXIT = 215;
        /**
         * The first flow with 216 supplies BACKUP_ERR_INFO and, from its leading number,
         * STORAGE_LEFT_AFTER_BACKUP. In a saved trail, 216 gives the backup_error reason.
         */
        public static final int ACT_OLD_PHONE_BACKUP_ERR_OCCURED = 216;
        public static final int ACT_NO_ENOUGH_STORAGE_ON_OLD_PHONE = 241;
        public static final int ACT_OLD_PHONE_SEND_SWITCH_5G_MESSAGE = 382;
        public static final int ACT_OLD_PHONE_GOT_RESTORE_CMD = 266;
        public static final int ACT_OLD_PHONE_WIFI_DISCONNECT = 383;
        public static final int ACT_OLD_PHONE_OTHER_WIFI_CONNECTED = 384;
        public static final int ACT_OLD_PHONE_WIFI_DISABLE = 385;
        public static final int ACT_OLD_PHONE_RECONNECT_WIFI_AP = 386;
        public static final int ACT_OLD_PHONE_SCAN_5G_FREQUENCY_FAILED = 387;
        public static final int ACT_OLD_PHONE_SESSION_IO_EXCEPTION = 388;
        /**
         * 389 to 395 and 0x196 (406) are the ids that commitLastRecord's connect chain looks for
         * in the saved trail.
         */
        public static final int ACT_OLD_PHONE_CONNECT_SUCCESS = 389;
        public static final int ACT_OLD_PHONE_CONNECT_WIFI_AP_FAILED = 390;
        public static final int ACT_OLD_PHONE_CONNECT_WIFI_AP_TIMEOUT = 391;
        public static final int ACT_OLD_PHONE_CONNECT_SESSION_FAILED = 392;
        public static final int ACT_OLD_PHONE_CONNECT_SESSION_TIMEOUT = 393;
        public static final int ACT_OLD_PHONE_CONNECT_SOCKET_FAILED = 394;
        public static final int ACT_OLD_PHONE_CONNECT_SOCKET_TIMEOUT = 395;
        public static final int ACT_OLD_PHONE_SOCKET_IO_EXCEPTION = 396;
        public static final int ACT_OLD_PHONE_KEEP_ALIVE_REQUEST_TIMEOUT = 397;
        public static final int ACT_OLD_PHONE_SOCKET_EXCEPTION_DISCONNECT = 398;
        public static final int ACT_OLD_PHONE_FILE_CLIENT_RECONNECT = 399;
        public static final int ACT_OLD_PHONE_SCAN_5G_FREQUENCY_SUCCESS = 0x190;
        public static final int ACT_OLD_PHONE_CONNECT_5G_SUCCESS = 0x191;
        public static final int ACT_OLD_PHONE_BIND_NETWORK_SUCCESS = 0x192;
        public static final int ACT_OLD_PHONE_BIND_NETWORK_FAILED = 0x193;
        public static final int ACT_OLD_PHONE_SEND_SWITCH_5G_160M_MESSAGE = 0x194;
        public static final int ACT_OLD_PHONE_CONNECT_SOCKET_SUCCESS = 0x195;
        public static final int ACT_OLD_PHONE_WIFI_CONNECT_TIMEOUT = 0x196;
        public static final int ACT_OLD_PHONE_SEND_SWITCH_6G_160M_MESSAGE = 0x197;
        public static final int ACT_OLD_PHONE_SCAN_6G_FREQUENCY_SUCCESS = 0x198;
        /**
         * 381 and 380 map to app_exception and wifi_error in commitLastRecord's result chain.
         */
        public static final int ACT_APPLICATION_EXCEPTION = 381;
        public static final int ACT_OLD_PHONE_CONNECTION_CLOSE = 380;
    }

    /**
     * Holds result, reason and type strings that default to "". uploadDCS sends only the non-empty
     * ones.
     */
    public static final class QuickSetupConnect {
        private String mResult = "";
        private String mReason = "";
        private String mType = "";

        public String getReason() {
            return mReason;
        }

        public String getResult() {
            return mResult;
        }

        public String getType() {
            return mType;
        }

        public void setReason(String reason) {
            this.mReason = reason;
        }

        public void setResult(String result) {
            this.mResult = result;
        }

        public void setType(String type) {
            this.mType = type;
        }

        /**
         * Reads the instance held in sQuickSetupConnect, which may differ from this. Nothing is
         * sent when that field is null or all three values are empty.
         */
        public void uploadDCS() {
            if (peekQuickSetupConnect() != null) {
                Map<String, String> map = new HashMap<>();
                if (!peekQuickSetupConnect().getResult().isEmpty()) {
                    map.put("result", peekQuickSetupConnect().getResult());
                }
                if (!peekQuickSetupConnect().getReason().isEmpty()) {
                    map.put("reason", peekQuickSetupConnect().getReason());
                }
                if (!peekQuickSetupConnect().getType().isEmpty()) {
                    map.put("type", peekQuickSetupConnect().getType());
                }
                if (!map.isEmpty()) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "quick_setup_connect", map);
                }
            }
        }
    }

    /**
     * Holds wallet card restore flags as strings. mHasPlugin defaults to "0", and every other
     * field defaults to "".
     */
    public static final class ShowWalletCardRestore {
        private String mHasPlugin = "0";
        private String mPluginResult = "";
        private String mShow = "";
        private String mMobile = "";
        private String mWifi = "";
        private String mAccount = "";
        private String mShiftCount = "";

        public String getAccount() {
            return mAccount;
        }

        public String getHasPlugin() {
            return mHasPlugin;
        }

        public String getMobile() {
            return mMobile;
        }

        public String getPluginResult() {
            return mPluginResult;
        }

        public String getShiftCount() {
            return mShiftCount;
        }

        public String getShow() {
            return mShow;
        }

        public String getWifi() {
            return mWifi;
        }

        public void setAccount(String account) {
            this.mAccount = account;
        }

        public void setHasPlugin(String hasPlugin) {
            this.mHasPlugin = hasPlugin;
        }

        public void setMobile(String mobile) {
            this.mMobile = mobile;
        }

        public void setPluginResult(String pluginResult) {
            this.mPluginResult = pluginResult;
        }

        public void setShiftCount(String shiftCount) {
            this.mShiftCount = shiftCount;
        }

        public void setShow(String show) {
            this.mShow = show;
        }

        public void setWifi(String wifi) {
            this.mWifi = wifi;
        }

        public void uploadDCS() {
            // Reads the instance held in sShowWalletCardRestore. has_plugin defaults to "0", so it
            // is sent, and the report goes out, unless it was set to "".
            if (peekShowWalletCardRestore() != null) {
                Map<String, String> map = new HashMap<>();
                if (!peekShowWalletCardRestore().getHasPlugin().isEmpty()) {
                    map.put("has_plugin", peekShowWalletCardRestore().getHasPlugin());
                }
                if (!peekShowWalletCardRestore().getPluginResult().isEmpty()) {
                    map.put("plugin_result", peekShowWalletCardRestore().getPluginResult());
                }
                if (!peekShowWalletCardRestore().getShow().isEmpty()) {
                    map.put("show", peekShowWalletCardRestore().getShow());
                }
                if (!peekShowWalletCardRestore().getMobile().isEmpty()) {
                    map.put("mobile", peekShowWalletCardRestore().getMobile());
                }
                if (!peekShowWalletCardRestore().getWifi().isEmpty()) {
                    map.put("wifi", peekShowWalletCardRestore().getWifi());
                }
                if (!peekShowWalletCardRestore().getAccount().isEmpty()) {
                    map.put("account", peekShowWalletCardRestore().getAccount());
                }
                if (!peekShowWalletCardRestore().getShiftCount().isEmpty()) {
                    map.put("shift_count", peekShowWalletCardRestore().getShiftCount());
                }
                if (!map.isEmpty()) {
                    DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "show_wallet_card_restore", map);
                }
            }
        }
    }

    /**
     * One row per type in getProcessTimeInfo. The times default to 0 when a step has no cost, and
     * mName is not set there.
     */
    public static final class TransferDataInfo {
        private String mType;
        private String mName;
        private long mBackupTime;
        private long mTransferTime;
        private long mRestoreTime;

        public long getBackupTime() {
            return mBackupTime;
        }

        public String getName() {
            return mName;
        }

        public long getRestoreTime() {
            return mRestoreTime;
        }

        public long getTransferTime() {
            return mTransferTime;
        }

        public String getType() {
            return mType;
        }

        public void setBackupTime(long backupTime) {
            mBackupTime = backupTime;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setRestoreTime(long restoreTime) {
            mRestoreTime = restoreTime;
        }

        public void setTransferTime(long transferTime) {
            mTransferTime = transferTime;
        }

        public void setType(String type) {
            this.mType = type;
        }
    }
}
