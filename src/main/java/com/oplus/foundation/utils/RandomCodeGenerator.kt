/*
 * Builds random strings from fixed character tables using SecureRandom. generateDigits returns a
 * digit-only code of any width. generateRandomCode returns an eight-character code of letters
 * followed by digits. generateAppId returns a fixed prefix plus four lowercase letters.
 * generateMixedString returns a twelve-character shuffled mix of lowercase letters and digits. The
 * last two forms share the private generateRandomString.
 */
package com.oplus.foundation.utils

import java.security.SecureRandom
import kotlin.jvm.JvmStatic

/**
 * 提供多种随机码生成方法的工具类。
 */
object RandomCodeGenerator {
    /**
     * 生成一个指定长度的纯数字随机码。
     * @param width 宽度
     * @return 返回长度为 width 的纯数字随机码。
     */
    @JvmStatic
    fun generateDigits(width: Int): String {
        // Uses a new SecureRandom on each call; a width of zero or less gives an empty string,
        // since the range is empty.
        val secureRandom = SecureRandom()
        // 预先生成一次随机字节
        secureRandom.nextBytes(byteArrayOf(SEED_LENGTH.toByte()))
        val codeBuilder = StringBuilder()
        for (i in 0 until width) {
            // Each position picks one of the ten digits with equal chance.
            codeBuilder.append(DIGITS[secureRandom.nextInt(DIGITS.size)])
        }
        return codeBuilder.toString()
    }

    /**
     * 生成一个长度为最大长度的随机数字和字母组合。
     * @return 返回长度为最大长度的随机数字和字母组合。
     */
    @JvmStatic
    fun generateRandomCode(): String {
        val secureRandom = SecureRandom()
        // 预先生成一次随机字节
        secureRandom.nextBytes(byteArrayOf(SEED_LENGTH.toByte()))
        // The output order is fixed at 2 uppercase letters, 2 lowercase letters and 4 digits,
        // giving 8 characters, e.g. shaped like "ABcd1234".
        val codeBuilder = StringBuilder()
        // 生成两个随机大写字母
        for (i in 0 until PREFIX_LETTER_COUNT) {
            codeBuilder.append(UPPER_CASE_LETTERS[secureRandom.nextInt(UPPER_CASE_LETTERS.size)])
        }
        // 生成两个随机小写字母
        for (i in 0 until PREFIX_LETTER_COUNT) {
            codeBuilder.append(LOWER_CASE_LETTERS[secureRandom.nextInt(LOWER_CASE_LETTERS.size)])
        }
        // 生成四个随机数字
        for (i in 0 until PREFIX_DIGIT_COUNT) {
            codeBuilder.append(DIGITS[secureRandom.nextInt(DIGITS.size)])
        }
        return codeBuilder.toString()
    }

    /**
     * 生成一个符合 oplus_co_apxxxx 格式的appId。
     * @return 返回符合格式的appId。
     */
    @JvmStatic
    fun generateAppId(): String {
        // 生成剩余的四个随机小写字母
        val randomChars = generateRandomString(4, false)
        // 前缀已经存在，直接拼接随机字符
        return "$PREFIX$randomChars"
    }

    /**
     * 生成一个长度为[MIXED_LENGTH]的随机小写字母和数字混合字符串。
     * @return 返回长度为[MIXED_LENGTH]的随机小写字母和数字混合字符串。
     */
    @JvmStatic
    fun generateMixedString(): String {
        return generateRandomString(MIXED_LENGTH, true)
    }

    /**
     * 生成指定长度的随机字符串。
     * @param length 字符串的长度。
     * @param isMixed 是否生成字母和数字的混合组合字符串。
     * @return 随机生成的字符串。
     */
    private fun generateRandomString(length: Int, isMixed: Boolean): String {
        if (!isMixed) {
            val sb = StringBuilder()
            for (i in 0 until length) {
                // In letters-only mode each character comes from a new SecureRandom instance.
                val randomIndex = SecureRandom().nextInt(LOWER_CASE_LETTERS.size)
                sb.append(LOWER_CASE_LETTERS[randomIndex])
            }
            return sb.toString()
        } else {
            // The digit count is drawn from a window around half the length; for length 12, half
            // is 6, lower is 4 and upper is 8, so 4 to 8 digits and 8 to 4 letters.
            val half = length / 2
            val lower = maxOf(1, half - 2)
            // The bounds keep at least one digit and at least one letter; the window stays valid
            // (upper not below lower) for any length of 2 or more.
            val upper = minOf(length - 1, half + 2)
            val numberCount = SecureRandom().nextInt(upper - lower + 1) + lower
            val letterCount = length - numberCount

            val numbers = MutableList(numberCount) { DIGITS[SecureRandom().nextInt(DIGITS.size)] }
            val letters =
                MutableList(letterCount) { LOWER_CASE_LETTERS[SecureRandom().nextInt(LOWER_CASE_LETTERS.size)] }
            // The shuffle mixes digits and letters, so a character's position does not show its
            // type.
            val combined = (numbers + letters).shuffled(SecureRandom())
            return combined.joinToString("")
        }
    }

    /**
     * The fixed app id prefix; generateAppId appends four lowercase letters to it.
     */
    private const val PREFIX = "oplus_co_ap"
    /**
     * The length used by generateMixedString.
     */
    private const val MIXED_LENGTH = 12
    private const val MAX_LENGTH = 8
    /**
     * The count of uppercase letters and of lowercase letters used by generateRandomCode.
     */
    private const val PREFIX_LETTER_COUNT = 2
    /**
     * The count of digits appended by generateRandomCode.
     */
    private const val PREFIX_DIGIT_COUNT = 4
    /**
     * Becomes the single byte of the array passed to nextBytes, which overwrites that byte.
     */
    private const val SEED_LENGTH = 20

    private val UPPER_CASE_LETTERS =
        charArrayOf(
            'A',
            'B',
            'C',
            'D',
            'E',
            'F',
            'G',
            'H',
            'I',
            'J',
            'K',
            'L',
            'M',
            'N',
            'O',
            'P',
            'Q',
            'R',
            'S',
            'T',
            'U',
            'V',
            'W',
            'X',
            'Y',
            'Z',
        )

    private val LOWER_CASE_LETTERS =
        charArrayOf(
            'a',
            'b',
            'c',
            'd',
            'e',
            'f',
            'g',
            'h',
            'i',
            'j',
            'k',
            'l',
            'm',
            'n',
            'o',
            'p',
            'q',
            'r',
            's',
            't',
            'u',
            'v',
            'w',
            'x',
            'y',
            'z',
        )

    /**
     * Ten digits; their order does not affect the uniform selection.
     */
    private val DIGITS = charArrayOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')
}
