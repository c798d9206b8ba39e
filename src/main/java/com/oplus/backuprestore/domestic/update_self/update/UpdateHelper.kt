/*
 * Drives the app's self-update from version check to install. checkUpdate fetches the server's
 * download info into apkDownloadInfo and publishes whether a newer version exists. startDownload
 * then enqueues the APK with the system DownloadManager and registers a ContentObserver on the
 * downloads provider. Each change notification feeds a small shared flow whose collector queries
 * the task row and publishes progress, failure or completion to SelfUpdateManagerCompat's state
 * flow. A finished file has its MD5 and signing certificate checked before it goes to an
 * installer. The download id, observer and collector job live in this singleton, so checkUpdate
 * must run before startDownload, and unregisterDownloadListeners clears them after each terminal
 * state.
 */
package com.oplus.backuprestore.domestic.update_self.update

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.annotation.VisibleForTesting
import androidx.core.content.FileProvider
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.getIntOrDefault
import com.oplus.backuprestore.common.extension.getLongOrDefault
import com.oplus.backuprestore.common.extension.getStringOrEmpty
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.Md5Utils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.SignatureUtil
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.update.DownloadInfo2
import com.oplus.melsaren.update.SelfUpdateManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.io.File

object UpdateHelper {

    private const val TAG = "UpdateHelper"
    /**
     * Upper bound of the reported percentage: progress is computed on a 0..100 scale and clamped
     * to this value.
     */
    private const val MAX_PROGRESS = 100

    private const val MIME_TYPE_APK = "application/vnd.android.package-archive"
    /**
     * Downloads provider URI, observed together with its descendants, so a change to any row of
     * this app's downloads triggers a fresh query.
     */
    private const val DOWNLOADS_URI = "content://downloads/my_downloads"
    private const val FILE_PROVIDER_AUTHORITY = "com.coloros.backuprestore.fileprovider"
    private const val PACKAGE_INSTALLER = "com.android.packageinstaller"

    // 下载任务相关
    private var downloadManager: DownloadManager? = null
    /**
     * Id returned by DownloadManager.enqueue and used as the query filter; -1 means no task, and
     * resetDownloadState restores it to -1.
     */
    @VisibleForTesting
    var downloadId: Long = -1L

    // 用于监听下载状态的ContentObserver
    private var downloadObserver: ContentObserver? = null

    // 观察下载进度变化的流
    private val downloadChanges = MutableSharedFlow<Long>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    // 监听下载状态变化的协程
    @VisibleForTesting
    var downloadJob: Job? = null

    // 更新信息，用于存储本次更新信息
    @VisibleForTesting
    var apkDownloadInfo: DownloadInfo2? = null

    /**
     * 获取当前DownloadInfo
     */
    fun getCurrentDownloadInfo(): DownloadInfo2? {
        // Null until checkUpdate has run, and also after a lookup that returned nothing.
        return apkDownloadInfo
    }

    // 获取本地apk文件路径
    private val apkFilePath: String
        get() {
            // Builds the public Downloads directory plus apkFileName, the same relative name
            // passed to setDestinationInExternalPublicDir, so deletion and the default install
            // target point at the file DownloadManager writes.
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
                File.separator + apkFileName
        }

    /**
     * 获取下载的apk文件存放路径
     */
    @get:VisibleForTesting
    val apkFileName: String
        get() {
            // Relative path with a subfolder, shared by the download destination and apkFilePath;
            // changing it moves both together.
            return "MelsaRen" + File.separator + "MelsaRen_New.apk"
        }

    /**
     * 获取本地apk File
     *
     * @return apk file
     */
    private fun getApkFile(): File {
        return File(apkFilePath)
    }

    /**
     * 获取服务器返回的apk文件MD5
     *
     * @return MD5 信息
     */
    @get:VisibleForTesting
    val apkMd5: String?
        get() {
            // Null when no download info is stored, so the MD5 comparison in checkMd5AndSign
            // cannot match a computed hash in that case.
            return apkDownloadInfo?.md5
        }

    /**
     * 静默安装
     *
     * 尝试使用系统API静默安装，失败时打开系统安装界面
     *
     * @param apkFile apk file
     */
    private fun installApkSilently(apkFile: File) {
        try {
            // Passes a one-element list to the installer API; any Throwable, not only exceptions,
            // falls back to the system installer screen.
            ApkInstallerCompat.getInstance().installSplitApkFiles(listOf(apkFile), null, null, BaseApplication.getAppContext().packageName, -1)
        } catch (e: Throwable) {
            openInstallActivity(apkFile)
        }
    }

    /**
     * 下载安装包
     *
     * @param scope 监听下载状态的协程作用域
     * @param titleId 通知栏标题id，需传入版本名称
     * @param descriptionId 通知栏描述id，无参数
     */
    fun startDownload(scope: CoroutineScope, titleId: Int, descriptionId: Int) {
        // Nothing is enqueued without download info, yet the listener below is still registered.
        apkDownloadInfo?.let { downloadInfo ->
            deleteApkFileIfExists()
            // The manager is fetched once from the application context and cached for the later
            // query and remove calls.
            if (downloadManager == null) {
                val application = BaseApplication.getAppContext()
                downloadManager = application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            }
            // Holds the id from enqueue, or -1 if the manager could not be obtained.
            downloadId = downloadManager?.let { dm ->
                val dmRequest = DownloadManager.Request(Uri.parse(downloadInfo.downloadUrl)).apply {
                    // 允许移动网络和WIFI下载
                    setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
                    // 下载时，在通知栏显示可见
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    val application = BaseApplication.getAppContext()
                    // The title's format argument is the version name with a period appended, e.g.
                    // version name 5.0 becomes "5.0." inside the titleId string.
                    setTitle(application.getString(titleId, downloadInfo.appVersionName + "."))
                    setDescription(application.getString(descriptionId))
                    // 设置不允许漫游状态下下载
                    setAllowedOverRoaming(false)
                    // 设置下载路径和文件名
                    setMimeType(MIME_TYPE_APK)
                    // Must stay in step with apkFilePath, which deleteApkFileIfExists and
                    // installWithoutCheckSign use to find this file.
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName)
                }
                dm.enqueue(dmRequest)
            } ?: -1L
            BackupLogger.debug(TAG, "startDownloadTask")
        }
        // Registered after enqueue so the collector queries the id just stored in downloadId.
        registerForDownload(scope)
    }

    /**
     * 安装，使用非checksign方式
     *
     * @param apkFile apk file
     */
    private fun installWithoutCheckSign(apkFile: File = getApkFile()) {
        try {
            // A missing file only logs an error; no installer is started.
            if (apkFile.exists()) {
                BackupLogger.info(TAG, "startInstallWithoutCheckSign: install ${apkFile.path}")
                // On devices where isRestrictedDevice returns false the installer API is tried
                // first; otherwise the installer screen opens directly.
                if (!DeviceUtilCompat.getInstance().isRestrictedDevice()) {
                    installApkSilently(apkFile)
                } else {
                    openInstallActivity(apkFile)
                }
            } else {
                BackupLogger.error(TAG, "startInstallWithoutCheckSign, apkFile not exist")
            }
        } catch (e: Exception) {
            // Failures are logged, not rethrown; installApkSilently already catches its own
            // errors, so these come mostly from opening the installer screen.
            BackupLogger.error(TAG, "startInstallWithoutCheckSign: err=${e.message}")
        }
    }

    /**
     * 打开系统安装界面
     */
    private fun openInstallActivity(apkFile: File) {
        val app = BaseApplication
        app.getAppContext().run {
            val installIntent = Intent().apply {
                // Sends the intent explicitly to the package installer. NEW_TASK is required
                // because the activity starts from the application context, and the URI grants let
                // the installer read the provider URI.
                setPackage(PACKAGE_INSTALLER)
                addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
                action = Intent.ACTION_VIEW
                // FileProvider turns the file path into a content URI; the file must lie under a
                // path configured for this authority, or getUriForFile throws
                // IllegalArgumentException.
                setDataAndType(
                    FileProvider.getUriForFile(app.getAppContext(), FILE_PROVIDER_AUTHORITY, apkFile),
                    MIME_TYPE_APK
                )
            }
            startActivity(installIntent)
        }
    }

    /**
     * 注销下载监听并取消监听协程
     */
    fun unregisterDownloadListeners() {
        BackupLogger.debug(TAG, "unregisterForDownload")
        // Unregisters only if an observer exists and then nulls it, so repeated calls do nothing
        // for the observer.
        downloadObserver?.let {
            BaseApplication.getAppContext().contentResolver.unregisterContentObserver(it)
            downloadObserver = null
        }
        // Cancelling stops the collector; resetDownloadState then clears the job reference and
        // sets downloadId back to -1.
        downloadJob?.cancel()
        resetDownloadState()
    }

    /**
     * 取消下载任务
     */
    suspend fun cancelDownloadTask() {
        BackupLogger.debug(TAG, "cancelDownloadTask")
        // Removing the task also makes later queries for this id return no row. FAILED is emitted
        // and then HAVE_NEW_VERSION, so collectors see the download as stopped while the update
        // stays available.
        downloadManager?.remove(downloadId)
        SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
            progress = null,
            downloadStatus = SelfUpdateManagerCompat.DownloadStatus.FAILED))
        SelfUpdateManagerCompat.getCheckUpdateResultFlow().emit(SelfUpdateManagerCompat.CheckUpdateResult.HAVE_NEW_VERSION)
    }

    /**
     * 检查版本号
     *
     * @param serverVersion 服务器返回的版本号
     * @return true 需要更新
     */
    @VisibleForTesting
    fun checkIfNeedUpdate(serverVersion: Long): Boolean {
        val localVersion = VersionInfoHelper.getLocalVersionCode()
        // Strict comparison, so an equal version needs no update: local 100 with server 101 gives
        // true, with server 100 gives false.
        val checkResult = localVersion < serverVersion
        BackupLogger.debug(TAG, "checkIfNeedUpdate: server's version is $serverVersion, check result is $checkResult")
        return checkResult
    }

    /**
     * 检查apk文件的签名信息是否相同和MD5值是否相同
     *
     * 如果不同就删除文件
     *
     * @param apkFile 待检测的apk文件
     * @return true md5和签名均一致
     */
    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    private fun checkMd5AndSign(apkFile: File): Boolean {
        // Returns false when the file is missing or a SecurityException is thrown; true only when
        // both the MD5 and the signature match.
        return try {
            var md5EqualResult = false
            var packageSignature = false
            if (apkFile.exists()) {
                val md5 = Md5Utils.md5OfFile(apkFile)
                // Plain string equality, so the hash text from Md5Utils must use the same format
                // and letter case as the server's MD5.
                md5EqualResult = md5 == apkMd5
                BackupLogger.debug(TAG, "checkMd5AndSign: md5equal=$md5EqualResult")
                // The signature is checked even when the MD5 already differs; both results only
                // feed the combined result.
                packageSignature = checkSignatureConsistency(apkFile)
                val result = md5EqualResult && packageSignature
                // A failed file is deleted so no later install picks it up from the shared path.
                if (!result) {
                    apkFile.delete()
                    BackupLogger.debug(TAG, "checkMd5AndSign: delete invalid apk file")
                }
                result
            } else {
                false
            }
        } catch (e: SecurityException) {
            BackupLogger.debug(TAG, "checkMd5AndSign: err = ${e.message}")
            false
        }
    }

    /**
     * 检查apk文件的签名信息是否相同
     *
     * @param apkFile 待检测的apk文件
     * @return true 签名相同
     */
    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    private fun checkSignatureConsistency(apkFile: File): Boolean {
        // Android 9 and later read signingInfo's apkContentsSigners; earlier versions use the
        // deprecated signatures field. Both the running app and the archive go through the same
        // branch.
        val supportV3 = SdkVersionUtils.isAndroid9OrLater()
        val signature = if (supportV3) {
            val context = BaseApplication.getAppContext()
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            packageInfo.signingInfo?.apkContentsSigners
        } else {
            val context = BaseApplication.getAppContext()
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }

        // Only the first signer is compared, and it is taken from the running app's own package,
        // so the downloaded APK must carry the same first certificate.
        val localSignature = SignatureUtil.getSignatureString(signature?.get(0)?.toByteArray())

        val archiveSignature = if (supportV3) {
            val archiveContext = BaseApplication.getAppContext()
            val packageArchiveInfo = archiveContext.packageManager.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNING_CERTIFICATES)
            packageArchiveInfo?.signingInfo?.apkContentsSigners
        } else {
            val archiveContext = BaseApplication.getAppContext()
            val packageArchiveInfo = archiveContext.packageManager.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)
            packageArchiveInfo?.signatures
        }

        val archiveSignatureString = SignatureUtil.getSignatureString(archiveSignature?.get(0)?.toByteArray())

        // The two signature strings are compared case-insensitively.
        val packageSignature = localSignature.equals(archiveSignatureString, ignoreCase = true)
        BackupLogger.debug(TAG, "checkSignatureConsistency: result=$packageSignature")
        return packageSignature
    }

    /**
     * 获取最新版本信息
     */
    suspend fun checkUpdate() {
        val context = BaseApplication.getAppContext()
        // Looks up download info for a fixed package name. The result is stored even when null,
        // which clears any earlier info.
        val downloadInfo = VersionInfoHelper.getApkDownloadInfo(context, "com.coloros.backuprestore")
        apkDownloadInfo = downloadInfo
        if (downloadInfo != null) {
            BackupLogger.debug(TAG, "checkUpdate get downloadInfo versionCode: " + downloadInfo.appVersionCode)
            val needUpdate = checkIfNeedUpdate(downloadInfo.appVersionCode)
            // A new version is reported only if the server's code is higher and a URL exists, e.g.
            // local 100 and server 105 with an empty URL yields NO_NEW_VERSION.
            if (needUpdate && !downloadInfo.downloadUrl.isNullOrEmpty()) {
                SelfUpdateManagerCompat.getCheckUpdateResultFlow().emit(SelfUpdateManagerCompat.CheckUpdateResult.HAVE_NEW_VERSION)
            } else {
                SelfUpdateManagerCompat.getCheckUpdateResultFlow().emit(SelfUpdateManagerCompat.CheckUpdateResult.NO_NEW_VERSION)
            }
        } else {
            BackupLogger.warn(TAG, "checkUpdate, apkDownloadInfo is null")
            SelfUpdateManagerCompat.getCheckUpdateResultFlow().emit(SelfUpdateManagerCompat.CheckUpdateResult.NO_NEW_VERSION)
        }
    }

    /**
     * 如果文件已存在，则删除安装包
     */
    fun deleteApkFileIfExists() {
        try {
            // Same path as the download destination; any error is logged and swallowed, so callers
            // go on either way.
            val file = getApkFile()
            if (file.exists()) {
                file.delete()
            }
        } catch (throwable: Throwable) {
            BackupLogger.error(TAG, "deleteApkFileIfExists, file exception")
        }
    }

    /**
     * 查询下载失败的原因
     */
    private fun parseFailedReason(cursor: Cursor): SelfUpdateManagerCompat.DownloadFailedReason {
        // Reads the reason column and maps DownloadManager error codes to three groups, e.g.
        // ERROR_INSUFFICIENT_SPACE to FILE_REASON and ERROR_CANNOT_RESUME to NETWORK_REASON. Raw
        // HTTP status codes and any other value map to UNKNOWN_REASON.
        val failedReason = cursor.getIntOrDefault("reason")
        BackupLogger.warn(TAG, "queryDownFailedReason failedReason: $failedReason")
        return when (failedReason) {
            DownloadManager.ERROR_FILE_ERROR,
            DownloadManager.ERROR_INSUFFICIENT_SPACE,
            DownloadManager.ERROR_DEVICE_NOT_FOUND,
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> SelfUpdateManagerCompat.DownloadFailedReason.FILE_REASON
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE,
            DownloadManager.ERROR_HTTP_DATA_ERROR,
            DownloadManager.ERROR_TOO_MANY_REDIRECTS,
            DownloadManager.ERROR_CANNOT_RESUME -> SelfUpdateManagerCompat.DownloadFailedReason.NETWORK_REASON
            else -> SelfUpdateManagerCompat.DownloadFailedReason.UNKNOWN_REASON
        }
    }

    /**
     * 查询下载状态
     */
    private suspend fun queryDownloadState() {
        // Without a cached manager no task was enqueued, so there is nothing to query.
        val dm = downloadManager ?: return
        dm.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (!cursor.moveToFirst()) {
                BackupLogger.debug(TAG, "queryDownloadState: download canceled")
                SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
                    progress = null,
                    downloadStatus = SelfUpdateManagerCompat.DownloadStatus.FAILED))
                unregisterDownloadListeners()
                return
            }

            // Byte counts are read up front but are used only by the in-progress branch.
            val downloadBytes = cursor.getLongOrDefault(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalBytes = cursor.getLongOrDefault(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)

            // 判断是否下载完成
            when (val status = cursor.getIntOrDefault(DownloadManager.COLUMN_STATUS)) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    BackupLogger.debug(TAG, "queryDownloadState: download finish, start check file")
                    // Takes the finished file's location from the local URI column; if the URI has
                    // no path, the method returns without emitting a state.
                    val uri = Uri.parse(cursor.getStringOrEmpty(DownloadManager.COLUMN_LOCAL_URI))
                    val pickedFile = File(uri.path ?: return)
                    // The MD5 and signature check runs only when isRestrictedDevice returns false;
                    // otherwise the file is treated as valid.
                    if (!DeviceUtilCompat.getInstance().isRestrictedDevice() && !checkMd5AndSign(pickedFile)) {
                        BackupLogger.debug(TAG, "queryDownloadState: file invalid, download fail")
                        SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
                            progress = null,
                            downloadStatus = SelfUpdateManagerCompat.DownloadStatus.INVALID))
                        unregisterDownloadListeners()
                    } else {
                        BackupLogger.debug(TAG, "queryDownloadState: file valid, download successful")
                        SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
                            progress = null,
                            downloadStatus = SelfUpdateManagerCompat.DownloadStatus.SUCCESSFUL))
                        // Listeners are removed before installing, so later change notifications
                        // cannot re-enter this branch and start a second install.
                        unregisterDownloadListeners()
                        installWithoutCheckSign(pickedFile)
                    }
                }
                // 下载失败，重置下载进度。
                DownloadManager.STATUS_FAILED -> {
                    BackupLogger.debug(TAG, "queryDownloadState: download fail")
                    val failedReason = parseFailedReason(cursor)
                    SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
                        progress = null,
                        downloadStatus = SelfUpdateManagerCompat.DownloadStatus.FAILED,
                        failedReason = failedReason))
                    unregisterDownloadListeners()
                }
                else -> {
                    // Pending, running and paused states all land here. When the total size is
                    // unknown or zero nothing is emitted, which also avoids dividing by zero.
                    if (totalBytes > 0L) {
                        // 保留整数部分
                        val downloadProgress = ((downloadBytes.toDouble() * MAX_PROGRESS) / totalBytes).toInt()
                        val newProgress = if (downloadProgress <= MAX_PROGRESS) downloadProgress else MAX_PROGRESS
                        if (TransferDebugFlags.generalLogEnabled) {
                            BackupLogger.debug(TAG, "queryDownloadState: downloading, $newProgress")
                        }
                        SelfUpdateManagerCompat.getUpdateStateFlow().emit(DownloadInfo2.DownloadState(
                            progress = newProgress,
                            downloadStatus = SelfUpdateManagerCompat.DownloadStatus.PROGRESS))
                    } else {
                        BackupLogger.error(TAG, "queryDownloadState: downloading, total Bytes is small than 0")
                    }
                }
            }
        }
    }

    /**
     * 注册下载监听
     */
    private fun registerForDownload(scope: CoroutineScope) {
        BackupLogger.debug(TAG, "registerForDownload")
        // The collector runs on IO because each query hits the provider and may hash and install
        // the file. downloadChanges keeps one buffered item and drops the oldest, so a burst of
        // notifications leaves at most one query waiting while another runs; the emitted timestamp
        // only triggers the query.
        downloadJob = scope.launch(Dispatchers.IO) {
            downloadChanges
                .collect {
                    queryDownloadState()
                }
        }
        // With no Handler, onChange runs on whichever thread delivers the notification; it
        // launches in the scope because emit is a suspending call.
        downloadObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                scope.launch {
                    downloadChanges.emit(System.currentTimeMillis())
                }
            }
        }
        // The true flag also observes descendant URIs, so changes to individual download rows are
        // delivered.
        BaseApplication.getAppContext().contentResolver.registerContentObserver(
            Uri.parse(DOWNLOADS_URI), true, downloadObserver as ContentObserver)
    }

    /**
     * 重置下载监听
     */
    @VisibleForTesting
    fun resetDownloadState() {
        // Clears references without cancelling anything; unregisterDownloadListeners cancels the
        // job before calling this.
        downloadJob = null
        downloadId = -1L
    }
}
