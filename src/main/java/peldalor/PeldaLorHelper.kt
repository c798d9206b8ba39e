/*
 * Feature checks depend only on the feature name and the app-wide content resolver, so both
 * helpers give the same answer for a given name.
 */
package peldalor

import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.compat.feature.IPeldaLor
import com.oplus.coreapp.appfeature.AppFeatureManager

/**
 * Queries app feature switches through the application's content resolver.
 */
object PeldaLorHelper {
    @JvmStatic
    fun isFeatureSupported(compat: IPeldaLor?, featureName: String): Boolean {
        return AppFeatureManager.isFeatureEnabled(
            BaseApplication.instance.contentResolver,
            featureName
        )
    }

    /**
     * Delegates straight to isFeatureSupported.
     */
    @JvmStatic
    fun isFeatureSupportedFallback(compat: IPeldaLor?, featureName: String): Boolean {
        return isFeatureSupported(compat, featureName)
    }
}
