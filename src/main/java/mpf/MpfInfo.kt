package mpf

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * The MP Index IFD of an MPF (CIPA DC-007) APP2 segment: one entry per image of the file. Offsets of images after
 * the first count from the TIFF header that follows the "MPF\0" signature; the first image starts the file (offset 0).
 */
class MpfInfo(val ifd: Ifd) {

    class Ifd(val entries: MutableList<Entry>)

    /** One MP entry: 4 attribute bytes (flags and the 3-byte type code), image size, image offset. */
    class Entry(var attribute: Int, var size: Int, var offset: Int, var dependentImage1: Int = 0, var dependentImage2: Int = 0) {

        /** The first image starts the file, so the absolute offset where it ends is its size. */
        fun setAbsoluteOffset(absoluteOffset: Int) {
            size = absoluteOffset - offset
        }

        /** Offset from the MPF TIFF header. */
        fun setRelativeOffset(relativeOffset: Int) {
            // Set this before setAbsoluteOffset, which subtracts the current offset.
            offset = relativeOffset
        }
    }

    /** The APP2 segment data (without marker and length): signature, big-endian TIFF header, the IFD, its entries. */
    fun toByteArray(): ByteArray {
        val bytes = ByteArrayOutputStream()
        // DataOutputStream writes big-endian, matching the big-endian TIFF header written below.
        DataOutputStream(bytes).use { out ->
            val count = ifd.entries.size
            out.write(MpfConstants.MPF_SIGNATURE)
            out.write(MpfConstants.BIG_ENDIAN_TIFF_HEADER)
            // The IFD starts right after the TIFF header, so its offset is the header's length.
            out.writeInt(MpfConstants.TIFF_HEADER_LENGTH)
            // Must equal the number of fields written below, which is three.
            out.writeShort(IFD_FIELD_COUNT)
            // MPFVersion "0100"
            out.writeShort(TAG_VERSION)
            out.writeShort(TYPE_UNDEFINED)
            out.writeInt(4)
            out.write(byteArrayOf(0x30, 0x31, 0x30, 0x30))
            // NumberOfImages
            out.writeShort(TAG_NUMBER_OF_IMAGES)
            out.writeShort(TYPE_LONG)
            out.writeInt(1)
            out.writeInt(count)
            // MPEntry: the entries follow the IFD and its next-IFD offset
            out.writeShort(TAG_MP_ENTRY)
            out.writeShort(TYPE_UNDEFINED)
            // The value size in bytes: two images take twice MP_ENTRY_LENGTH.
            out.writeInt(count * MpfConstants.MP_ENTRY_LENGTH)
            // Offset of the first entry from the TIFF header: the sum of the lengths written
            // before the entries.
            out.writeInt(
                MpfConstants.TIFF_HEADER_LENGTH + MpfConstants.TAG_LENGTH +
                    IFD_FIELD_COUNT * MpfConstants.MP_ENTRY_FIELD_LENGTH + MpfConstants.NEXT_IFD_OFFSET_LENGTH
            )
            // Next-IFD offset 0: no further IFD follows.
            out.writeInt(0)
            ifd.entries.forEach {
                out.writeInt(it.attribute)
                out.writeInt(it.size)
                out.writeInt(it.offset)
                // The dependent image fields are 16-bit; writeShort keeps only the low 16 bits.
                out.writeShort(it.dependentImage1)
                out.writeShort(it.dependentImage2)
            }
        }
        return bytes.toByteArray()
    }

    companion object {
        internal const val TAG_VERSION = 0xB000
        internal const val TAG_NUMBER_OF_IMAGES = 0xB001
        internal const val TAG_MP_ENTRY = 0xB002
        internal const val TYPE_LONG = 4
        internal const val TYPE_UNDEFINED = 7
        private const val IFD_FIELD_COUNT = 3

        /** An entry per item, its attribute the item's 3-byte type code; null for no items. */
        @JvmStatic
        fun build(items: List<MpfItem>): MpfInfo? {
            if (items.isEmpty()) {
                return null
            }
            val entries = items.map {
                // Packs the three bytes big-endian into the low 24 bits, so bytes 0x01 0x02 0x03
                // give 0x010203; the top flag byte stays 0.
                val type = (it.typeCode[0].toInt() and 0xFF shl 16) or (it.typeCode[1].toInt() and 0xFF shl 8) or
                    (it.typeCode[2].toInt() and 0xFF)
                // Dependent image fields stay 0.
                Entry(type, it.size, it.offset)
            }
            return MpfInfo(Ifd(entries.toMutableList()))
        }
    }
}
