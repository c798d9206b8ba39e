/*
 * Builds single key=value query parts for a privacy statement request: device type, tablet flag,
 * night mode, language and a link tag bitmask. Each getter returns one part. Only getTypeParam
 * joins a second part itself, using PARAM_SEPARATOR for type 2 devices. getLinkTagParam also
 * stores the tag it chose in lastLinkTag.
 */
package com.oplus.melsaren.activity.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

class PrivacyStatementViewModel : ViewModel() {

    companion object {
        const val TAG: String = "PrivacyStatementViewModel"
        const val PARAM_SEPARATOR: String = "&"
        const val TYPE_VALUE_1: String = "1"
        const val TYPE_VALUE_2: String = "2"
        const val TYPE_VALUE_3: String = "3"
        const val TABLET_VALUE_1: String = "1"
        const val TABLET_VALUE_2: String = "2"

        const val LINK_TAG_NONE: Int = 0b0000

        const val LINK_TAG_STATE_1: Int = 0b0001

        const val LINK_TAG_STATE_2: Int = 0b0010

        const val LINK_TAG_PAD: Int = 0b0100

        /**
         * The OR of the three bits is 0b0111 = 7, so the default tag is written as "LinkTag=7".
         */
        const val LINK_TAG_DEFAULT: Int = LINK_TAG_STATE_1 or LINK_TAG_STATE_2 or LINK_TAG_PAD

        const val LINK_TAG_PARAM: String = "LinkTag="
        const val TABLET_PARAM: String = "isTablet="
        const val TYPE_PARAM: String = "t="
        const val NIGHT_MODE_PARAM: String = "isNightMode="
        const val LANGUAGE_PARAM: String = "language="
    }

    private var lastLinkTag: Int = LINK_TAG_DEFAULT

    fun getNightModeParam(context: Context): String {
        var nightModeParam: String = NIGHT_MODE_PARAM
        // String concatenation adds the Boolean as text, giving for example "isNightMode=true".
        nightModeParam += COUIDarkModeUtil.isNightMode(context)
        return nightModeParam
    }

    /**
     * Evaluated once per view model, on first access. It is the negation of the OS compat check.
     */
    private val oldVersionLazy: Lazy<Boolean> = lazy {
        !OSVersionCompat.getInstance().isOplusOs()
    }

    @SuppressLint("ScreencaptureDetector")
    fun isOldVersion(): Boolean = oldVersionLazy.value

    /**
     * Type 3 is checked first, so a device that passes both checks gets t=3. A type 2 device
     * returns early with the extra flag, for example "t=2&isOldVersion=false". Every other device
     * gets "t=1".
     */
    fun getTypeParam(): String {
        val typeValue: String
        when {
            DeviceUtilCompat.getInstance().isDeviceType3() -> {
                typeValue = TYPE_VALUE_3
            }
            DeviceUtilCompat.isDeviceType2() -> {
                typeValue = TYPE_VALUE_2
                return TYPE_PARAM + typeValue + PARAM_SEPARATOR + "isOldVersion=" + isOldVersion()
            }
            else -> {
                typeValue = TYPE_VALUE_1
            }
        }
        return TYPE_PARAM + typeValue
    }

    fun getTabletParam(): String {
        return if (DeviceUtilCompat.isTablet) (TABLET_PARAM + TABLET_VALUE_1) else (TABLET_PARAM + TABLET_VALUE_2)
    }

    fun getLanguageParam(resources: Resources): String {
        // Reads the first locale on Android 7 and later, and the deprecated single locale before
        // that. Only the country is matched, so any language set for country TW gives
        // "language=zh-TW". Every country not listed gives en-US.
        return when (if (SdkVersionUtils.isAndroid7OrLater()) resources.configuration.locales[0].country else @Suppress("DEPRECATION") resources.configuration.locale.country) {
            "CN" -> {
                "${LANGUAGE_PARAM}zh-CN"
            }
            "HK" -> {
                "${LANGUAGE_PARAM}zh-HK"
            }
            "TW" -> {
                "${LANGUAGE_PARAM}zh-TW"
            }
            else -> {
                "${LANGUAGE_PARAM}en-US"
            }
        }
    }

    fun getLinkTagParam(context: Context): String {
        // Unprovisioned devices get 0. Otherwise tablets get 4 and all other devices get 7, so a
        // provisioned phone returns "LinkTag=7".
        val linkTag: Int = if (ActivityStateChecker.isDeviceUnprovisioned(context)) LINK_TAG_NONE else {
            if (DeviceUtilCompat.isTablet) LINK_TAG_PAD else LINK_TAG_DEFAULT
        }
        lastLinkTag = linkTag
        return LINK_TAG_PARAM + linkTag
    }


}
