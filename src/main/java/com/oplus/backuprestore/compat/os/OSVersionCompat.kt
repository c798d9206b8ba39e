package com.oplus.backuprestore.compat.os

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * OS version compat: forwards to the proxy chosen by class name, plus the checks callers ask for
 * by what they mean.
 */
class OSVersionCompat(private val proxy: IOSVersionCompat) : IOSVersionCompat by proxy {

    companion object {

        /**
         * The holder object delays the reflective lookup until the first getInstance, and class
         * initialisation makes it run once across threads.
         */
        private object Holder {
            val proxy: IOSVersionCompat =
                ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.utils.OSVersionCompatProxy") as IOSVersionCompat
            val compat = OSVersionCompat(proxy)
        }

        @JvmStatic
        fun getInstance(): OSVersionCompat = Holder.compat
    }

    /**
     * True on the maker's own OS of any version; a plain Android build reports version 0.
     */
    fun isOwnBrandOs(): Boolean = getOsVersion() > 0

    /** OS 11.3 or any later version. */
    fun isOsVersion113OrLater(): Boolean = isOsVersion11_3()

    /** The multi-app (app clone, user 999) user exists from OS 11.3 on. */
    fun isMultiAppUserSupported(): Boolean = isOsVersion113OrLater()

    /** Settings group backup under "System & updates" from OS 13 on. */
    val isSystemUpdateSupported: Boolean get() = isOsVersion13()

    /** Phone transfer has its own settings entry on the maker's OS. */
    val isMelsaRenSupported: Boolean get() = isOwnBrandOs()
}
