package com.oplus.backuprestore.common.utils

import android.content.res.Configuration

/**
 * The language a configuration shows its texts in, as the web pages of the app read it.
 */
object LanguageUtils {

    /** The BCP 47 tag of the configuration's first locale, e.g. "en-US" or "zh-CN". */
    @JvmStatic
    fun getLanguage(configuration: Configuration): String = configuration.locales[0].toLanguageTag()
}
