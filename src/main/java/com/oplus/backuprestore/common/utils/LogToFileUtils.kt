/*
 * Appends timestamped lines to a log file under the app's external data directory, off the
 * caller's thread, and only while TransferDebugFlags.writeLogToFile is set. Each writeLog launches
 * an IO coroutine that creates the file if the cached logFile is missing, then appends one line;
 * the directory is computed once, lazily.
 */
package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogToFileUtils {
    const val TAG = "LogToFileUtils"
    private var logFile: File? = null
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val logDirLazy: Lazy<String> = lazy { computeLogDir() }

    private val logDir: String
        get() = logDirLazy.value

    @JvmStatic
    @Suppress("OPT_IN_USAGE")
    fun writeLog(message: String, scope: CoroutineScope = GlobalScope) {
        if (!TransferDebugFlags.writeLogToFile) {
            // 如果没有开启将log输出到文件中，则直接return
            return
        }
        // Runs in the given scope, GlobalScope by default, so writeLog returns before the line is
        // written.
        scope.launch(Dispatchers.IO) {
            if (logFile == null || !logFile!!.exists()) {
                // For a logDir of /d this gives /d/Log/logs.txt.
                val path = "$logDir${File.separator}Log/logs.txt"
                FileUtils.createNewFileFast(path)
                logFile = File(path)
            }
            if (logFile == null) {
                return@launch
            }
            val content = StringBuilder()
            content.append(mDateFormat.format(Date()))
            content.append(" - ")
            content.append(message)
            try {
                // Append mode keeps earlier lines; each line ends in CR LF.
                val writer= BufferedWriter(FileWriter(logFile, true))
                writer.write(content.toString());
                writer.write("\r\n");
                writer.flush();
                writer.close();
            } catch (e: Throwable) {
                BackupLogger.error(TAG, "Write failure !!! $e")
            }
        }
    }

    private fun computeLogDir(): String {
        // Uses the parent of the external files directory, or a path built from the package name
        // when that directory is null.
        return BaseApplication.getAppContext().getExternalFilesDir("")?.parentFile?.absolutePath ?: "/storage/emulated/0/Android/data/${BaseApplication.getAppContext().applicationInfo.packageName}"
    }
}
