/*
 * Per-package, per-user storage sizes with mutable extra fields.
 */
package app.stats

data class AppStorageStats(
    val packageName: String,
    val userId: Int,
    val codeSize: Long = 0L,
    val dataSize: Long = -1L,
    val cacheSize: Long = 0L,
) {

    var extraSize: Long = 0L
    var flags: Int = 0
    var dataDir: String = ""
    var codeDir: String = ""

    /**
     * The default dataSize of -1 makes this true, marking the data size as unknown.
     */
    val isDataUnknown = dataSize == -1L

    val isSecondaryUser = userId != 0
}
