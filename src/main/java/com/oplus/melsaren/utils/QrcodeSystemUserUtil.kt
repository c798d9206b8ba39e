/*
 * Marks QR code text with a fixed system-user header line, tests for that header, and removes it
 * again. Adding and removing happen only when UserHandleCompat.isSupported, and adding also skips
 * empty text.
 */
package com.oplus.melsaren.utils

import com.oplus.backuprestore.compat.os.UserHandleCompat

object QrcodeSystemUserUtil {

    const val PREFIX_SYSTEM_USER = "ClonerSystemUser\r\n"

    private const val LINE_SEPARATOR = "\r\n"

    const val MODE_REQUIRE_PREFIX = 1
    const val MODE_REJECT_PREFIX = 2

    @JvmStatic
    fun addSystemUserPrefix(qrcodeString: String): String {
        if (qrcodeString.isEmpty() || !UserHandleCompat.isSupported) {
            return qrcodeString
        }
        return PREFIX_SYSTEM_USER + qrcodeString
    }

    @JvmStatic
    fun matchesSystemUserPrefix(qrcodeResult: String, matchMode: Int): Boolean {
        return when (matchMode) {
            MODE_REQUIRE_PREFIX -> qrcodeResult.startsWith(PREFIX_SYSTEM_USER)
            MODE_REJECT_PREFIX -> !qrcodeResult.startsWith(PREFIX_SYSTEM_USER)
            else -> false
        }
    }

    @JvmStatic
    fun stripSystemUserPrefix(qrcodeResult: String): String {
        if (!UserHandleCompat.isSupported) {
            return qrcodeResult
        }

        val idx = qrcodeResult.indexOf(LINE_SEPARATOR)
        // Removal cuts at the first CRLF whether or not the header is present; for
        // "ClonerSystemUser\r\nabc" idx is 16 and the result starts at index 18, giving "abc".
        if (idx != -1 && (idx + 1) < qrcodeResult.length) {
            return qrcodeResult.substring(idx + LINE_SEPARATOR.length)
        }
        return qrcodeResult
    }

}
