/*
 * Picks one IConnectivityManagerCompat implementation from SDK version checks, so callers share a
 * single factory instead of repeating version tests.
 */
package connectivity

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompatVB
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompatVO
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompatVR
import com.oplus.backuprestore.compat.net.IConnectivityManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * 统一创建 IConnectivityManagerCompat 实例的入口。
 */
fun createConnectivityCompat(): IConnectivityManagerCompat {
    return when {
        // A when takes the first true branch, so a device passing both checks gets
        // ConnectivityManagerCompatVB; ConnectivityManagerCompatVO is used only when neither
        // passes.
        SdkVersionUtils.isAndroid16OrLater() -> ConnectivityManagerCompatVB()
        SdkVersionUtils.isAndroid11OrLater() -> ConnectivityManagerCompatVR()
        else -> ConnectivityManagerCompatVO()
    }
}
