/*
 * Replaces the two device-name checks of PeldaLorVL with feature flags read through hasFeature.
 */
package com.oplus.backuprestore.compat.feature

open class PeldaLorVS : PeldaLorVL() {
    override fun supportsEncodeDecode(): Boolean {
        return hasFeature(ENCODE_DECODE_FEATURE)
    }

    override fun supportsVerifyCodeCheck(): Boolean {
        return hasFeature(VERIFY_CODE_CHECK_FEATURE)
    }
}
