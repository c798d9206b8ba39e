/*
 * Encodes text into a QR code with ZXing's Encoder and scales its module matrix up by a
 * whole-number factor into a BitMatrix. The output is exactly the module grid times moduleSize,
 * with no quiet zone or centring padding, so it can be smaller than the requested size. moduleSize
 * keeps the factor from the latest encode call.
 */
package app.barcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import kotlin.math.max
import kotlin.math.min

class QrCodeWriter : Writer {
    var moduleSize: Int = 1

    override fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix {
        return encode(contents, format, width, height, null)
    }

    override fun encode(
        contents: String,
        format: BarcodeFormat,
        width: Int,
        height: Int,
        hints: MutableMap<EncodeHintType, *>?,
    ): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        require(format == BarcodeFormat.QR_CODE) { "Can only encode QR_CODE, but got $format" }
        // Zero is allowed: the max calls below then fall back to the matrix size, giving one pixel
        // per module.
        require(!(width < 0 || height < 0)) { "Requested dimensions are too small: ${width}x${height}" }
        var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.L
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is matched through toString, so it may be the enum value or its name.
                // An unknown name throws from valueOf.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(
                    hints[EncodeHintType.ERROR_CORRECTION].toString(),
                )
            }
        }
        val qrCode = Encoder.encode(contents, errorCorrectionLevel, hints)
        val matrix = qrCode.matrix ?: throw IllegalStateException()
        val matrixWidth = matrix.width
        val matrixHeight = matrix.height
        val outputWidth = max(width, matrixWidth)
        val outputHeight = max(height, matrixHeight)
        // Example: a 21x21 matrix requested at 100x80 gives min(100/21, 80/21) = min(4, 3) = 3, so
        // the output is 63x63.
        moduleSize = min(outputWidth / matrixWidth, outputHeight / matrixHeight)
        val lastScale = moduleSize * matrixWidth
        val lastScaleHeight = moduleSize * matrixHeight

        val output = BitMatrix(lastScale, lastScaleHeight)
        var inputY = 0
        var outIndex = 0
        while (inputY < matrixHeight) {
            var inputX = 0
            var outputX = 0
            while (inputX < matrixWidth) {
                if (matrix.get(inputX, inputY).toInt() == 1) {
                    // Each module with value 1 becomes a filled moduleSize square at its scaled
                    // position.
                    output.setRegion(outputX, outIndex, moduleSize, moduleSize)
                }

                inputX++
                outputX += moduleSize
            }

            inputY++
            outIndex += moduleSize
        }
        return output
    }
}
