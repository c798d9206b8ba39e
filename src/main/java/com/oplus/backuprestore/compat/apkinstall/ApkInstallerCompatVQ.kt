/*
 * Installs a list of APK files through one package-installer session, and uninstalls packages,
 * reporting each outcome through a listener or a Boolean. installSplitApkFiles first adds up the
 * file sizes and builds full-install session parameters, and may pass the install mode to a
 * reflected wrapper. It then creates and opens a session, writes every file into it, commits with
 * a broadcast PendingIntent and blocks on a local receiver for the status. uninstallPackage starts
 * an uninstall and waits on the shared deleteLock until UninstallObserver, called back on another
 * thread, marks it finished.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import installer.PackageDeleteObserver
import installer.PackageInstallerHelper
import installer.PackageUninstaller
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Method

open class ApkInstallerCompatVQ(context: Context) : ApkInstallerCompatVP(context) {
    companion object {
        const val TAG = "ApkInstallerCompatVQ"
    }

    override fun installSplitApkFiles(
        splitApkFileList: MutableList<File>,
        pkgName: String?,
        callback: ApkInstallerCompat.InstallResultListener?,
        label: String?,
        installMode: Int
    ): Boolean {
        // returnCode starts as STATUS_FAILURE, so an exception thrown before a result is read ends
        // in the fail callback below.
        var isSuccess = true
        var returnCode = PackageInstaller.STATUS_FAILURE
        var returnMsg: String? = ""

        val startTime = SystemClock.elapsedRealtime()
        // The summed length is reported on success; for example, a 20 MB base plus a 5 MB split
        // reports 25 MB.
        var totalApkSize: Long = 0
        for (apkFile in splitApkFileList) {
            totalApkSize += apkFile.length()
        }

        try {
            val sessionWriteManager: SessionWriteManagerCompat = SessionWriteManagerCompat.getInstance()
            val isSupportSessionWrite: Boolean = sessionWriteManager.isSupportSession()
            val intentReceiver = ApkInstallerCompatVL.LocalIntentReceiver(context)
            val sessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            BackupLogger.debugObject(TAG, "installSplitApkFiles " + splitApkFileList + " installMode :" + installMode + " supportSessionWrite:" + isSupportSessionWrite)
            // Pass the install mode as dexopt flag through the oplus SessionParams wrapper
            if (installMode != 0) {
                // A reflection failure is only caught and logged, so the install goes on without
                // the dexopt flag.
                try {
                    val wrapperClass: Class<*> = Class.forName("com.oplus.wrapper.content.pm.PackageInstaller\$SessionParamsWrapper")
                    val constructor: Constructor<*> = wrapperClass.getDeclaredConstructor(sessionParams.javaClass)
                    val method: Method = wrapperClass.getDeclaredMethod("setDexoptFlag", Int::class.javaPrimitiveType)
                    val instance: Any? = constructor.newInstance(sessionParams)
                    if (instance != null) method.invoke(instance, installMode)
                } catch (th: Throwable) {
                    BackupLogger.warn(TAG, "installSplitApkFiles setDexOptFlag Exception $th")
                }
            }

            // The session exists from here on, which is why the inner catch abandons it on any
            // exception.
            val sessionId = PackageInstallerHelper.createSession(context, sessionParams)

            val isSplitModel = splitApkFileList.isEmpty()
            try {
                PackageInstallerHelper.openSession(context, sessionId).use { session ->
                    for (apkFile in splitApkFileList) {
                        // Files already inside the session directory are handed over as a
                        // read-only descriptor through sessionWriteManager instead of having their
                        // bytes copied.
                        if (sessionWriteManager.isPathInSessionDir(apkFile.path)) {
                            val fd = ParcelFileDescriptor.open(apkFile, ParcelFileDescriptor.MODE_READ_ONLY)
                            fd.use {
                                val fileName = if (isSplitModel) "PackageInstaller" else apkFile.name
                                sessionWriteManager.writeSessionData(session, fileName, 0, apkFile.length(), fd)
                            }
                        } else {
                            // Other files are copied in 32 KiB chunks; a 100 KiB file takes four
                            // reads (32, 32, 32, 4) before read returns -1.
                            session.openWrite(apkFile.name, 0, apkFile.length()).use { session_out ->
                                FileInputStream(apkFile).use { apk_in ->
                                    val buffer = ByteArray(32 * 1024)
                                    var read: Int
                                    while ((apk_in.read(buffer).also { read = it }) != -1) {
                                        session_out.write(buffer, 0, read)
                                    }
                                }
                            }
                        }
                    }
                    val broadcastIntent = Intent("oppo.intent.action.PACKAGE_INSTALL_COMMIT")
                    broadcastIntent.setPackage(context.packageName)
                    // sessionId is the request code, so each session gets its own PendingIntent,
                    // and FLAG_MUTABLE lets the installer add status extras to the intent it
                    // sends.
                    val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(context, sessionId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                    if (pendingIntent != null) {
                        // Commit the session (this actually installs it)
                        PackageInstallerHelper.Committer.commit(session, pendingIntent.intentSender)
                    } else {
                        BackupLogger.warn(TAG, "installSplitApkFile, can't get pendingIntent")
                        // The early return skips the shared callback at the end, so failure is
                        // reported here, and use still closes the session.
                        callback?.onPackageInstallFail(null, PackageInstaller.STATUS_FAILURE, "")
                        return false
                    }
                }
                // Get result
                val result = intentReceiver.awaitResult()
                // A missing status extra counts as failure.
                returnCode = result.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                returnMsg = result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                BackupLogger.debug(TAG, "install end status:$returnCode, msg:$returnMsg")
            } catch (e: Exception) {
                BackupLogger.warn(TAG, "installSplitApkFile exception:$e")
                // The partly written session is abandoned so it is not left open in the installer.
                PackageInstallerHelper.abandon(context, sessionId)
            }
        } catch (t: Throwable) {
            // This outer catch covers failures such as session creation, where no session is
            // abandoned and returnCode stays at failure.
            BackupLogger.warn(TAG, "install end error. t:$t")
        }
        if (PackageInstaller.STATUS_SUCCESS == returnCode) {
            // The result carries the total APK size and the milliseconds elapsed since startTime.
            callback?.onPackageInstallSuccess(ApkInstallerCompat.InstallResult(pkgName, 0, totalApkSize,
                SystemClock.elapsedRealtime() - startTime, installMode))
        } else {
            isSuccess = false
            callback?.onPackageInstallFail(null, returnCode, returnMsg)
        }
        return isSuccess
    }

    /**
     * Blocks the caller until the uninstall callback arrives.
     */
    override fun uninstallPackage(pkgName: String): Boolean {
        val uninstallObserver = UninstallObserver()
        try {
            PackageUninstaller.uninstall(context, pkgName, uninstallObserver, 0)
            synchronized(deleteLock) {
                // finished is checked under the lock, so a callback that runs before wait is not
                // lost, and the loop also absorbs spurious wakeups.
                while (!uninstallObserver.finished) {
                    try {
                        BackupLogger.info(TAG, "wait for uninstall")
                        deleteLock.wait()
                    } catch (e: InterruptedException) {
                        // An interrupt is only logged and waiting resumes, so the method returns
                        // only after the callback.
                        BackupLogger.warnObject(TAG, "uninstallPackage wait, exception:$e")
                    }
                }
            }
        } catch (t: Throwable) {
            BackupLogger.warnObject(TAG, "uninstallPackage t:$t")
        }
        // Success means the observer reported code 1; if uninstall throws first, returnCode stays
        // -1 and the result is false.
        return uninstallObserver.returnCode == 1
    }

    /**
     * An inner class, so it uses the outer instance's deleteLock.
     */
    inner class UninstallObserver : PackageDeleteObserver {
        var finished = false
        var returnCode = -1
        override fun packageDeleted(pkgName: String?, retureCode: Int) {
            // Both fields are set under the lock before notifyAll, so the waiting thread sees them
            // when it wakes.
            synchronized(deleteLock) {
                finished = true
                returnCode = retureCode
                deleteLock.notifyAll()
            }
        }
    }
}
