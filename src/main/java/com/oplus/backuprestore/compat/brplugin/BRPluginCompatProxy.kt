/*
 * Provides the three backup/restore service actions, either as intents or as plain strings, in the
 * same order in both methods. It also reports whether a package is the encryption plugin, which
 * requires a multi-user system feature. The feature check goes through the app context's package
 * manager.
 */
package com.oplus.backuprestore.compat.brplugin

import android.content.Intent
import com.oplus.backuprestore.compat.OSCompatColorApplication

class BRPluginCompatProxy : IBRPluginCompat {
    companion object {
        private const val COLOROS_BR_SERVICE = "com.coloros.br.service"
        private const val HEYTAP_BR_SERVICE = "com.heytap.br.service"
        private const val OPLUS_BR_SERVICE = "com.oplus.br.service"
        private const val MULTIUSER_FEATURE = "oppo.enterprise.function.multiuser"
        private const val ENCRYPTION_PACKAGE = "com.coloros.encryption"
        private fun checkMultiUserFeature(): Boolean {
            val context = OSCompatColorApplication.getAppContext()
            return context.packageManager.hasSystemFeature(MULTIUSER_FEATURE)
        }
    }

    /**
     * The system feature is queried at most once, on first use, and the result is kept for this
     * proxy's lifetime.
     */
    private val multiUserSupported: Boolean by lazy { checkMultiUserFeature() }

    override fun getPluginIntents(pkg: String?): Array<Intent> {

        return arrayOf(
            Intent(COLOROS_BR_SERVICE),
            Intent(HEYTAP_BR_SERVICE),
            Intent(OPLUS_BR_SERVICE)
        ).also { intents ->
            if (!pkg.isNullOrEmpty()) {
                intents.forEach { it.setPackage(pkg) }
            }
        }
    }

    fun isMultiUserSupported() = multiUserSupported
    /**
     * True only when the multi-user feature is present and pkg is exactly the encryption package;
     * the feature check runs first.
     */
    override fun isEncryptionPlugin(pkg: String) = isMultiUserSupported()
            && pkg == ENCRYPTION_PACKAGE

    override fun getServicePackages(): Array<String> {
        return arrayOf(
            COLOROS_BR_SERVICE,
            HEYTAP_BR_SERVICE,
            OPLUS_BR_SERVICE
        )
    }
}
