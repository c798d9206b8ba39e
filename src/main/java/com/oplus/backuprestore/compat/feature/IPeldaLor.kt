package com.oplus.backuprestore.compat.feature

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import featuresupport.FeatureCompatHelper

/**
 * Implementations are created by class name through ReflectClassNameInstance, so each needs a
 * public no-argument constructor.
 */
interface IPeldaLor : ReflectClassNameInstance {

    fun supportsLegacyBackup(): Boolean

    fun supports160M(): Boolean

    fun isSpecificAppDataCloneDisabled(): Boolean

    fun supportsEncodeDecode(): Boolean

    fun supportsPreloadApp(): Boolean

    /**
     * The default goes through checkFeatureByDefault. PeldaLorVL overrides it to use
     * checkFeature instead.
     */
    fun hasFeature(featureName: String): Boolean = FeatureCompatHelper.checkFeatureByDefault(this, featureName)

    fun isSupportDeviceRestore(): Boolean

    fun supportsCloneMode(): Boolean

    fun isFuseSupported(): Boolean

    fun supportsVerifyCodeCheck(): Boolean
}
