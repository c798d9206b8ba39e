/*
 * Gson record of one setting item's failure; SerializedName fixes the JSON keys as uniqueId,
 * failReasonType and failReasonMsg, whatever the property names are.
 */
package com.coloros.phoneclone.thirdPlugin.settingitems

import com.google.gson.annotations.SerializedName

data class ThirdSettingItemDealFailStatistics(
        @SerializedName("uniqueId")
        var mUniqueId: Int = ThirdSettingItemConstant.INVALID_ID,
        // 设置项处理的失败原因
        @SerializedName("failReasonType")
        var mFailReasonType: Int = 0,
        // 失败原因提示信息
        @SerializedName("failReasonMsg")
        var mFailReasonMsg: String?)
