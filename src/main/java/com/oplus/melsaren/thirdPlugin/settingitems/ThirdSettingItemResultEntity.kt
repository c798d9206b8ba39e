/*
 * Describes the result of restoring one setting item: its unique id, a description and a nested
 * value entity holding a value type, an optional mapping table name and a value, all mapped to
 * JSON keys by Gson names. Both classes override equals and hashCode over the same fields, so the
 * outer comparison hands the result field to the nested class's field-by-field check.
 */
package com.oplus.melsaren.thirdPlugin.settingitems

import com.google.gson.annotations.SerializedName

// 每个设置项恢复时的结果实体类
data class ThirdSettingItemResultEntity(
    //设置项的UniqueId
    @SerializedName("uniqueId")
    var mUniqueId: Int = -1,
    //描述信息
    @SerializedName("desc")
    var mDesc: String? = null,
    //恢复到手机设置项上的结果实体类
    @SerializedName("resultEntity")
    var mResultEntity: ResultValueEntity?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ThirdSettingItemResultEntity) return false

        if (this.mUniqueId != other.mUniqueId) return false
        if (this.mDesc != other.mDesc) return false
        if (this.mResultEntity != other.mResultEntity) return false

        return true
    }

    override fun hashCode(): Int {
        // A null description or null result hashes as 0, and a non-null result contributes the
        // nested hashCode below.
        return (((this.mUniqueId * 31 + this.mDesc.hashCode()) * 31) + this.mResultEntity.hashCode())
    }

    override fun toString(): String {
        return "ResultEntity{" +
                "id:" + this.mUniqueId +
                ", desc:" + this.mDesc +
                ", result:" + this.mResultEntity +
                '}'
    }

    /**
     * The table name may be left out when the value has no mapping table; the value type is the
     * only field that cannot be null.
     */
    data class ResultValueEntity(
        //设置项的描述信息类型
        @SerializedName("valueType")
        var mValueType: String,
        //映射表名，没有映射表可以省略
        @SerializedName("valueMapTableName")
        var mValueMapTableName: String? = null,
        //描述信息value
        @SerializedName("value")
        var mValue: String? = null
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is ResultValueEntity) return false

            if (this.mValueType != other.mValueType) return false
            if (this.mValueMapTableName != other.mValueMapTableName) return false
            if (this.mValue != other.mValue) return false

            return true
        }

        override fun hashCode(): Int {
            return (((this.mValueType.hashCode() * 31 + this.mValueMapTableName.hashCode()) * 31) + this.mValue.hashCode())
        }

        override fun toString(): String {
            // The value type is left out, so two entities that differ only in type print alike
            // while still comparing unequal.
            return "ResultValueEntity{" +
                    "tableName:" + this.mValueMapTableName +
                    ", value:" + this.mValue +
                    '}'
        }
    }
}
