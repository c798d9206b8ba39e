/*
 * Abstract restore plugin for one input method package; a subclass sets mPkg before onRestore.
 * onRestore reads the package's cache folder and, when it holds files, force-stops the app. It
 * then copies the folder into the app's data directory through the app data service and
 * force-stops the app again. onDestroy reports the result code, where 1 means success, 2 failure
 * and 3 cancel.
 */
package com.oplus.melsaren.plugin.inputmethod

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.app.ActivityManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import app.pkg.PackageInfoUtils
import appdata.AppDataRestoreUtils
import java.io.File

abstract class InputMethodRestorePlugin : RestorePlugin() {
    private var mContext: Context? = null
    private var mResult: Int = 1 //1表示成功 2表示失败 3表示取消

    /**
     * Lateinit, so onRestore throws if a subclass has not set it.
     */
    lateinit var mPkg: String
    override fun onPrepare(bundle: Bundle?): Bundle? {
        BackupLogger.debugObject(TAG, "onPrepare bundle =$bundle")
        return bundle
    }

    override fun onContinue(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onContinue")
    }

    override fun onPause(bundle: Bundle?) {
        BackupLogger.debug(TAG, "onPause")
    }

    override fun onCancel(bundle: Bundle) {
        mResult = 3
        BackupLogger.debugObject(TAG, "onCancel $bundle")
    }

    override fun onCreate(
        context: Context?,
        iPluginHandler: IPluginHandler?,
        config: BREngineConfig?
    ) {
        super.onCreate(context, iPluginHandler, config)
        mContext = context
    }

    override fun onPreview(bundle: Bundle?): Bundle? {
        return bundle
    }

    override fun onRestore(bundle: Bundle?) {
        val file = File(getCacheAppDataFolder(mPkg))
        // When the folder is empty, or contains only empty folders, nothing is restored but the
        // wait below still runs.
        if (!FileUtils.isDirectoryEmptyRecursive(file)) {
            var appInfo: ApplicationInfo? = null
            try {
                appInfo = PackageInfoUtils.getApplicationInfo(PackageManagerCompat.getInstance(), mPkg)
            } catch (e: PackageManager.NameNotFoundException) {
                BackupLogger.error(TAG, "onRestore app not found =" + e.message)
            }
            if (appInfo == null) {
                BackupLogger.warn(TAG, "onRestore, appInfo is null")
                // Returns before the wait and leaves mResult unchanged.
                return
            }
            // Stops the app so it is not running while its data directory is replaced.
            ActivityManagerCompat.getInstance().forceStopPackage(appInfo.packageName, 0, "restore")
            BackupLogger.debugObject(TAG, "onRestore restore =" + file.absolutePath + ", " + appInfo.dataDir)
            // Any negative return from the restore counts as failure, and the result is set to 2.
            if (AppDataRestoreUtils.restoreAppData(
                    AppDataServiceCompat.getInstance(),
                    file.absolutePath,
                    appInfo.dataDir
                ) < 0
            ) {
                mResult = 2
            }
            // A second stop after the copy, so the app restarts with the restored data.
            ActivityManagerCompat.getInstance().forceStopPackage(appInfo.packageName, 0, "restore")
        }
        try {
            // A fixed 3000 ms wait, the same value as WAIT_TIME; an interrupt just ends the wait
            // early.
            Thread.sleep(3000)
        } catch (unused: InterruptedException) {
        }
    }



    override fun onDestroy(bundle: Bundle?): Bundle {
        val result = Bundle()
        // Unlike the backup side, this result carries only the result code and no counts.
        ProgressHelper.putBRResult(result, mResult)
        BackupLogger.debugObject(TAG, "onDestroy:$result")
        return result
    }


    companion object {
        private const val TAG = "InputMethodRestorePlugin"

        private const val WAIT_TIME = 3 * 1000L
    }
}
