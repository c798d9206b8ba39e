package com.oplus.gallery.foundation.fileaccess.extension

/**
 * a wrap class of file open mode
 * @property mode String
 */
enum class OpenFileMode(val mode: String) {
    /**
     * Each mode string is the platform file open mode; "rwt" also truncates existing content.
     */
    MODE_READ_AND_WRITE("rw"),
    MODE_READ_AND_WRITE_AND_TRUNC("rwt"),
    MODE_READ("r")
}
