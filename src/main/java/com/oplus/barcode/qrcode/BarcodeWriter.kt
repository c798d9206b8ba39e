/*
 * Base for renderers turning QRCodeParams into a Bitmap.
 */
package com.oplus.barcode.qrcode

import android.graphics.Bitmap

abstract class BarcodeWriter {

    companion object {

        const val CHARSET_NAME = "UTF-8"
    }

    abstract fun render(params: QRCodeParams): Bitmap
}
