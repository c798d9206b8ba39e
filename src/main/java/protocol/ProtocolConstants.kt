/*
 * Holds shared protocol constants: small codes and states, a text prefix, byte values, masks and
 * version numbers. All are const, so each is inlined at compile time.
 */
package protocol

/**
 * 协议通用常量。
 */
object ProtocolConstants {
    const val CODE_1 = 1
    const val CODE_2 = 2


    const val PREFIX_OLIVE: String = "OLIVE."


    const val CODE_MINUS_1 = -1
    const val EMPTY_TEXT = ""
    const val STATE_1 = 1
    const val STATE_2 = 2
    const val STATE_3 = 3
    const val STATE_4 = 4
    const val LIMIT_1000 = 1000


    const val BYTE_0: Byte = 0
    const val BYTE_1: Byte = 1
    const val BYTE_2: Byte = 2
    const val BYTE_3: Byte = 3
    const val BYTE_4: Byte = 4
    const val BYTE_7: Byte = 7
    const val BYTE_70: Byte = 0x46
    const val BYTE_73: Byte = 0x49
    const val BYTE_42: Byte = 0x2A
    const val BYTE_77: Byte = 0x4D
    const val BYTE_80: Byte = 0x50


    /**
     * These masks are Ints, so b.toInt() and MASK_255 turns a signed Byte into its unsigned value
     * from 0 to 255.
     */
    const val MASK_176 = 0xB0
    const val MASK_255 = 0xFF
    const val MASK_65535 = 0xFFFF


    /**
     * VERSION_TEXT is a String and VERSION_1 is an Int, so the two never compare equal even though
     * both read 1.
     */
    const val VERSION_TEXT: String = "1"
    const val VERSION_1 = 1
    const val VERSION_2 = 2
}
