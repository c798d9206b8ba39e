package com.oplus.backuprestore.compat.market

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.oplus.backuprestore.common.utils.BackupLogger
import app.dist.MarketDistAppInfo

/**
 * The app market's "app distribution" (recommended apps shown after a clone). No distribution SDK
 * is bundled with this build, so the feature reports itself unsupported and yields no apps.
 */
class MarketAppDistCompat private constructor() {

    companion object {
        private const val TAG = "MarketAppDistCompat"

        /**
         * lazy creates the single instance on the first getInstance and is thread-safe by default.
         */
        private val INSTANCE by lazy { MarketAppDistCompat() }

        @JvmStatic
        fun getInstance(): MarketAppDistCompat = INSTANCE
    }

    fun initAppDist(context: Context) {
        BackupLogger.d(TAG, "initAppDist: no market distribution SDK on this build")
    }

    /**
     * Every other member follows from this: no apps, no view tracking, no navigation.
     */
    fun isDistSupported(): Boolean = false

    /**
     * Both this and isSupportMarketDist2 report the same as isDistSupported.
     */
    fun isSupportMarketDist(): Boolean = isDistSupported()

    val isSupportMarketDist2: Boolean
        get() = isDistSupported()

    /** The recommended apps; empty without the SDK. */
    fun getAppDistList(): List<MarketDistAppInfo> = emptyList()

    /** Lets the SDK track exposure of [view] showing [pkgName]. */
    fun attachView(pkgName: String, view: View) {}

    fun jumpToAppDetail(pkgName: String) {
        BackupLogger.d(TAG, "jumpToAppDetail ignored")
    }

    fun bindLifecycle(lifecycle: Lifecycle) {}

    fun unbindLifecycle(lifecycle: Lifecycle) {}

    fun release() {}
}
