package com.oplus.backuprestore.common.utils

import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * Hides what identifies the user in logs and statistics: package names become short hashes or
 * masked names, device fields (imei, serial, mac, name) in version payloads are masked.
 */
object SecureUtils {
    private const val SHORT_HASH_LENGTH = 8
    /**
     * Group 1 keeps the key, the separator and any quotes. Group 2 is the value up to a quote,
     * comma, brace or space, e.g. "imei":"123" becomes "imei":"*****".
     */
    private val DEVICE_INFO_PATTERN =
        Pattern.compile("(\"?(?:imei|IMEI|mImei|serial|mac|macAddress|deviceName|mDeviceName|randomId|mRandomId)\"?\\s*[:=]\\s*\"?)([^\",}\\s]+)")

    /** SHA-256 of [text] as lowercase hex, "" for null. */
    @JvmStatic
    fun sha(text: String?): String {
        if (text == null) {
            return ""
        }
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // 32 digest bytes give 64 lowercase hex characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** A short stable hash of a package name, for statistics. */
    @JvmStatic
    fun hashPackageToShortHash(packageName: String?): String {
        if (packageName.isNullOrEmpty()) {
            return ""
        }
        // Only 8 hex characters, which is 32 bits, so different packages can share a hash.
        return sha(packageName).substring(0, SHORT_HASH_LENGTH)
    }

    /** Keeps the first and the last character, masks the rest. */
    @JvmStatic
    fun mask(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        // "ab" gives "*****" while "abc" gives "a*****c", so short values reveal no characters.
        if (text.length <= 2) {
            return BackupLogger.MASK
        }
        return text.first() + BackupLogger.MASK + text.last()
    }

    /** com.example.app becomes com.*.app: first and last segment stay. */
    @JvmStatic
    fun maskPackageName(packageName: String?): String {
        if (packageName.isNullOrEmpty()) {
            return ""
        }
        return LogMaskUtils.maskPackageNames(packageName, false)
    }

    @JvmStatic
    fun maskDeviceInfo(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return DEVICE_INFO_PATTERN.matcher(text).replaceAll("$1" + BackupLogger.MASK)
    }

    /** Spaces and separators become underscores, e.g. for build versions in statistics. */
    @JvmStatic
    fun trimToUnderscore(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        // Trims first, then joins runs, e.g. " 1.0, beta | x " becomes "1.0_beta_x".
        return text.trim().replace(Regex("[\\s,;|]+"), "_")
    }
}
