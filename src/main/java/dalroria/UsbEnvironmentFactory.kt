/*
 * Returns the USB environment compat implementation for the running Android release, choosing
 * among three variants.
 */
package dalroria

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.IUsbEnvironmentCompat
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompatVL
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompatVR
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompatVS

/**
 * 提供 USB 环境相关的兼容实例。
 */
fun createUsbEnvironment(): IUsbEnvironmentCompat {
    return when {
        // Checks go from newest to oldest, and the first true one wins. An Android 12 device would
        // also pass the Android 11 check, so swapping these lines would give it VR.
        SdkVersionUtils.isAndroid12OrLater() -> UsbEnvironmentCompatVS()
        SdkVersionUtils.isAndroid11OrLater() -> UsbEnvironmentCompatVR()
        else -> UsbEnvironmentCompatVL()
    }
}
