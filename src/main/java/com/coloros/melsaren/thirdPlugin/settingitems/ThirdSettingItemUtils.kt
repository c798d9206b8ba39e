/*
 * Applies restored setting values on the device. isVersionMatched checks a SupportVersions entry
 * against the current OS version, phone model, Android release and SDK level. writeSetting sends a
 * value either to the NFC switch handling, for function item ids, or to the Global, System or
 * Secure settings table named by the category.
 */
package com.coloros.melsaren.thirdPlugin.settingitems

import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Build
import com.coloros.foundation.util.Logger2
import com.heytap.base.util.OsVersionUtils
import com.heytap.compat.nfc.NfcAdapterNative
import com.heytap.compat.provider.SettingsNative

object ThirdSettingItemUtils {
    private const val TAG = "ThirdSettingItemUtils"
    /**
     * Read once, when the object is first used. The version lists below are matched against this
     * string form, while the range check reads the version again as a number.
     */
    private val osVersion = OsVersionUtils.getOsVersion().toString()

    /*
     * check device info
     */
    fun isVersionMatched(supportVersions: SettingItemEntity.SupportVersions?): Boolean {
        // A missing entry never matches. Each list below is skipped when it is empty, so an empty
        // list accepts any device.
        if (supportVersions == null) {
            return false
        }

        if (supportVersions.mSupportOsVersions.isNotEmpty()
            && !supportVersions.mSupportOsVersions.contains(osVersion)) {
            return false
        }

        if (supportVersions.mSupportPhoneModels.isNotEmpty()
            && !supportVersions.mSupportPhoneModels.contains(Build.MODEL)) {
            return false
        }

        if (supportVersions.mSupportAndroidReleaseVersions.isNotEmpty()
            && !supportVersions.mSupportAndroidReleaseVersions.contains(Build.VERSION.RELEASE)) {
            return false
        }

        // Both bounds are inclusive: with a minimum of 29 and a maximum of 33, SDK 33 passes and
        // SDK 34 fails.
        if (Build.VERSION.SDK_INT < supportVersions.mMinSdkVersion
            || Build.VERSION.SDK_INT > supportVersions.mMaxSdkVersion) {
            return false
        }
        val osVersionCode = OsVersionUtils.getOsVersion()
        if (osVersionCode < supportVersions.mMinOplusVersion
            || osVersionCode > supportVersions.mMaxOplusVersion) {
            return false
        }
        return true
    }

    fun writeSetting(
        context: Context,
        itemId: Int,
        settingItemKey: String,
        category: String,
        value: String,
    ): Boolean {
        var writeResult = false
        // Function items never touch the settings tables, whatever the category is.
        if (isFunctionItem(itemId)) {
            writeResult = restoreFunctionItem(context, itemId, value)
        } else {
            // The category is compared ignoring case, so "secure" writes to the Secure table. An
            // unknown category is only logged, and the method returns false.
            if ("Global".equals(category, ignoreCase = true)) {
                writeResult = SettingsNative.Global.putString(settingItemKey, value)
            } else if ("System".equals(category, ignoreCase = true)) {
                writeResult = SettingsNative.System.putString(settingItemKey, value)
            } else if ("Secure".equals(category, ignoreCase = true)) {
                writeResult = SettingsNative.Secure.putString(settingItemKey, value)
            } else {
                Logger2.warn(
                    TAG,
                    "writeSetting, not support type! category:$category, key:$settingItemKey"
                )
            }
        }
        return writeResult
    }

    private fun isFunctionItem(itemId: Int): Boolean {
        if (ThirdSettingItemConstant.FUNCTION_ITEM_ID_LIST.contains(itemId)) {
            return true
        }
        return false
    }

    /**
     * Returns false for any other id, so writeSetting reports that item as not written.
     */
    private fun restoreFunctionItem(context: Context, itemId: Int, status: String): Boolean {
        // only the NFC switch is handled as a function item
        if (itemId != 1000) {
            return false
        }
        try {
            // Status "1" turns NFC on and any other integer turns it off. A status that is not a
            // number throws and lands in the catch.
            val shouldBeEnabled: Boolean = status.toInt() == 1
            val nfcManager = context.getSystemService(Context.NFC_SERVICE) as NfcManager
            val nfcAdapter: NfcAdapter = nfcManager.defaultAdapter
            // If NFC is already in the requested state, this counts as success without calling
            // enable or disable.
            if (nfcAdapter.isEnabled == shouldBeEnabled) {
                return true
            }
            if (shouldBeEnabled) {
                return NfcAdapterNative.enable()
            } else {
                return NfcAdapterNative.disable()
            }
        } catch (e: Exception) {
            Logger2.warn(TAG, "restoreFunctionItem exception. id:$itemId, e:$e")
            return true
        }
    }
}
