/*
 * Reads and writes system properties through the wrapper SystemProperties, with one method for
 * each value type. Each getter starts from the caller's default and replaces it only when the
 * wrapper call returns, so a thrown Exception is logged and the default comes back. setString logs
 * failures and swallows them, so a caller gets no sign that a write failed.
 */
package com.oplus.backuprestore.compat.os

import android.annotation.TargetApi
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.os.SystemProperties

@TargetApi(Build.VERSION_CODES.R)
class SystemPropertiesCompatV113 : ISystemPropertiesCompat {
    override fun getLong(key: String, defaultValue: Long): Long {
        // result keeps defaultValue unless the call returns; for example, getLong("k", 5L) whose
        // wrapper call throws gives back 5.
        var result = defaultValue
        try {
            result = SystemProperties.getLong(key, defaultValue)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getLong exception. key:$key, exception:$e")
        }
        return result
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        var result = defaultValue
        try {
            result = SystemProperties.getInt(key, defaultValue)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getInt exception. key:$key, exception:$e")
        }
        return result
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        try {
            result = SystemProperties.getBoolean(key, defaultValue)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getLong exception. key:$key, exception:$e")
        }
        return result
    }

    override fun getString(key: String, defaultValue: String): String {
        var result = defaultValue
        try {
            // If the wrapper returns null, !! throws a NullPointerException, which the catch below
            // handles, so defaultValue is returned instead of null.
            result = SystemProperties.get(key, defaultValue)!!
        } catch (e: Exception) {
            BackupLogger.e(TAG, "get exception. key:$key, exception:$e")
        }
        return result
    }

    override fun setString(key: String, value: String?) {
        try {
            // value may be null and is handed to the wrapper as is.
            SystemProperties.set(key, value)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "set exception:$e")
        }
    }

    companion object {
        const val TAG = "SystemPropertiesCompatV113"
    }
}
