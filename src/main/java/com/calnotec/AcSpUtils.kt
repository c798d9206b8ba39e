package com.calnotec

import android.content.Context
import com.platform.usercenter.common.constants.AcConstants

/**
 * Opens the account SDK's preference files as SpStore. Encrypted files need an encryption library
 * the build does not have, so they cannot be opened and callers get null.
 */
internal object AcSpUtils {
    @JvmStatic
    fun getSp(fileName: String, context: Context): SpStore? =
        SpStore(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), false, fileName)

    /**
     * The !! cannot fail, because getSp always returns a store.
     */
    @JvmStatic
    fun getLoggedSp(context: Context): SpStore = getSp(AcConstants.SP_LOGGED, context)!!

    @JvmStatic
    fun getSdkCommonSp(context: Context): SpStore = getSp(AcConstants.SP_COMMON, context)!!

    /**
     * Always null, as the class comment says; callers must handle it.
     */
    @JvmStatic
    fun openEncryptedSp(fileName: String, context: Context): SpStore? = null
}
