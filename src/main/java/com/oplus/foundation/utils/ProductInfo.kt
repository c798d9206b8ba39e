package com.oplus.foundation.utils

import android.os.Build

/**
 * What this phone reports about its product.
 */
class ProductInfo private constructor() {
    fun brand(): String = Build.BRAND

    companion object {
        /**
         * Made eagerly; brand() reads Build on every call.
         */
        private val INSTANCE = ProductInfo()

        @JvmStatic
        fun get(): ProductInfo = INSTANCE
    }
}
