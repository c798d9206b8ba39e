package fileutil

import android.content.Context
import android.os.Environment
import java.io.Closeable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtils2 {
    private const val TIME_PATTERN = "yyyyMMdd_HHmmss"

    /** A time as a file name part, e.g. 20261213_011500. */
    @JvmStatic
    fun formatTime(time: Long): String = SimpleDateFormat(TIME_PATTERN, Locale.US).format(Date(time))

    /** The app's documents folder on shared storage, or its private files folder without one. */
    @JvmStatic
    fun getDefaultDir(context: Context): String =
        (context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: context.filesDir).absolutePath

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // A null closeable does nothing, and a failing close is swallowed.
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
