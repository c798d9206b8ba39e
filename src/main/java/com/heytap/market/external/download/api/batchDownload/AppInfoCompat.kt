/*
 * Carries an extended app record, which adds page and request tracking fields, across processes by
 * serializing the whole object to one JSON string inside the Parcel. writeToParcel and CREATOR
 * both go through GsonHelper with APP_INFO_COMPAT_TYPE, so the wire form follows the
 * SerializedName keys rather than field order.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.heytap.market.external.download.api.GsonHelper
import kotlin.jvm.JvmField

data class AppInfoCompat(
        @SerializedName("pkgName")
        val pkgName: String?,
        @SerializedName("versionCode")
        val versionCode: Int = 0,
        @SerializedName("resultCode")
        var resultCode: Int = 0,
        @SerializedName("ref")
        var ref: String? = "",
        @SerializedName("sourceKey")
        var sourceKey: String? = "",
        @SerializedName("trackRef")
        var trackRef: String? = "",
        @SerializedName("trackExt")
        var trackExt: String? = "",
        @SerializedName("pageId")
        var pageId: String? = "",
        @SerializedName("cardCode")
        var cardCode: String? = "",
        @SerializedName("pageSrc")
        var pageSrc: String? = "",
        @SerializedName("reqId")
        var reqId: String? = "",
        @SerializedName("dspSrc")
        var dspSrc: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppInfoCompat> {
            // Reading consumes exactly one string, so fields can be added or reordered without
            // shifting the Parcel layout, as long as the JSON keys stay the same on both sides.
            override fun createFromParcel(parcel: Parcel): AppInfoCompat = GsonHelper.fromJson(parcel.readString(), GsonHelper.APP_INFO_COMPAT_TYPE)

            override fun newArray(size: Int): Array<AppInfoCompat?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonHelper.toJson(this, GsonHelper.APP_INFO_COMPAT_TYPE))
    }
}
