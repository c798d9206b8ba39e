package com.oplus.backuprestore.compat.market

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.market.bean.MarketCheckedAppInfo

/**
 * Asks the app market which versions of the given apps it offers (64-bit, target SDK ...). No
 * market check SDK is bundled with this build, so the market counts as unavailable and no app is
 * reported; callers then treat the apps as having no update.
 */
class MarketCheckAppCompat private constructor() {

    companion object {
        private const val TAG = "MarketCheckAppCompat"

        private val INSTANCE by lazy { MarketCheckAppCompat() }

        @JvmStatic
        fun getInstance(): MarketCheckAppCompat = INSTANCE
    }

    fun isCheckSupported(): Boolean = false

    /**
     * Availability equals check support, so it is always false here.
     */
    fun isMarketAvailable(): Boolean = isCheckSupported()

    /** [apps] are (packageName, versionCode) pairs; the market's answer for each known app. */
    fun checkAppVersions(apps: List<Pair<String, Any?>>): List<MarketCheckedAppInfo> {
        // The result is empty for any input, an empty list included; only the size is logged.
        BackupLogger.d(TAG, "checkAppVersions: market check unavailable, size=${apps.size}")
        return emptyList()
    }
}
