/*
 * Holds fixed byte counts and byte sequences for the mpf package; most are internal, so they are
 * visible only within this module. MP_ENTRY_LENGTH of 16 equals IMAGE_ATTRIBUTE_LENGTH plus
 * IMAGE_SIZE_LENGTH plus IMAGE_OFFSET_LENGTH plus two DEPENDENT_IMAGE_LENGTH (4 + 4 + 4 + 2 + 2).
 */
package mpf

object MpfConstants {

    internal const val IMAGE_SIZE_LENGTH: Int = 4
    internal const val IMAGE_OFFSET_LENGTH: Int = 4
    internal const val DEPENDENT_IMAGE_LENGTH: Int = 2
    internal const val NULL_BYTE: Byte = 0x00
    internal const val SIGNATURE_LENGTH: Int = 4
    internal const val TIFF_HEADER_LENGTH: Int = 8
    internal const val BYTE_ORDER_LENGTH: Int = 4
    internal const val IFD_OFFSET_LENGTH: Int = 4
    internal const val HEADER_LENGTH: Int = 16
    internal const val TAG_LENGTH: Int = 2
    internal const val TYPE_LENGTH: Int = 2
    internal const val VERSION_FIELD_LENGTH: Int = 12
    internal const val IMAGE_COUNT_FIELD_LENGTH: Int = 12
    internal const val MP_ENTRY_FIELD_LENGTH: Int = 12
    internal const val UNIQUE_ID_FIELD_LENGTH: Int = 12
    internal const val FRAME_COUNT_FIELD_LENGTH: Int = 12
    internal const val NEXT_IFD_OFFSET_LENGTH: Int = 4
    internal const val MP_ENTRY_LENGTH: Int = 16
    internal const val UNIQUE_ID_LENGTH: Int = 33
    internal const val IMAGE_ATTRIBUTE_LENGTH: Int = 4

    internal val MPF_SIGNATURE: ByteArray = byteArrayOf(0x4D, 0x50, 0x46, 0x00) // MPF\0
    /**
     * The two headers hold the bytes 0x2A and 0x00 in swapped order after the two-letter prefix.
     */
    internal val LITTLE_ENDIAN_TIFF_HEADER: ByteArray = byteArrayOf(0x49, 0x49, 0x2A, 0x00) // II*\0
    internal val BIG_ENDIAN_TIFF_HEADER: ByteArray = byteArrayOf(0x4D, 0x4D, 0x00, 0x2A) // MM\0*

    /**
     * The five markers share the first byte 0xB0 and differ only in the second byte, 0x00 through
     * 0x04.
     */
    internal val MARKER_0: ByteArray = byteArrayOf(0xB0.toByte(), 0x00)
    internal val MARKER_1: ByteArray = byteArrayOf(0xB0.toByte(), 0x01)
    internal val MARKER_2: ByteArray= byteArrayOf(0xB0.toByte(), 0x02)
    internal val MARKER_3: ByteArray = byteArrayOf(0xB0.toByte(), 0x03)
    internal val MARKER_4: ByteArray = byteArrayOf(0xB0.toByte(), 0x04)

    /**
     * These two arrays are public and three bytes long. ByteArray contents are mutable, so a write
     * through any reference changes them for every user.
     */
    val VERSION_BYTES: ByteArray = byteArrayOf(0x03.toByte(), 0x00, 0x00)
    val ZERO_BYTES: ByteArray = byteArrayOf(0, 0, 0)
}
