/*
 * Declares what a concrete decoder provides: one method for bitmaps, and one for raw frame bytes
 * with a preview size and an optional region of interest.
 */
package app.barcode

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import barcode.BarcodeOptions
import com.oplus.barcode.base.CodeType
import com.oplus.barcode.base.Result

abstract class BaseBarcodeDecoder {
    /**
     * The default options disable bitmap saving and enable all code types; subclasses may override
     * this property.
     */
    open var options: BarcodeOptions = BarcodeOptions.Builder().apply {
        this.saveBitmap = false
        this.addCodeTypes(CodeType.ALL_CODE)
    }.build();

    // 高级接口定义
    abstract fun decodeBitmap(bitmap: Bitmap, options: BarcodeOptions?): Array<Result>?
    abstract fun decodeBytes(
        bytes: ByteArray?, format: Int, previewSize: Size, rectOfInterest: Rect?, options: BarcodeOptions?
    ): Array<Result>?

    companion object
}
