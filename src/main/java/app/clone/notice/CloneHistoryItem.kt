/*
 * Holds one clone-history row built from a stored CloneRecord. It keeps only the fields a list
 * needs, plus a mutable selection flag. fromRecord does the conversion, and isReceived/isSent read
 * the direction.
 */
package app.clone.notice

data class CloneHistoryItem(
    val cloneId: Int,
    val inGoing: Boolean,
    val startCloneTime: Long,
    val peerDeviceName: String?,
    val totalSize: Long,
    val successCount: Int,
    val failCount: Int,
    var isChecked: Boolean = false
) {
    fun isReceived(): Boolean = inGoing

    fun isSent(): Boolean = !inGoing

    companion object {
        @JvmStatic
        fun fromRecord(record: CloneRecord): CloneHistoryItem {
            // A null peer name becomes an empty string, and selection always starts unchecked.
            return CloneHistoryItem(
                record.cloneId,
                record.isReceived,
                record.startCloneTime,
                record.peerDeviceName ?: "",
                record.totalSize,
                record.successCount,
                record.failCount,
                false
            )
        }
    }
}
