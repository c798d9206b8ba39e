/*
 * Picks the app-encryption compat implementation for the running system and returns a new instance
 * of it on each call.
 */
package app.encrypt

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompatV161
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompatVL
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompatVQ
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompatVR
import com.oplus.backuprestore.compat.app.appencrypt.IAppEncryptCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat

object AppEncryptDalroRia {
    fun create(): IAppEncryptCompat {
        // Branches are tested top to bottom, so a system that meets several checks gets the
        // earliest match; a system that meets none gets AppEncryptCompatVL.
        return when {
            // 判断版本是否大于等于16.1
            OSVersionCompat.Companion.getInstance().isOsAtLeast38() -> {
                AppEncryptCompatV161()
            }

            // 判断版本是否大于等于R
            SdkVersionUtils.isAndroid11OrLater() -> {
                AppEncryptCompatVR()
            }

            // 判断版本是否大于等于Q
            SdkVersionUtils.isAndroid10OrLater() -> {
                AppEncryptCompatVQ()
            }

            // 默认版本
            else -> AppEncryptCompatVL()
        }
    }
}
