package com.oplus.backuprestore.compat.market.bean

import androidx.annotation.Keep

/**
 * [MarketCheckedAppInfo] is a data class representing information about the app to be checked by the Market.
 *
 * @property appId The unique identifier for the app (long).
 * @property verId The unique identifier for the app version (long).
 * @property appName The name of the app.
 * @property pkgName The package name of the app.
 * @property verName The name of the app version.
 * @property verCode The code of the app version (long).
 * @property appBit The bitness of the app (32-bit or 64-bit). Valid values are [BIT_32] and [BIT_64].
 * @property targetSdk The target SDK version of the app.
 * @property size The size of the app (long).
 * @property sizeDesc The description of the app size.
 * @property iconUrl The URL of the app icon.
 * @property BIT_32 Constant representing 32-bit app bitness.
 * @property BIT_64 Constant representing 64-bit app bitness.
 * @property U_SUPPORT_MIN_TARGET_SDK Constant representing the minimum target SDK version supported.
 */
@Keep
data class MarketCheckedAppInfo(
    var appId: Long = 0,
    var verId: Long = 0,
    var appName: String = "",
    var pkgName: String = "",
    var verName: String = "",
    var verCode: Long = 0,
    var appBit: Int = BIT_64,
    var targetSdk: Int = 0,
    var size: Long = 0,
    var sizeDesc: String = "",
    var iconUrl: String = ""
) {
    /**
     * Every property has a default, so Kotlin also generates a no-argument constructor; appBit
     * defaults to BIT_64 and the numeric fields default to 0.
     */
    companion object {
        /**
         * Constant representing 32-bit app bitness.
         */
        const val BIT_32 = 32

        /**
         * Constant representing 64-bit app bitness.
         */
        const val BIT_64 = 64

        /**
         * Constant representing the minimum target SDK version supported.
         */
        const val U_SUPPORT_MIN_TARGET_SDK = 23
    }
}
