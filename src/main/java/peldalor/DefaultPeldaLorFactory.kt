package peldalor

import com.oplus.backuprestore.compat.feature.PeldaLorVL
import com.oplus.backuprestore.compat.feature.PeldaLorVS
import com.oplus.backuprestore.compat.feature.PeldaLorVT
import com.oplus.backuprestore.compat.feature.IPeldaLor
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

object DefaultPeldaLorFactory {
    @JvmStatic
    fun createPeldaLor(): IPeldaLor {
        // Checks run newest first, since an Android 13 device also passes isAndroid12OrLater. Anything
        // older gets PeldaLorVL.
        return when {
            SdkVersionUtils.isAndroid13OrLater() -> PeldaLorVT()
            SdkVersionUtils.isAndroid12OrLater() -> PeldaLorVS()
            else -> PeldaLorVL()
        }
    }
}
