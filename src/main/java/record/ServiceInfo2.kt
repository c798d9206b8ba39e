package record

import android.os.Environment
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File

/**
 * Record of the times of change of the media files in one media folder of a backup (Image, Video,
 * Audio): the file ".medialmtRecord" in that folder holds one "path below the storage root|time in
 * seconds" per line. A restore of the folder reads it ([start]), notes the files it copies
 * ([addFile]) and gives each its recorded time back ([finish]).
 */
class ServiceInfo2(private val restorePath: String) {

    companion object {
        private const val TAG = "MediaLmtRecord"
        private const val RECORD_FILE_NAME = ".medialmtRecord"
        private const val SEPARATOR = "|"
    }

    /**
     * Path below the storage root to its time in seconds; a later line for the same path
     * overwrites an earlier one.
     */
    private val times = HashMap<String, Long>()
    private val files = ArrayList<String>()

    fun start() {
        val record = File(restorePath, RECORD_FILE_NAME)
        if (!record.isFile) {
            return
        }
        record.forEachLine { line ->
            val index = line.lastIndexOf(SEPARATOR)
            // The last "|" splits the line, so "/Pictures/a|b|60" gives "/Pictures/a|b" and 60;
            // lines with no separator, an empty path or a time that is not a number are skipped.
            line.substring(index + 1).toLongOrNull()?.takeIf { index > 0 }?.let { times[line.substring(0, index)] = it }
        }
    }

    fun addFile(path: String) {
        files.add(path)
    }

    fun finish() {
        val storagePath = Environment.getExternalStorageDirectory().path
        for (path in files) {
            // With the storage root "/sdcard", "/sdcard/DCIM/a.jpg" is looked up as "/DCIM/a.jpg";
            // files without a record keep the time the copy gave them.
            val seconds = times[path.removePrefix(storagePath)] ?: continue
            // Seconds to milliseconds: 60 becomes 60000.
            if (!File(path).setLastModified(seconds * 1000)) {
                BackupLogger.w(TAG, "finish, cannot set the time of $path")
            }
        }
    }
}
