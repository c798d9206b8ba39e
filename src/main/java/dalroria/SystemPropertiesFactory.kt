/*
 * Picks the system-properties compat implementation that matches the running Android release, so
 * callers only depend on ISystemPropertiesCompat.
 */
package dalroria

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.ISystemPropertiesCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompatVL
import com.oplus.backuprestore.compat.os.SystemPropertiesCompatVU

/**
 * 提供系统属性相关的兼容实例。
 */
fun createSystemProperties(): ISystemPropertiesCompat {
    // Android 14 and later get the VU variant, and every earlier release falls back to VL.
    return if (SdkVersionUtils.isAndroid14OrLater()) {
        SystemPropertiesCompatVU()
    } else {
        SystemPropertiesCompatVL()
    }
}
