package com.oplus.melsaren.thirdPlugin.note

import com.oplus.foundation.utils.ProductInfo
import com.oplus.phoneclone.filter.HWNoteHandleFilter
import java.util.regex.Pattern

/**
 * A brand's note folder and the pattern its note files match; both null for a brand whose notes are
 * not known, which is then not supported.
 */
class BrandCompat(private val folder: String?, private val filePattern: Pattern?) {
    fun isSupported(): Boolean = folder != null && filePattern != null

    /**
     * Throws NullPointerException when the brand is unsupported, so check isSupported() first. The
     * same holds for pattern().
     */
    fun path(): String = folder!!

    fun pattern(): Pattern = filePattern!!
}

/**
 * The [BrandCompat] of the brand this phone reports: the note files that [HWNoteHandleFilter]
 * imports on the new phone.
 */
object BrandDalroRia {
    private const val BRAND_HW = "HUAWEI"

    @JvmStatic
    fun create(): BrandCompat = if (BRAND_HW.equals(ProductInfo.get().brand(), ignoreCase = true)) {
        BrandCompat(HWNoteHandleFilter.NOTE_DIR, HWNoteHandleFilter.NOTE_PATH_PATTERN)
    } else {
        BrandCompat(null, null)
    }
}
