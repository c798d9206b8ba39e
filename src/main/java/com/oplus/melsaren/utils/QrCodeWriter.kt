/*
 * Encodes text as a QR code into a BitMatrix for the zxing Writer interface, scaling each module
 * by the largest whole factor that fits the requested size. encode checks the input, reads the
 * error correction and margin hints, and lets zxing's Encoder build the code; renderResult then
 * draws it. moduleSize is set by each render, so it holds the module pixel size of the latest
 * encode.
 */
package com.oplus.melsaren.utils

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode
import kotlin.math.max
import kotlin.math.min

class QrCodeWriter : Writer {

    var moduleSize: Int = 1

    private fun renderResult(code: QRCode, requestedWidth: Int, requestedHeight: Int, margin: Int): BitMatrix {
        val matrix = code.getMatrix() ?: throw IllegalStateException()
        // without padding
        val matrixWidth = matrix.width
        val matrixHeight = matrix.height

        // The margin is not applied: the output is the matrix scaled by a whole multiple.
        val outputWidth = max(requestedWidth, matrixWidth)
        val outputHeight = max(requestedHeight, matrixHeight)

        // For example, a 25x25 matrix asked for 200x180 gives min(8, 7) = 7 and a 175x175 output;
        // a request of 0, or one smaller than the matrix, gives 1.
        val multiple = min(outputWidth / matrixWidth, outputHeight / matrixHeight)
        moduleSize = multiple

        val output = BitMatrix(multiple * matrixWidth, multiple * matrixHeight)
        var inputY = 0
        run {
            var outputY = 0
            while (inputY < matrixHeight) {
                // Write the contents of this row of the barcode
                var inputX = 0
                var outputX = 0
                while (inputX < matrixWidth) {
                    // Each dark module fills a multiple-by-multiple square at its scaled position;
                    // light ones stay unset.
                    if (matrix[inputX, inputY].toInt() == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple)
                    }
                    inputX++
                    outputX += multiple
                }
                inputY++
                outputY += multiple
            }
        }
        return output
    }

    override fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): BitMatrix {
        return encode(contents, format, width, height, null)
    }

    override fun encode(
        contents: String,
        format: BarcodeFormat?,
        width: Int,
        height: Int,
        hints: Map<EncodeHintType, *>?,
    ): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw IllegalArgumentException("Can only encode QR_CODE, but got $format")
        }

        // Zero is accepted and yields the unscaled matrix.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height)
        }

        var errorCorrectionLevel: ErrorCorrectionLevel = ErrorCorrectionLevel.L
        var quietZone = 4
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is matched by its string form, so it must be an ErrorCorrectionLevel or
                // a name like M; any other text throws.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION].toString())
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Must be numeric text, else toInt throws NumberFormatException.
                quietZone = hints[EncodeHintType.MARGIN].toString().toInt()
            }
        }

        val code = Encoder.encode(contents, errorCorrectionLevel, hints)!!
        return renderResult(code, width, height, quietZone)
    }
}
