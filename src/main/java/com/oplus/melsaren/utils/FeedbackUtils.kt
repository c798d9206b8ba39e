/*
 * Records the paired device's brand, model, Android version and OS version, plus the current time,
 * as one row inserted through a content provider URI. reportPairedVersion pulls these values from
 * a Version object and hands them to insertVersionRecord, which builds the row and performs the
 * insert.
 */
@file:JvmName("FeedbackUtils")

package com.oplus.melsaren.utils

import android.content.ContentValues
import android.net.Uri
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.Version
import com.oplus.foundation.utils.VersionUtils

private const val TAG = "FeedbackUtils"

private const val TIPS_PROVIDER_CLASS = "com.coloros.operationManual.feedbackandtips.provider.TipsProvider"
/**
 * The provider class string serves as the URI authority, and "backup" is the path.
 */
private const val TIPS_BACKUP_URI = "content://$TIPS_PROVIDER_CLASS/backup"
private const val KEY_LAST_BRAND = "last_brand"
private const val KEY_LAST_MODEL = "last_model"
private const val KEY_LAST_ANDROID_VERSION = "last_android_version"
private const val KEY_LAST_OS_VERSION = "last_os_version"
private const val KEY_BACKUP_TIME = "backup_time"

/**
 * Reports the paired device version by inserting a record into the Feedback app.
 */
fun reportPairedVersion(versionInfo: Version, brand: String) {
    val model: String = versionInfo.model
    val androidVersion: String = VersionUtils.stripAndroidPrefix(versionInfo.androidVersion)
    val osVersion: String = versionInfo.osVersionDisplay
    insertVersionRecord(brand, model, androidVersion, osVersion)
}

private fun insertVersionRecord(brand: String?, model: String?, androidVersion: String?, osVersion: String?) {
    BackupLogger.d(TAG, "brand=$brand, model=$model, androidVersion=$androidVersion, osVersion=$osVersion")
    val values = ContentValues().apply {
        // Null values are stored as empty strings, so every key is always present in the row.
        put(KEY_LAST_BRAND, brand ?: "")
        put(KEY_LAST_MODEL, model ?: "")
        put(KEY_LAST_ANDROID_VERSION, androidVersion ?: "")
        put(KEY_LAST_OS_VERSION, osVersion ?: "")
        // The time is stored as epoch milliseconds in decimal text.
        put(KEY_BACKUP_TIME, System.currentTimeMillis().toString())
    }
    // The returned Uri is ignored. Any failure, such as a missing provider, is logged and not
    // rethrown.
    try {
        BaseApplication.instance.contentResolver
            .insert(Uri.parse(TIPS_BACKUP_URI), values)
    } catch (e: Throwable) {
        BackupLogger.e(TAG, "insert version to Feedback failed, ${e.message}")
    }
}
