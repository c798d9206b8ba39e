package mpf

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Reads the MP Index IFD of an MPF APP2 segment's data. */
object MpfParser {

    /** True when the segment data starts with the "MPF\0" signature. */
    @JvmStatic
    fun isMpfSection(data: ByteArray): Boolean {
        if (data.size < MpfConstants.SIGNATURE_LENGTH) {
            return false
        }
        // Only the signature's bytes are compared; the rest of the data is not looked at.
        return MpfConstants.MPF_SIGNATURE.indices.all { data[it] == MpfConstants.MPF_SIGNATURE[it] }
    }

    /** Null when the data is no MPF segment or is cut short. */
    @JvmStatic
    fun parse(data: ByteArray): MpfInfo? {
        if (!isMpfSection(data) || data.size < MpfConstants.SIGNATURE_LENGTH + MpfConstants.TIFF_HEADER_LENGTH) {
            return null
        }
        // offsets below count from the TIFF header
        val buffer = ByteBuffer.wrap(data, MpfConstants.SIGNATURE_LENGTH, data.size - MpfConstants.SIGNATURE_LENGTH).slice()
        val header = ByteArray(MpfConstants.BYTE_ORDER_LENGTH)
        buffer.get(header)
        buffer.order(
            when {
                header.contentEquals(MpfConstants.LITTLE_ENDIAN_TIFF_HEADER) -> ByteOrder.LITTLE_ENDIAN
                header.contentEquals(MpfConstants.BIG_ENDIAN_TIFF_HEADER) -> ByteOrder.BIG_ENDIAN
                else -> return null
            }
        )
        return try {
            // The next int is the IFD offset from the header start; a value past the data throws
            // and returns null.
            buffer.position(buffer.getInt())
            // Read unsigned, so up to 65535 fields; a count larger than the data holds runs out
            // and lands in the catch.
            val fieldCount = buffer.getShort().toInt() and 0xFFFF
            var imageCount = 0
            var entryOffset = -1
            repeat(fieldCount) {
                val tag = buffer.getShort().toInt() and 0xFFFF
                // Type and count are skipped; only the 4-byte value field is kept, which holds
                // both the image count and the entry offset.
                buffer.getShort()
                buffer.getInt()
                val value = buffer.getInt()
                when (tag) {
                    MpfInfo.TAG_NUMBER_OF_IMAGES -> imageCount = value
                    MpfInfo.TAG_MP_ENTRY -> entryOffset = value
                }
            }
            // Without an MPEntry field there are no entries to read.
            if (entryOffset < 0) {
                return null
            }
            buffer.position(entryOffset)
            val entries = ArrayList<MpfInfo.Entry>()
            // Without NumberOfImages the count stays 0 (and a negative count also reads nothing),
            // giving an MpfInfo with no entries.
            repeat(imageCount) {
                entries.add(
                    MpfInfo.Entry(
                        buffer.getInt(), buffer.getInt(), buffer.getInt(),
                        buffer.getShort().toInt() and 0xFFFF, buffer.getShort().toInt() and 0xFFFF
                    )
                )
            }
            MpfInfo(MpfInfo.Ifd(entries))
        } catch (e: RuntimeException) {
            // BufferUnderflowException / IllegalArgumentException: a cut or wrong IFD
            null
        }
    }
}
