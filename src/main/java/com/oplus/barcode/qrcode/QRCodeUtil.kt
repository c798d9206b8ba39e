/*
 * Checks QR code parameters and renders valid ones with a single lazily created generator shared
 * by all callers.
 */
package com.oplus.barcode.qrcode

import android.graphics.Bitmap
import android.text.TextUtils
import app.barcode.QrCodeGenerator

object QRCodeUtil {

    private val generator: BarcodeWriter by lazy { QrCodeGenerator() }

    fun isValid(params: QRCodeParams): Boolean {

        if (TextUtils.isEmpty(params.text)) {
            return false
        }
        if (params.width <= 0 || params.height <= 0) {
            return false
        }
        return true
    }

    /**
     * Throws IllegalArgumentException for empty text or a non-positive size, e.g. width 0 with
     * height 200.
     */
    fun generate(params: QRCodeParams): Bitmap {
        if (!isValid(params)) {
            throw IllegalArgumentException("params is invalid!")
        }
        return generator.render(params)
    }
}
