/*
 * Returns the UserHandle compat implementation for the running Android release, choosing among
 * four variants.
 */
package dalroria

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.IUserHandleCompat
import com.oplus.backuprestore.compat.os.UserHandleCompatVL
import com.oplus.backuprestore.compat.os.UserHandleCompatVM
import com.oplus.backuprestore.compat.os.UserHandleCompatVP
import com.oplus.backuprestore.compat.os.UserHandleCompatVU

/**
 * 提供 UserHandle 相关的兼容实例。
 */
fun createUserHandle(): IUserHandleCompat {
    return when {
        // The first true check wins, so the order matters. Android 14+ gets VU, 9 to 13 get VP, 6
        // to 8 get VM, and anything older gets VL.
        SdkVersionUtils.isAndroid14OrLater() -> UserHandleCompatVU()
        SdkVersionUtils.isAndroid9OrLater() -> UserHandleCompatVP()
        SdkVersionUtils.isAndroid6OrLater() -> UserHandleCompatVM()
        else -> UserHandleCompatVL()
    }
}
