/*
 * Loads and converts images for barcode decoding. Content URIs and file paths become bitmaps, and
 * a YuvImage becomes a bitmap through an in-memory JPEG. A camera Image becomes one tightly packed
 * byte array holding only its crop. Load failures are logged or swallowed and come back as null,
 * except in imageToBytes, which throws for formats it does not accept.
 */
package app.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

object ImageUtil {
    fun loadBitmapFromUri(context: Context, fileUri: Uri): Bitmap? {
        // 直接加载环境图片文件
        return try {
            // A null stream from the resolver gives null, and use closes the stream after
            // decoding. Only IOException is caught, so other exceptions reach the caller.
            context.contentResolver.openInputStream(fileUri)?.use { BitmapFactory.decodeStream(it) }
        } catch (oe: IOException) {
            BarcodeLogger.logError("ImageUtil", "getBitmapByUri err. $oe")
            null
        }
    }

    fun createBitmapFromYuv(yuvImage: YuvImage): Bitmap? {
        val stream = ByteArrayOutputStream()
        try {
            // The whole frame is compressed at quality 50 and decoded back. Any exception gives
            // null, and the stream is closed on both paths.
            yuvImage.compressToJpeg(Rect(0, 0, yuvImage.width, yuvImage.height), 50, stream)
            return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size())
        } catch (e: Exception) {
            BarcodeLogger.logError("ImageUtil", "createBitmapFromYUVImage fail! err: $e")
            return null
        } finally {
            stream.close()
        }
    }

    fun decodeBitmapFromPath(filePath: String): Bitmap? {
        val file = File(filePath)
        if (!file.exists() || !file.exists()) {
            return null
        }

        var inputBitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This first pass fills only outWidth and outHeight, so the sample size can be chosen
        // before any pixels are allocated.
        BitmapFactory.decodeFile(file.path, options)

        // 控制宽高，减小内存
        val maxWidth = 1024
        val maxHeight = 1024
        val maxNumOfPixels = maxWidth * maxHeight
        val minSideLength = minOf(maxWidth, maxHeight)
        val outWidth = options.outWidth.toDouble()
        val outHeight = options.outHeight.toDouble()
        // Example for 4000x3000: 12,000,000 / 1,048,576 ≈ 11.4, whose square root ≈ 3.38, floored
        // to 3. upperBound is min(3, 2) = 2, which is below 3, so 3 stays and is rounded to 4
        // below, decoding at 1000x750. Images under about a megapixel give 0 here.
        var inSampleSize = Math.floor(Math.sqrt(outWidth * outHeight / maxNumOfPixels)).toInt()
        val upperBound = if (minSideLength == -1) 128 else {
            minOf(
                Math.floor(outWidth / minSideLength),
                Math.floor(outHeight / minSideLength)
            ).toInt()
        }
        if (upperBound >= inSampleSize && minSideLength != -1) {
            inSampleSize = upperBound
        }
        // Rounding examples: 0 becomes 1, 3 becomes 4, and 19 (for a 20000x20000 image) becomes 8
        // * 3 = 24.
        options.apply {
            // 不超过8时取不小于它的2的幂，否则按8的倍数向上取整
            this.inSampleSize = if (inSampleSize <= 8) {
                var sample = 1
                while (sample < inSampleSize) sample = sample shl 1
                sample
            } else 8 * ((inSampleSize + 7) / 8)
            this.inJustDecodeBounds = false
            this.inInputShareable = true
            this.inPurgeable = true
        }

        try {
            // An OutOfMemoryError is swallowed and leaves the result null.
            inputBitmap = BitmapFactory.decodeFile(file.path, options)
        }  catch (_: OutOfMemoryError) {
        }
        return inputBitmap
    }

    fun imageToBytes(image: Image): ByteArray {
        val format = image.format
        if (format == 17 || format == 35 || format == 842094169) {
            var width = image.cropRect.width()
            val height = image.cropRect.height()
            val planes = image.planes
            // The buffer covers only the crop rectangle. rowData is sized by the luma row stride
            // and reused for every plane.
            val data = ByteArray(width * height * ImageFormat.getBitsPerPixel(image.format) / 8)
            val rowData = ByteArray(planes[0].rowStride)
            var channelOffset = 0
            var outputStride = 1

            // The Y plane is copied from offset 0. Plane 2 fills even offsets and plane 1 fills
            // odd offsets from width*height, which interleaves the two half-size chroma planes
            // into one block. For a 4x2 crop, luma fills 0..7, plane 2 writes 8 and 10, and plane
            // 1 writes 9 and 11.
            for (i in planes.indices) {
                when (i) {
                    0 -> {
                        channelOffset = 0
                        outputStride = 1
                    }

                    1 -> {
                        channelOffset = width * height + 1
                        outputStride = 2
                    }

                    2 -> {
                        channelOffset = width * height
                        outputStride = 2
                    }
                }

                val shift = if (i == 0) 0 else 1
                val w = width shr shift
                val h = height shr shift
                val buffer: ByteBuffer = planes[i].buffer
                val rowStride = planes[i].rowStride
                val pixelStride = planes[i].pixelStride
                // Chroma planes are half size in each direction, so the crop origin is shifted
                // right by one before the first byte is located.
                val pos = (image.cropRect.top shr shift) * rowStride + (image.cropRect.left shr shift) * pixelStride
                buffer.position(pos)

                for (row in 0 until h) {
                    var length: Int
                    var bytesPerPixel: Int
                    // Contiguous rows are copied in one bulk get. Otherwise only the span up to
                    // the last sample is read, and every pixelStride-th byte of it is picked.
                    if (pixelStride == 1 && outputStride == 1) {
                        length = w
                        buffer.get(data, channelOffset, w)
                        channelOffset += w
                    } else {
                        length = (w - 1) * pixelStride + 1
                        buffer.get(rowData, 0, length)
                        bytesPerPixel = 0

                        while (bytesPerPixel < w) {
                            data[channelOffset] = rowData[bytesPerPixel * pixelStride]
                            channelOffset += outputStride
                            bytesPerPixel++
                        }
                    }

                    // Skipping the advance after the final row keeps the position from moving past
                    // the last sample, which could go beyond the buffer's limit.
                    if (row < h - 1) {
                        buffer.position(buffer.position() + rowStride - length)
                    }
                }
            }

            return data
        } else {
            throw IllegalArgumentException("can't convert Image to byte array, format " + image.format)
        }
    }
}
