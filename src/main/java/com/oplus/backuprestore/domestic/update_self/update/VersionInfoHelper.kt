package com.oplus.backuprestore.domestic.update_self.update

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.melsaren.update.DownloadInfo2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Version facts for self update: the installed version code, and the newest version the update
 * server (RSU) offers, asked with an RSURequest and read from its RSUResponse.
 */
object VersionInfoHelper {

    private const val TAG = "VersionInfoHelper"

    /** System property holding the update server's (RSU) check address; unset: no server, nothing offered. */
    const val KEY_RSU_URL = "persist.sys.backuprestore.rsu_url"
    private const val TIMEOUT_MS = 10_000

    /**
     * Version code of this installed app. It is 0 when the package manager cannot find the app's
     * own package.
     */
    fun getLocalVersionCode(): Long {
        val context = BaseApplication.getAppContext()
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 (P) on; older systems give the int versionCode,
            // widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            BackupLogger.error(TAG, "getLocalVersionCode: ${e.message}")
            0L
        }
    }

    /**
     * Asks the update server for packageName's newest package. Null when the server cannot be
     * reached or offers no package.
     */
    suspend fun getApkDownloadInfo(context: Context, packageName: String): DownloadInfo2? = withContext(Dispatchers.IO) {
        // Fields are positional. The installed version code goes as a string, the locale as a BCP
        // 47 tag and the clock in milliseconds.
        val request = RSURequest(
            null, Build.DISPLAY, Build.MODEL, null, Build.VERSION.RELEASE, Build.DISPLAY,
            getLocalVersionCode().toString(), packageName, 0, 0,
            Locale.getDefault().toLanguageTag(), System.currentTimeMillis(), null
        )
        // Any exception here (bad address, I/O, decode) is logged in onFailure and becomes null,
        // so callers never see a throw.
        runCatching {
            val rsuUrl = SystemPropertiesCompat.getInstance().getStringOrEmpty(KEY_RSU_URL)
            if (rsuUrl.isEmpty()) {
                BackupLogger.warn(TAG, "getApkDownloadInfo: no update server set")
                return@runCatching null
            }
            // An address that is not HTTP or HTTPS fails this cast, and runCatching turns that
            // into null.
            val connection = URL(rsuUrl).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                // Connect and read each get 10 s on their own, so a slow server can hold this call
                // for about 20 s.
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-protobuf")
                // The body is the protobuf-encoded request. use closes the stream before
                // responseCode is read.
                connection.outputStream.use { RSURequest.ADAPTER.encode(it, request) }
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    BackupLogger.warn(TAG, "getApkDownloadInfo: http ${connection.responseCode}")
                    return@runCatching null
                }
                val response = connection.inputStream.use { RSUResponse.ADAPTER.decode(it) }
                // An entry with no name matches any package; the first match wins.
                val item = response.items.firstOrNull { it.name == null || it.name == packageName }
                    ?: return@runCatching null
                // A missing or non-numeric version code gives 0, a missing size gives 0, and fsUrl
                // is preferred over backupFsUrl.
                DownloadInfo2(
                    appVersionCode = item.newVerCode?.toLongOrNull() ?: 0L,
                    appVersionName = item.newVerName,
                    appSize = item.fileSize?.toLong() ?: 0L,
                    downloadUrl = item.fsUrl ?: item.backupFsUrl,
                    md5 = item.fileMD5,
                    introduction = item.intro,
                    introZh = item.introZh,
                    introEn = item.introEn,
                    introZhHant = item.introZhHant
                )
            } finally {
                // The connection is dropped on every path, the early null returns included.
                connection.disconnect()
            }
        }.onFailure {
            BackupLogger.warn(TAG, "getApkDownloadInfo: ${it.message}")
        }.getOrNull()
    }
}
