/*
 * Holds one restored setting item as Gson reads it from the JSON keys uniqueId, desc and
 * resultEntity. The nested ResultValueEntity carries the value's type, an optional map-table name
 * and the string value.
 */
package com.coloros.melsaren.thirdPlugin.settingitems

import com.google.gson.annotations.SerializedName

data class ThirdSettingItemResultEntity(
    @SerializedName("uniqueId") var mUniqueId: Int = -1,
    @SerializedName("desc") var mDesc: String? = null,
    @SerializedName("resultEntity") var mResultEntity: ResultValueEntity
){
    override fun toString(): String {
        return ("ResultEntity{id:" + mUniqueId + ", desc:" + mDesc
                + ", result:" + mResultEntity + "}")
    }

    data class ResultValueEntity(
        @SerializedName("valueType") var mValueType: String,
        @SerializedName("valueMapTableName") var mValueMapTableName: String? = null,
        @SerializedName("value") var mValue: String? = null,
    ){
        /**
         * Leaves out mValueType, so log output shows only the table name and the value.
         */
        override fun toString(): String {
            return "ResultValueEntity{tableName:$mValueMapTableName, value:$mValue}"
        }
    }
}
