package com.oplus.backuprestore.compat.apkinstall

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkBaseApplication
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The installer ApkInstallerCompat loads by name. It installs through a PackageInstaller session:
 * the apk files (base and splits) are written into one session, the session is committed and its
 * status broadcast is awaited; uninstall goes the same way.
 */
class ApkInstallerCompatProxy : IApkInstallerCompat {
    companion object {
        const val TAG = "ApkInstallerCompatProxy"
        const val ACTION_RESULT = "com.oplus.backuprestore.action.APK_INSTALL_RESULT"
        /**
         * Upper limit on waiting for an install or uninstall status; no answer in time is reported
         * as STATUS_FAILURE.
         */
        const val WAIT_SECONDS = 120L
    }

    private val context: Context = SdkBaseApplication.getAppContext()

    override fun installSingleApkFile(
        file: File,
        pkgName: String?,
        listener: ApkInstallerCompat.InstallCallback?,
        installTag: String?,
        installMode: Int,
        retryCount: Int
    ): Boolean = installSplitApkFiles(listOf(file), pkgName, listener, installTag, installMode)

    override fun installSplitApkFiles(
        splitApkFileList: List<File>,
        pkgName: String?,
        listener: ApkInstallerCompat.InstallCallback?,
        installTag: String?,
        installMode: Int
    ): Boolean {
        // Start of the install time reported on success; elapsedRealtime does not change when the
        // wall clock is set.
        val start = SystemClock.elapsedRealtime()
        val installer = context.packageManager.packageInstaller
        // Any exception while creating, writing or committing the session becomes STATUS_FAILURE
        // with its message, so the listener is told exactly once either way.
        val result = runCatching {
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            pkgName?.let { params.setAppPackageName(it) }
            val sessionId = installer.createSession(params)
            // The status is awaited inside use, so the session is closed only after the answer
            // arrives or the wait times out.
            installer.openSession(sessionId).use { session ->
                splitApkFileList.forEach { file ->
                    FileInputStream(file).use { input ->
                        session.openWrite(file.name, 0, file.length()).use { out ->
                            input.copyTo(out)
                            // fsync makes the written bytes durable before commit, which installs
                            // from them.
                            session.fsync(out)
                        }
                    }
                }
                // The session id is also the broadcast id, so each install has its own action and
                // PendingIntent request code.
                awaitStatus(sessionId) { session.commit(it) }
            }
        }.getOrElse {
            BackupLogger.e(TAG, "install $pkgName ($installTag) failed: $it")
            PackageInstaller.STATUS_FAILURE to it.message
        }
        BackupLogger.d(TAG, "install $pkgName ($installTag) status ${result.first} ${result.second}")
        if (result.first == PackageInstaller.STATUS_SUCCESS) {
            listener?.onPackageInstallSuccess(
                ApkInstallerCompat.InstallResult(
                    pkgName, ApkInstallerCompat.InstallCallback.RESULT_SUCCESS,
                    splitApkFileList.sumOf { it.length() }, SystemClock.elapsedRealtime() - start, installMode
                )
            )
        } else {
            listener?.onPackageInstallFail(pkgName, result.first, result.second)
        }
        return result.first == PackageInstaller.STATUS_SUCCESS
    }

    override fun uninstallPackage(pkgName: String): Boolean {
        val result = runCatching {
            // The package name's hash is the id, so different packages wait on different actions;
            // two names with equal hashes share one.
            awaitStatus(pkgName.hashCode()) { context.packageManager.packageInstaller.uninstall(pkgName, it) }
        }.getOrElse { PackageInstaller.STATUS_FAILURE to it.message }
        BackupLogger.d(TAG, "uninstall $pkgName status ${result.first} ${result.second}")
        return result.first == PackageInstaller.STATUS_SUCCESS
    }

    /**
     * Runs [request] with a sender whose broadcast carries the status, and waits for it; no answer
     * within WAIT_SECONDS counts as a failure.
     */
    private fun awaitStatus(id: Int, request: (android.content.IntentSender) -> Unit): Pair<Int, String?> {
        // Blocks the caller up to WAIT_SECONDS while the receiver runs on the main thread, so a
        // call from the main thread can only end by timeout. The id in the action keeps each
        // request to its own status.
        val action = "$ACTION_RESULT.$id"
        val latch = CountDownLatch(1)
        // Kept as the result when no broadcast arrives before the timeout.
        var status = PackageInstaller.STATUS_FAILURE to ("no answer" as String?)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent) {
                status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE) to
                    intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                // countDown happens after status is written, so the waiting thread sees the new
                // value once await returns.
                latch.countDown()
            }
        }
        // Not exported, so other apps cannot deliver a status here; the installer still can
        // through this app's own PendingIntent.
        context.registerReceiver(receiver, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)
        try {
            val intent = Intent(action).setPackage(context.packageName)
            // FLAG_MUTABLE lets the installer add the status extras; an immutable intent would
            // arrive without them.
            request(PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_MUTABLE).intentSender)
            // The await result is not checked: on timeout status keeps its failure default.
            latch.await(WAIT_SECONDS, TimeUnit.SECONDS)
        } finally {
            // Unregistered in every case, also when request throws; a status arriving later is
            // dropped.
            context.unregisterReceiver(receiver)
        }
        return status
    }
}
