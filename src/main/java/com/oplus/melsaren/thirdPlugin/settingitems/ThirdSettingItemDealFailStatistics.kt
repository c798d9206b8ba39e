/*
 * Records one setting item that failed to be processed as its unique id, a failure reason type and
 * an optional message, with Gson names giving the JSON keys without the m prefix.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import com.google.gson.annotations.SerializedName

// 统计处理失败的设置项
data class ThirdSettingItemDealFailStatistics(
    //设置项UniqueId
    @SerializedName("uniqueId")
    var mUniqueId: Int = -1,
    //处理设置项失败的原因类型
    @SerializedName("failReasonType")
    var mFailReasonType: Int = 0,
    //失败原因的描述信息
    @SerializedName("failReasonMsg")
    var mFailReasonMsg: String?
) {

    /**
     * Compares all three fields, the same ones that hashCode combines, so equal objects hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ThirdSettingItemDealFailStatistics) return false

        if (this.mUniqueId != other.mUniqueId) return false
        if (this.mFailReasonType != other.mFailReasonType) return false
        if (this.mFailReasonMsg != other.mFailReasonMsg) return false

        return true
    }

    override fun hashCode(): Int {
        // A null message hashes as 0 through Kotlin's nullable hashCode extension; for example id
        // 1, type 2 and a null message give (1*31+2)*31 = 1023.
        return (((this.mUniqueId * 31 + this.mFailReasonType) * 31) + this.mFailReasonMsg.hashCode())
    }

    override fun toString(): String {
        return "ThirdSettingItemDealFailStatistics(mUniqueId=" +
                this.mUniqueId + ", mFailReasonType=" + this.mFailReasonType +
                ", mFailReasonMsg=" + this.mFailReasonMsg + ")"
    }
}
