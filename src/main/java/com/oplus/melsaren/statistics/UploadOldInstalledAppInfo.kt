/*
 * Holds details of an old and a new phone plus one installed-app list string, and flattens them
 * into a map keyed by fixed upper-case names.
 */
package com.oplus.melsaren.statistics

import com.google.gson.annotations.Expose

/**
 * Every property carries Gson's Expose, so each one is serialized even when Gson skips unmarked
 * fields; string properties default to empty strings but can still be set to null.
 */
data class UploadOldInstalledAppInfo(

    @Expose
    var isNew: Boolean = false,

    @Expose
    val oldPhoneModel: String? = "",
    @Expose
    val oldPhoneBrand: String? = "",
    @Expose
    val oldPhoneAndroidVersion: String? = "",
    @Expose
    val oldPhoneOsVersion: String? = "",
    @Expose
    val oldPhoneRandomId: String? = "",

    @Expose
    val newPhoneModel: String? = "",
    @Expose
    val newPhoneBrand: String? = "",
    @Expose
    val newPhoneAndroidVersion: String? = "",
    @Expose
    val newPhoneOsVersion: String? = "",
    @Expose
    val newPhoneRandomId: String? = "",

    @Expose
    var installAppListStr: String? = "",

    ) {

    fun toMap(): Map<String, String?> {
        // mutableMapOf keeps insertion order, so entries come out in the order written below.
        val param = mutableMapOf<String, String?>()

        // The Boolean is stored as the text "true" or "false".
        param["IS_NEW"] = isNew.toString()

        // A null property is stored as a null value; it is neither dropped nor turned into an
        // empty string.
        param["OLD_PHONE_MODEL"] = oldPhoneModel
        param["OLD_PHONE_ANDROID_VERSION"] = oldPhoneAndroidVersion
        param["OLD_PHONE_OS_VERSION"] = oldPhoneOsVersion
        param["OLD_PHONE_RANDOM_ID"] = oldPhoneRandomId
        param["OLD_PHONE_BRAND"] = oldPhoneBrand

        param["NEW_PHONE_MODEL"] = newPhoneModel
        param["NEW_PHONE_ANDROID_VERSION"] = newPhoneAndroidVersion
        param["NEW_PHONE_OS_VERSION"] = newPhoneOsVersion
        param["NEW_PHONE_RANDOM_ID"] = newPhoneRandomId
        param["NEW_PHONE_BRAND"] = newPhoneBrand

        // The app list is copied as a single string, without parsing.
        param["OLD_PHONE_ALL_INSTALLED_APP_LIST"] = installAppListStr

        return param
    }

}
