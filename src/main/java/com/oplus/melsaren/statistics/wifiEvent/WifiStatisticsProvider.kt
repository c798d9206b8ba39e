/*
 * Exposes a read-only snapshot of the current Wi-Fi transfer statistics through a content URI. The
 * companion builds that URI and switches the provider component on or off through PackageManager.
 * The instance registers its single path in onCreate and answers a matching query with a one-row
 * MatrixCursor built from WifiStatisticsManager.currentEvent. Each matching query also empties the
 * event's timedSpeeds, and the write methods change nothing.
 */
package com.oplus.melsaren.statistics.wifiEvent

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication

/**
 * 对外提供wifi统计信息的ContentProvider
 */
class WifiStatisticsProvider : ContentProvider() {

    companion object {
        const val TAG = "WifiStatisticsProvider"
        const val AUTHORITY = "com.oplus.backuprestore.wifistatisticsprovider"
        const val PATH = "wifistatistics"
        const val WIFI_STATISTICS_CODE = 0

        /**
         * AUTHORITY and PATH joined into the URI that onCreate registers with the matcher.
         */
        private val CONTENT_URI: Uri = Uri.withAppendedPath(Uri.parse("content://$AUTHORITY"), PATH)

        fun getContentUri() = CONTENT_URI

        /**
         * state is one of PackageManager's COMPONENT_ENABLED_STATE values, and DONT_KILL_APP keeps
         * the running process alive while the setting changes.
         */
        fun setProviderEnabled(state: Int) {
            val context = BackupRestoreApplication.getContext()
            context.packageManager.setComponentEnabledSetting(ComponentName(context, WifiStatisticsProvider::class.java), state, PackageManager.DONT_KILL_APP)
        }

        fun isProviderEnabled(): Boolean {
            val context = BackupRestoreApplication.getContext()
            val state = context.packageManager.getComponentEnabledSetting(ComponentName(context, WifiStatisticsProvider::class.java))
            // Only an explicit enabled setting counts, so a component still in the default state
            // reports false here.
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
    }

    /**
     * Starts empty, so until onCreate adds the path every URI matches NO_MATCH and query returns
     * null.
     */
    private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Writes are not supported, so update and delete report zero affected rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun onCreate(): Boolean {
        BackupLogger.d(TAG, "onCreate: ")
        uriMatcher.addURI(AUTHORITY, PATH, WIFI_STATISTICS_CODE)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Only AUTHORITY with PATH maps to WIFI_STATISTICS_CODE, and any other URI falls through
        // to null.
        val code = uriMatcher.match(uri)
        BackupLogger.d(TAG, "query: code $code")
        if (code == WIFI_STATISTICS_CODE) {
            // 返回wifi统计信息，并清除缓存
            val cursor = MatrixCursor(WifiEvent.fieldNames, 1)
            cursor.newRow()
                .run {
                    // Booleans are sent as 1 or 0, and the speed list is sent as its toString
                    // without the outer brackets, so [3, 5] becomes 3, 5.
                    val wifiEvent = WifiStatisticsManager.currentEvent
                    // Values are added in column order, so this order must match
                    // WifiEvent.fieldNames.
                    add(wifiEvent.startTime.time)
                        .add(wifiEvent.endTime.time)
                        .add(if (wifiEvent.isNewPhone) 1 else 0)
                        .add(wifiEvent.pairedPhoneModel)
                        .add(wifiEvent.pairedPhoneBrand)
                        .add(wifiEvent.estimatedTotalFileSize)
                        .add(wifiEvent.realTotalFileSize)
                        .add(wifiEvent.timedSpeeds.toString().run { subSequence(1, length - 1) })
                        .add(wifiEvent.transferState)
                        .add(wifiEvent.failureCode)
                        .apply {
                            // Clearing after the row is filled means the next query sees only
                            // speeds recorded since this one.
                            wifiEvent.timedSpeeds.clear()
                        }
                }
            return cursor
        }
        return null
    }

}
