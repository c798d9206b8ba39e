/*
 * Answers the lock-setting queries from system state: a content provider for the privacy-password
 * flag and a secure setting for fingerprint unlock. The action, settings key and provider URI each
 * come from a lazy that picks, once per instance, between the LockSettingCompat constants and this
 * companion's own ones according to isOplusOs(). hasPrivacyPassword() keeps its last completed
 * answer in cachedSecure and lastCheckTime and reuses it for up to ten seconds.
 */
package com.oplus.backuprestore.compat.systemlock

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSCompatColorApplication
import com.oplus.backuprestore.compat.os.OSVersionCompat

class LockSettingCompatProxy : ILockSettingCompat {

    val context: Context = OSCompatColorApplication.getAppContext()

    /**
     * The OS check runs on first access only, and the chosen key is then kept for the life of this
     * instance.
     */
    val fingerprintKeyLazy = lazy { if (OSVersionCompat.getInstance().isOplusOs()) {
        LockSettingCompat.FINGERPRINT_UNLOCK_SWITCH_KEY
    } else {
        FINGERPRINT_UNLOCK_SWITCH_KEY
    }}

    val confirmActionLazy = lazy { if (OSVersionCompat.getInstance().isOplusOs()) {
        LockSettingCompat.PRIVACY_CONFIRM_ACTION
    } else {
        PRIVACY_CONFIRM_ACTION
    }}

    private val privacyStateUriLazy = lazy { if (OSVersionCompat.getInstance().isOplusOs()) {
            LockSettingCompat.getPrivacyStateUri()
        } else {
            PRIVACY_STATE_URI
        }
    }

    private var cachedSecure: Boolean = false

    private var lastCheckTime = 0L

    companion object {
        private const val TAG = "LockSettingCompatProxy"
        /**
         * how long the result of hasPrivacyPassword() is reused
         */
        private const val TIMEOUT_MS = 1000 * 10

        private const val FINGERPRINT_UNLOCK_SWITCH_KEY = "coloros_fingerprint_unlock_switch"

        private const val PRIVACY_CONFIRM_ACTION = "oppo.settings.privacy.confirm"

        /**
         * uri of the legacy privacy state provider
         */
        val PRIVACY_STATE_URI: Uri = Uri.parse("content://com.oppo.settings.privacy.PrivacyStateProvider")

    }

    override fun hasPrivacyPassword(): Boolean {
        val uptime = SystemClock.elapsedRealtime()
        // Within TIMEOUT_MS (10,000 ms) of the last completed query the cached value is returned.
        // For example, a query at 5,000 ms and a call at 12,000 ms give 7,000 < 10,000, so the
        // provider is not touched.
        if (uptime - lastCheckTime < TIMEOUT_MS) {
            return cachedSecure
        }
        // The provider is asked for the state_result path under whichever base URI the lazy chose.
        val stateUri = Uri.withAppendedPath(
                getPrivacyStateUri(),
                "state_result"
        )
        val client = context.contentResolver
            .acquireUnstableContentProviderClient(stateUri)
        // The client is released in finally on every path, including the successful return inside
        // try.
        if (null != client) {
            try  {
                var isSecure = false
                client.query(stateUri, null, null, null, null).use { cursor ->
                    if (null != cursor && cursor.moveToFirst()) {
                        // Only the first column of the first row is read, and any value above zero
                        // means a password is set. An empty or null cursor leaves false, which is
                        // still cached.
                        isSecure = cursor.getInt(0) > 0
                    }
                }
                // The cache is updated only after a query completes. A null client or an exception
                // returns false without touching it, so the next call queries again.
                lastCheckTime = SystemClock.elapsedRealtime()
                cachedSecure = isSecure
                BackupLogger.d(TAG, "hasPrivacyPassword, isSecure=$isSecure")
                return isSecure
            } catch (ex: Exception) {
                BackupLogger.w(TAG, "hasPrivacyPassword exception:$ex")
            } finally {
                client.release()
            }
        } else {
            BackupLogger.w(TAG, "hasPrivacyPassword, client is null")
        }
        return false
    }

    override fun getPrivacyConfirmAction(): String? {
        return getConfirmAction()
    }

    override fun isFingerprintUnlockEnabled(): Boolean {
        // The setting is read only when isOwnBrandOs() is true. A missing setting reads as 0, and
        // only exactly 1 counts as enabled.
        return OSVersionCompat.getInstance().isOwnBrandOs() &&
                Settings.Secure.getInt(context.contentResolver, getFingerprintKey(), 0) == 1
    }

    private fun getPrivacyStateUri(): Uri {
        return privacyStateUriLazy.value
    }

    fun getFingerprintKey(): String {
        return fingerprintKeyLazy.value
    }

    fun getConfirmAction(): String {
        return confirmActionLazy.value
    }

}
