package com.oplus.foundation.utils

import java.security.MessageDigest

/**
 * Ids made from device texts (a MAC address or random bytes): a hash that does not reveal the text.
 */
object HashUtils {
    private const val ID_LENGTH = 8

    /** SHA-256 of [text] as lowercase hex, "" for null. */
    @JvmStatic
    fun hash(text: String?): String {
        if (text == null) {
            return ""
        }
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex characters, so the result is always 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    /** A short id (8 hex characters) of [text], e.g. of a MAC address. */
    @JvmStatic
    fun getID(text: String?): String = hash(text).take(ID_LENGTH)
}
