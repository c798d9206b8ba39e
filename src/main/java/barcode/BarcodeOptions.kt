/*
 * Builds barcode options from a bitmask of code types plus a save-bitmap flag; create runs a setup
 * block on a fresh Builder, then calls build.
 */
package barcode

import com.oplus.barcode.base.CodeType

class BarcodeOptions private constructor(var mode: Int, var saveBitmap: Boolean) {
    class Builder {
        private var mode = 0
        var saveBitmap = false
        fun build() = BarcodeOptions(mode, saveBitmap)

        /**
         * Each mask is ORed into mode, so repeated calls add up and adding the same type twice
         * leaves mode unchanged.
         */
        fun addCodeTypes(vararg codeTypes: CodeType) {
            for (codeType in codeTypes) {
                mode = mode or codeType.mask
            }
        }
    }

    override fun toString() = "BarcodeOptions[mode: ${mode.toString(16)}]"

    companion object {
        private const val TAG = "BarcodeOptions"
        inline fun create(block: (Builder.() -> Unit)): BarcodeOptions {
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }
}
