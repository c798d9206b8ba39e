package com.oplus.melsaren.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.QCodeInfo

/**
 * The new phone's QR code: its content (the fields QCodeInfo reads back on the old phone: name,
 * hotspot SSID and key, type, version, 5 GHz support, account code) and the bitmap of a content.
 */
class QrCodeUtils {
    private var deviceName: String? = null
    private var ssid: String? = null
    private var shareKey: String? = null
    private var type: Int = 0
    private var is5GHzBand = false
    private var version: Version? = null
    private var phoneId: String? = null
    private var accountInfo: String? = null

    fun setDeviceName(name: String?) {
        deviceName = name
    }

    fun setSsid(ssid: String?) {
        this.ssid = ssid
    }

    fun setShareKey(shareKey: String?) {
        this.shareKey = shareKey
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun set5GHzBand(is5GHz: Boolean) {
        is5GHzBand = is5GHz
    }

    fun setVersion(version: Version?) {
        this.version = version
    }

    fun setPhoneId(phoneId: String?) {
        this.phoneId = phoneId
    }

    fun setAccountInfo(accountInfo: String?) {
        this.accountInfo = accountInfo
    }

    /**
     * The device name travels in QCodeInfo's ip field. phoneId is not included here; only
     * buildIPhoneContent adds it.
     */
    private fun toQCodeInfo(): QCodeInfo = QCodeInfo().apply {
        setIp(deviceName)
        setSsid(this@QrCodeUtils.ssid)
        setSharedKey(shareKey)
        setCipherType(type)
        setVersion(this@QrCodeUtils.version)
        setSupport(is5GHzBand)
        setAccountRandomCode(accountInfo)
    }

    /** Content for an Android old phone. */
    fun buildContent(): String = QrcodeSystemUserUtil.addSystemUserPrefix(toQCodeInfo().toFullString())

    /** Content for an iPhone: the same fields followed by the phone id. */
    fun buildIPhoneContent(): String = toQCodeInfo().toFullString() + (phoneId ?: "") + QCodeInfo.SEPARATOR

    companion object {
        private const val TAG = "QrCodeUtils"
        private const val LOGO_SCALE = 5

        /** A [size] x [size] black on white QR code of [content], null when it cannot be made. */
        @JvmStatic
        fun createQrCodeBitmap(context: Context?, content: String?, size: Int): Bitmap? {
            // Empty content or a non-positive size gives null instead of an encoder exception.
            if (content.isNullOrEmpty() || size <= 0) {
                return null
            }
            return try {
                val hints = mapOf(
                    EncodeHintType.CHARACTER_SET to "UTF-8",
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H
                )
                val matrix = QrCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
                val pixels = IntArray(matrix.width * matrix.height)
                for (y in 0 until matrix.height) {
                    for (x in 0 until matrix.width) {
                        // The pixel array is row-major: pixel (x, y) sits at index y * width + x.
                        pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                    }
                }
                Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            } catch (e: WriterException) {
                BackupLogger.e(TAG, "createQrCodeBitmap, $e")
                null
            } catch (e: IllegalArgumentException) {
                BackupLogger.e(TAG, "createQrCodeBitmap, $e")
                null
            }
        }

        /** The QR code of [content] with [logo] drawn in its middle (a fifth of its size). */
        @JvmStatic
        fun createQrCodeWithLogo(context: Context?, content: String?, logo: Bitmap?, size: Int): Bitmap? {
            val qrCode = createQrCodeBitmap(context, content, size) ?: return null
            if (logo == null) {
                return qrCode
            }
            // Bitmaps created from an int array are immutable, and Canvas needs a mutable copy.
            val result = qrCode.copy(Bitmap.Config.ARGB_8888, true)
            // For example, size 500 gives a 100 px logo drawn from (200, 200) to (300, 300).
            val logoSize = result.width / LOGO_SCALE
            val left = (result.width - logoSize) / 2
            val top = (result.height - logoSize) / 2
            Canvas(result).drawBitmap(logo, null, Rect(left, top, left + logoSize, top + logoSize), null)
            return result
        }
    }
}
