/*
 * Reads lock-screen privacy state: fingerprint unlock comes from a secure setting, and the privacy
 * password flag comes from querying a content provider URI. The confirm action is a fixed intent
 * action string.
 */
package com.oplus.backuprestore.compat.systemlock

import android.content.Context
import android.net.Uri
import android.provider.Settings

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatH2O2Application

class LockSettingCompatV113 : ILockSettingCompat {
    /**
     * Captured once at construction and reused by every query below.
     */
    private val context: Context = OSCompatH2O2Application.getAppContext()


    override fun isFingerprintUnlockEnabled(): Boolean {
        // A missing setting defaults to 0, so only an explicit 1 counts as enabled; 2 or any other
        // value reads false.
        return Settings.Secure.getInt(
            context.contentResolver,
            "oplus_customize_fingerprint_unlock_switch",
            0
        ) == 1
    }

    @Suppress("TooGenericExceptionCaught")
    override fun hasPrivacyPassword(): Boolean {
        val uri =
            Uri.withAppendedPath(LockSettingCompat.getPrivacyStateUri(), "state_result")
        val client =
            context.contentResolver.acquireUnstableContentProviderClient(uri)
        // A null client means the provider cannot be reached, which is reported as no password.
        if (client == null) {
            BackupLogger.w(TAG, "hasPrivacyPassword, client is null")
            return false
        }
        return try {
            var result = false
            client.query(
                uri,
                null,
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Reads only the first column of the first row; a positive value such as 1
                    // means a password is set, and an empty cursor leaves false.
                    result = cursor.getInt(0) > 0
                }
            }
            result
        } catch (e: Exception) {
            BackupLogger.w(TAG, "hasPrivacyPassword exception:$e")
            false
        } finally {
            // Runs on success and on failure, so the client is released on every path after it is
            // acquired.
            client.release()
        }
    }

    override fun getPrivacyConfirmAction(): String? {
        return "oplus.intent.action.settings.PRIVACY_PWD_CONFIRM"
    }

    companion object {
        const val TAG = "LockSettingCompatV113"
    }
}
