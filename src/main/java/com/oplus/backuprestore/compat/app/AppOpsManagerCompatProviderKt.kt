/*
 * Chooses the IAppOpsManagerCompat implementation by SDK level, testing the newest check first;
 * the first true branch wins, and AppOpsManagerCompatVL is used when none match.
 */
package com.oplus.backuprestore.compat.app

import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 *  AppOpsManager compat
 */
fun createAppOpsManagerCompat(): IAppOpsManagerCompat {
    return when {
        SdkVersionUtils.isAndroid15OrLater() -> AppOpsManagerCompatVV()
        SdkVersionUtils.isAndroid14OrLater() -> AppOpsManagerCompatVU()
        SdkVersionUtils.isAndroid11OrLater() -> AppOpsManagerCompatVR()
        SdkVersionUtils.isAndroid10OrLater() -> AppOpsManagerCompatVQ()
        else -> AppOpsManagerCompatVL()
    }
}
