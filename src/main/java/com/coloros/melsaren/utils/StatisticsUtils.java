/*
 * Gathers one phone-transfer session's operation ids, timings, counts and device details into a
 * single OpManager held in a static map, and uploads them as key-value statistics events. The
 * static setters all go through checkOpManager, which builds a manager opened with ERR_START if
 * start() was not called first. end() or errorEnd() appends a closing op and, unless the manager
 * is already committed, flattens it with toMap and uploads it once. saveKey separately persists a
 * compact op-id key in SharedPreferences, and commitLastRecord later turns that saved key into a
 * success or failure report, then clears it.
 */
package com.coloros.melsaren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.TransferData;
import com.coloros.foundation.utils.FileSizeUtils;
import com.coloros.foundation.utils.PairedDeviceInfo;
import com.coloros.foundation.utils.VersionUtils2;
import com.coloros.foundation.utils.Logger2;
import com.coloros.foundation.utils.StatisticsUtils2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oppo.statistics.NearMeStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance state: every session field lives in the static map and flag below, shared by
 * all callers in the process. Loops over op and cost lists lock on StatisticsUtils.class while
 * walking snapshot copies of those lists.
 */
public class StatisticsUtils {

    private static final boolean DEBUG = false;
    /**
     * Gates the uploads in onEvent only; countMediaFile and commitLastRecord send their events
     * without checking it.
     */
    private static final boolean STATISTICS_ENABLE = true;
    private static final String TAG = "StatisticsUtils";
    /**
     * Divisor used by OpManager.setEstimateTime; integer division truncates, so 90000 ms becomes 1
     * minute and 59999 ms becomes 0.
     */
    private static final int MINUTE_TO_MILLISECOND = 60000;

    /**
     * Prefix of every built key, always followed by VERSION_SEPERATOR, so a successful new-phone
     * key reads "v1_200".
     */
    private static final String PHONE_CLONE_VERSION = "v1";

    /**
     * The only tag the public methods use; start() always stores its manager under it, replacing
     * whatever was there.
     */
    private static final String DEFAULT_OP_TAG = "MAIN_OPS";

    /**
     * First op ids mark how a manager began: DEFAULT_START from start(), ERR_START when
     * checkOpManager had to create one on demand. endOps treats either one as an empty session
     * when only the closing op follows it.
     */
    private static final int DEFAULT_START = 0;
    /**
     * Closing op ids appended by end() and errorEnd(); end(int) accepts any other id as well.
     */
    private static final int DEFAULT_END = 1;
    private static final int ERR_START = -1;
    private static final int ERR_END = 2;

    /**
     * Joins op ids in flows and keys, and splits the leading number off backup error content in
     * toMap.
     */
    private static final String OP_SEPERATOR = "-";
    /**
     * Follows the version prefix in keys, splits the seven-part total selected size, ends each
     * entry of the item time summary, and is the character replaceComma writes in place of commas.
     */
    private static final String VERSION_SEPERATOR = "_";
    private static final char REPLACE_COMMA_CHAR = '_';

    /**
     * Role values taken by setRole and kept in OpManager.mRole.
     */
    public static final int ROLE_OLD_PHONE = 0;
    public static final int ROLE_NEW_PHONE = 1;

    /**
     * 大小换算，默认单位为B, 目标单位M
     */
    private static final float FLOAT_1024 = 1024;

    /**
     * Keys for the paired old device's properties; toMap fills them only when VersionUtils2
     * returns old phone info, with text values passed through replaceComma and the available size
     * converted from bytes to whole megabytes.
     */
    private static final String KEY_OLD_PHONE_MODEL = "OLD_PHONE_MODEL";
    private static final String KEY_OLD_PHONE_ANDROID_VERSION = "OLD_PHONE_ANDROID_VERSION";
    private static final String KEY_OLD_PHONE_COLOROS_VERSION = "OLD_PHONE_COLOROS_VERSION";
    private static final String KEY_OLD_PHONE_APP_VERSION = "OLD_PHONE_APP_VERSION";
    private static final String KEY_OLD_PHONE_APP_VERSION_CODE = "OLD_PHONE_APP_VERSION_CODE";
    private static final String KEY_OLD_PHONE_TRANSFER_VERSION = "OLD_PHONE_TRANSFER_VERSION";
    private static final String KEY_OLD_PHONE_BATTERY_LEVEL = "OLD_PHONE_BATTERY_LEVEL";
    private static final String KEY_OLD_PHONE_AVAILABLE_SIZE = "OLD_PHONE_AVAILABLE_SIZE_UNIT_M";
    private static final String KEY_OLD_PHONE_IS_OVERSEA = "OLD_PHONE_IS_OVERSEA";
    /**
     * Same properties for the new device, filled only when new phone info is present; no plugin
     * list is recorded for this side.
     */
    private static final String KEY_NEW_PHONE_MODEL = "NEW_PHONE_MODEL";
    private static final String KEY_NEW_PHONE_ANDROID_VERSION = "NEW_PHONE_ANDROID_VERSION";
    private static final String KEY_NEW_PHONE_COLOROS_VERSION = "NEW_PHONE_COLOROS_VERSION";
    private static final String KEY_NEW_PHONE_APP_VERSION = "NEW_PHONE_APP_VERSION";
    private static final String KEY_NEW_PHONE_APP_VERSION_CODE = "NEW_PHONE_APP_VERSION_CODE";
    private static final String KEY_NEW_PHONE_TRANSFER_VERSION = "NEW_PHONE_TRANSFER_VERSION";
    private static final String KEY_NEW_PHONE_BATTERY_LEVEL = "NEW_PHONE_BATTERY_LEVEL";
    private static final String KEY_NEW_PHONE_AVAILABLE_SIZE = "NEW_PHONE_AVAILABLE_SIZE_UNIT_M";
    private static final String KEY_NEW_PHONE_IS_OVERSEA = "NEW_PHONE_IS_OVERSEA";
    /**
     * Value lists every package as name(size in MB) followed by a comma, so "a(12),b(3)," keeps
     * the trailing comma; a package missing from the size map shows 0.
     */
    private static final String KEY_APP_PACKAGE_SIZE = "APP_PACKAGE_SIZE_UNIT_M";
    private static final String KEY_CHANNEL = "CHANNEL";
    /**
     * Total time as seconds with an "s" suffix after comma replacement, e.g. "42s"; the NEW key
     * holds the bare number "42".
     */
    private static final String KEY_TOTAL_TIME_COST = "TOTAL_TIME_COST";
    private static final String KEY_NEW_TOTAL_TIME_COST = "NEW_TOTAL_TIME_COST";
    /**
     * Taken as-is from setTotalBackupTime, so the map holds null under this key if it was never
     * set.
     */
    private static final String KEY_OLD_TOTAL_TIME_COST = "OLD_TOTAL_TIME_COST";
    /**
     * Both speed keys format the stored speed with FileSizeUtils; the NEW variant then converts
     * that formatted text to whole megabytes and appends "MB/s".
     */
    private static final String KEY_AVG_TRANSFER_SPEED = "TRANSFER_SPEED";
    private static final String KEY_NEW_AVG_TRANSFER_SPEED = "NEW_TRANSFER_SPEED";
    /**
     * Selected data description after comma replacement, or an empty string when none was set.
     */
    private static final String KEY_DATA_TRANSFERRED = "DATA_TRANSFERRED";
    /**
     * Written by toMap from OpManager.isSuccess and by commitLastRecord from the saved key, each
     * time as success or failed.
     */
    private static final String KEY_PHONE_CLONE_RESULT = "PHONE_CLONE_RESULT";

    /*数据迁移明细*/
    public static final String KEY_BACKUP_DATA_RESULT = "B_DATA";
    /*迁移数据失败的包名*/
    public static final String KEY_BACKUP_FAILED_IDS = "BACKUP_FAILED_IDS";
    /*数据恢复失败的包名*/
    public static final String KEY_RESTORE_FAILED_IDS = "RESTORE_FAILED_IDS";
    /*迁移文件失败的信息*/
    public static final String KEY_TRANSMIT_FAILED_IDS = "TRANSMIT_FAILED_IDS";
    /**
     * Label of the third, byte-valued part inside the transfer data size summary.
     */
    private static final String KEK_MAX_APP_SIZE = "MAX_APP_SIZE";
    /**
     * The full op flow, every op id in list order joined by '-'; guessCauseOfFailure scans this
     * same string.
     */
    private static final String KEY_PHONE_CLONE_FLOW = "PHONE_CLONE_FLOW";
    /**
     * Per-type backup, transfer and restore times built by getProcessTimeInfo.
     */
    private static final String KEY_ITEM_TIME_COST = "ITEM_TIME_COST";
    /**
     * true when the op list holds ACT_OLD_PHONE_BREAK_RESUME_SELECTED.
     */
    private static final String KEY_IS_BREAK_RESUME = "IS_BREAK_RESUME";
    /**
     * Estimate in whole minutes, already truncated by setEstimateTime.
     */
    private static final String KEY_ESTIMATE_TIME = "ESTIMATE_TIME";
    private static final String KEY_CONNECT_TIME_COST = "CONNECT_TIME_COST";
    /**
     * Outer key of a single text value listing each of the count labels below with its count in
     * brackets, 0 for listed types never reported.
     */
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
    /**
     * Bytes left, read from the leading number of the first backup error op's content; written
     * only when that number parses and is above zero.
     */
    private static final String KEY_STORAGE_LEFT_AFTER_BACKUP = "STORAGE_LEFT_AFTER_BACKUP";
    public static final String KEY_STORAGE_LEFT_AFTER_RESTORE = "STORAGE_LEFT_AFTER_RESTORE";
    /**
     * Op id found by guessCauseOfFailure, without its separators, or an empty string; written only
     * for failed sessions.
     */
    private static final String KEY_CAUSE_OF_FAILURE = "CAUSE_OF_FAILURE";
    /**
     * Content of the first backup error op and of the first restore error op, with commas
     * replaced; absent when that op is missing or its content is blank.
     */
    private static final String KEY_BACKUP_ERR_INFO = "BACKUP_ERR_INFO";
    private static final String KEY_RESTORE_ERR_INFO = "RESTORE_ERR_INFO";
    /**
     * Labels inside the text value stored under KEY_TRANSFER_DATA_SIZE_UNIT_M; each bracketed
     * number is megabytes from changeSizeUnit.
     */
    private static final String KEY_TOTAL_ALL_DATA_SIZE = "TOTAL_ALL_DATA_SIZE";
    private static final String KEY_TOTAL_APP_DATA_SIZE = "TOTAL_APP_DATA_SIZE";
    private static final String KEY_TOTAL_PICTURE_DATA_SIZE = "TOTAL_PICTURE_DATA_SIZE";
    private static final String KEY_TOTAL_AUDIO_DATA_SIZE = "TOTAL_AUDIO_DATA_SIZE";
    private static final String KEY_TOTAL_VIDEO_DATA_SIZE = "TOTAL_VIDEO_DATA_SIZE";
    private static final String KEY_TOTAL_DOCUMENT_DATA_SIZE = "TOTAL_DOCUMENT_DATA_SIZE";
    /**
     * Key under which toMap stores the seven-size summary; left out when the selected size string
     * has fewer than seven parts.
     */
    private static final String KEY_TRANSFER_DATA_SIZE_UNIT_M = "KEY_TRANSFER_DATA_SIZE_UNIT_M";

    /**
     * Public keys and values for the ext info map: an entry under any key reaches both toMap's
     * result and the last-record report when its value is not blank.
     */
    public static final String KEY_SPEED_AT_NEW_PHONE_STOP = "SPEED_AT_NEW_PHONE_STOP";
    public static final String KEY_QUESTION_INDEX = "QUESTION_INDEX";
    public static final String KEY_NEW_PHONE_STOP_TIME = "NEW_PHONE_STOP_TIME";
    public static final String KEY_START_FROM_WHICH_BUTTON = "START_FROM_WHICH_BUTTON";
    public static final String VALUE_START_FROM_SELECT_DETAILS = "select_details";
    public static final String VALUE_START_FROM_SELECT_ALL = "select_all";
    public static final String VALUE_START_FROM_BREAK_RESUME = "break_resume";

    /**
     * Entry keys and values follow the same ext info path as the keys above.
     */
    public static final String KEY_ENRTY_OF_PHONE_CLONE = "ENRTY_OF_PHONE_CLONE";
    public static final String ENRTY_BOOT_REG = "BOOT_REG";
    public static final String ENRTY_LOCAL = "LOCAL";
    public static final String ENRTY_NOTIFICATION = "NOTIFICATION";
    public static final String ENRTY_UNKNOW = "OTHER_APP_BUT_UNKNOW";

    /**
     * reasons: ["user_stop","backup_error","app_exception","wifi_error","unknown_error","kill_process"]
     */
    private static final String KEY_OLD_PHONE_ERROR_REASON = "old_phone_error_reason";
    /**
     * Keys of the last-record report: the connect result holds connect_success or connect_failed,
     * and the failed reason holds one of the CONNECT_ values below or kill_process.
     */
    private static final String KEY_OLD_PHONE_CONNECT_RESULT = "old_phone_connect_result";
    private static final String KEY_OLD_PHONE_CONNECT_FAILED_REASON = "old_phone_connect_failed_reason";
    /**
     * Raw saved key copied into the report so the full op sequence of the previous run is uploaded
     * with it.
     */
    private static final String KEY_OLD_PHONE_KEYS = "old_phone_keys";
    /**
     * Outcome values; the six reason values after them are picked in commitLastRecord by which op
     * id the saved key contains.
     */
    private static final String VALUE_PHONE_CLONE_SUCCESS = "success";
    private static final String VALUE_PHONE_CLONE_FAILED = "failed";
    /**
     * Also the fallback connect failure reason when the saved key holds no connect op id at all.
     */
    private static final String VALUE_OLD_PHONE_KILL_PROCESS = "kill_process";
    private static final String VALUE_OLD_PHONE_WIFI_ERROR = "wifi_error";
    private static final String VALUE_OLD_PHONE_BACKUP_ERROR = "backup_error";
    private static final String VALUE_OLD_PHONE_OTHER_APPLICATION_EXCEPTION = "app_exception";
    private static final String VALUE_OLD_PHONE_USER_STOP = "user_stop";
    private static final String VALUE_OLD_PHONE_UNKNOWN = "unknown_error";
    //connect result
    private static final String CONNECT_SUCCESS = "connect_success";
    private static final String CONNECT_FAILED = "connect_failed";
    private static final String CONNECT_WIFI_AP_FAILED = "connect_wifi_ap_failed";
    private static final String CONNECT_WIFI_AP_TIMEOUT = "connect_wifi_ap_timeout";
    private static final String CONNECT_SESSION_FAILED = "connect_session_failed";
    private static final String CONNECT_SESSION_TIMEOUT = "connect_session_timeout";
    private static final String CONNECT_SOCKET_FAILED = "connect_socket_failed";
    private static final String CONNECT_SOCKET_TIMEOUT = "connect_socket_timeout";

    /**
     * Name of the private SharedPreferences file holding the previous session's record;
     * cleanLastRecord empties it after each report.
     */
    public static final String PHONE_CLONE_LAST_RESULT_RECORD = "phone_clone_last_result_pref";
    /**
     * Saved op-id key; its absence tells commitLastRecord there is nothing to report.
     */
    public static final String PHONE_CLONE_LAST_KEY = "phone_clone_last_key";
    /**
     * saveKey resets this flag to false on every save.
     */
    public static final String PHONE_CLONE_LAST_RESULT_IS_COMMIT = "phone_clone_last_result_is_commit";

    /**
     * Application code passed with failed-session events to onCommon.
     */
    private static final String APP_CODE = "20011";
    /**
     * Event name and keys of the standalone media count event, which carries no session data.
     */
    private static final String NEARME_COUNT_MEDIA_FILE_EVENT = "changeover_media_file";
    private static final String NEARME_COUNT_IMAGE_NUMBER = "image_file_count";
    private static final String NEARME_COUNT_IMAGE_SIZE = "image_file_size";
    private static final String NEARME_COUNT_VIDEO_NUMBER = "video_file_count";
    private static final String NEARME_COUNT_VIDEO_SIZE = "video_file_size";
    /**
     * Holds Arrays.toString of the old phone plugin list, e.g. "[a, b]".
     */
    private static final String KEY_OLD_PHONE_SUPPORT_PLUGIN = "OLD_PHONE_SUPPORT_PLUGIN";
    /**
     * Event name for the last-record report sent by commitLastRecord.
     */
    private static final String KEY_OLD_PHONE_LAST_RECORD = "phone_clone_old_phone_last_record";
    public static final String KEY_OLD_PHONE_SEND_FAIL_FILE_INFOS = "phone_clone_old_phone_send_fail_file_infos";

    /**
     * One Gson instance reused by toJson, fromJson and TimeCost.toString.
     */
    private static final Gson sGson = new Gson();

    private static final boolean TENCENT_STATISTICS_ENABLE = true;

    /**
     * Managers by tag; only DEFAULT_OP_TAG is ever stored, and a new start() drops the previous
     * manager together with its commit state.
     */
    private static final HashMap<String, OpManager> sOpManagers = new HashMap<>();

    /**
     * 上次迁移失败可能的原因异常码
     */
    private static final String[] POSSIBLE_BREAK_CAUSES = new String[]{"-212-", "-215-", "-226-", "-216-", "-220-", "-221-"};

    public static final String SEND_FAILED_FILE_INFO = "SendFailedFileInfo";

    /**
     * Holds the IMEI that saveKey takes from VersionUtils2.getOldPhoneInfo; when that info is null
     * the earlier value stays until cleanLastRecord empties the file.
     */
    private static final String KEY_NEW_PHONE_IMEI = "new_phone_imei";

    /**
     * Opens a fresh session whose first op is DEFAULT_START; call it before any setter, otherwise
     * checkOpManager opens one with ERR_START instead.
     */
    public static OpManager start() {
        Logger2.debug(TAG, "start");
        return start(DEFAULT_START);
    }

    /**
     * Builds a new manager seeded with opId and puts it under DEFAULT_OP_TAG, so the ops, timings,
     * counts, ext info and commit flag of any earlier manager are all discarded.
     */
    private static OpManager start(int opId) {
        Logger2.debug(TAG, "start, startValue = " + opId);
        OpManager opm = new OpManager();
        opm.add(new OpFlow(opId));
        sOpManagers.put(DEFAULT_OP_TAG, opm);
        return opm;
    }

    /**
     * Ops are dropped once the manager is committed, so nothing added after end() or
     * stopAndCommit() shows up in a later key; the manager is still returned for chaining.
     */
    public static OpManager addOp(OpFlow opFlow) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        if (!opm.hasCommit()) {
            opm.add(opFlow);
        }
        return opm;
    }

    /**
     * Unlike addOp, timing entries are appended even after commit.
     */
    public static OpManager addInfo(TimeCost timeCost) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.add(timeCost);
        return opm;
    }

    /**
     * Stored on the manager only; toMap takes device details from VersionUtils2 instead.
     */
    public static OpManager setNewPhoneInfo(String info) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setNewPhoneInfo(info);
        return opm;
    }

    /**
     * Ends up under KEY_DATA_TRANSFERRED after comma replacement.
     */
    public static OpManager setSelectedDataInfo(String info) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setSelectedDataInfo(info);
        return opm;
    }

    /**
     * Decides both the key form in newPhoneBuildKey and whether onEvent also calls onCommon.
     */
    public static OpManager setSuccess(boolean isSuccess) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setSuccess(isSuccess);
        return opm;
    }

    public static OpManager setRole(int role) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setRole(role);
        return opm;
    }

    public static OpManager setChannel(String channel) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setChannel(channel);
        return opm;
    }

    /**
     * Whole seconds, written twice by toMap: once with an "s" suffix and once bare.
     */
    public static OpManager setTransferTimeSecs(long timeSecs) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTransferTimeSecs(timeSecs);
        return opm;
    }

    /**
     * Kept for getTransferStartTime to read back; that returns 0 if never set on the current
     * manager, including one checkOpManager has just created.
     */
    public static OpManager setTransferStartTime(long timeMillis) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTransferStartTime(timeMillis);
        return opm;
    }

    public static long getTransferStartTime() {
        return checkOpManager(DEFAULT_OP_TAG).getTransferStartTime();
    }

    public static OpManager setTransferSpeedMegaSec(long speed) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTransferSpeedMegaSec(speed);
        return opm;
    }

    /**
     * Uploaded as given, without unit conversion.
     */
    public static OpManager setConnectTimeCost(long timeMillis) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setConnectTimeCost(timeMillis);
        return opm;
    }

    /**
     * Expects seven '_'-separated sizes in the order all data, app data, max app, picture, video,
     * audio, document; the third is raw bytes without a unit, the others carry a G, M, K or B
     * suffix.
     */
    public static OpManager setTotalSelectedSize(String totalSelectedSize) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTotalSelectedSize(totalSelectedSize);
        return opm;
    }

    /**
     * The package list and size map it carries are read by toMap for the package size entry.
     */
    public static OpManager setTransferData(TransferData transferData) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTransferData(transferData);
        return opm;
    }

    public static OpManager setTotalBackupTime(String totalBackupTime) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setTotalBackupTime(totalBackupTime);
        return opm;
    }

    /**
     * Stores count under type, replacing any earlier count for that type rather than adding to it;
     * toMap reports only its fixed set of type codes.
     */
    public static OpManager addCountInfo(int type, int count) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.addCountInfo(type, count);
        return opm;
    }

    /**
     * Takes milliseconds; the manager keeps whole minutes.
     */
    public static OpManager setEstimateTime(long estimateTimeMillis) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.setEstimateTime(estimateTimeMillis);
        return opm;
    }


    /**
     * ConcurrentHashMap rejects a null key or value with NullPointerException, so both must be
     * non-null; a later put under the same key replaces the earlier one.
     */
    public static OpManager putExtInfo(String key, String value) {
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        opm.putExtInfo(key, value);
        return opm;
    }

    /**
     * Looks up the manager by tag; see checkOpManager for what that returns when tag is not
     * DEFAULT_OP_TAG.
     */
    private static OpManager setOldPhoneInfo(String tag, String info) {
        OpManager opm = checkOpManager(tag);
        opm.setOldPhoneInfo(info);
        return opm;
    }

    /**
     * Closes with ERR_END; like end(), it uploads only if the session was not already committed.
     */
    public static OpManager errorEnd() {
        return end(ERR_END);
    }

    public static OpManager end() {
        return end(DEFAULT_END);
    }

    /**
     * Any id may close the session; it is appended as an op and the upload happens at most once
     * per manager.
     */
    public static OpManager end(int opId) {
        return endOps(DEFAULT_OP_TAG, opId);
    }

    /**
     * Marks the session committed first so a later end() appends its op but uploads nothing, saves
     * the key synchronously, then reports and clears the saved record. The report therefore
     * describes the session just saved, merged with this manager's ext info.
     */
    public static void stopAndCommit(Context context) {
        stopAddInfo(DEFAULT_OP_TAG, DEFAULT_END);
        saveKeyImmediately(context);
        commitLastRecord(context);
    }

    /**
     * opId is not used; only the commit flag is set, and no op is appended.
     */
    private static void stopAddInfo(String tag, int opId) {
        OpManager opm = checkOpManager(tag);
        opm.setCommit(true);
    }

    /**
     * Appends the closing op, then decides whether to upload. With a list of exactly two ops whose
     * first is a start marker, the session held nothing but start and end, e.g. [0, 1] after
     * start() then end(), so it is marked committed and never sent. Otherwise the first call
     * uploads and commits; later calls still append their op but skip the upload.
     */
    private static OpManager endOps(String tag, int opId) {
        OpManager opm = checkOpManager(tag);
        opm.add(new OpFlow(opId));
        ArrayList<OpFlow> opList = opm.getList();
        // Each getList call returns a fresh copy; both copies hold the op just added.
        if (opm.getList().size() == 2) {
            OpFlow opFlow = opList.get(0);
            // A manager that began with ERR_START counts as empty in the same way.
            if (opFlow.getOpId() == DEFAULT_START || opFlow.getOpId() == ERR_START) {
                opm.setCommit(true);
            }
        }
        if (!opm.hasCommit()) {
            onEvent(BackupRestoreApplication.getAppContext(), opm);
            opm.setCommit(true);
        }
        return opm;
    }

    /**
     * Creates a manager on demand so setters do not meet null. The new manager is always stored
     * under DEFAULT_OP_TAG, so the second lookup finds it only when tag equals that value; callers
     * need that tag for a non-null result.
     */
    private static OpManager checkOpManager(String tag) {
        OpManager opm = sOpManagers.get(tag);
        if (opm == null) {
            start(ERR_START);
            opm = sOpManagers.get(tag);
        }

        return opm;
    }

    /**
     * Process-wide role flag, separate from the session managers: asNewPhone sets it,
     * clearNewPhoneRoll resets it, and start() does not touch it.
     */
    private static boolean sAsNewPhone = false;

    public static void asNewPhone() {
        sAsNewPhone = true;
    }

    public static boolean isAsNewPhone() {
        return sAsNewPhone;
    }

    public static void clearNewPhoneRoll() {
        sAsNewPhone = false;
    }

    /**
     * Whitespace-only strings count as empty, so "  " returns true; used to skip blank ext info
     * values and error contents.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Sends the flattened session under the key from newPhoneBuildKey. Every session goes to
     * onKVEvent; failed ones are also sent through onCommon with APP_CODE and the same map.
     */
    private static void onEvent(Context context, OpManager opm) {
        if (opm == null) {
            return;
        }

        HashMap<String, String> infoData = toMap(opm);
        String eventKey = newPhoneBuildKey(opm);

        if (STATISTICS_ENABLE) {
            Logger2.info(TAG, "STATISTICS_ENABLE upload Statistics info: [" + eventKey + "]");
            NearMeStatistics.onKVEvent(context, eventKey, infoData);
            if (opm != null && !opm.isSuccess()) {
                NearMeStatistics.onCommon(context, APP_CODE, eventKey, infoData, false);
            }
        }
    }

    /**
     * Sends one event with the four numbers as decimal strings; it reads no manager state and
     * needs no open session.
     */
    public static void countMediaFile(Context context, long imageNumber, long videoNumber, long imageSize, long videoSize) {
        HashMap<String, String> kvData = new HashMap<>();
        kvData.put(NEARME_COUNT_IMAGE_NUMBER, String.valueOf(imageNumber));
        kvData.put(NEARME_COUNT_IMAGE_SIZE, String.valueOf(imageSize));
        kvData.put(NEARME_COUNT_VIDEO_NUMBER, String.valueOf(videoNumber));
        kvData.put(NEARME_COUNT_VIDEO_SIZE, String.valueOf(videoSize));
        NearMeStatistics.onKVEvent(context, NEARME_COUNT_MEDIA_FILE_EVENT, kvData);
    }

    /**
     * Clears every entry of the record file, including randomID and the stored IMEI; apply writes
     * to disk asynchronously.
     */
    private static void cleanLastRecord(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Uses a synchronous commit, so the record is written before returning; stopAndCommit calls
     * this just before commitLastRecord reads the record back.
     */
    public static void saveKeyImmediately(Context context) {
        saveKey(context, true);
    }

    /**
     * Writes with apply: the in-memory preferences change at once, the disk later.
     */
    public static void saveKey(Context context) {
        saveKey(context, false);
    }

    /**
     * 存储key值Shared Preference 记录到上次迁移的最后结果供下次分析
     *
     * @param context context
     * @param commit  是否同步commit数据
     */
    @SuppressLint("CommitPrefEdits")
    public static void saveKey(Context context, boolean commit) {
        // Overwrites the previous record on each call: the key lists every op so far, the
        // not-reported flag is reset, and the random id is written again.
        SharedPreferences shared = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD, Context.MODE_PRIVATE);
        OpManager opm = checkOpManager(DEFAULT_OP_TAG);
        SharedPreferences.Editor editor = shared.edit();

        // Uses the old-phone form listing every op id, e.g. "v1_-0-389-215-1", which
        // commitLastRecord later searches.
        String key = oldPhoneBuildKey(opm);
        Logger2.debug(TAG, "saveKey", key);
        editor.putString(PHONE_CLONE_LAST_KEY, key);
        //设置为还没有上报,在统计上次迁移时使用
        editor.putBoolean(PHONE_CLONE_LAST_RESULT_IS_COMMIT, false);

        //设置随机ID
        editor.putString("randomID", StatisticsUtils2.getRandomId());
        //设置旧手机IMEI
        PairedDeviceInfo oldPhoneInfo = VersionUtils2.getOldPhoneInfo();
        // Without old phone info the IMEI entry is left as it was.
        if (oldPhoneInfo != null) {
            editor.putString(KEY_NEW_PHONE_IMEI, oldPhoneInfo.getImei());
        }

        // commit blocks until written; apply returns at once.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Reads the saved key and reports it as the previous session's outcome. Outcome and connect
     * result are chosen by substring tests on decimal op ids in a fixed order, the first match
     * winning. Nothing is sent when no key is saved. After any attempt, even when the upload is
     * skipped, the whole record file is cleared.
     */
    public static void commitLastRecord(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PHONE_CLONE_LAST_RESULT_RECORD, Context.MODE_PRIVATE);
        String key = shared.getString(PHONE_CLONE_LAST_KEY, null);
        String randomID = shared.getString("randomID", null);

        if (key != null) {
            String eventKey = KEY_OLD_PHONE_LAST_RECORD;
            Map<String, String> infoData = new HashMap<>();

            String errReason = null;
            // Worked example: key "v1_-0-389-215-1" lacks 200 but contains 215, so the result is
            // failed with reason user_stop; a key with none of the listed ids falls through to
            // kill_process.
            if (key.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_SUCCESS))) {
                errReason = null;
            } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT))) {
                errReason = VALUE_OLD_PHONE_USER_STOP;
            } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_BACKUP_ERR_OCCURED))) {
                errReason = VALUE_OLD_PHONE_BACKUP_ERROR;
            } else if (key.contains(String.valueOf(Statistics.ACT_APPLICATION_EXCEPTION))) {
                errReason = VALUE_OLD_PHONE_OTHER_APPLICATION_EXCEPTION;
            } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECTION_CLOSE))) {
                errReason = VALUE_OLD_PHONE_WIFI_ERROR;
            } else if (key.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_FAILED))) {
                errReason = VALUE_OLD_PHONE_UNKNOWN;
            } else {
                errReason = VALUE_OLD_PHONE_KILL_PROCESS;
            }

            // A null reason means success; any reason adds the reason key beside failed.
            if (errReason == null) {
                infoData.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_SUCCESS);
            } else {
                infoData.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_FAILED);
                infoData.put(KEY_OLD_PHONE_ERROR_REASON, errReason);
            }

            String connectResultReason = null;
            // When the connect success id is absent, the first matching connect failure id names
            // the reason, and with none of them the reason is kill_process. For the example above,
            // 389 is present, so the result is connect_success.
            if (!key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SUCCESS))) {
                if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_WIFI_AP_FAILED))) {
                    connectResultReason = CONNECT_WIFI_AP_FAILED;
                } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_WIFI_AP_TIMEOUT))) {
                    connectResultReason = CONNECT_WIFI_AP_TIMEOUT;
                } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SESSION_FAILED))) {
                    connectResultReason = CONNECT_SESSION_FAILED;
                } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SESSION_TIMEOUT))) {
                    connectResultReason = CONNECT_SESSION_TIMEOUT;
                } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SOCKET_FAILED))) {
                    connectResultReason = CONNECT_SOCKET_FAILED;
                } else if (key.contains(String.valueOf(Statistics.ACT_OLD_PHONE_CONNECT_SOCKET_TIMEOUT))) {
                    connectResultReason = CONNECT_SOCKET_TIMEOUT;
                } else {
                    connectResultReason = VALUE_OLD_PHONE_KILL_PROCESS;
                }
            }

            if (connectResultReason == null) {
                infoData.put(KEY_OLD_PHONE_CONNECT_RESULT, CONNECT_SUCCESS);
            } else {
                infoData.put(KEY_OLD_PHONE_CONNECT_RESULT, CONNECT_FAILED);
                infoData.put(KEY_OLD_PHONE_CONNECT_FAILED_REASON, connectResultReason);
            }

            infoData.put(KEY_OLD_PHONE_KEYS, key);
            // randomID is null if none was saved; HashMap stores null values.
            infoData.put("randomID", randomID);

            // Non-blank ext info values from the current manager are merged into the previous
            // record's report, overwriting fixed keys with the same name; checkOpManager creates a
            // manager if none exists.
            ConcurrentHashMap<String, String> ext = checkOpManager(DEFAULT_OP_TAG).getExtInfo();
            if (ext != null && !ext.isEmpty()) {
                for (Map.Entry<String, String> e : ext.entrySet()) {
                    String value = e.getValue();
                    if (!isNullOrEmpty(value)) {
                        infoData.put(e.getKey(), e.getValue());
                    }
                }
            }

            Logger2.debug(TAG, (Object) ("commitLastRecord:" + new Gson().toJson(infoData)));
            // Sends only when the previous run failed or ext info supplied KEY_BACKUP_DATA_RESULT;
            // a plain success without it sends nothing, yet the record is still cleared below.
            if (errReason != null || infoData.containsKey(KEY_BACKUP_DATA_RESULT)) {
                NearMeStatistics.onKVEvent(context, eventKey, infoData);
            }


            // Clearing here means each saved record is reported at most once.
            cleanLastRecord(context);
        } else {
            Logger2.info(TAG, "commitLastRecord: no last record");
        }

    }

    /**
     * New-phone event key: "v1_200" on success. On failure it adds the summary from
     * getFailOpFlows, e.g. key ops 0, 212 and 300 give "v1_212-300"; with an empty op list it adds
     * ACT_PHONE_CLONE_FAILED, giving "v1_300".
     */
    private static String newPhoneBuildKey(OpManager opm) {
        StringBuilder key = new StringBuilder();
        key.append(PHONE_CLONE_VERSION);
        key.append(VERSION_SEPERATOR);
        if (opm.isSuccess()) {
            key.append(Statistics.ACT_PHONE_CLONE_SUCCESS);
        } else {
            ArrayList<OpFlow> list = opm.getList();
            if (list.isEmpty()) {
                key.append(Statistics.ACT_PHONE_CLONE_FAILED);
            } else {
                String flow = getFailOpFlows(list);
                key.append(flow);
            }
        }
        return key.toString();
    }

    /**
     * Old-phone key with every non-null op id, keyed or not, each preceded by '-', e.g. ops 0,
     * 389, 215, 1 give "v1_-0-389-215-1".
     */
    private static String oldPhoneBuildKey(OpManager opm) {
        StringBuilder key = new StringBuilder();
        key.append(PHONE_CLONE_VERSION);
        key.append(VERSION_SEPERATOR);
        ArrayList<OpFlow> list = opm.getList();
        // Walks a copy from getList, so adds made during the loop do not change it.
        synchronized (StatisticsUtils.class) {
            if (list.size() > 0) {
                for (OpFlow opFlow : list) {
                    if (opFlow != null) {
                        key.append(OP_SEPERATOR);
                        key.append(opFlow.getOpId());
                    }
                }
            }
        }
        return key.toString();
    }

    /**
     * Flattens the manager and both devices' details into the upload map. Text values have commas
     * replaced by '_' and sizes are in whole megabytes. Ext info is copied late, so a non-blank
     * ext value replaces a fixed key of the same name, and randomID is written last, replacing any
     * ext value under that key.
     */
    private static HashMap<String, String> toMap(OpManager opm) {
        HashMap<String, String> data = new HashMap<>();
        PairedDeviceInfo oldPhone = VersionUtils2.getOldPhoneInfo();
        if (oldPhone != null) {
            String model = oldPhone.getModel();
            String androidVer = oldPhone.getAndroidVersion();
            String coloros = oldPhone.getColorOsVersion();
            String appVer = oldPhone.getAppVersion();
            int appVerCode = oldPhone.getAppVersionCode();
            int transferVer = oldPhone.getTransferVersion();
            int battery = oldPhone.getBatteryLevel();
            long availableSize = oldPhone.getAvailableSize();
            boolean oversea = oldPhone.isOversea();
            ArrayList<String> pluginList = oldPhone.getPluginList();
            data.put(KEY_OLD_PHONE_MODEL, replaceComma(model));
            data.put(KEY_OLD_PHONE_ANDROID_VERSION, replaceComma(androidVer));
            data.put(KEY_OLD_PHONE_COLOROS_VERSION, replaceComma(coloros));
            data.put(KEY_OLD_PHONE_APP_VERSION, replaceComma(appVer));
            data.put(KEY_OLD_PHONE_APP_VERSION_CODE, "" + appVerCode);
            data.put(KEY_OLD_PHONE_TRANSFER_VERSION, "" + transferVer);
            data.put(KEY_OLD_PHONE_BATTERY_LEVEL, "" + battery);
            // availableSize is bytes: 5368709120 becomes "5368709120B", loses its B in
            // changeSizeUnit, has no unit left, and is divided by 1048576 to give 5120.
            data.put(KEY_OLD_PHONE_AVAILABLE_SIZE, "" + changeSizeUnit(availableSize + "B"));
            data.put(KEY_OLD_PHONE_IS_OVERSEA, "" + oversea);
            // The plugin list is recorded only for the old phone and only when present.
            if (pluginList != null) {
                data.put(KEY_OLD_PHONE_SUPPORT_PLUGIN, Arrays.toString(pluginList.toArray()));
            }
        }

        PairedDeviceInfo newPhone = VersionUtils2.getNewPhoneInfo();
        if (newPhone != null) {
            String model = newPhone.getModel();
            String androidVer = newPhone.getAndroidVersion();
            String coloros = newPhone.getColorOsVersion();
            String appVer = newPhone.getAppVersion();
            int appVerCode = newPhone.getAppVersionCode();
            int transferVer = newPhone.getTransferVersion();
            int battery = newPhone.getBatteryLevel();
            long availableSize = newPhone.getAvailableSize();
            boolean oversea = newPhone.isOversea();
            data.put(KEY_NEW_PHONE_MODEL, replaceComma(model));
            data.put(KEY_NEW_PHONE_ANDROID_VERSION, replaceComma(androidVer));
            data.put(KEY_NEW_PHONE_COLOROS_VERSION, replaceComma(coloros));
            data.put(KEY_NEW_PHONE_APP_VERSION, replaceComma(appVer));
            data.put(KEY_NEW_PHONE_APP_VERSION_CODE, "" + appVerCode);
            data.put(KEY_NEW_PHONE_TRANSFER_VERSION, "" + transferVer);
            data.put(KEY_NEW_PHONE_BATTERY_LEVEL, "" + battery);
            data.put(KEY_NEW_PHONE_AVAILABLE_SIZE, "" + changeSizeUnit(availableSize + "B"));
            data.put(KEY_NEW_PHONE_IS_OVERSEA, "" + oversea);
        }

        TransferData transferData = opm.getTransferData();
        if (transferData != null) {
            ArrayList<String> packageList = transferData.packageList;
            HashMap<String, Long> apkSizeMap = transferData.packageSizeMap;
            // Both the list and the size map must be present; packages keep list order.
            if (packageList != null && apkSizeMap != null) {
                StringBuilder packages = new StringBuilder();
                for (String packageName : packageList) {
                    // A package missing from the map gives "nullB", which changeSizeUnit turns
                    // into 0 because "null" does not parse.
                    String size = apkSizeMap.get(packageName) + "B";
                    packages.append(packageName);
                    packages.append("(").append(changeSizeUnit(size)).append(")");
                    packages.append(",");
                }
                data.put(KEY_APP_PACKAGE_SIZE, packages.toString());
            }
        }

        data.put(KEY_CHANNEL, replaceComma(opm.getChannel()));
        data.put(KEY_TOTAL_TIME_COST, replaceComma(String.valueOf(opm.getTransferTimeSecs()) + "s"));
        data.put(KEY_NEW_TOTAL_TIME_COST, "" + opm.getTransferTimeSecs());
        data.put(KEY_OLD_TOTAL_TIME_COST, opm.getTotalBackupTime());
        data.put(KEY_AVG_TRANSFER_SPEED, replaceComma(FileSizeUtils.formatFileSize(BackupRestoreApplication.getAppContext(),
                opm.getTransferSpeedMegaSec()) + "/s"));
        // Converts the formatted speed text through changeSizeUnit; text without a G, M, K or B
        // ending is read as plain bytes.
        data.put(KEY_NEW_AVG_TRANSFER_SPEED, changeSizeUnit(FileSizeUtils.formatFileSize(BackupRestoreApplication.getAppContext(),
                opm.getTransferSpeedMegaSec())) + "MB/s");
        String transferredData = opm.getSelectedDataInfo();
        if (!TextUtils.isEmpty(transferredData)) {
            data.put(KEY_DATA_TRANSFERRED, replaceComma(transferredData));
        } else {
            data.put(KEY_DATA_TRANSFERRED, "");
        }

        if (opm.isSuccess()) {
            data.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_SUCCESS);
        } else {
            data.put(KEY_PHONE_CLONE_RESULT, VALUE_PHONE_CLONE_FAILED);
        }

        // Full flow of every op (all=false), with restore-type content in brackets; commas from
        // that content are replaced before it is stored and scanned for a failure cause.
        String flow = getOpFlows(opm.getList(), false);
        flow = replaceComma(flow);
        data.put(KEY_PHONE_CLONE_FLOW, flow);
        // Empty string when no timing entry carries one of the three item time ops.
        data.put(KEY_ITEM_TIME_COST, replaceComma(getProcessTimeInfo(opm.getTimeCostList())));
        data.put(KEY_IS_BREAK_RESUME, "" + isBreakResumeMelsaRen(opm.getList()));
        data.put(KEY_ESTIMATE_TIME, "" + opm.getEstimateTime());
        data.put(KEY_CONNECT_TIME_COST, "" + opm.getConnectTimeCost());

        // Seven-part size string: a shorter split throws IndexOutOfBoundsException on the missing
        // index, which is caught and logged, so the summary key is simply left out.
        String totalSelected = opm.mTotalSelectedSize;
        if (totalSelected != null && totalSelected.length() > 0) {
            String[] totalSelectedSz = totalSelected.split(VERSION_SEPERATOR);
            Logger2.debug(TAG, "totalSelectedSize: " + totalSelected);
            try {
                /*all data, app data, max app, picture, video, audio, document size*/
                long allDataSize = changeSizeUnit(totalSelectedSz[0]);
                // Each part goes through changeSizeUnit: "1.5 GB" loses its B, keeps the G, and
                // gives 1.5 × 1024 = 1536.
                long totalAppDataSize = changeSizeUnit(totalSelectedSz[1]);
                // The max app part is raw bytes, so "B" is added first: "52428800" becomes
                // "52428800B" and then 52428800 / 1048576 = 50.
                long appSize = changeSizeUnit(totalSelectedSz[2] + "B");
                long totalPictureDataSize = changeSizeUnit(totalSelectedSz[3]);
                long totalVideoDataSize = changeSizeUnit(totalSelectedSz[4]);
                long totalAudioDataSize = changeSizeUnit(totalSelectedSz[5]);
                long totalDocumentDataSize = changeSizeUnit(totalSelectedSz[6]);
                StringBuilder builder = new StringBuilder();
                builder.append(KEY_TOTAL_ALL_DATA_SIZE).append("(").append(allDataSize).append("), ").append(KEY_TOTAL_APP_DATA_SIZE).append("(").append(totalAppDataSize).append("), ").append(KEK_MAX_APP_SIZE).append("(").append(appSize).append("), ").append(KEY_TOTAL_PICTURE_DATA_SIZE).append("(").append(totalPictureDataSize).append("), ").append(KEY_TOTAL_VIDEO_DATA_SIZE).append("(").append(totalVideoDataSize).append("), ").append(KEY_TOTAL_AUDIO_DATA_SIZE).append("(").append(totalAudioDataSize).append("), ").append(KEY_TOTAL_DOCUMENT_DATA_SIZE).append("(").append(totalDocumentDataSize).append(") ");
                data.put(KEY_TRANSFER_DATA_SIZE_UNIT_M, builder.toString());
            } catch (IndexOutOfBoundsException e) {
                Logger2.warn(TAG, "toMap IndexOutOfBoundsException :" + e.getMessage());
            }

        }

        ConcurrentHashMap<Integer, Integer> countInfo = opm.mCountInfoMap;
        // Written only when at least one count was recorded; each listed type code missing from
        // the map shows 0, and codes outside the list are not reported.
        if (countInfo != null && countInfo.size() != 0) {
            data.put(KEY_TRANSFER_COUNT, KEY_CONTACTS_COUNT + "(" + getCountOfType(countInfo, 1) + "), " +
                    KEY_SMS_COUNT + "(" + getCountOfType(countInfo, 2) + "), " +
                    KEY_MMS_COUNT + "(" + getCountOfType(countInfo, 4) + "), " +
                    KEY_CALENDAR_COUNT + "(" + getCountOfType(countInfo, 8) + "), " +
                    KEY_APP_COUNT + "(" + getCountOfType(countInfo, 16) + "), " +
                    KEY_CALLLOG_COUNT + "(" + getCountOfType(countInfo, 272) + "), " +
                    KEY_PICTURE_COUNT + "(" + getCountOfType(countInfo, 32) + "), " +
                    KEY_VIDEO_COUNT + "(" + getCountOfType(countInfo, 96) + "), " +
                    KEY_AUDIO_COUNT + "(" + getCountOfType(countInfo, 64) + "), " +
                    KEY_DOCUMENT_COUNT + "(" + getCountOfType(countInfo, 128) + "), " +
                    KEY_FILE_ENCRYPTION_COUNT + "(" + getCountOfType(countInfo, 900) + ")");
        }

        if (!opm.isSuccess()) {
            // Scans the comma-replaced full flow computed above.
            String causeOfFailure = guessCauseOfFailure(flow);
            data.put(KEY_CAUSE_OF_FAILURE, causeOfFailure);
        }

        // Only the first backup error op is used. Its content is split at the first '-': a leading
        // "1048576-..." stores 1048576 as bytes left. index > 0 requires a non-empty prefix, and a
        // prefix that does not parse becomes -1 and is skipped by the > 0 test.
        OpFlow op = getById(opm.getList(), Statistics.ACT_OLD_PHONE_BACKUP_ERR_OCCURED);
        if (op != null) {
            String info = op.getContent();
            if (!isNullOrEmpty(info)) {
                int index = info.indexOf(OP_SEPERATOR);
                if (index > 0) {
                    String spaceLeft = info.substring(0, index);

                    long spaceLeftInBytes = parseLong(spaceLeft);
                    if (spaceLeftInBytes > 0) {
                        data.put(KEY_STORAGE_LEFT_AFTER_BACKUP, "" + (spaceLeftInBytes));
                    }
                }
                info = replaceComma(info);
                data.put(KEY_BACKUP_ERR_INFO, info);
            }
        }

        // First restore error op only; its whole content is stored after comma replacement.
        op = getById(opm.getList(), Statistics.ACT_NEW_PHONE_RESTORE_ERR_OCCURED);
        if (op != null) {
            String info = op.getContent();
            if (!isNullOrEmpty(info)) {
                info = replaceComma(info);
                data.put(KEY_RESTORE_ERR_INFO, info);
            }
        }

        ConcurrentHashMap<String, String> ext = opm.getExtInfo();
        if (ext != null && !ext.isEmpty()) {
            for (Map.Entry<String, String> e : ext.entrySet()) {
                String value = e.getValue();
                if (!isNullOrEmpty(value)) {
                    data.put(e.getKey(), e.getValue());
                }
            }
        }

        // Written after ext info, so this value always wins.
        data.put("randomID", StatisticsUtils2.getRandomId());

        return data;
    }

    /**
     * -1 marks unparsable input, which callers here treat as absent by testing > 0.
     */
    private static long parseLong(String num) {
        long result = -1L;
        try {
            result = Long.parseLong(num);
        } catch (NumberFormatException e) {
            //there is nothing to do.
        }
        return result;
    }

    /**
     * Returns the first op with opId, or null when the list is null, empty or has no match.
     */
    private static OpFlow getById(ArrayList<OpFlow> opList, int opId) {
        OpFlow op = null;
        if (opList != null) {
            if (!opList.isEmpty()) {
                synchronized (StatisticsUtils.class) {
                    for (OpFlow opFlow : opList) {
                        if (opFlow != null && opFlow.getOpId() == opId) {
                            op = opFlow;
                            break;
                        }
                    }
                }
            }
        }

        return op;
    }

    /**
     * Returns the op id inside the first POSSIBLE_BREAK_CAUSES entry found in flow, stripped of
     * its '-' framing, or an empty string when none is found or flow is null. Each entry is framed
     * by separators so it matches a whole id: in "0-215-300-1", "-215-" matches and "215" is
     * returned. An id at either end of the flow has no separator on one side and does not match.
     */
    private static String guessCauseOfFailure(String flow) {
        String cause = "";
        if (flow == null) {
            return cause;
        }
        // Array order decides the answer when the flow holds several listed ids.
        for (String c : POSSIBLE_BREAK_CAUSES) {
            if (flow.contains(c)) {
                cause = c.substring(1, c.length() - 1);
                break;
            }
        }
        return cause;
    }

    /**
     * true as soon as any op equals ACT_OLD_PHONE_BREAK_RESUME_SELECTED.
     */
    private static boolean isBreakResumeMelsaRen(ArrayList<OpFlow> opList) {
        boolean result = false;
        if (opList != null) {
            if (!opList.isEmpty()) {

                synchronized (StatisticsUtils.class) {
                    for (OpFlow opFlow : opList) {
                        if (opFlow != null && opFlow.getOpId() == Statistics
                                .ACT_OLD_PHONE_BREAK_RESUME_SELECTED) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Absent types count as 0; a stored Integer unboxes to int.
     */
    private static int getCountOfType(ConcurrentHashMap<Integer, Integer> countInfo, int
            itemType) {
        Integer count = countInfo.get(itemType);
        return count == null ? 0 : count;
    }

    /**
     * Replaces every comma with '_', e.g. "A,B" becomes "A_B"; null comes back as null.
     */
    public static String replaceComma(String str) {
        if (str == null) {
            return null;
        }

        return str.replace(',', VERSION_SEPERATOR.charAt(0));
    }

    /**
     * Builds the failure summary from keyed ops only. It appends at most three ids in fixed order,
     * new-phone user stop exit, old-phone user stop exit, then clone failed, the first two each
     * followed by '-': keyed flow "0-215-300" gives "215-300". Tests are substring matches on the
     * keyed flow, and with none of the three the result is empty.
     */
    private static String getFailOpFlows(ArrayList<OpFlow> opList) {
        StringBuilder flowErr = new StringBuilder();
        if (opList != null) {
            if (!opList.isEmpty()) {
                String opAll = getOpFlows(opList, true);

                if (opAll.contains(String.valueOf(Statistics.ACT_NEW_PHONE_USER_STOP_EXIT))) {
                    flowErr.append(Statistics.ACT_NEW_PHONE_USER_STOP_EXIT);
                    flowErr.append(OP_SEPERATOR);
                }

                if (opAll.contains(String.valueOf(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT))) {
                    flowErr.append(Statistics.ACT_OLD_PHONE_USER_STOP_EXIT);
                    flowErr.append(OP_SEPERATOR);
                }

                if (opAll.contains(String.valueOf(Statistics.ACT_PHONE_CLONE_FAILED))) {
                    flowErr.append(Statistics.ACT_PHONE_CLONE_FAILED);
                }
            }
        }
        return flowErr.toString();
    }

    /**
     * Joins op ids with '-' in list order; all=true keeps only ops flagged as key ops, all=false
     * keeps every non-null op. Restore-type end ops carry their content in brackets, so ops 0, 262
     * with content "x" and 1 give "0-262[x]-1". An empty or null list gives an empty string.
     */
    private static String getOpFlows(ArrayList<OpFlow> opList, boolean all) {
        StringBuilder flow = new StringBuilder();
        if (opList != null) {
            if (!opList.isEmpty()) {
                synchronized (StatisticsUtils.class) {
                    for (OpFlow op : opList) {
                        if (op != null) {
                            if (all) {
                                if (op.isKeyOp()) {
                                    flow.append(op.getOpId());
                                    if (op.getOpId() == Statistics.ACT_NEW_PHONE_END_RESTORE_TYPE) {
                                        flow.append("[" + op.getContent() + "]");
                                    }
                                    flow.append(OP_SEPERATOR);
                                }
                            } else {
                                flow.append(op.getOpId());
                                if (op.getOpId() == Statistics.ACT_NEW_PHONE_END_RESTORE_TYPE) {
                                    flow.append("[" + op.getContent() + "]");
                                }
                                flow.append(OP_SEPERATOR);
                            }
                        }
                    }
                }

                // Every kept op appends a trailing separator, so at most one needs trimming.
                if (flow.toString().endsWith(OP_SEPERATOR)) {
                    flow.deleteCharAt(flow.length() - 1);
                }
            }
        }

        return flow.toString();
    }


    /**
     * Groups timing entries by type into backup, transfer and restore times and prints them as
     * "type-Bms-Tms-Rms" joined by '_'. A later entry of the same op and type replaces the earlier
     * one, and an unreported phase shows 0. Example: type "sms" with backup 500 and transfer 300
     * gives "sms-500ms-300ms-0ms". Entries with other op codes are ignored, and HashMap iteration
     * leaves the order of types unspecified.
     */
    private static String getProcessTimeInfo(ArrayList<TimeCost> costList) {
        String result = "";
        HashMap<String, TransferDataInfo> transferDataInfoMap = new HashMap<>();
        if (costList != null) {
            if (!costList.isEmpty()) {
                synchronized (StatisticsUtils.class) {
                    for (TimeCost tc : costList) {
                        if (tc == null) {
                            continue;
                        }

                        int op = tc.getOp();
                        if (op == Statistics.INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST ||
                                op == Statistics.INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST ||
                                op == Statistics.INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST) {
                            String type = tc.getType();
                            TransferDataInfo transferDataInfo = transferDataInfoMap.get(type);
                            if (transferDataInfo == null) {
                                transferDataInfo = new TransferDataInfo();
                                transferDataInfo.setType(type);
                                transferDataInfoMap.put(type, transferDataInfo);
                            }
                            if (op == Statistics.INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST) {
                                transferDataInfo.setBackupTime(tc.getCost());
                            } else if (op == Statistics.INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST) {
                                transferDataInfo.setTransferTime(tc.getCost());
                            } else if (op == Statistics.INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST) {
                                transferDataInfo.setRestoreTime(tc.getCost());
                            }
                        }
                    }
                }
                // Only entries matching one of the three ops create a group, so a list with no
                // such entry still yields an empty string.
                if (!transferDataInfoMap.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (TransferDataInfo transferDataInfo : transferDataInfoMap.values()) {
                        /*type-backup ms-transfer ms-restore ms*/
                        builder.append(transferDataInfo.getType()).append(OP_SEPERATOR).append(transferDataInfo.getBackupTime()).append("ms").append(OP_SEPERATOR).append(transferDataInfo.getTransferTime()).append("ms").append(OP_SEPERATOR).append(transferDataInfo.getRestoreTime()).append("ms").append(VERSION_SEPERATOR);
                    }
                    // Drops the final '_' separator; the map is not empty here, so the builder is
                    // not empty either.
                    builder.delete(builder.length() - 1, builder.length());
                    result = builder.toString();
                }

            }
        }
        return result;
    }

    /**
     * Gson writes the private field names, e.g. "mCost", as JSON keys.
     */
    public static String toJson(TimeCost tc) {
        return sGson.toJson(tc);
    }

    /**
     * Returns null when Gson reports a JSON syntax error instead of throwing it.
     */
    public static TimeCost fromJson(String json) {
        TimeCost tc = null;
        try {
            tc = sGson.fromJson(json, TimeCost.class);
        } catch (JsonSyntaxException e) {
            //there is nothing to do.
        }
        return tc;
    }

    /**
     * Converts a size string (G/M/K/B suffix or plain bytes) to megabytes.
     *
     * @param data size string
     * @return long unit M.
     */
    private static long changeSizeUnit(String data) {
        // Blank or null input gives 1, not 0. A single trailing 'B' and any non-breaking spaces
        // are removed first; the remaining unit letter then decides the scale, and text with no
        // unit letter is plain bytes. Unparsable numbers read as 0.
        long result = 1;
        if (isNullOrEmpty(data)) {
            return result;
        }

        if (data.endsWith("B")) {
            data = data.substring(0, data.length() - 1);
            data = data.trim().replaceAll("\\u00A0", "");
        }

        // Examples: "2G" gives 2048, "300MB" becomes "300M" and rounds to 300, "512K" gives 0.5
        // and is raised to 1, while "0K" stays 0.
        if (data.endsWith("G") || data.endsWith("M") || data.endsWith("K") || data.endsWith("B")) {
            String tmp = data.substring(0, data.length() - 1);
            char last = tmp.charAt(tmp.length() - 1);
            System.out.println(last);
            System.out.println((int) last);
            float tmpFloat = parseFloat(tmp.trim());
            if (data.endsWith("G")) {
                // The cast truncates toward zero: "1.5G" gives 1536.
                result = (long) (tmpFloat * FLOAT_1024);
            }

            if (data.endsWith("M")) {
                result = Math.round(tmpFloat);
            }

            if (data.endsWith("K")) {
                tmpFloat = tmpFloat / FLOAT_1024;
                result = (long) tmpFloat;
                if (tmpFloat > 0 && result == 0) {
                    result = 1;
                }
            }

            // Reached only if a 'B' is still present after the first strip; the number is then
            // bytes, truncated to whole megabytes.
            if (data.endsWith("B")) {
                float bytesPerMb = FLOAT_1024 * FLOAT_1024;
                result = (long) (tmpFloat / bytesPerMb);
            }
        } else {
            // No unit letter means bytes, e.g. "5242880" gives 5.
            float bytesPerMb = FLOAT_1024 * FLOAT_1024;
            result = (long) (parseFloat(data) / bytesPerMb);
        }

        return result;
    }

    /**
     * 0 on unparsable text, so bad sizes convert to 0 rather than throwing.
     */
    private static float parseFloat(String num) {
        float result = 0f;
        try {
            result = Float.parseFloat(num);
        } catch (NumberFormatException e) {
            //there is nothing to do.
        }
        return result;
    }

    /**
     * Readable label for a small set of op ids, "Unknown" for the rest; DEFAULT_START and
     * DEFAULT_END share the switch with the Statistics ids, so their values must stay distinct
     * from those ids or the switch will not compile.
     */
    private static String getDescription(int opId) {

        String description;
        switch (opId) {
            case DEFAULT_START:
                description = "Start";
                break;
            case DEFAULT_END:
                description = "End";
                break;
            //New phone
            case Statistics.ACT_NEW_PHONE_SELECTED:
                description = "Act as an new phone";
                break;
            case Statistics.ACT_NEW_PHONE_CLIENT_CONNECTED:
                description = "Connect success";
                break;
            case Statistics.ACT_NEW_PHONE_CLIENT_DISCONNECTED:
                description = "Client disconnected";
                break;
            //result
            case Statistics.ACT_PHONE_CLONE_SUCCESS:
                description = "Change-over success";
                break;
            case Statistics.ACT_PHONE_CLONE_FAILED:
                description = "Change-over failed";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP:
                description = "New Phone user stop";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP_CONTINUE:
                description = "New Phone user stop then continue";
                break;
            case Statistics.ACT_NEW_PHONE_USER_STOP_EXIT:
                description = "New Phone user stop then exit";
                break;
            case Statistics.ACT_NEW_PHONE_FAILED_FOR_FILE_ERR:
                description = "Failed for file error";
                break;
            case Statistics.ACT_NEW_PHONE_FAILED_FOR_WIFI_ERR:
                description = "Failed for wifi error";
                break;

            case Statistics.ACT_NEW_PHONE_ENABLE_WIFI_AP_SUCCESS:
                description = "New Phone enable wifi ap success";
                break;

            case Statistics.ACT_NEW_PHONE_ON_WIFI_AP_DISABLED:
                description = "New Phone enable wifi ap failed";
                break;
            default:
                description = "Unknown";
                break;
        }

        return description;
    }

    /**
     * Mutable record of one session. Op and cost lists are synchronized wrappers and the maps are
     * concurrent, so each add from any thread is applied under the list's lock; getters return
     * snapshot copies of the lists, which is what the class-locked loops iterate.
     */
    public static final class OpManager {
        private List<OpFlow> mOpList;
        private List<TimeCost> mCostList;
        private ConcurrentHashMap<Integer, Integer> mCountInfoMap;
        private ConcurrentHashMap<String, String> mExtInfo;

        /**
         * Minutes, not milliseconds; see setEstimateTime.
         */
        private long mEstimateTimeMinutes;

        private boolean mSuccess;
        private String mOldPhoneInfo;
        private String mNewPhoneInfo;
        private int mRole;
        private String mChannel;
        private long mTransferTimeSecs;
        private long mTransferSpeedMegaSec;
        private long mConnectTimeCost;
        /**
         * Raw seven-part string; toMap reads the field directly.
         */
        private String mTotalSelectedSize;
        private TransferData mTransferData;
        private String mTotalBackupTime;
        private String mSelectedDataInfo;

        private long mTransferStartTime;

        public boolean isSuccess() {
            return mSuccess;
        }

        public void setSuccess(boolean success) {
            this.mSuccess = success;
        }

        public String getSelectedDataInfo() {
            return this.mSelectedDataInfo;
        }

        public void setSelectedDataInfo(String selectedDataInfo) {
            this.mSelectedDataInfo = selectedDataInfo;
        }

        /**
         * Once true, addOp ignores ops and endOps skips the upload; only a new manager from
         * start() begins false again.
         */
        private boolean mCommit;

        public OpManager() {
            // ArrayList copies made from these wrappers go through their synchronized toArray, so
            // each copy is a consistent snapshot.
            mOpList = Collections.synchronizedList(new ArrayList<OpFlow>());
            mCostList = Collections.synchronizedList(new ArrayList<TimeCost>());
            mCountInfoMap = new ConcurrentHashMap<>();
            mExtInfo = new ConcurrentHashMap<>();
        }

        public boolean hasCommit() {
            return mCommit;
        }

        public void setCommit(boolean state) {
            this.mCommit = state;
        }

        /**
         * Appends without checking the commit flag; that rule lives in StatisticsUtils.addOp.
         */
        public void add(OpFlow opFlow) {
            mOpList.add(opFlow);
        }

        public void add(TimeCost costInfo) {
            mCostList.add(costInfo);
        }

        /**
         * Returns a new list on each call; changes to it do not reach the manager.
         */
        public ArrayList<OpFlow> getList() {
            return new ArrayList<>(mOpList);
        }

        public ArrayList<TimeCost> getTimeCostList() {
            return new ArrayList<>(mCostList);
        }

        public String getOldPhoneInfo() {
            return mOldPhoneInfo;
        }

        public void setOldPhoneInfo(String oldPhoneInfo) {
            this.mOldPhoneInfo = oldPhoneInfo;
        }

        public String getNewPhoneInfo() {
            return mNewPhoneInfo;
        }

        public void setNewPhoneInfo(String newPhoneInfo) {
            this.mNewPhoneInfo = newPhoneInfo;
        }

        public int getRole() {
            return mRole;
        }

        public void setRole(int role) {
            this.mRole = role;
        }

        public String getChannel() {
            return mChannel;
        }

        public void setChannel(String channel) {
            this.mChannel = channel;
        }

        public long getTransferTimeSecs() {
            return mTransferTimeSecs;
        }

        public void setTransferTimeSecs(long transferTimeSecs) {
            this.mTransferTimeSecs = transferTimeSecs;
        }

        public long getTransferStartTime() {
            return mTransferStartTime;
        }

        public void setTransferStartTime(long transferStartTime) {
            this.mTransferStartTime = transferStartTime;
        }

        public long getTransferSpeedMegaSec() {
            return mTransferSpeedMegaSec;
        }

        public void setTransferSpeedMegaSec(long transferSpeedMegaSec) {
            this.mTransferSpeedMegaSec = transferSpeedMegaSec;
        }

        public void setConnectTimeCost(long connectTimeCost) {
            this.mConnectTimeCost = connectTimeCost;
        }

        public long getConnectTimeCost() {
            return this.mConnectTimeCost;
        }

        public void setTotalSelectedSize(String totalSelectedSize) {
            this.mTotalSelectedSize = totalSelectedSize;
        }

        public void setTransferData(TransferData transferData) {
            this.mTransferData = transferData;
        }

        public TransferData getTransferData() {
            return mTransferData;
        }

        /**
         * put replaces any earlier count for the same type.
         */
        public void addCountInfo(int type, int count) {
            mCountInfoMap.put(type, count);
        }

        public void setTotalBackupTime(String totalBackupTime) {
            this.mTotalBackupTime = totalBackupTime;
        }

        private String getTotalBackupTime() {
            return mTotalBackupTime;
        }

        public long getEstimateTime() {
            return this.mEstimateTimeMinutes;
        }

        /**
         * Integer division: 119999 ms gives 1, 59999 ms gives 0.
         */
        public void setEstimateTime(long timeMillis) {
            this.mEstimateTimeMinutes = timeMillis / MINUTE_TO_MILLISECOND;
        }

        public ConcurrentHashMap<String, String> getExtInfo() {
            return mExtInfo;
        }

        /**
         * A null key or value throws NullPointerException from ConcurrentHashMap.
         */
        public void putExtInfo(String key, String value) {
            mExtInfo.put(key, value);
        }
    }

    /**
     * One timing record, serialized to and from JSON with the shared Gson. getProcessTimeInfo
     * reads only op, type and cost; start and cost begin at -1, so an entry whose cost was never
     * set reports -1ms.
     */
    public static final class TimeCost {
        private long mStart = -1;
        private long mCost = -1;
        private String mType;
        private int mOp;
        private int mTotal;
        private int mComplete;
        private int mResult;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public long getStart() {
            return mStart;
        }

        public void setStart(long start) {
            this.mStart = start;
        }

        public long getCost() {
            return mCost;
        }

        public void setCost(long cost) {
            this.mCost = cost;
        }

        public int getOp() {
            return mOp;
        }

        public void setOp(int op) {
            this.mOp = op;
        }

        public int getTotal() {
            return mTotal;
        }

        public int getComplete() {
            return mComplete;
        }

        public void setTotal(int total) {
            this.mTotal = total;
        }

        public void setComplete(int complete) {
            this.mComplete = complete;
        }

        public int getResult() {
            return mResult;
        }

        public void setResult(int result) {
            this.mResult = result;
        }

        @Override
        public String toString() {
            // JSON form of all fields, produced by the shared Gson.
            return sGson.toJson(this);
        }

    }

    /**
     * One step of a session: an op id with optional content and a key-op flag. Key ops alone feed
     * getFailOpFlows; every op feeds the full flow and the old-phone key. The setters return this
     * for chaining.
     */
    public static final class OpFlow {
        private static final boolean DEBUG = false;
        private boolean mIsKeyOp;
        private int mOpId;
        /**
         * Content defaults to empty so toMap's blank checks skip it unless set.
         */
        private String mContent = "";
        private String mTag = "";

        public OpFlow(int opId) {
            this.mOpId = opId;

        }

        public boolean isKeyOp() {
            return mIsKeyOp;
        }

        public OpFlow setIsKeyOp(boolean key) {
            this.mIsKeyOp = key;

            return this;
        }

        public int getOpId() {
            return this.mOpId;
        }

        public OpFlow setOpId(int opId) {
            this.mOpId = opId;
            return this;
        }

        public String getContent() {
            return this.mContent;
        }

        public OpFlow setContent(String content) {
            this.mContent = content;
            return this;
        }

        public String getTag() {
            return mTag;
        }

        public OpFlow setTag(String tag) {
            return this;
        }
    }

    /**
     * Op id constants. ACT_ ids go into OpFlow, INFO_ ids into TimeCost.op. Keys and flows are
     * matched as decimal substrings, so adding an id whose digits contain an existing id, such as
     * 2150 containing 215, can change commitLastRecord and getFailOpFlows results.
     */
    public static final class Statistics {
        /**
         * wifi断开
         */
        public static final int ACT_OLD_PHONE_WIFI_DISCONNECT = 383;
        public static final int ACT_OLD_PHONE_OTHER_WIFI_CONNECTED = 384;
        /**
         * wifi关闭
         */
        public static final int ACT_OLD_PHONE_WIFI_DISABLE = 385;

        /**
         * commitLastRecord maps this id to wifi_error.
         */
        public static final int ACT_OLD_PHONE_CONNECTION_CLOSE = 380;

        public static final int ACT_OLD_PHONE_RECONNECT_WIFI_AP = 386;
        public static final int ACT_OLD_PHONE_SCAN_5G_FREQUENCY_FAILED = 387;

        public static final int ACT_OLD_PHONE_SESSION_IO_EXCEPTION = 388;

        public static final int ACT_START_PHONE_CLONE_NEW_PHONE = 245;

        public static final int ACT_OLD_PHONE_SEND_SWITCH_5G_MESSAGE = 382;

        /**
         * 新手机5G切换相关
         */
        public static final int ACT_NEW_PHONE_START_SWITCH_5G = 234;
        public static final int ACT_NEW_PHONE_SWITCH_5G_SUCCESS = 235;

        /**
         * Presence of this id in a saved key makes the connect result a success; the next six ids
         * name the failure reasons, checked in this order.
         */
        public static final int ACT_OLD_PHONE_CONNECT_SUCCESS = 389;
        public static final int ACT_OLD_PHONE_CONNECT_WIFI_AP_FAILED = 390;
        public static final int ACT_OLD_PHONE_CONNECT_WIFI_AP_TIMEOUT = 391;

        public static final int ACT_OLD_PHONE_CONNECT_SESSION_FAILED = 392;
        public static final int ACT_OLD_PHONE_CONNECT_SESSION_TIMEOUT = 393;
        public static final int ACT_OLD_PHONE_CONNECT_SOCKET_FAILED = 394;
        public static final int ACT_OLD_PHONE_CONNECT_SOCKET_TIMEOUT = 395;
        public static final int ACT_OLD_PHONE_SOCKET_IO_EXCEPTION = 396;
        /**
         * 旧手机keepAliveRequest消息超时
         */
        public static final int ACT_OLD_PHONE_KEEP_ALIVE_REQUEST_TIMEOUT = 397;
        public static final int ACT_OLD_PHONE_SOCKET_EXCEPTION_DISCONNECT = 398;
        public static final int ACT_OLD_PHONE_FILE_CLIENT_RECONNECT = 399;

        /**
         * 新手机point
         */
        public static final int ACT_NEW_PHONE_SELECTED = 201;
        public static final int ACT_NEW_PHONE_CLIENT_CONNECTED = 202;
        public static final int ACT_NEW_PHONE_CLIENT_DISCONNECTED = 203;

        public static final int ACT_NEW_PHONE_USER_STOP = 210;
        public static final int ACT_NEW_PHONE_USER_STOP_CONTINUE = 211;
        /**
         * Checked first in getFailOpFlows; also one of the ids guessCauseOfFailure looks for.
         */
        public static final int ACT_NEW_PHONE_USER_STOP_EXIT = 212;

        public static final int ACT_NEW_PHONE_GOT_RESTORE_CMD = 263;

        public static final int ACT_NEW_PHONE_ENABLE_WIFI_AP_SUCCESS = 230;
        public static final int ACT_NEW_PHONE_ON_WIFI_AP_DISABLED = 231;
        public static final int ACT_NEW_PHONE_CONNECT_SUCCESS = 232;
        public static final int ACT_NEW_PHONE_RECONNECT_SUCCESS = 233;

        /**
         * End ops with this id carry content that getOpFlows prints in brackets.
         */
        public static final int ACT_NEW_PHONE_START_RESTORE_TYPE = 261;
        public static final int ACT_NEW_PHONE_END_RESTORE_TYPE = 262;
        /**
         * 存储空间不足
         */
        public static final int ACT_NO_ENOUGH_STORAGE_ON_NEW_PHONE = 240;
        public static final int ACT_NO_ENOUGH_STORAGE_ON_OLD_PHONE = 241;

        /**
         * 旧手机point
         */
        public static final int ACT_OLD_PHONE_START_BACKUP = 265;
        public static final int ACT_OLD_PHONE_GOT_RESTORE_CMD = 266;

        public static final int ACT_OLD_PHONE_USER_STOP_CONTINUE = 214;
        /**
         * Maps to user_stop in commitLastRecord and also appears in failure summaries and break
         * causes.
         */
        public static final int ACT_OLD_PHONE_USER_STOP_EXIT = 215;
        /**
         * toMap reads this op's content: a leading number before '-' is stored as bytes left after
         * backup.
         */
        public static final int ACT_OLD_PHONE_BACKUP_ERR_OCCURED = 216;
        public static final int ACT_NEW_PHONE_FAILED_FOR_FILE_ERR = 220;
        public static final int ACT_NEW_PHONE_FAILED_FOR_WIFI_ERR = 221;
        /**
         * Content of the first op with this id is uploaded as the restore error info.
         */
        public static final int ACT_NEW_PHONE_RESTORE_ERR_OCCURED = 222;
        public static final int ACT_NEW_PHONE_AP_DISABLED = 223;
        public static final int ACT_NEW_PHONE_SOCKET_TIMEOUT = 224;
        public static final int ACT_NEW_PHONE_SOCKET_ERR = 225;
        public static final int ACT_NEW_PHONE_RECV_DATA_ERR = 226;

        public static final int ACT_NEW_PHONE_SEND_RESTORE_CMD = 260;

        /**
         * 迁移成功与失败
         */
        public static final int ACT_PHONE_CLONE_SUCCESS = 200;
        /**
         * Used as the failure fallback in newPhoneBuildKey and as the unknown_error test in
         * commitLastRecord.
         */
        public static final int ACT_PHONE_CLONE_FAILED = 300;
        /**
         * Maps to app_exception in commitLastRecord.
         */
        public static final int ACT_APPLICATION_EXCEPTION = 381;

        /**
         * 断点续传
         */
        public static final int ACT_OLD_PHONE_BREAK_RESUME_SELECTED = 250;

        /**
         * Phone data transfer detail
         */
        public static final int INFO_OLD_PHONE_BACKUP_ITEM_TIME_COST = 120;
        /**
         * This code, the backup code before it and the restore code after it are the only TimeCost
         * ops getProcessTimeInfo groups.
         */
        public static final int INFO_OLD_PHONE_TRANSFER_ITEM_TIME_COST = 121;
        public static final int INFO_NEW_PHONE_RESTORE_ITEM_TIME_COST = 122;

    }

    /**
     * Per-type accumulator built by getProcessTimeInfo; times stay 0 until an entry sets them, and
     * the name is not set there.
     */
    public static final class TransferDataInfo {
        private String mType;
        private String mName;
        private long mBackupTime;
        private long mTransferTime;
        private long mRestoreTime;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public long getBackupTime() {
            return mBackupTime;
        }

        public void setBackupTime(long backupTime) {
            mBackupTime = backupTime;
        }

        public long getTransferTime() {
            return mTransferTime;
        }

        public void setTransferTime(long transferTime) {
            mTransferTime = transferTime;
        }

        public long getRestoreTime() {
            return mRestoreTime;
        }

        public void setRestoreTime(long restoreTime) {
            mRestoreTime = restoreTime;
        }
    }

}
