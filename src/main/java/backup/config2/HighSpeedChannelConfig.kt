/*
 * Looks up band settings by type code and turns a band's threshold into a nanosecond timeout.
 */
package backup.config2

data class HighSpeedChannelConfig(
    var bandTypeList: MutableList<BandType>? = ArrayList()
) {
    fun findBandType(bandType: Int): BandType? {
        return bandTypeList?.find { it.typeCode == bandType }
    }

    fun getTimeoutNanos(bandType: Int): Long {
        // The first band with a matching code supplies a value that is multiplied by one billion,
        // so 3 gives 3,000,000,000; with no match or a null value, the result is 10,000,000,000.
        val result =
            findBandType(bandType)?.sizeThresholdUnitG?.times(1000 * 1000 * 1000L) ?: 10 * 1000 * 1000 * 1000L
        return result
    }
}
