/*
 * Picks the settings compat implementation that matches the running Android SDK version.
 */
package settings.compat

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.provider.ISettingsCompat
import com.oplus.backuprestore.compat.provider.SettingsCompatVL
import com.oplus.backuprestore.compat.provider.SettingsCompatVM
import com.oplus.backuprestore.compat.provider.SettingsCompatVV

fun createSettingsCompat(): ISettingsCompat {
    // The newest check comes first, since an Android 15 device also passes the Android 6 check.
    return when {
        SdkVersionUtils.isAndroid15OrLater() -> SettingsCompatVV()
        SdkVersionUtils.isAndroid6OrLater() -> SettingsCompatVM()
        else -> SettingsCompatVL()
    }
}
