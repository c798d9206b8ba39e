/*
 * Describes one clone session as a Gson-mapped record: timing, direction, both devices' names,
 * brands and OS version numbers, transfer totals and speed, plus version and id strings.
 */
package app.clone.notice

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName repeats its property name, so renaming a property keeps its JSON key.
 * isReceived feeds CloneHistoryItem.inGoing, and the nullable String fields accept JSON nulls.
 */
data class CloneRecord(
    @SerializedName("cloneId") val cloneId: Int,
    @SerializedName("startCloneTime") val startCloneTime: Long,
    @SerializedName("endCloneTime") val endCloneTime: Long,
    @SerializedName("isReceived") val isReceived: Boolean,
    @SerializedName("myDeviceName") val myDeviceName: String?,
    @SerializedName("peerDeviceName") val peerDeviceName: String?,
    @SerializedName("totalSize") val totalSize: Long,
    @SerializedName("successCount") val successCount: Int,
    @SerializedName("failCount") val failCount: Int,
    @SerializedName("transferSpeed") val transferSpeed: Long,
    @SerializedName("speedLevel") val speedLevel: Int,
    @SerializedName("oldPhoneOsVerInt") val oldPhoneOsVerInt: Int,
    @SerializedName("newPhoneOsVerInt") val newPhoneOsVerInt: Int,
    @SerializedName("isDowngrade") val isDowngrade: Boolean,
    @SerializedName("oldPhoneBrand") val oldPhoneBrand: String?,
    @SerializedName("newPhoneBrand") val newPhoneBrand: String?,
    @SerializedName("dataVersion") val dataVersion: Int = 1,
    @SerializedName("randomId") val randomId: String?,
    @SerializedName("versionCode") val versionCode: String?,
    @SerializedName("versionName") val versionName: String?
)
