package com.oplus.foundation.app

import com.google.gson.annotations.SerializedName

/**
 * package name and versionName
 */
data class SimpleAppInfo(
    @SerializedName("mPackageName") val pkgName: String?,
    @SerializedName("mVersionName") val versionName: String?,
    @SerializedName("mVersionCode") val versionCode: Long
)
