package com.oplus.backuprestore.compat.exsystemservice.appdata

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * Every interface call goes to the compat chosen for this release unless one is passed in.
 */
class AppDataServiceCompatProxy (
    private val compat: IAppDataServiceCompat = createAppDataServiceCompat()
) : IAppDataServiceCompat by compat

/**
 * Newest first: the OS 11.3 service, then by Android release.
 */
internal fun createAppDataServiceCompat(): IAppDataServiceCompat = when {
    OSVersionCompat.getInstance().isOsVersion11_3() -> AppDataServiceCompatV113()
    SdkVersionUtils.isAndroid11OrLater() -> AppDataServiceCompatVR()
    SdkVersionUtils.isAndroid9OrLater() -> AppDataServiceCompatVP()
    SdkVersionUtils.isAndroid8OrLater() -> AppDataServiceCompatVO()
    else -> AppDataServiceCompatVL()
}
