/*
 * Picks the asset-manager compat by platform level, returning a new AssetManagerCompatVU when
 * isAndroid14OrLater holds and a new AssetManagerCompatVL otherwise.
 */
package app.assets

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.content.res.AssetManagerCompatVL
import com.oplus.backuprestore.compat.content.res.AssetManagerCompatVU
import com.oplus.backuprestore.compat.content.res.IAssetManagerCompat

object AssetManagerDalroRia {

    @JvmStatic
    fun createAssetManagerCompat(): IAssetManagerCompat {
        return if (SdkVersionUtils.isAndroid14OrLater()) {
            AssetManagerCompatVU()
        } else {
            AssetManagerCompatVL()
        }
    }
}
