/*
 * Builds log tags as one family for this package: "ImageUtil" becomes "Q.Barcode.ImageUtil", and a
 * null tag gets the bare default.
 */
package app.barcode

import android.util.Log

object BarcodeLogger {
    private const val LOG_PREFIX = "Q.Barcode."
    private const val DEFAULT_TAG = "Q.Barcode"

    @JvmStatic
    fun logError(tag: String?, content: String) {
        Log.e(buildTag(tag), content)
    }

    fun buildTag(tag: String?): String {
        return tag?.let { LOG_PREFIX + it } ?: DEFAULT_TAG
    }
}
