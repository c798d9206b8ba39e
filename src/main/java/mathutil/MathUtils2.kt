package mathutil

/**
 * Size arithmetic for the prepare screen's storage hints.
 */
object MathUtils2 {

    /**
     * A storage shortfall as shown to the user: never negative, and never more than the data
     * selected for transfer (deselecting everything leaves nothing missing). A total that is not
     * known yet (negative) does not cap the value.
     */
    @JvmStatic
    fun adjustSize(shortSize: Long, totalSize: Long): Long {
        val size = shortSize.coerceAtLeast(0L)
        // Example: a shortfall of 500 with a total of 300 shows 300; with a total of -1 it shows
        // 500; a shortfall of -20 shows 0.
        return if (totalSize >= 0L) size.coerceAtMost(totalSize) else size
    }
}
