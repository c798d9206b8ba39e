package target

/**
 * The peer that the last QR scan pointed at (its QR content). A new same-brand pairing starts from
 * no target.
 */
object ScanTarget {
    /**
     * Volatile makes a write on one thread visible to reads on others.
     */
    @Volatile
    var target: String? = null

    fun clearTarget() {
        target = null
    }
}
