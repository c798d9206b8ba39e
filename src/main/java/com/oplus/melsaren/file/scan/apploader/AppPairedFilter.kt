/*
 * Declares the per-app pairing check. The companion picks the implementation once, on first use:
 * AppPairedFilterV28Impl on Android 10 or later, otherwise AppPairedFilterImpl.
 */
package com.oplus.melsaren.file.scan.apploader

import android.content.Context
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.file.scan.entity.ApkInfo

interface AppPairedFilter {

    companion object {

        val filter: AppPairedFilter = when {
            SdkVersionUtils.isAndroid10OrLater() -> AppPairedFilterV28Impl()
            else -> AppPairedFilterImpl()
        }

    }

    fun isAppPaired(appInfo: ApkInfo, pairedVersion: Version, context: Context): Boolean

}
