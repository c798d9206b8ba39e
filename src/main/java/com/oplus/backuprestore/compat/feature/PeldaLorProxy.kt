package com.oplus.backuprestore.compat.feature

import peldalor.DefaultPeldaLorFactory

/**
 * Default implementation loaded by name from PeldaLor. The no-argument path takes its
 * delegate from DefaultPeldaLorFactory, and every method forwards to that delegate unchanged.
 */
class PeldaLorProxy(
    private val compat: IPeldaLor = DefaultPeldaLorFactory.createPeldaLor(),
) : IPeldaLor {

    override fun supportsLegacyBackup(): Boolean = compat.supportsLegacyBackup()

    override fun supports160M(): Boolean = compat.supports160M()

    override fun isSpecificAppDataCloneDisabled(): Boolean = compat.isSpecificAppDataCloneDisabled()

    override fun supportsEncodeDecode(): Boolean = compat.supportsEncodeDecode()

    override fun supportsPreloadApp(): Boolean = compat.supportsPreloadApp()

    override fun hasFeature(featureName: String): Boolean = compat.hasFeature(featureName)

    override fun isSupportDeviceRestore(): Boolean = compat.isSupportDeviceRestore()

    override fun supportsCloneMode(): Boolean = compat.supportsCloneMode()

    override fun isFuseSupported(): Boolean = compat.isFuseSupported()

    override fun supportsVerifyCodeCheck(): Boolean = compat.supportsVerifyCodeCheck()
}
