/*
 * Picks the UserManager compat implementation that matches the running Android release.
 */
package dalroria

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.IUserManagerCompat
import com.oplus.backuprestore.compat.os.UserManagerCompatVL
import com.oplus.backuprestore.compat.os.UserManagerCompatVV

/**
 * 提供 UserManager 相关的兼容实例。
 */
fun createUserManager(): IUserManagerCompat {
    // Android 15 and later use VV, and every earlier release uses VL.
    return if (SdkVersionUtils.isAndroid15OrLater()) {
        UserManagerCompatVV()
    } else {
        UserManagerCompatVL()
    }
}
