/*
 * Adds feature-flag answers for the 160M and specific-app-data-clone queries on top of PeldaLorVS.
 * The clone flag is read once per instance and cached, while supports160M asks hasFeature on every
 * call.
 */
package com.oplus.backuprestore.compat.feature

open class PeldaLorVT : PeldaLorVS() {
    companion object {
        private fun checkSpecificAppDataCloneDisabled(vt: PeldaLorVT): Boolean {
            return vt.hasFeature(DISABLE_SPECIFIC_APP_DATA_CLONE_FEATURE)
        }
    }

    private val specificAppDataCloneDisabledLazy: Boolean by lazy {
        checkSpecificAppDataCloneDisabled(this)
    }

    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun getSpecificAppDataCloneDisabled(): Boolean {
        return specificAppDataCloneDisabledLazy
    }

    override fun supports160M(): Boolean {
        return hasFeature(SUPPORT_160M_FEATURE)
    }

    override fun isSpecificAppDataCloneDisabled(): Boolean {
        return getSpecificAppDataCloneDisabled()
    }
}
