package com.oplus.backuprestore.common.utils

import java.security.MessageDigest

object SignatureUtil {
    /**
     * SHA-256 of the signing certificate bytes as hex, "" for none; two apks are signed alike when
     * these strings match.
     */
    @JvmStatic
    fun getSignatureString(signature: ByteArray?): String {
        // A null certificate gives "", which equals any other null certificate's string.
        if (signature == null) {
            return ""
        }
        return Md5Utils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(signature))
    }
}
