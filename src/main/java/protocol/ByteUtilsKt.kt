/*
 * Converts Int and Short values to byte arrays in a byte order the caller chooses, and formats
 * numbers as uppercase hex without leading zeros.
 */
package protocol

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** 基本类型与字节转换工具。 */
fun Int.intToBytes(byteOrder: ByteOrder): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES).order(byteOrder).putInt(this).array()

/**
 * With ByteOrder.BIG_ENDIAN, 0x0102 gives [1, 2]; with LITTLE_ENDIAN it gives [2, 1].
 */
fun Short.shortToBytes(byteOrder: ByteOrder): ByteArray =
    ByteBuffer.allocate(Short.SIZE_BYTES).order(byteOrder).putShort(this).array()

/** 字节转十六进制字符串（大写）。 */
fun Byte.byteToHex(): String = Integer.toHexString(this.toInt() and 0xFF).uppercase()

/**
 * Negative values print in two's complement, so -1 gives FFFFFFFF. There is no padding, so 10
 * gives A.
 */
fun Int.intToHex(): String = Integer.toHexString(this).uppercase()

fun Long.longToHex(): String = java.lang.Long.toHexString(this).uppercase()

/**
 * Masking with 0xFFFF stops sign extension, so (-1).toShort() gives FFFF rather than FFFFFFFF.
 */
fun Short.shortToHex(): String = Integer.toHexString(this.toInt() and 0xFFFF).uppercase()

/** 无符号字节转十六进制字符串（大写）。 */
fun Byte.unsignedByteToHex(): String = Integer.toHexString(this.toInt() and 0xFF).uppercase()

fun Int.intToHexString(): String = Integer.toHexString(this).uppercase()

fun Short.unsignedShortToHex(): String = Integer.toHexString(this.toInt() and 0xFFFF).uppercase()
