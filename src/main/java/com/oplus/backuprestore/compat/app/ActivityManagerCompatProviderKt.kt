/*
 * Picks the IActivityManagerCompat implementation for the running platform by testing version
 * checks from newest to oldest, with ActivityManagerCompatVL as the fallback.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * activity manager compat
 */
fun createActivityManagerCompat(): IActivityManagerCompat {
    // Branches are tested top to bottom and the first true one wins, so the isOsVersion11_3 check
    // is reached only when both SDK checks above it are false.
    return when {
        SdkVersionUtils.isAndroid15OrLater() -> ActivityManagerCompatVV()
        SdkVersionUtils.isAndroid14OrLater() -> ActivityManagerCompatVU()
        OSVersionCompat.getInstance().isOsVersion11_3() -> ActivityManagerCompatV113()
        SdkVersionUtils.isAndroid11OrLater() -> ActivityManagerCompatVR()
        SdkVersionUtils.isAndroid10OrLater() -> ActivityManagerCompatVQ()
        SdkVersionUtils.isAndroid5_1OrLater() -> ActivityManagerCompatVLMR1()
        else -> ActivityManagerCompatVL()
    }
}
