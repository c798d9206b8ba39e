/*
 * Installs one or more APK files by writing them into a PackageInstaller session, committing it,
 * and waiting for a broadcast that carries the status. It uninstalls through OplusPackageManager
 * and waits for the delete observer. The session's PendingIntent sends the commit action to this
 * package, and LocalIntentReceiver is registered for that action before the session is created, so
 * waitForResult gets the outcome. Both install and uninstall block the calling thread with no
 * timeout until their result arrives.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.OplusPackageManager
import android.content.pm.PackageInstaller
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import com.oplus.wrapper.content.pm.IPackageDeleteObserver
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import java.io.File
import java.io.FileInputStream

/**
 * @Description installs and uninstalls apk files through PackageInstaller sessions
 */
open class ApkInstallerCompatV113(val context: Context) : IApkInstallerCompat {
    companion object {
        const val TAG = "ApkInstallerImplV113"
        /**
         * Files outside the session directory are copied in chunks of this many bytes.
         */
        const val BUFFER_SIZE = 32768
        /**
         * The receiver only accepts broadcasts from senders that hold this permission.
         */
        const val INSTALL_PERMISSION = "oplus.permission.OPLUS_COMPONENT_SAFE"
        const val INSTALL_COMMIT_ACTION = "oplus.intent.action.PACKAGE_INSTALL_COMMIT"
    }

    /**
     * Each instance is used once: create it before the commit and call waitForResult once, since
     * that call unregisters the receiver.
     */
    inner class LocalIntentReceiver(ctx: Context) {

        /**
         * Guards result between the broadcast thread, which writes it, and the waiting thread,
         * which reads it.
         */
        val lock = Object()

        var result: Intent? = null

        /**
         * Stores the delivered intent and wakes the waiter; a second broadcast before the wait
         * ends would overwrite the first.
         */
        private val installStatusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                synchronized(lock) {
                    result = intent
                    lock.notifyAll()
                }
            }
        }

        var context: Context = ctx

        init {
            // Android 13 added the overload that takes an export flag; older releases use the
            // overload without it.
            if (SdkVersionUtils.isAndroid13OrLater()) {
                ctx.registerReceiver(installStatusReceiver, IntentFilter(INSTALL_COMMIT_ACTION), INSTALL_PERMISSION, null, Context.RECEIVER_EXPORTED)
            } else {
                ctx.registerReceiver(installStatusReceiver, IntentFilter(INSTALL_COMMIT_ACTION), INSTALL_PERMISSION, null)
            }
        }

        /**
         * Loops until result is non-null, which handles spurious wakeups. Interrupts are swallowed
         * and the wait resumes. The receiver is unregistered before the intent is returned.
         */
        fun waitForResult(): Intent {
            synchronized(lock) {
                while (result == null) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        // continue wait
                    }
                }
                context.unregisterReceiver(installStatusReceiver)
                return result!!

            }
        }
    }

    /**
     * One lock shared by uninstallPackage and every PackageDeleteCallback of this installer.
     */
    private val lock = Object()

    inner class PackageDeleteCallback : IPackageDeleteObserver {
        var finished: Boolean = false
        // Stays -1 until packageDeleted reports a code.
        var returnCode: Int = -1

        override fun packageDeleted(pkgName: String?, retureCode: Int) {
            synchronized(lock) {
                finished = true
                returnCode = retureCode
                lock.notifyAll()
            }
        }

    }

    /**
     * Returns true only when the observer reports code 1. If deletePackage throws, returnCode
     * stays -1 and the result is false.
     */
    override fun uninstallPackage(pkgName: String): Boolean {
        val callback = PackageDeleteCallback()

        try {
            OplusPackageManager(context).deletePackage(pkgName, callback, 0)

            synchronized(lock) {
                // packageDeleted sets finished under the same lock, so a callback that arrives
                // before wait() is still seen here.
                while (callback.finished == false) {
                    try {
                        BackupLogger.i(TAG, "wait for uninstall")
                        lock.wait()
                    } catch (e: InterruptedException) {
                        BackupLogger.w(TAG, "uninstallPackage wait, exception:${e}")
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "uninstallPackage e:${e}")
        }

        return (callback.returnCode == 1)
    }

    /**
     * flags is not used; the single file goes through the split path as a one-element list.
     */
    override fun installSingleApkFile(apkFile: File, pkgName: String?, observer: ApkInstallerCompat.InstallCallback?, installerPkgName: String?, flags: Int, installMode: Int): Boolean {
        return installSplitApkFiles(listOf(apkFile), pkgName, observer, installerPkgName, installMode)
    }

    override fun installSplitApkFiles(
        splitApkFileList: List<File>,
        pkgName: String?,
        observer: ApkInstallerCompat.InstallCallback?,
        installerPkgName: String?,
        installMode: Int
    ): Boolean {
        // Starts as a failure, so any exception before a status arrives ends as failure.
        var errCode = PackageInstaller.STATUS_FAILURE
        val startTime = SystemClock.elapsedRealtime()
        var installSize = 0L

        // Total bytes reported on success; for example, a 10 MB base plus a 2 MB split gives 12
        // MB.
        for (splitFile in splitApkFileList) {
            installSize += splitFile.length()
        }
        try {
            // Registered before the session exists, so the commit broadcast cannot arrive before
            // the receiver is listening.
            val intentReceiver = LocalIntentReceiver(context)
            val mSessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            val sessionId = context.packageManager.packageInstaller.createSession(mSessionParams)
            val compatInstance = SessionWriteManagerCompat.getInstance()
            val isPackagePathListEmpty = splitApkFileList.isEmpty()
            try {
                val session = context.packageManager.packageInstaller.openSession(sessionId)
                session.use {
                    for (splitFile in splitApkFileList) {
                        // Files already in the session directory are handed over as a read-only
                        // descriptor instead of being copied.
                        if (compatInstance.isPathInSessionDir(splitFile.path)) {
                            ParcelFileDescriptor.open(splitFile, ParcelFileDescriptor.MODE_READ_ONLY).use { descriptor ->
                                val packageName = if (isPackagePathListEmpty) {
                                    "PackageInstaller"
                                } else {
                                    splitFile.name
                                }
                                // Writes the whole file, from offset 0 for its full length, under
                                // the file's name.
                                compatInstance.writeSessionData(session, packageName, 0, splitFile.length(), descriptor)
                            }
                        } else {
                            // Otherwise the bytes are streamed into a session entry named after
                            // the file.
                            val sessionOut = session.openWrite(splitFile.name, 0, splitFile.length())
                            sessionOut.use { out ->
                                FileInputStream(splitFile).use { fileIn ->
                                    val buffer = ByteArray(BUFFER_SIZE)
                                    var c: Int
                                    while (true) {
                                        // read returns -1 at end of file; only c bytes are
                                        // written. For a 70000-byte file the chunks are 32768,
                                        // 32768 and 4464.
                                        c = fileIn.read(buffer)
                                        if (c == -1) break
                                        out.write(buffer, 0, c)
                                    }
                                }
                            }
                        }
                    }

                    val broadcastIntent = Intent(INSTALL_COMMIT_ACTION)
                    // The explicit package keeps the status broadcast within this app.
                    broadcastIntent.setPackage(context.packageName)
                    // sessionId as the request code gives each session its own PendingIntent.
                    // FLAG_MUTABLE lets the installer add the status extras. FLAG_UPDATE_CURRENT
                    // replaces the extras of a matching existing intent.
                    val pendingIntent = PendingIntent.getBroadcast(context, sessionId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                    if (pendingIntent == null) {
                        BackupLogger.e(TAG, "installSplitApkFile, can't get pendingIntent")
                        observer?.onPackageInstallFail(null, PackageInstaller.STATUS_FAILURE, null)
                        return false
                    }
                    // The commit runs inside use, so the session is closed after it is committed.
                    session.commit(pendingIntent.intentSender)
                }

                // wait for result
                val result = intentReceiver.waitForResult()
                // A result without EXTRA_STATUS counts as failure.
                errCode = result.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                BackupLogger.d(TAG, "install end status:$errCode, msg:${result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}")
            } catch (e: Exception) {
                BackupLogger.e(TAG, "installSplitApkFile exception:$e")
                // The session is abandoned when writing, committing or waiting throws, and errCode
                // stays STATUS_FAILURE.
                context.packageManager.packageInstaller.abandonSession(sessionId)
            }
        } catch (e: Exception) {
            // Catches failures in receiver registration and session creation.
            BackupLogger.e(TAG, "install end error. e:$e")
        }

        // Only STATUS_SUCCESS counts as installed; every other status goes to
        // onPackageInstallFail.
        val success = errCode == PackageInstaller.STATUS_SUCCESS
        if (success) {
            // The duration is measured from before the file sizes were summed, so it includes the
            // copy and the wait.
            observer?.onPackageInstallSuccess(ApkInstallerCompat.InstallResult(pkgName, 0, installSize, SystemClock.elapsedRealtime() - startTime, installMode))
        } else {
            observer?.onPackageInstallFail(null, errCode, null)
        }

        return success
    }
}
