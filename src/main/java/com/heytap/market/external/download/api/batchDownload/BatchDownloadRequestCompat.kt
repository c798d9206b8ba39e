/*
 * Carries the final batch download request passed to a remote service call, and parcels itself as
 * a single JSON string instead of writing fields one by one. writeToParcel serialises the whole
 * object with GsonHelper under BATCH_REQUEST_COMPAT_TYPE, and CREATOR reads that string back with
 * the same type. Both sides therefore have to agree on that type and on the SerializedName keys.
 */
package com.heytap.market.external.download.api.batchDownload

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.heytap.market.external.download.api.GsonHelper

/**
 * 符合内部规范的实例对象，主要完成最终request的数据存储，给远程服务调用使用
 */
data class BatchDownloadRequestCompat(
    /**
     * 批量下载需要将待下载的应用信息集合进行存储
     */
    @SerializedName(value = "appInfos")
    val appInfos: List<AppInfoCompat>,

    /**
     * 当前下载是否允许CTA
     */
    @SerializedName(value = "isAllowCta")
    val isAllowCta: Boolean,

    @SerializedName(value = "enterId")
    val enterId: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The SerializedName keys fix the JSON field names, so renaming a Kotlin property leaves
        // the parcelled format unchanged.
        dest.writeString(GsonHelper.toJson(this, GsonHelper.BATCH_REQUEST_COMPAT_TYPE))
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatchDownloadRequestCompat> =
            object : Parcelable.Creator<BatchDownloadRequestCompat> {
                override fun createFromParcel(parcel: Parcel): BatchDownloadRequestCompat {
                    // This reads back the single string written by writeToParcel, so the type
                    // passed here must match the one used there.
                    return GsonHelper.fromJson(parcel.readString(), GsonHelper.BATCH_REQUEST_COMPAT_TYPE)
                }

                override fun newArray(size: Int): Array<BatchDownloadRequestCompat?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
