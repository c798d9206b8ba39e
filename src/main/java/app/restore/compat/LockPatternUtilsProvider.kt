/*
 * Picks the LockPatternUtils compatibility class that matches the running Android version,
 * checking the newest threshold first, with the VL class for anything below Android 6.
 */
package app.restore.compat

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.internal.widget.ILockPatternUtilsCompat
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatVL
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatVM
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatVR
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatVU
import com.oplus.backuprestore.compat.internal.widget.LockPatternUtilsCompatVV

object LockPatternUtilsProvider {
    
    /**
     * 根据Android版本创建相应的LockPatternUtils兼容性实现
     */
    @JvmStatic
    fun createLockPatternUtils(): ILockPatternUtilsCompat {
        // Order matters because each check also holds on newer releases: Android 14 fails the 15
        // test and gets VU, while Android 12 falls through to VR.
        return when {
            SdkVersionUtils.isAndroid15OrLater() -> LockPatternUtilsCompatVV()
            SdkVersionUtils.isAndroid14OrLater() -> LockPatternUtilsCompatVU()
            SdkVersionUtils.isAndroid11OrLater() -> LockPatternUtilsCompatVR()
            SdkVersionUtils.isAndroid6OrLater() -> LockPatternUtilsCompatVM()
            else -> LockPatternUtilsCompatVL()
        }
    }
}
