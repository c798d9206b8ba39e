/*
 * Implements AppPairedFilter by rejecting every app: isAppPaired returns false whatever app,
 * version or context it is given.
 */
package com.oplus.melsaren.file.scan.apploader

import android.content.Context
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.file.scan.entity.ApkInfo

class NoOpAppPairedFilter : AppPairedFilter {
    override fun isAppPaired(
        appInfo: ApkInfo,
        pairedVersion: Version,
        context: Context
    ): Boolean = false
}
