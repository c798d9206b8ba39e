/*
 * Hard freezing for the packages in the configured list. disableOldPhoneApp suspends a package
 * through the package manager. When suspension fails, it falls back to the force-stop and
 * restriction of the soft path. Successes go to frozenPackages and failures to retryPackages.
 * afterTransferAppData unsuspends the first list, releases the second and empties both. Before a
 * transfer, the transferred packages that are in the list are saved as JSON to a system setting,
 * so onProcessStart in a new process can unsuspend them and then clear the setting.
 */
package com.oplus.melsaren.appmanager

import android.os.Binder
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.statistics.FreezeAppEvent
import app.json2.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CopyOnWriteArrayList

class AppStrongManager(
    private val scope: CoroutineScope,
    private val appConfigList: List<String>
) : BaseAppManager() {

    /**
     * Packages this instance suspended successfully.
     */
    private val frozenPackages = CopyOnWriteArrayList<String>()
    /**
     * Packages whose suspension failed and were restricted instead, so they need releasePackage.
     */
    private val retryPackages = CopyOnWriteArrayList<String>()

    override fun beforeTransferAppData(transferDataPackages: List<String>) {
        val transferFreezeAppList =
            transferDataPackages.filter { appConfigList.contains(it) }.takeIf { it.isNotEmpty() }
        if (transferFreezeAppList == null) {
            return
        }
        val jsonString =
            JsonUtils.toJson(FreezeAppInfo(transferFreezeAppList, System.currentTimeMillis()))
        if (!jsonString.isNullOrBlank()) {
            SettingsCompat.getInstance().putSetting(
                SettingsCompat.TableType.System,
                SettingsCompat.FieldType.String,
                KEY_FREEZE_APP_LIST,
                jsonString
            )
        }
    }

    override fun enableOldPhoneApp(pkgName: String?) {
        if (pkgName == null || !appConfigList.contains(pkgName)) {
            return
        }
        BackupLogger.info(TAG, "enableOldPhoneApp, pkgName:$pkgName")
        val unfreezeResult =
            PackageManagerCompat.getInstance().setAppSuspended(pkgName, false, null)
        frozenPackages.remove(pkgName)
        reportFreezeEvent(
            FreezeAppEvent(
                pkgHash = SecureUtils.hashPackageToShortHash(pkgName),
                type = 2,
                state = 2,
                result = unfreezeResult
            )
        )
        // For a package in retryPackages, a failed unsuspend still lifts the restriction applied
        // by the fallback.
        if (unfreezeResult != 0) {
            BackupLogger.warn(TAG, "enable old phone app $pkgName error:$unfreezeResult")
            if (retryPackages.contains(pkgName)) {
                releasePackage(pkgName)
            }
        }
    }

    override fun afterTransferAppData() {
        // CopyOnWriteArrayList iterates over a snapshot, so every package is visited even though
        // enableOldPhoneApp removes entries.
        frozenPackages.forEach { enableOldPhoneApp(it) }
        frozenPackages.clear()
        // Cleared only once the packages are unsuspended, so a process that ends during the loop
        // still finds them in onProcessStart.
        clearFreezeAppListSetting()
        retryPackages.forEach { releasePackage(it) }
        retryPackages.clear()
    }

    override fun disableOldPhoneApp(pkgName: String?) {
        if (pkgName == null || !appConfigList.contains(pkgName)) {
            return
        }
        BackupLogger.info(TAG, "disableOldPhoneApp, pkgName:$pkgName")
        // 1 means the package is already suspended by this app
        if (PackageManagerCompat.getInstance().getPackageUid(pkgName) == 1) {
            BackupLogger.warn(TAG, "already disable by clone phone")
            return
        }
        val disableResult = PackageManagerCompat.getInstance().setAppSuspended(pkgName, true, Binder())
        reportFreezeEvent(
            FreezeAppEvent(
                pkgHash = SecureUtils.hashPackageToShortHash(pkgName),
                type = 2,
                state = 1,
                result = disableResult
            )
        )
        // Only a result of 0 counts as success. Any other value triggers the restriction fallback
        // and keeps the package for release.
        if (disableResult == 0) {
            frozenPackages.addIfAbsent(pkgName)
        } else {
            BackupLogger.warn(TAG, "disable old phone app $pkgName error:$disableResult")
            restrictPackage(pkgName)
            retryPackages.addIfAbsent(pkgName)
        }
    }

    override fun onProcessStart() {
        // Runs on Dispatchers.Default, and the setting is cleared even when nothing was
        // unsuspended.
        scope.launch(Dispatchers.Default) {
            getFreezeAppInfo()?.pkgList?.forEach {
                if (PackageManagerCompat.getInstance().getPackageUid(it) == 1) {
                    val unfreezeResult = PackageManagerCompat.getInstance().
                        setAppSuspended(it, false, null)
                    BackupLogger.warn(TAG, "onProcessRestart, $it unfreezeResult:$unfreezeResult")
                }
            }
            clearFreezeAppListSetting()
        }
    }

    private fun clearFreezeAppListSetting() {
        SettingsCompat.getInstance().putSetting(
            SettingsCompat.TableType.System,
            SettingsCompat.FieldType.String,
            KEY_FREEZE_APP_LIST,
            ""
        )
    }

    /**
     * Any exception while reading or parsing the setting is logged and yields null, so
     * onProcessStart then only clears the setting.
     */
    private fun getFreezeAppInfo(): FreezeAppInfo? {
        return runCatching {
            val content =
                Settings.System.getString(BackupRestoreApplication.getAppContext().contentResolver, KEY_FREEZE_APP_LIST)
            JsonUtils.fromJsonWithType(content, FreezeAppInfo::class.java) as FreezeAppInfo?
        }.onFailure {
            BackupLogger.error(TAG, "getFreezeAppInfo error:${it.message}")
        }.getOrNull()
    }

    companion object {
        private const val TAG = "AppStrongManager"
        private const val KEY_FREEZE_APP_LIST = "key_freeze_app_list"
    }
}
