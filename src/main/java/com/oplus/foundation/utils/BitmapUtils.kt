/*
 * Converts images for transfer and display. One helper encodes a bitmap as Base64 JPEG text, and
 * the other flattens an adaptive icon into a plain bitmap drawable. On failure both log the error
 * instead of throwing: the encoder returns null and the converter returns its input unchanged.
 */
package com.oplus.foundation.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import java.io.ByteArrayOutputStream
import kotlin.jvm.JvmStatic

object BitmapUtils {
    private const val TAG = "BitmapUtils"

    /**
     * 图片转 Base64格式
     * @param bitmap 源图片
     */
    @JvmStatic
    fun bitmapToBase64(
        bitmap: Bitmap?,
    ): String? {
        // Stays null for a null bitmap, or when compression or encoding throws.
        var output: String? = null
        bitmap?.let {
            runCatching {
                ByteArrayOutputStream().use { baos ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos)
                    baos.flush()
                    // Base64.DEFAULT inserts line breaks into long output, so callers get
                    // multi-line text.
                    output = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                }
            }.onFailure { e ->
                BackupLogger.w(TAG, "bitmapToBase64 exception: ${e.message}")
            }
        }
        return output
    }

    /**
     * 将AdaptiveIconDrawable转为bitmap drawable并返回
     * @param drawable 原始的drawable
     * @return BitmapDrawable对象
     */
    @JvmStatic
    fun convertAdaptiveDrawableToBitmapDrawable(drawable: Drawable?): Drawable? {
        // Adaptive icons exist only from Android 8, so on older versions the drawable is returned
        // as given.
        if (SdkVersionUtils.isAndroid8OrLater() && drawable != null) {
            try {
                if (drawable is AdaptiveIconDrawable &&
                    drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0
                ) {
                    // Opaque icons use RGB_565, which has no alpha and takes two bytes per pixel;
                    // others keep ARGB_8888 for transparency.
                    val config =
                        if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                    val bitmap = Bitmap.createBitmap(
                        drawable.intrinsicWidth, drawable.intrinsicHeight, config
                    )
                    val canvas = Canvas(bitmap)
                    // The bounds must match the bitmap, or the icon draws at its old bounds and
                    // may be cut off or empty.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    drawable.draw(canvas)
                    return BitmapDrawable(null, bitmap)
                }
            } catch (e: Exception) {
                BackupLogger.e(TAG, "convertAdaptiveDrawableToBitmapDrawable error:$e")
            }
        }
        // Reached for non-adaptive or zero-sized drawables, and after a caught error.
        return drawable
    }

    /**
     * Maximum JPEG quality, which trades file size for the least compression loss.
     */
    private const val JPEG_QUALITY = 100
}
