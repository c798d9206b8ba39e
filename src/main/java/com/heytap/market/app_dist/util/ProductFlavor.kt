/*
 * Holds per-build identifiers and picks an app code and channel from DeviceBrandChecks, falling
 * back to baseAppCode and 2101 when neither brand check passes. The shared instance computes each
 * value once, on first access.
 */
package com.heytap.market.app_dist.util

import com.heytap.market.app_dist.DeviceBrandChecks

class ProductFlavor {
    private val baseAppCode = 2

    val appId = "YOUR_APP_ID"

    val signKey = "YOUR_SIGN_KEY"

    val appCode by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if (DeviceBrandChecks.isFirstBrand()) {
            27
        } else if (DeviceBrandChecks.isSecondBrand()) {
            210
        } else {
            baseAppCode
        }
    }

    val channel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        if (DeviceBrandChecks.isFirstBrand()) {
            2106
        } else if (DeviceBrandChecks.isSecondBrand()) {
            4101
        } else {
            2101
        }
    }

    companion object {
        val instance: ProductFlavor = ProductFlavor()
    }
}
