/*
 * Handles a request from another app to acquire data from this phone. parseAcquireInfo checks the
 * launching intent's action and pulls out a nested reply intent. It settles on one target package
 * for that intent, checks the package and hands the device title, app title and package-bound
 * reply intent to AcquireManager. When the old phone is selected while the stored result is 0,
 * handleOldPhoneSelected makes sure usage-stats access is granted and then shows a statement
 * dialog. The dialog's buttons store 2 or 1 as the result, and every outcome goes back through
 * sendResultToCaller, which starts AcquireManager's reply intent from the activity. A separate
 * acquireState field is read and written only through the state getters and setters here.
 */
package com.oplus.foundation.utils

import app.acquire.AcquireManager
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.foundation.BackupRestoreApplication
import java.lang.ref.WeakReference

object AcquireHelper {

    private const val TAG = "AcquireHelper"

    /**
     * Only intents whose action equals this string pass checkCallerLegal, so parseAcquireInfo
     * stores nothing for any other action.
     */
    const val ACQUIRE_ACTION = "com.mov.action.acquire"

    /**
     * Acts only while the stored result is 0. It records 1 before sending, so the reply carries 1,
     * and it clears AcquireManager's cache only afterwards, because sendResultToCaller reads the
     * reply intent from that manager.
     */
    @JvmStatic
    fun <T> startAcquire(activity: T) where T : ComponentActivity {
        if (AcquireManager.getAcquireResult() == 0) {
            AcquireManager.setAcquireResult(1)
            sendResultToCaller(activity)
            AcquireManager.clearCache()
        }
    }

    /**
     * DialogManager gets a lambda that builds the dialog through createStatementDialog, with
     * onStatementResult as the callback for both buttons.
     */
    @JvmStatic
    fun <T> showStatementDialog(activity: T) where T : ComponentActivity {
        BackupLogger.debug(TAG, "activity[$activity] showStatement")
        // 2067 is the same id passed to DialogUtils2.registerDialog when the dialog is built.
        DialogManager.show(activity, 2067) {
            createStatementDialog(activity, ::onStatementResult, it)
        }
    }

    /**
     * Stores 2 as the acquire result when the user agreed, 1 otherwise.
     */
    private fun <T> onStatementResult(activity: WeakReference<T>, acquirePermission: Boolean) where T : ComponentActivity {
        // The activity is held weakly; if it has already been collected, no result is stored or
        // sent.
        val curActivity = activity.get() ?: return
        AcquireManager.setAcquireResult(if (acquirePermission) {
                2
            } else {
                1
            }
        )
        // The reply must start before finish(), since sendResultToCaller launches it from this
        // activity.
        sendResultToCaller(curActivity)
        curActivity.finish()
    }

    /**
     * Both text views put AcquireManager's device title into their strings. The dialog is not
     * cancelable, so only the two buttons close it, and each button wraps the activity in a fresh
     * WeakReference for the callback. The builder is registered before create() is called.
     */
    private fun <T> createStatementDialog(activity: T,
                                          callback: (WeakReference<T>, Boolean) -> Unit,
                                          context: ComponentActivity): AlertDialog where T : ComponentActivity {
        val acquireContentView = LayoutInflater.from(activity).inflate(
            R.layout.dialog_acquire_layout, null)
        val content: TextView = acquireContentView.findViewById(R.id.txt_acquire_content)
        content.text = activity.getString(R.string.acquire_content, AcquireManager.getDeviceTitle())
        val contentNotClose: TextView = acquireContentView.findViewById(R.id.txt_acquire_not_close)
        contentNotClose.text = activity.getString(R.string.acquire_content_hint_not_close, AcquireManager.getDeviceTitle())

        val builder = COUIAlertDialogBuilder(activity)
            .setTitle(R.string.backup_hint)
            .apply { setBlurBackgroundDrawable(false) }
            .setPositiveButton(R.string.backup_sure) { _, _ ->
                callback(WeakReference(activity), true)
            }
            .setNegativeButton(R.string.bt_cancel) { _, _ ->
                callback(WeakReference(activity), false)
            }
            .setCancelable(false)
            .setView(acquireContentView)
        DialogUtils2.registerDialog(2067, builder as? COUIAlertDialogBuilder)
        return builder.create()
    }

    /**
     * Returns true when it takes over the flow, which happens only while the stored result is 0;
     * otherwise it returns false and shows nothing. Example: with result 0 and no usage access,
     * the guide opens and true is returned at once, and the outcome arrives later through the
     * guide callbacks.
     */
    @JvmStatic
    fun <T> handleOldPhoneSelected(activity: T): Boolean where T : ComponentActivity {
        if (AcquireManager.getAcquireResult() == 0) {
            val alert = RuntimePermissionAlert.obtain(
                activity,
                1
            )
            // App ops are granted when the tip preference says they are not yet granted, before
            // the usage-stats check below reads the permission.
            if (!StoreProvider.getTipPreferences().isAppOpsGranted()) {
                OSCompatBase.getInstance().grantAppOps(activity.applicationContext)
            }
            val allowToGetUsageStats = alert.hasUsageStatsPermission()
            BackupLogger.debug(TAG, "onOldPhoneSelected, isAllowToGetUsageStats: $allowToGetUsageStats")

            if (!allowToGetUsageStats) {
                alert.showUsageAccessGuide(
                    { onUsageStatsGranted(alert, activity) },
                    { onUsageStatsDenied(activity) }
                )
            } else {
                showStatementDialog(activity)
            }
            return true
        }
        return false
    }

    /**
     * The grant callback checks the permission again. If access is still missing, nothing is shown
     * or sent and the activity stays open.
     */
    private fun <T: ComponentActivity> onUsageStatsGranted(
        alert: RuntimePermissionAlert,
        activity: T
    ) {
        if (alert.hasUsageStatsPermission()) {
            showStatementDialog(activity)
        }
    }

    /**
     * Ends the same way as a negative dialog answer: it stores 1, sends it and finishes the
     * activity.
     */
    private fun <T: ComponentActivity> onUsageStatsDenied(activity: T) {
        AcquireManager.setAcquireResult(1)
        sendResultToCaller(activity)
        activity.finish()
    }

    /**
     * Changes only acquireState, not the result held by AcquireManager.
     */
    fun resetAcquireState() {
        setAcquireState(1)
    }

    /**
     * Adds the current AcquireManager result, an impl_version of 0 and whether the SDK is at least
     * P to the stored reply intent, then starts it. If there is no reply intent, nothing is sent.
     * A failed start is logged and swallowed, so callers still go on to finish.
     */
    private fun <T> sendResultToCaller(activity: T) where T : Activity {
        val intent = AcquireManager.getACQ()
        if (intent != null) {
            intent.putExtra("acquire_result", AcquireManager.getAcquireResult())
            intent.putExtra(
                "impl_version",
                0
            )
            intent.putExtra(
                "is_support",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            )

            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.warn("ACTIVITY_EXTS", "startActivity intent :$intent")
            }
        }
    }

    /**
     * A null package is rejected without asking PackageUtils.
     */
    private fun checkPackageLegal(packageName: String?): Boolean {
        val isLegal = if (packageName != null) {
            val context = BackupRestoreApplication.getAppContext()
            PackageUtils.checkCallerLegal(context, packageName)
        } else {
            false
        }
        BackupLogger.debug(TAG, "checkBackIntentLegal verify PackageName:$packageName is $isLegal")
        return isLegal
    }

    private fun checkCallerLegal(intent: Intent): Boolean {
        val isLegal = if (intent.action == ACQUIRE_ACTION) {
            true
        } else {
            BackupLogger.debug(TAG, "checkCallerLegal action:${intent.action} is not legal")
            false
        }
        BackupLogger.debug(TAG, "checkCallerLegal result:$isLegal")
        return isLegal
    }

    fun getAcquireState(): Int {
        return acquireState
    }

    private fun getBackPackageName(intent: Intent?): String? {
        /**
         * 首先判断ComponentName的包名和intent#getPackage是否为空；
         * 当两者都有时，需要相等，如果不等则说明数据有误；否则取不为空的那个
         */
        var packageName: String? = null
        try {
            var packageNameFromComponent: String? = intent?.component?.packageName
            val packageNameFromIntent: String? = intent?.`package`

            // Blank counts as missing. Examples: component "a.b" with an empty package gives
            // "a.b"; "a.b" and "c.d" give null; both missing gives null; any throwable leaves
            // null.
            packageName = when {
                packageNameFromIntent.isNullOrBlank() || packageNameFromComponent.isNullOrBlank() -> {
                    if (!packageNameFromIntent.isNullOrBlank()) {
                        packageNameFromIntent
                    } else if (!packageNameFromComponent.isNullOrBlank()) {
                        packageNameFromComponent
                    } else {
                        null
                    }
                }

                packageNameFromComponent != packageNameFromIntent -> {
                    BackupLogger.debug(TAG, "getBackPackageName packageNameFromComponent:"
                            + "$packageNameFromComponent ,packageNameFromIntent:"
                            + "$packageNameFromIntent, error so return null")
                    null
                }
                else -> {
                    packageNameFromComponent
                }
            }
        } catch (t: Throwable) {
            BackupLogger.error(TAG, "getBackPackageName ${t.message}")
        }
        BackupLogger.debug(TAG, "getBackPackageName packageName:$packageName")
        return packageName
    }

    /**
     * Reads acquireState, not the AcquireManager result, and is true only for 2.
     */
    fun isAcquireConfirmed(): Boolean {
        return getAcquireState() == 2
    }

    /**
     * 为意图设置package，并移除URI授权相关的标志
     */
    private fun buildIntentForPackage(innerIntent: Intent, packageName: String): Intent {
        // setPackage changes and returns the same Intent, so the nested intent itself is modified.
        val proxyIntent = innerIntent.setPackage(packageName)
        // The grant flags are removed only on Android 8 or later; on older versions they stay set.
        if (SdkVersionUtils.isAndroid8OrLater()) {
            proxyIntent.removeFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            proxyIntent.removeFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            proxyIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            proxyIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        return proxyIntent
    }

    /**
     * Each failed check returns silently and leaves AcquireManager untouched: a wrong action, no
     * intent under param_acquire_intent, no agreed package, or a package rejected by
     * checkPackageLegal. Missing titles become empty strings, so only the nested intent decides
     * whether info is stored. Any throwable is logged and swallowed.
     */
    fun parseAcquireInfo(localIntent: Intent) {
        try {
            if (!checkCallerLegal(localIntent)) {
                return
            }
            val blueIntent = IntentUtils.getParcelableExtra(localIntent, "param_acquire_intent") as Intent?
                ?: return
            val packageName = getBackPackageName(blueIntent)

            if (packageName != null) {
                if (checkPackageLegal(packageName)) {
                    var deviceTitle = IntentUtils.getStringExtra(localIntent, "device_title")
                    var appTitle = IntentUtils.getStringExtra(localIntent, "app_title")

                    if (deviceTitle == null) {
                        BackupLogger.error(TAG, "parseAcquireInfo deviceTitle NULL")
                        deviceTitle = ""
                    }
                    if (appTitle == null) {
                        BackupLogger.error(TAG, "parseAcquireInfo appTitle NULL")
                        appTitle = ""
                    }
                    AcquireManager.setAcquireInfo(deviceTitle, appTitle,
                        buildIntentForPackage(blueIntent, packageName))
                }
            }

        } catch (t: Throwable) {
            BackupLogger.error(TAG, "parseAcquireInfo ${t.message}")
            return
        }
    }

    fun setAcquireState(state: Int) {
        acquireState = state
    }

    /**
     * Kept apart from AcquireManager's result. It starts at 1 and changes only through
     * setAcquireState.
     */
    private var acquireState = 1
}
