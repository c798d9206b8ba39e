package com.oplus.backuprestore.common.utils

import com.oplus.backuprestore.common.base.BaseApplication

/**
 * canRequestPackageInstalls exists from API level 26. It is read on each call, so a change made in
 * settings shows at once.
 */
object AndroidUtils {

    /**
     * True when this app may install packages from unknown sources.
     */
    @JvmStatic
    fun isInstallAllowed(): Boolean = BaseApplication.getAppContext().packageManager.canRequestPackageInstalls()
}
