/*
 * Holds global debug and test switches that are read from Android log tag levels. loadLogFlags
 * sets each field from Log.isLoggable at DEBUG for its key. Until it is called every switch is
 * false, and later tag changes take effect only on the next call. Every field except allLogEnabled
 * carries JvmField, so Java code reads them as plain static fields.
 */
package com.oplus.melsaren.file.transfer

import android.util.Log
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object TransferDebugFlags {


    const val ALL_LOG_KEY = "ft_all_log"
    const val GENERAL_LOG_KEY = "ft_general_log"
    const val DETAILS_LOG_KEY = "ft_details_log"
    const val BREAK_RESUME_LOG_KEY = "tg_break_resume_log"
    const val MINA_KEY = "ft_mina"
    const val KEEP_ALIVE_KEY = "ft_keep_alive"

    const val TEST_5G_160M_KEY = "test_5g_160m"
    const val TEST_HIGH_TEMP_DIALOG_KEY = "test_high_temp_dialog"
    const val TEST_QUICKSTART_SELNEZO_KEY = "test_quickstart_selnezo"
    const val TEST_SKIP_WIFI_PAGE_KEY = "test_skip_wifi_page"
    const val TEST_SKIP_GESTURE_PAGE_KEY = "test_skip_gesture_page"
    const val TEST_SKIP_ACCOUNT_PAGE_KEY = "test_skip_account_page"
    const val TEST_SKIP_HEYPAY_PAGE_KEY = "test_skip_heypay_page"
    const val TEST_LOCK_TIPS_PAGE_KEY = "test_lock_tips_page"
    const val TEST_UPDATE_SERVER_KEY = "test_update_server"
    const val WRITE_LOG_TO_FILE_KEY = "write_log_to_file"
    const val TEST_CLOSE_MTP_KEY = "test_close_mtp"
    const val TEST_CLOSE_TMP_STORAGE_KEY = "test_close_tmp_storage"
    const val TEST_6G_160M_KEY = "test_6g_160m"

    @JvmField
    var writeLogToFile = false

    @JvmField
    var generalLogEnabled = false

    @JvmField
    var detailsLogEnabled = false

    @JvmField
    var breakResumeLogEnabled = false

    @JvmField
    var minaEnabled = false

    @JvmField
    var keepAliveEnabled = false

    @JvmField
    var test5g160m = false

    @JvmField
    var highTempDialog = false

    @JvmField
    var quickstartSelnezo = false

    @JvmField
    var skipWifiPage = false

    @JvmField
    var skipGesturePage = false

    @JvmField
    var skipHeypayPage = false

    @JvmField
    var lockTipsPage = false

    @JvmField
    var skipAccountPage = false

    @JvmField
    var updateServer = false

    @JvmField
    var closeMtp = false

    @JvmField
    var closeTmpStorage = false

    @JvmField
    var test6g160m = false

    /**
     * Without JvmField, Java reaches this through a getter and setter on the INSTANCE object
     * rather than as a static field.
     */
    var allLogEnabled = false

    @JvmStatic
    fun loadLogFlags() {
        // allLogEnabled must be set first because most of the following lines use it. The general,
        // details, mina and keep-alive switches and both 160M test switches follow it, while the
        // other test switches and writeLogToFile check only their own key.
        allLogEnabled = Log.isLoggable(ALL_LOG_KEY, Log.DEBUG)
        generalLogEnabled = allLogEnabled || Log.isLoggable(GENERAL_LOG_KEY, Log.DEBUG)
        detailsLogEnabled = allLogEnabled || Log.isLoggable(DETAILS_LOG_KEY, Log.DEBUG)
        // Depends on detailsLogEnabled, set just above, so the all-log key turns this on through
        // it; moving this line higher would read a stale value.
        breakResumeLogEnabled = detailsLogEnabled || Log.isLoggable(BREAK_RESUME_LOG_KEY, Log.DEBUG)
        minaEnabled = allLogEnabled || Log.isLoggable(MINA_KEY, Log.DEBUG)
        keepAliveEnabled = allLogEnabled || Log.isLoggable(KEEP_ALIVE_KEY, Log.DEBUG)
        test5g160m = allLogEnabled || Log.isLoggable(TEST_5G_160M_KEY, Log.DEBUG)
        highTempDialog = Log.isLoggable(TEST_HIGH_TEMP_DIALOG_KEY, Log.DEBUG)
        quickstartSelnezo = Log.isLoggable(TEST_QUICKSTART_SELNEZO_KEY, Log.DEBUG)
        skipWifiPage = Log.isLoggable(TEST_SKIP_WIFI_PAGE_KEY, Log.DEBUG)
        skipGesturePage = Log.isLoggable(TEST_SKIP_GESTURE_PAGE_KEY, Log.DEBUG)
        skipHeypayPage = Log.isLoggable(TEST_SKIP_HEYPAY_PAGE_KEY, Log.DEBUG)
        skipAccountPage = Log.isLoggable(TEST_SKIP_ACCOUNT_PAGE_KEY, Log.DEBUG)
        lockTipsPage = Log.isLoggable(TEST_LOCK_TIPS_PAGE_KEY, Log.DEBUG)
        updateServer = Log.isLoggable(TEST_UPDATE_SERVER_KEY, Log.DEBUG)
        writeLogToFile = Log.isLoggable(WRITE_LOG_TO_FILE_KEY, Log.DEBUG)
        closeMtp = Log.isLoggable(TEST_CLOSE_MTP_KEY, Log.DEBUG)
        closeTmpStorage = Log.isLoggable(TEST_CLOSE_TMP_STORAGE_KEY, Log.DEBUG)
        test6g160m = allLogEnabled || Log.isLoggable(TEST_6G_160M_KEY, Log.DEBUG)
    }
}
