package app.common

import java.io.File

/**
 * File checks of the file scan and the path migration.
 */
object FileUtils2 {
    private const val NO_MEDIA = ".nomedia"

    /** The file exists, is a plain file and can be read. */
    @JvmStatic
    fun isFileAvailable(path: String?): Boolean {
        // A null or empty path is not a file.
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        // Folders and unreadable files are rejected.
        return file.isFile && file.canRead()
    }

    /** The file is a .nomedia marker. */
    @JvmStatic
    fun isNoMediaFile(file: File?): Boolean = file != null && file.isFile && file.name == NO_MEDIA

    /** The file or one of its parent folders is hidden (name starting with a dot). */
    @JvmStatic
    fun isParentOrSelfHidden(file: File?): Boolean {
        var current = file
        while (current != null) {
            // /sdcard/.thumbs/a.jpg is hidden through its parent; for a relative path like ./a the
            // parent named "." also counts.
            if (current.name.startsWith(".")) {
                return true
            }
            current = current.parentFile
        }
        return false
    }
}
