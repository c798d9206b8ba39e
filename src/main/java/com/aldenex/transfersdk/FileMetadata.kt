package com.aldenex.transfersdk

/**
 * One entry of an Android full-backup tar stream ("apps/<package>/<domain>/<path>").
 */
data class FileMetadata(
    var packageName: String = "",
    var type: Int = TYPE_FILE,
    var domain: String? = null,
    var path: String = "",
    var mode: Long = 0L,
    var mtime: Long = 0L,
    var size: Long = 0L
) {
    companion object {
        /**
         * readMetadata sets TYPE_DIRECTORY only for tar type '5', and TYPE_FILE otherwise.
         */
        const val TYPE_FILE = 1
        const val TYPE_DIRECTORY = 2
    }
}
