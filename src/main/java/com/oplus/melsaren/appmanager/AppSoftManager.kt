/*
 * Soft freezing for packages that SuperAppHelper.isWeChatPackage accepts. Instead of suspending a
 * package, it launches one coroutine per package that force-stops and restricts it on a fixed
 * period until the coroutine is cancelled. The package being disabled is also written to the local
 * config store, so onProcessStart in a later process can release it. Both beforeTransferAppData
 * and afterTransferAppData cancel every job and release its package. Each disable or enable is
 * reported as a type 1 freeze event.
 */
package com.oplus.melsaren.appmanager

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.melsaren.statistics.FreezeAppEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.superapp.SuperAppHelper
import java.util.concurrent.ConcurrentHashMap

class AppSoftManager(private val scope: CoroutineScope) : BaseAppManager() {

    /**
     * Keyed by package name, with at most one job per package, because disableOldPhoneApp cancels
     * an earlier job before storing a new one.
     */
    private var disableJobs = ConcurrentHashMap<String, Job>()

    override fun beforeTransferAppData(transferDataPackages: List<String>) {
        BackupLogger.debug(TAG, "beforeTransferAppData")
        clearDisableJobs()
    }

    override fun onProcessStart() {
        val volatileFreezeApps =
            StoreProvider.getLocalConfigStore().getFreezeAppPackages()
        if (volatileFreezeApps.isNotEmpty()) {
            // disableOldPhoneApp stores a single package name, but a comma-separated value is
            // still released entry by entry.
            volatileFreezeApps.split(",").takeIf { it.isNotEmpty() }?.forEach {
                enableOldPhoneApp(it)
                BackupLogger.info(TAG, "doWork, releaseAppFreezeState $it")
            }
        }
    }

    override fun enableOldPhoneApp(pkgName: String?) {
        if (pkgName == null || !SuperAppHelper.isWeChatPackage(pkgName)) {
            return
        }
        BackupLogger.info(TAG, "enableOldPhoneApp:$pkgName")
        releasePackage(pkgName)
        // Clears the stored value even when it names a package other than pkgName.
        StoreProvider.getLocalConfigStore().setFreezeAppPackages("")
        cancelDisableJob(pkgName)
        reportFreezeEvent(
            FreezeAppEvent(
                pkgHash = SecureUtils.hashPackageToShortHash(pkgName),
                type = 1,
                state = 2,
                result = 0
            )
        )
    }

    override fun afterTransferAppData() {
        BackupLogger.debug(TAG, "afterTransferAppData")
        clearDisableJobs()
    }

    override fun disableOldPhoneApp(pkgName: String?) {
        if (pkgName == null || !SuperAppHelper.isWeChatPackage(pkgName)) {
            return
        }
        // Cancelling first stops a repeated disable of the same package from leaving two loops
        // running.
        cancelDisableJob(pkgName)
        StoreProvider.getLocalConfigStore().setFreezeAppPackages(pkgName)
        // Restrict the package again on every period until the job is cancelled
        val disableJob = scope.launch(Dispatchers.Default) {
            while (true) {
                BackupLogger.info(TAG, "disableOldPhoneApp:$pkgName")
                restrictPackage(pkgName)
                delay(DISABLE_DELAY_MS)
            }
        }
        disableJobs[pkgName] = disableJob
        reportFreezeEvent(
            FreezeAppEvent(
                pkgHash = SecureUtils.hashPackageToShortHash(pkgName),
                type = 1,
                state = 1,
                result = 0
            )
        )
    }

    private fun clearDisableJobs() {
        runCatching {
            // enableOldPhoneApp removes the entry while the map is iterated, which
            // ConcurrentHashMap iteration tolerates.
            disableJobs.forEach {
                it.value.cancel()
                enableOldPhoneApp(it.key)
            }
            disableJobs.clear()
        }.onFailure {
            BackupLogger.error(TAG, "clear error:${it.message}")
        }
    }

    private fun cancelDisableJob(pkgName: String) {
        disableJobs.remove(pkgName)?.cancel()
    }

    companion object {
        private const val TAG = "AppSoftManager"
        private const val DISABLE_DELAY_MS = 30_000L
    }
}
