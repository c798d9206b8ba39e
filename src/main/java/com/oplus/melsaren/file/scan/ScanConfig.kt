package com.oplus.melsaren.file.scan

/**
 * Limits of the statistics file scan, read from the feature config: whether it runs, how deep it
 * goes in normal and in super-app folders, the largest file it counts (bytes) and how long it may
 * take (ms); 0 means no limit.
 */
class ScanConfig {
    var enable: Boolean = false
    var normalDeep: Int = 5
    var maxFileSize: Long = 0L
    var scanTime: Long = 0L
    var superFoldersDeep: Int = 8
    var superFolders: ArrayList<String> = ArrayList()

    override fun toString(): String =
        "ScanConfig(enable=$enable, normalDeep=$normalDeep, maxFileSize=$maxFileSize, scanTime=$scanTime, " +
            "superFoldersDeep=$superFoldersDeep, superFolders=$superFolders)"
}
