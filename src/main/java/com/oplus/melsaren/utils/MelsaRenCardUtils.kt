/*
 * Decides whether the phone-clone tips entry and the necessary-app page may be shown, and opens
 * deeplinks into other apps. Package lookups for the operation-manual app and for an app store run
 * once, lazily, and their cached results feed shouldShowUseTips and shouldShowNecessaryAppPage.
 * The jump methods build a VIEW intent bound to one package and catch every failure into the log,
 * so callers never see an exception.
 */
package com.oplus.melsaren.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocaleUtil
import com.oplus.backuprestore.common.utils.PlatformLevelCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import app.clone.stats.DcsEventUtil

object MelsaRenCardUtils {
    private const val logTag: String = "MelsaRenCardUtils"

    private const val transferDataListKey: String = "transfer_data_list"
    private const val supportDeeplinkVersionKey: String = "support_deeplink_version"

    private const val operationManualPackage: String = "com.coloros.operationManual"
    private const val tipsDeeplinkPrefix: String = "fat://fb/home?target=backuprestore&brand="

    /**
     * Computed on first access and then kept for the life of the object, so an app store installed
     * or removed later is not seen.
     */
    val appStorePkgName: String? by lazy {
        findAppStorePkgName()
    }

    /**
     * A failed Result is cached too, so the manual package is not looked up again after an error.
     */
    private val supportTipsDeeplinkResult by lazy {
        checkTipsDeeplinkSupport()
    }

    fun getSupportTipsDeeplink(): Result<Boolean> = supportTipsDeeplinkResult

    @JvmStatic
    fun shouldShowUseTips(): Boolean {
        // A failed lookup counts as false through getOrDefault, so the tips entry stays hidden
        // when the manual package or its meta-data is missing.
        return getSupportTipsDeeplink().getOrDefault(false) && isUseTipsAllowed(ActivityStateChecker.isDeviceUnprovisioned(BaseApplication.instance))
    }

    @JvmStatic
    fun isUseTipsAllowed(isInSelneZo: Boolean): Boolean {
        // Example: a domestic, non-tablet phone in Simplified Chinese that is already provisioned
        // gives true; any one of oversea, tablet, another locale or an unprovisioned device gives
        // false.
        return !isOversea() && !isTablet() && LocaleUtil.isSimplifiedChinese() && !isInSelneZo
    }

    @JvmStatic
    fun shouldShowNecessaryAppPage(context: Context, shown: Boolean): Boolean {
        val isInSelneZo = ActivityStateChecker.isDeviceUnprovisioned(context)
        val isHighOrEqualL = PlatformLevelCompat.getInstance().isHighOrEqualL()
        val isOversea = isOversea()
        BackupLogger.d(
            logTag,
            "necessaryAppPageShowed, $shown, isHighLevelPlatform:$isHighOrEqualL" +
                    ", isOverseaVersion: $isOversea, appStorePkgName: $appStorePkgName" +
                    ", isInSelneZo: $isInSelneZo"
        )
        // Example: shown false, a provisioned device, isHighOrEqualL false and a market package
        // found gives true; once shown is true the page is not offered again.
        return !shown && !isInSelneZo && !PlatformLevelCompat.getInstance().isHighOrEqualL() &&
                appStorePkgName != null
    }

    private fun isOversea(): Boolean {
        return DeviceUtilCompat.getInstance().isOverseaVersion()
    }

    private fun isTablet(): Boolean {
        return DeviceUtilCompat.isTablet
    }

    @JvmStatic
    fun jumpToDeeplink(context: Context?, linkUrl: String, packageName: String?) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(linkUrl)
            intent.setPackage(packageName) //设置后直接跳转，没有弹框
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BackupLogger.i(logTag, "jumpToDp $linkUrl")
            // With a null context nothing starts; a missing target app or a bad URL ends in the
            // catch below and is only logged.
            context?.startActivity(intent)
        } catch (e: Throwable) {
            BackupLogger.e(logTag, "jumpToDp, error: ${e.message}")
        }
    }

    @JvmStatic
    fun jumpToTipsDeeplink(activity: Activity?) {
        val brand = VersionUtils.getBrandName()
        val deeplinkUrl = tipsDeeplinkPrefix + brand
        // The click is reported before the jump is tried, so it counts even when activity is null
        // or the start fails.
        DcsEventUtil.reportCommonEvent(
            BackupRestoreApplication.getContext(),
            "phone_clone_use_tips_click"
        )

        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(deeplinkUrl)
            intent.setPackage(operationManualPackage) // 设置后直接跳转，没有弹框
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            BackupLogger.i(logTag, "jumpToDp $deeplinkUrl")
            // Failures of startActivity are caught here and logged with the intent, so the outer
            // catch only sees errors from building the intent.
            activity?.let {
                try {
                    it.startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.w("ACTIVITY_EXTS", "startActivity intent :$intent")
                }
            }
        } catch (e: Throwable) {
            BackupLogger.e(logTag, "jumpToDp, error: ${e.message}")
        }
    }

    private fun checkTipsDeeplinkSupport(): Result<Boolean> {
        val result = runCatching {
            val flags = PackageManager.GET_META_DATA
            val packageManager = BackupRestoreApplication.getContext().packageManager
            val appInfo = packageManager.getApplicationInfo(operationManualPackage, flags)
            // A missing meta-data bundle throws inside runCatching and yields a failure; a missing
            // key reads as 0 and gives false.
            val supportDeeplinkVersion = appInfo.metaData.getInt(supportDeeplinkVersionKey)
            return@runCatching supportDeeplinkVersion > 0
        }.onSuccess {
            BackupLogger.d(logTag, "isSupportTipsDeeplink, result:$it")
        }

        // Only logs the error; the failed Result is still returned so the caller picks the
        // default.
        result.exceptionOrNull()?.let {
            BackupLogger.e(logTag, "isSupportTipsDeeplink, error: ${it.message}")
        }

        return result
    }

    private fun findAppStorePkgName(): String? {
        val packageManagerCompat = PackageManagerCompat.getInstance()
        // The first market package found wins; null means neither is installed, which also blocks
        // the necessary-app page.
        return when {
            packageManagerCompat.isAnyPackageInstalled("com.heytap.market") -> {
                "com.heytap.market"
            }

            PackageManagerCompat.getInstance().isAnyPackageInstalled("com.oppo.market") -> {
                "com.oppo.market"
            }

            else -> {
                null
            }
        }
    }
}
