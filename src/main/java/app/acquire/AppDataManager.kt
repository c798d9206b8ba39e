package app.acquire

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import backup.BackupEngine
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.Version

/**
 * Gives access to app data on a phone of another brand. That brand's own phone-clone app (the
 * "server") exposes a backup service bound with [SERVER_ACTION]; the user first allows access in
 * the server's acquire screen (com.mov.action.acquire), then [BackupEngine] reads app data through
 * the service.
 *
 * Server states: 0 ready, 2 installed but without the backup service (needs an update),
 * 3 not installed.
 * Check states: 1 when this brand has no server, so there is nothing to check; 0 otherwise.
 */
class AppDataManager private constructor() {

    companion object {
        private const val TAG = "AppDataManager"

        const val SERVER_ACTION = "com.mov.action.backupmanager.impl"

        const val SERVER_STATE_READY = 0
        const val SERVER_STATE_NEED_UPDATE = 2
        const val SERVER_STATE_NOT_INSTALLED = 3

        const val CHECK_STATE_CHECKABLE = 0
        const val CHECK_STATE_NO_SERVER = 1

        private const val MARKET_URI_PREFIX = "market://details?id="

        /**
         * Kotlin's default lazy is synchronized, so every thread gets the one instance.
         */
        private val sInstance: AppDataManager by lazy { AppDataManager() }

        @JvmStatic
        fun getInstance(): AppDataManager = sInstance
    }

    @Volatile
    private var context: Context? = null

    @Volatile
    private var backupEngine: BackupEngine? = null

    /**
     * Remembers the context later used by [cleanUp] and the package queries; the application
     * context is kept so no activity is held.
     */
    fun withContext(context: Context): AppDataManager {
        // Falls back to the given context when it has no application context.
        this.context = context.applicationContext ?: context
        return this
    }

    /**
     * The data-migration app of this phone's brand, or null when the brand has none.
     */
    fun getTargetPackage(): String? = when (Version.getBrand()) {
        Version.Brand.CHRYSANTHEMUM_SON -> "com.hihonor.android.clone"
        Version.Brand.MI -> "com.miui.huanji"
        Version.Brand.BLUE_V -> "com.vivo.easyshare"
        else -> null
    }

    /**
     * Says only whether this brand has a server at all; whether it is installed is left to
     * getServerState.
     */
    fun getCheckState(): Int =
        if (getTargetPackage() == null) CHECK_STATE_NO_SERVER else CHECK_STATE_CHECKABLE

    fun getServerState(): Int {
        // A brand without a server counts as not installed.
        val pkg = getTargetPackage() ?: return SERVER_STATE_NOT_INSTALLED
        val pm = appContext().packageManager
        try {
            // Only checks that the package is present; a missing package returns before the
            // service query.
            pm.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return SERVER_STATE_NOT_INSTALLED
        }
        // Setting the package limits the match to the server's own services, not other apps
        // offering the same action.
        val services = pm.queryIntentServices(Intent(SERVER_ACTION).setPackage(pkg), 0)
        val state = if (services.isEmpty()) SERVER_STATE_NEED_UPDATE else SERVER_STATE_READY
        BackupLogger.d(TAG, "getServerState $pkg $state")
        return state
    }

    /**
     * The server's label as installed, or its package name when it is not installed.
     */
    fun getTargetAppName(context: Context?): String {
        // Empty when this brand has no server.
        val pkg = getTargetPackage() ?: return ""
        // A null context falls back to the stored or the application-wide context.
        val pm = (context ?: appContext()).packageManager
        return try {
            pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            pkg
        }
    }

    /**
     * Store page of the server, opened to install or update it.
     */
    fun getDownloadUri(): String = MARKET_URI_PREFIX + (getTargetPackage() ?: "")

    /**
     * One engine is shared by all callers so a running backup session and its binding are not
     * duplicated.
     */
    @Synchronized
    fun getBackupEngine(context: Context): BackupEngine {
        // An existing engine is returned even when a different context is passed.
        backupEngine?.let { return it }
        val appContext = context.applicationContext ?: context
        // Also replaces the context used by the package queries.
        this.context = appContext
        // Without a target package the intent carries only the action.
        val serverIntent = Intent(SERVER_ACTION).apply { getTargetPackage()?.let { setPackage(it) } }
        return BackupEngine(serverIntent, appContext).also { backupEngine = it }
    }

    /**
     * Ends the backup session of the shared engine, which unbinds the server once no task runs, and
     * drops the engine so the next transfer starts a new one.
     */
    @Synchronized
    fun cleanUp() {
        BackupLogger.d(TAG, "cleanUp ${backupEngine != null}")
        backupEngine?.stopBackupTask()
        backupEngine = null
    }

    /**
     * Before withContext or getBackupEngine, the application-wide context is used.
     */
    private fun appContext(): Context =
        context ?: com.oplus.foundation.BackupRestoreApplication.getAppContext()
}
