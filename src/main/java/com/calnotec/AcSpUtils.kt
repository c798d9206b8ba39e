package com.calnotec

import android.content.Context

/**
 * Opens the account SDK's preference files as SpStore. Encrypted files need an encryption library
 * the build does not have, so they cannot be opened and callers get null.
 */
internal object AcSpUtils {
    @JvmStatic
    fun getSp(fileName: String, context: Context): SpStore? =
        SpStore(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), false, fileName)

    @JvmStatic
    fun openEncryptedSp(fileName: String, context: Context): SpStore? = null
}
