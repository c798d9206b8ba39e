/*
 * Returns WhiteListManagerCompatVR when the Android 11-or-later check passes, otherwise
 * WhiteListManagerCompatVL.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * WhiteListManager compat
 */
fun createWhiteListManagerCompat(): IWhiteListManagerCompat {
    return if (SdkVersionUtils.isAndroid11OrLater()) {
        WhiteListManagerCompatVR()
    } else {
        WhiteListManagerCompatVL()
    }
}
