/*
 * Loads typefaces from fixed system font paths and falls back to Typeface.DEFAULT whenever the
 * path is null or the file cannot be loaded, so callers always receive a face.
 */
package com.oplus.backuprestore.compat.ui

import android.graphics.Typeface
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils

class TypeFaceCompatProxy : ITypeFaceCompat {

    /**
     * Any exception from createFromFile, such as one for a missing file, is logged and replaced by
     * the default face.
     */
    override fun createTypeface(path: String?): Typeface {
        return if (path == null) {
            Typeface.DEFAULT
        } else try {
            Typeface.createFromFile(path)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getTypeface exception:$e")
            Typeface.DEFAULT
        }
    }

    override fun getRegularTypeface(): Typeface {
        // On Android 11 and later the regular face comes from the En-Regular file; earlier
        // versions reuse the medium file, so there the regular face is actually medium.
        val path =
            if (SdkVersionUtils.isAndroid11OrLater()) sysSansEnRegularFontPath else sysSansEnMediumFontPath
        return createTypeface(path)
    }

    override fun getMediumTypeface(): Typeface {
        // The same medium file is used on every SDK level.
        val path = colorOsMediumFontPath
        return createTypeface(path)
    }

    companion object {
        const val TAG = "TypeFaceCompatProxy"
        private const val sysSansEnRegularFontPath = "/system/fonts/SysSans-En-Regular.ttf"
        private const val sysSansEnMediumFontPath = "/system/fonts/SysSans-En-Medium.otf"
        private const val colorOsMediumFontPath = "/system/fonts/ColorOSUI-Medium.ttf"
    }

}
