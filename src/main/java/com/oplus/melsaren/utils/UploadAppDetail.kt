/*
 * Wraps an AppSizeBean as a Gson report with short JSON keys, copying its package, user and sizes
 * at construction. Sizes are divided by 1,000,000 and truncated, both at initialisation and in
 * every setter. Equality and hashing use only the wrapped bean. Fields without @Expose, such as
 * the bean and key, are left out when Gson honours that annotation.
 */
package com.oplus.melsaren.utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.oplus.melsaren.file.scan.entity.AppSizeBean

data class UploadAppDetail(val appSizeBean: AppSizeBean) {
    @Expose
    @SerializedName("pkg")
    var packageName: String? = appSizeBean.packageName

    @Expose
    @SerializedName("user")
    var userId = appSizeBean.userId

    @Expose
    @SerializedName("v")
    var versionName: String? = ""

    @Expose
    @SerializedName("apkS")
    var apkSize: Long = (appSizeBean.apkSize / (1_000 * 1_000).toFloat()).toLong()
        set(value) {
            // The setter divides as well, so assign the raw count and not an already divided
            // value.
            field = (value / (1_000 * 1_000).toFloat()).toLong()
        }

    @Expose
    @SerializedName("dD")
    var dataDataSize: Long = (appSizeBean.dataDataSize / (1_000 * 1_000).toFloat()).toLong()
        set(value) {
            field = (value / (1_000 * 1_000).toFloat()).toLong()
        }

    @Expose
    @SerializedName("aD")
    var androidDataSize: Long = (appSizeBean.androidDataSize / (1_000 * 1_000).toFloat()).toLong()
        set(value) {
            field = (value / (1_000 * 1_000).toFloat()).toLong()
        }

    @Expose
    @SerializedName("sEx")
    var sdcardExtendDataSize: Long =
        (appSizeBean.sdcardExtendDataSize / (1_000 * 1_000).toFloat()).toLong()
        set(value) {
            field = (value / (1_000 * 1_000).toFloat()).toLong()
        }

    /**
     * Has no SerializedName, so its JSON key is the field name; it starts as four '0' characters.
     */
    @Expose
    var stage = StringBuilder("0000")

    @Expose
    @SerializedName("iTc")
    var installTimeCostSec: Int = 0

    @Expose
    @SerializedName("rDTc")
    var restoreDataCostTime: Int = 0

    @Expose
    @SerializedName("failPaths")
    var failSetPermPaths: MutableList<String>? = null

    /**
     * Built once at construction, so later changes to packageName or userId do not update it.
     */
    val key: String = "${packageName}_$userId"

    /**
     * Mutable report fields are ignored, so equality and hash stay stable while a detail sits in a
     * set.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadAppDetail) return false
        if (appSizeBean != other.appSizeBean) return false
        return true
    }

    override fun hashCode(): Int {
        return appSizeBean.hashCode()
    }

    override fun toString(): String {
        return "UploadAppDetail(packageName=$packageName, userId=$userId, versionName=$versionName" +
                ", apkSize=$apkSize, dataDataSize=$dataDataSize, androidDataSize=$androidDataSize" +
                ", sdcardExtendDataSize=$sdcardExtendDataSize, stage=$stage, failSetPermPaths=" +
                "$failSetPermPaths)"
    }
}
