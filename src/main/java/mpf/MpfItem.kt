/*
 * Holds a type code with an offset and size. equals and hashCode compare the array by content, so
 * two items whose arrays differ but hold equal bytes are equal.
 */
package mpf

data class MpfItem(var typeCode: ByteArray = MpfConstants.ZERO_BYTES, var offset: Int = 0, var size: Int = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MpfItem

        if (!typeCode.contentEquals(other.typeCode)) return false
        if (offset != other.offset) return false
        return size == other.size
    }

    /**
     * The fields are var, so changing one after the item is used as a hash key breaks lookup.
     */
    override fun hashCode(): Int {
        var result = typeCode.contentHashCode()
        result = 31 * result + offset
        result = 31 * result + size
        return result
    }
}
