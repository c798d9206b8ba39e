/*
 * Chooses a temperature monitor implementation for the running device, checking the OS version
 * first and then the Android SDK level.
 */
package temperature

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.temperature.ITemperatureMonitorCompat
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompatV113
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompatVL
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompatVQ
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompatVR

fun create(): ITemperatureMonitorCompat {
    return when {
        // Order matters: the OS check wins even on newer SDKs, and each later branch runs only
        // when earlier ones fail, so Android 11 gets VR.
        OSVersionCompat.getInstance().isOsVersion113OrLater() -> TemperatureMonitorCompatV113()
        SdkVersionUtils.isAndroid11OrLater() -> TemperatureMonitorCompatVR()
        SdkVersionUtils.isAndroid10OrLater() -> TemperatureMonitorCompatVQ()
        else -> TemperatureMonitorCompatVL()
    }
}
