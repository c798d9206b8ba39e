package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * Device feature checks used by pages and the transfer flow.
 */
object FeatureUtils {

    /**
     * App optimisation after a transfer (copying the compiled dex/vdex of apps to the new phone)
     * needs the maker's privileged app-data service, so only the maker's own OS offers it.
     */
    @JvmStatic
    fun isOptimizeSupported(): Boolean = OSVersionCompat.getInstance().isOwnBrandOs()

    /**
     * A transparent navigation bar (content drawn behind gesture navigation) is available from
     * Android 10.
     */
    @JvmStatic
    fun isTransparentNavigationSupported(): Boolean = SdkVersionUtils.isAndroid10OrLater()

    /** Same question as [isTransparentNavigationSupported]. */
    @JvmStatic
    fun isTransparentNavigation(): Boolean = isTransparentNavigationSupported()

    /**
     * With a transparent navigation bar the content must be padded by the bar's inset, which is
     * reported from Android 10 on.
     */
    @JvmStatic
    fun isNavigationPaddingSupported(): Boolean = isTransparentNavigationSupported()
}
