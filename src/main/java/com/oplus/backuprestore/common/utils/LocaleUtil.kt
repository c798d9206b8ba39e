package com.oplus.backuprestore.common.utils

import java.util.Locale

/**
 * Chinese script of the current default locale: the script tag when present, else the country.
 */
object LocaleUtil {
    private const val CHINESE = "zh"

    @JvmStatic
    fun isSimplifiedChinese(): Boolean {
        val locale = Locale.getDefault()
        if (locale.language != CHINESE) {
            return false
        }
        // Script wins over country: zh-Hant-CN is traditional, while zh-SG with no script is
        // simplified.
        return if (locale.script.isNotEmpty()) locale.script == "Hans" else locale.country == "CN" || locale.country == "SG"
    }

    @JvmStatic
    fun isTraditionalChinese(): Boolean {
        val locale = Locale.getDefault()
        return locale.language == CHINESE && !isSimplifiedChinese()
    }
}
