/*
 * Listens for the account logout broadcast while cloud sync is on, and holds a few values shared
 * across the backup flow. init reads the cloud sync setting on the IO dispatcher inside the
 * activity's lifecycle scope. If sync is on, init then registers the receiver and stores the
 * logout callback. When the logout broadcast arrives, the receiver clears the sync flag and
 * invokes that callback. unregisterReceiver removes the receiver and resets the callback, wallet
 * flag and account id, but leaves the sync flag unchanged.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.lifecycle.coroutineScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.CloudBackupUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object OplusAccountServiceHelper {
    private const val TAG = "OplusAccountServiceHelper"

    private const val ACCOUNT_LOGOUT_ACTION = "com.heytap.usercenter.account_logout"

    /**
     * Prevents a second registerReceiver call, and lets unregisterReceiver skip unregistering when
     * nothing was registered.
     */
    private var hasRegistered = false

    private var cloudSyncOn = false

    private var hasWalletCardData = false

    private var cloudAccountId: String? = null

    private var logOutCallback: (() -> Unit)? = null

    private val mLogOutAccountBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            BackupLogger.d(TAG, "onReceive: action=$action")
            if (action == ACCOUNT_LOGOUT_ACTION) {
                cloudSyncOn = false
                logOutCallback?.invoke()
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun register() {
        BackupLogger.d(TAG, "register")
        // The non-short-circuit or reads both flags. Registration is skipped when sync is off or
        // the receiver is already registered.
        if (!cloudSyncOn or hasRegistered) {
            BackupLogger.d(TAG, "register: no need to register, mIsCloudSyncOn=$cloudSyncOn, mHasRegistered=$hasRegistered")
            return
        }
        // On Android 8 or later the exported flag is passed; older versions use the overload that
        // takes no flags.
        if (SdkVersionUtils.isAndroid8OrLater()) {
            BackupRestoreApplication.getAppContext().registerReceiver(mLogOutAccountBroadcastReceiver, IntentFilter(ACCOUNT_LOGOUT_ACTION), Context.RECEIVER_EXPORTED)
        } else {
            BackupRestoreApplication.getAppContext().registerReceiver(mLogOutAccountBroadcastReceiver, IntentFilter(ACCOUNT_LOGOUT_ACTION))
        }
        hasRegistered = true
    }

    @JvmStatic
    fun unregisterReceiver() {
        BackupLogger.d(TAG, "unregisterReceiver: mHasRegistered=$hasRegistered")
        if (hasRegistered) {
            BackupRestoreApplication.getAppContext().unregisterReceiver(mLogOutAccountBroadcastReceiver)
            hasRegistered = false
        }
        // These resets run even when no receiver was registered.
        logOutCallback = null
        hasWalletCardData = false
        cloudAccountId = null
    }

    @JvmStatic
    fun getCloudSyncOn(): Boolean {
        BackupLogger.d(TAG, "getCloudSyncOn: mCloudSyncOn=$cloudSyncOn")
        return cloudSyncOn
    }

    @JvmStatic
    fun getHasWalletCardData(): Boolean {
        BackupLogger.d(TAG, "getHasWalletCardData: mHasWalletCardData=$hasWalletCardData")
        return hasWalletCardData
    }

    @JvmStatic
    fun getCloudAccountId(): String? {
        return cloudAccountId
    }

    @JvmStatic
    fun init(activity: ComponentActivity, callback: () -> Unit) {
        // The launch is bound to the activity's lifecycle, so it is cancelled if the activity is
        // destroyed first. Code after withContext runs back on the scope's main dispatcher.
        activity.lifecycle.coroutineScope.launch {
            withContext(Dispatchers.IO) {
                cloudSyncOn = CloudBackupUtil.isCloudSyncOpen()
            }
            if (cloudSyncOn) {
                register()
                // The callback is stored only when sync is on, so if sync is off any earlier
                // callback is kept.
                logOutCallback = callback
            }
        }
    }

    @JvmStatic
    fun setHasWalletCardData(flag: Boolean) {
        BackupLogger.d(TAG, "setHasWalletCardData: flag=$flag")
        hasWalletCardData = flag
    }

    @JvmStatic
    fun setCloudAccountId(accountId: String?) {
        cloudAccountId = accountId
    }

}
