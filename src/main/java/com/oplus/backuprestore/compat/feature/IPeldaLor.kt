/*
 * Declares the device capability queries that the PeldaLor facade and the PeldaLorVL, PeldaLorVS
 * and PeldaLorVT levels answer. Every method is abstract except hasFeature, which has a default
 * body.
 */
package com.oplus.backuprestore.compat.feature

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import peldalor.PeldaLorHelper

interface IPeldaLor : ReflectClassNameInstance {

    fun supportsLegacyBackup(): Boolean

    fun supports160M(): Boolean

    /**
     * PeldaLor also exposes this answer as isNotAllowCloneAppDataTempSupported.
     */
    fun isSpecificAppDataCloneDisabled(): Boolean

    fun supportsEncodeDecode(): Boolean

    fun supportsPreloadApp(): Boolean

    /**
     * The default goes through isFeatureSupportedFallback. PeldaLorVL overrides it to use
     * isFeatureSupported instead.
     */
    fun hasFeature(featureName: String): Boolean = PeldaLorHelper.isFeatureSupportedFallback(this, featureName)

    fun isSupportDeviceRestore(): Boolean

    fun supportsCloneMode(): Boolean

    fun isFuseSupported(): Boolean

    fun supportsVerifyCodeCheck(): Boolean
}
