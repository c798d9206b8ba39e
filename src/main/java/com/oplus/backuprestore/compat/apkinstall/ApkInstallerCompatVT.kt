/*
 * Installs split APK files silently by choosing between two routes: a session driven through the
 * wrapper PackageInstaller when that class can be loaded, or the superclass route when the
 * platform PackageInstaller has an installBackground method. If neither exists, the install fails
 * at once. On the session route, a full-install session is created, the dexopt flag is set when
 * asked for, and every file is streamed into the session. The session is then committed with a
 * broadcast PendingIntent, and the call blocks on the LocalIntentReceiver until the result intent
 * arrives. Each exit reports to the listener, except the one where no PendingIntent could be made.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageInstaller.SessionParams
import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat.InstallResult
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat.InstallResultListener
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompatVL.LocalIntentReceiver
import com.oplus.backuprestore.compat.sessionwrite.SessionWriteManagerCompat
import com.oplus.wrapper.content.pm.PackageInstaller.Session
import reflect.ReflectHelper
import java.io.File
import com.oplus.wrapper.content.pm.PackageInstaller as OplusPackageInstaller

open class ApkInstallerCompatVT(context: Context) : ApkInstallerCompatVQ(context) {
    companion object {
        const val TAG = "ApkInstallerCompatVT"
        /**
         * Returns true only when the class loads. Only ClassNotFoundException is caught, so any
         * other linkage error passes to the caller.
         */
        private fun checkOplusInstaller(): Boolean {
            try {
                Class.forName("com.oplus.wrapper.content.pm.PackageInstaller")
                BackupLogger.debug(TAG, "hasOplusInstaller true")
                return true
            } catch (e: ClassNotFoundException) {
                BackupLogger.debug(TAG, "hasOplusInstaller false")
                return false
            }
        }
    }

    // 为了兼容旧版oplus设备无此类, 检查一次缓存
    private val hasOplusInstallerLazy: Boolean by lazy {
        // The lookup runs on the first call to hasOplusInstaller. The delegate is a member and not
        // part of the companion, so each instance does its own lookup once.
        checkOplusInstaller()
    }

    fun hasOplusInstaller(): Boolean {
        return hasOplusInstallerLazy
    }

    /**
     * The routes are tried in order of preference: the wrapper session first, then
     * installBackground through the superclass. Otherwise the listener is told of the failure
     * before false is returned.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    override fun installSplitApkFiles(
        splitApkFileList: List<File>,
        pkgName: String?,
        listener: InstallResultListener?,
        installTag: String?,
        installMode: Int
    ): Boolean {
        if (hasOplusInstaller()) {
            BackupLogger.debug(TAG, "oplusInstaller install")
            return installSplitApkFilesViaSession(
                splitApkFileList,
                pkgName,
                listener,
                installTag,
                installMode
            )
        } else if (ReflectHelper.hasMethod("android.content.pm.PackageInstaller", "installBackground")) {
            BackupLogger.debug(TAG, "findAction installBackground")
            return super.installSplitApkFiles(
                splitApkFileList,
                pkgName,
                listener,
                installTag,
                installMode
            )
        } else {
            BackupLogger.error(TAG, "not support install silent ")
            // The failure is reported with a null package name, STATUS_FAILURE and an empty
            // message.
            listener?.onPackageInstallFail(null, PackageInstaller.STATUS_FAILURE, "")
            return false
        }
    }

    /**
     * 通过PackageInstallerSession安装apk
     */
    fun installSplitApkFilesViaSession(
        splitApkFileList: List<File>,
        pkgName: String?,
        listener: InstallResultListener?,
        installTag: String?,
        installMode: Int
    ): Boolean {
        // startTime covers the whole install, including the copy. It feeds both the final log line
        // and the duration in InstallResult.
        val startTime = SystemClock.elapsedRealtime()
        var totalSize = 0L
        // totalSize is the sum of the file lengths, for example 2 files of 10 MB and 3 MB give 13
        // MB. A missing file adds 0.
        splitApkFileList.forEach {
            totalSize += it.length()
        }
        // These defaults make every exception path end in onPackageInstallFail with
        // STATUS_FAILURE. sessionId stays -1 until createSession returns.
        var status = PackageInstaller.STATUS_FAILURE
        var msg: String? = ""
        var sessionId = -1
        var oplusSession: OplusPackageInstaller? = null
        try {
            // support is only logged here and does not change the install route.
            val support =
                SessionWriteManagerCompat.getInstance().isSupportSession()
            oplusSession = OplusPackageInstaller(context.packageManager.packageInstaller)
            val localIntentReceiver = LocalIntentReceiver(context)
            val params = SessionParams(SessionParams.MODE_FULL_INSTALL)
            BackupLogger.debugObject(
                TAG,
                "installSplitApkFiles $splitApkFileList installMode :$installMode supportSessionWrite:$support"
            )
            // installMode 0 means no dexopt flag is set. Any other value is passed as the flag to
            // setDexoptFlag on a wrapper built around the same params object.
            if (installMode != 0) {
                // the dexopt flag setter is only reachable through reflection on the wrapper
                try {
                    val wrapperClass = Class.forName("com.oplus.wrapper.content.pm.PackageInstaller\$SessionParamsWrapper")
                    val sessionParamsWrapperCon = wrapperClass.getDeclaredConstructor(params.javaClass)
                    val setDexOptFlagMethod = wrapperClass.getDeclaredMethod("setDexoptFlag", Integer.TYPE)
                    val sessionParamsWrapper = sessionParamsWrapperCon.newInstance(params)
                    sessionParamsWrapper?.let {
                        setDexOptFlagMethod?.invoke(sessionParamsWrapper, installMode)
                    }
                } catch (e: Exception) {
                    BackupLogger.warn(TAG, "installSplitApkFiles setDexOptFlag Exception $e")
                } catch (e: NoSuchMethodError) {
                    BackupLogger.warn(TAG, "installSplitApkFiles setDexOptFlag NoSuchMethodError $e ")
                }
            }
            var session: Session? = null
            // If createSession throws, control goes to the outer Throwable catch and the status
            // stays STATUS_FAILURE.
            sessionId = oplusSession.createSession(params)
            try {
                // use closes the opened session when the block ends, after the commit.
                oplusSession.openSession(sessionId).use { iSession ->
                    session = Session(iSession)
                    val copyStartTime = SystemClock.elapsedRealtime()
                    splitApkFileList.forEach {
                        // Each file is written under its own file name, from offset 0 up to its
                        // full length, through a 32768-byte copy buffer.
                        session?.openWrite(it.name, 0, it.length())?.use { sessionW ->
                            it.inputStream().use { inputStream ->
                                inputStream.copyTo(sessionW, 32768)
                            }
                        }
                    }
                    // Setting the package keeps the commit broadcast inside this app.
                    val foreIntent = Intent("oppo.intent.action.PACKAGE_INSTALL_COMMIT").apply {
                        `package` = context.packageName
                    }
                    // Using sessionId as the request code gives each session its own
                    // PendingIntent. FLAG_MUTABLE lets the installer add the status extras to the
                    // intent.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        sessionId,
                        foreIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                    BackupLogger.debug(
                        TAG,
                        "installSplitApkFile, start commit:$pkgName , copyApk cost:${SystemClock.elapsedRealtime() - copyStartTime} ms, size:$totalSize"
                    )
                    if (pendingIntent == null) {
                        BackupLogger.warn(TAG, "installSplitApkFile, can't get pendingIntent")
                        listener?.onPackageInstallFail(null, PackageInstaller.STATUS_FAILURE, "")
                        // Returning here skips the listener calls at the end, so the failure is
                        // reported right here.
                        return false
                    }
                    session?.commit(pendingIntent.intentSender)
                }
                // This blocks until the receiver delivers a result. A missing EXTRA_STATUS is read
                // as STATUS_FAILURE.
                val result = localIntentReceiver.awaitResult()
                status = result.getIntExtra(
                    PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE
                )
                msg = result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                BackupLogger.debug(
                    TAG,
                    "install end $pkgName status:$status, msg:$msg tc:${SystemClock.elapsedRealtime() - startTime} ms"
                )
            } catch (e: Exception) {
                // An exception after the session was created abandons that session, and the status
                // stays a failure.
                BackupLogger.warn(TAG, "installSplitApkFile exception:$e")
                oplusSession?.abandonSession(sessionId)
            }
        } catch (t: Throwable) {
            BackupLogger.warn(TAG, "install end error. t:$t")
        }
        // Only STATUS_SUCCESS counts as success. Every other status is passed to
        // onPackageInstallFail together with the installer's message.
        if (status == PackageInstaller.STATUS_SUCCESS) {
            listener?.onPackageInstallSuccess(
                InstallResult(
                    pkgName,
                    status,
                    totalSize,
                    SystemClock.elapsedRealtime() - startTime,
                    installMode
                )
            )
            return true
        } else {
            listener?.onPackageInstallFail(null, status, msg)
            return false
        }
    }
}
