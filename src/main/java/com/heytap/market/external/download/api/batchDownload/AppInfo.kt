/*
 * Describes one app in a batch download and carries it across processes as a Parcelable. Writing
 * and reading follow the same order: package name, version code, result code, then the four
 * tracking strings only when FeatureToggle.isEnabled() is true.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import feature.FeatureToggle

data class AppInfo(
    val pkgName: String?,
    val versionCode: Int = 0,//版本号,
    var resultCode: Int = 0,
    var ref: String? = "",
    var sourceKey: String? = "",
    var trackRef: String? = "",
    var trackExt: String? = ""
) : Parcelable {

    companion object {
        const val TAG = "AppInfo"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AppInfo> {
            override fun createFromParcel(parcel: Parcel): AppInfo {
                var ref: String?
                var sourceKey: String?
                var trackRef: String?
                var trackExt: String?
                val pkgName = parcel.readString()
                val versionCode = parcel.readInt()
                val resultCode = parcel.readInt()
                // The toggle must read the same on the writing and the reading side. Otherwise the
                // four string reads would be skipped, or would consume data that was never
                // written, and the fields would no longer line up.
                if (FeatureToggle.isEnabled()) {
                    ref = parcel.readString()
                    sourceKey = parcel.readString()
                    trackRef = parcel.readString()
                    trackExt = parcel.readString()
                } else {
                    // With the toggle off, the tracking fields come back as empty strings rather
                    // than null, matching the constructor defaults.
                    ref = ""
                    sourceKey = ""
                    trackRef = ""
                    trackExt = ""
                }
                return AppInfo(pkgName, versionCode, resultCode, ref, sourceKey, trackRef, trackExt)
            }

            override fun newArray(size: Int): Array<AppInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pkgName)
        parcel.writeInt(versionCode)
        parcel.writeInt(resultCode)
        if (FeatureToggle.isEnabled()) {
            parcel.writeString(ref)
            parcel.writeString(sourceKey)
            parcel.writeString(trackRef)
            parcel.writeString(trackExt)
        }
    }

}
