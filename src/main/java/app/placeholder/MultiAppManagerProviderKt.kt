/*
 * Picks the multi-app manager implementation for the running device, checking the OS version
 * before the Android SDK level.
 */
package app.placeholder

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.multiapp.IMultiAppManagerCompat
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompatV161
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompatVL
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompatVR
import com.oplus.backuprestore.compat.os.OSVersionCompat

fun createMultiAppManager(): IMultiAppManagerCompat {
    return when {
        // The OS check comes first, so a device that passes both gets V161. VR is chosen only when
        // SdkVersionUtils reports Android 11 or later, and VL otherwise.
        OSVersionCompat.Companion.getInstance().isOsAtLeast38() -> MultiAppManagerCompatV161()
        SdkVersionUtils.isAndroid11OrLater() -> MultiAppManagerCompatVR()
        else -> MultiAppManagerCompatVL()
    }
}
