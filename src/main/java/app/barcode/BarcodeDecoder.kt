/*
 * Wraps one helper decoder obtained from HelperFactory and routes every input kind into its two
 * entry points. URIs and file paths are first turned into bitmaps by ImageUtil and end in
 * decodeBitmap. Camera Images are flattened into a packed byte array and, like raw byte input, end
 * in decodeBytesWithOptions. A source that cannot be loaded returns null without reaching the
 * decoder.
 */
package app.barcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import android.util.Size
import barcode.BarcodeOptions
import com.oplus.barcode.base.Result

class BarcodeDecoder {
    private val reader: HelperFactory = HelperFactory()
    /**
     * Created once during construction from the factory above; every decode call on this object
     * shares this one instance.
     */
    private val decoder: BaseBarcodeDecoder = this.reader.createHelper()

    /**
     * 二维码识别
     */
    constructor()

    fun decodeUri(context: Context, fileUri: Uri, options: BarcodeOptions? = null): Array<Result>? {
        val bitmap = ImageUtil.loadBitmapFromUri(context, fileUri)
        return if (bitmap == null) null else this.decodeBitmap(bitmap, options)
    }

    fun decodeBitmap(bitmap: Bitmap, options: BarcodeOptions? = null): Array<Result>? {
        return this.decoder.decodeBitmap(bitmap, options)
    }

    fun decodeImage(image: Image) = this.decodeImageRegion(image)

    fun decodeImageInRect(image: Image, cropRect: Rect?) = this.decodeImageRegion(image, cropRect)

    /**
     * Every Image is passed with format code 0x11, whatever its own format, because imageToBytes
     * repacks each format it accepts into the same layout. An IllegalArgumentException from
     * imageToBytes for any other format reaches the caller.
     */
    fun decodeImageRegion(image: Image, cropRect: Rect? = null, options: BarcodeOptions? = null): Array<Result>? {
        return this.decodeBytesWithOptions(
            ImageUtil.imageToBytes(image), 0x11, Size(image.width, image.height), cropRect, options
        )
    }

    fun decodePath(filePath: String, options: BarcodeOptions? = null): Array<Result>? {
        val bitmap = ImageUtil.decodeBitmapFromPath(filePath)
        return if (bitmap == null) null else this.decodeBitmap(bitmap, options)
    }

    /**
     * 高级接口定义
     */
    fun decodeBytes(bytes: ByteArray, format: Int, previewSize: Size): Array<Result>? {
        return this.decodeBytesWithOptions(bytes, format, previewSize, null, null)
    }

    fun decodeBytesInRect(bytes: ByteArray, format: Int, previewSize: Size, cropRect: Rect?): Array<Result>? {
        return this.decodeBytesWithOptions(bytes, format, previewSize, cropRect, null)
    }

    fun decodeBytesWithOptions(
        bytes: ByteArray,
        format: Int,
        previewSize: Size,
        cropRect: Rect?,
        options: BarcodeOptions? = null
    ): Array<Result>? {
        return this.decoder.decodeBytes(bytes, format, previewSize, cropRect, options)
    }

    companion object {
        private const val TAG = "Decoder"
    }
}
