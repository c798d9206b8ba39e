/*
 * Helpers for input method backup. They supply the relative settings folder and read a secure
 * setting with null turned into an empty string. They also write a package's version file whose
 * single line is "versionName=" followed by its version name, in UTF-8. Failures are logged and
 * never thrown.
 */
package com.oplus.melsaren.plugin.inputmethod

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import app.io.autoforce.AutoForceFileOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException

object InputMethodSettingsUtils {

    const val TAG = "InputMethodBRUtils"
    const val SETTINGS_FILE_NAME = "InputMethodSettings.json"

    /**
     * A relative path, for example "Setting/InputMethodSettings" on a "/" separator.
     */
    @JvmField
    val SETTINGS_DIR_PATH = "Setting" + File.separator + "InputMethodSettings"
    fun getSettingsPath(): String {
        return SETTINGS_DIR_PATH
    }

    fun getSecureSetting(cr: ContentResolver, name: String): String {
        // A missing setting gives "", so callers never handle null.
        return Settings.Secure.getString(cr, name) ?: ""
    }

    /**
     * Writes nothing when the package is not installed; the failure is only logged.
     */
    fun saveVersionFile(context: Context, pkg: String, desPath: String) {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkg, /* flags = */ 0)
        } catch (e: PackageManager.NameNotFoundException) {
            BackupLogger.error(TAG, "onBackup getPackageInfo exception :" + e.message)
        }
        if (packageInfo != null) {
            val file = File(desPath)
            try {
                // The file is created before writing, so the stream opens on an existing path.
                FileUtils.createNewFileFast(file.absolutePath)
                // For version name 2.1 the content is "versionName=2.1"; a null name yields
                // "versionName=null".
                val configRecordContent = "versionName=" + packageInfo.versionName
                writeContent(
                    AutoForceFileOutputStream(file),
                    configRecordContent
                )
            } catch (e2: IOException) {
                BackupLogger.warn(TAG, "onBackup IOException :" + e2.message)
            }
        }
    }

    /**
     * Takes ownership of the stream: it is closed here once the writer is created.
     */
    fun writeContent(fileOutputStream: FileOutputStream?, content: String) {
        if (fileOutputStream == null) {
            return
        }
        var bufferedWriter: BufferedWriter? = null
        try {
            bufferedWriter =
                BufferedWriter(OutputStreamWriter(fileOutputStream, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            BackupLogger.warn(TAG, " writeVersionFile UnsupportedEncodingException :" + e.message)
        }
        // Returns without writing when the writer could not be created.
        if (bufferedWriter == null) {
            return
        }
        try {
            bufferedWriter.write(content)
            bufferedWriter.flush()
        } catch (e2: IOException) {
            BackupLogger.warn(TAG, "writeVersionFile IOException :" + e2.message)
        } finally {
            // Both closes are attempted separately, and their exceptions are ignored, so one
            // failure does not skip the other.
            try {
                fileOutputStream.close()
            } catch (unused: IOException) {
            }
            try {
                bufferedWriter.close()
            } catch (unused2: IOException) {
            }
        }
    }
}
