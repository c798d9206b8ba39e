/*
 * Defines the protobuf request for a config update check: a list of CheckUpdateConfigItem entries
 * (tag 1), a product id (tag 2), a nested SystemCondition (tag 3) and a string-to-string custom
 * params map (tag 4). The companion ADAPTER decodes by gathering repeated items and map entries
 * into mutable collectors while the reader walks the tags, then builds one instance. encode and
 * encodedSize visit the same four fields in tag order and then add the kept unknown bytes. Nested
 * values go through CheckUpdateConfigItem.ADAPTER and SystemCondition.ADAPTER.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import com.oplus.nearx.protobuff.wire.WireField
import okio.ByteString
import proto.ProtoReaders

/**
 * custom_params has no default, so every caller must pass a map, possibly empty; the other fields
 * default to an empty list or null.
 */
class CheckUpdateConfigRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem#ADAPTER",
        label = WireField.Label.REPEATED
    )
    val item_list: List<CheckUpdateConfigItem> = emptyList(),
    @field:WireField(
        tag = 2,
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val product_id: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.oplus.nearx.cloudconfig.bean.SystemCondition#ADAPTER"
    )
    val system_condition: SystemCondition? = null,

    @field:WireField(
        tag = 4,
        keyAdapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING",
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val custom_params: Map<String, String>,

    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigRequest) return false
        return unknownFields() == other.unknownFields()
                && item_list == other.item_list
                && product_id == other.product_id
                && system_condition == other.system_condition
                && custom_params == other.custom_params
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            // Same caching scheme as CheckUpdateConfigItem, where 0 means not computed. item_list
            // and custom_params are non-null, so their content hashes are added directly, and
            // unknown fields are left out.
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (system_condition?.hashCode() ?: 0)
            result = result * 37 + custom_params.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        // An empty list or empty map is omitted, just like a null field.
        if (item_list.isNotEmpty()) result += "item_list=$item_list"
        if (product_id != null) result += "product_id=$product_id"
        if (system_condition != null) result += "system_condition=$system_condition"
        if (custom_params.isNotEmpty()) result += "custom_params=$custom_params"
        return result.joinToString(
            separator = ", ",
            prefix = "CheckUpdateConfigRequest{",
            postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest>

        init {
            ADAPTER = object : ProtoAdapter<CheckUpdateConfigRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigRequest.javaClass
            ) {
                // Built once per adapter object and shared by decode, encode and encodedSize, so
                // tag 4 is read and written in the same string-to-string map format.
                val customParamsAdapter = ProtoAdapter.newMapAdapter(STRING,
                    STRING
                )


                override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                    // Tags 1 and 4 may appear many times on the wire, so they fill mutable
                    // collectors instead of being assigned once.
                    val itemList: MutableList<CheckUpdateConfigItem> = mutableListOf()
                    var productId: String? = null
                    var systemCondition: SystemCondition? = null
                    val customParams: MutableMap<String, String> = mutableMapOf()
                    val unknownFields = ProtoReaders.forEachTag(reader) { tag ->
                        when (tag) {
                            // Each tag 1 occurrence is one nested item, appended in wire order.
                            1 -> itemList.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                            2 -> productId = STRING.decode(reader)
                            3 -> systemCondition = SystemCondition.ADAPTER.decode(reader)
                            // += puts every decoded entry into customParams, so if a key arrives
                            // twice, the later value replaces the earlier one.
                            4 -> customParams += customParamsAdapter.decode(reader)
                            else -> ProtoReaders.readUnknownField(reader, tag)
                        }
                    }
                    return CheckUpdateConfigRequest(
                        item_list = itemList,
                        product_id = productId,
                        system_condition = systemCondition,
                        custom_params = customParams,
                        unknownFields = unknownFields
                    )
                }

                override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                    // asRepeated writes one tag 1 record per list element, in list order.
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.item_list)
                    STRING.encodeWithTag(writer, 2, value.product_id)
                    SystemCondition.ADAPTER.encodeWithTag(writer, 3, value.system_condition)
                    customParamsAdapter.encodeWithTag(writer, 4, value.custom_params)
                    writer.writeBytes(value.unknownFields())
                }

                // Mirrors encode field by field, including the repeated and map adapters, so the
                // size a length-delimited parent relies on matches the bytes actually written.
                override fun encodedSize(value: CheckUpdateConfigRequest): Int =
                    CheckUpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(1, value.item_list) +
                    STRING.encodedSizeWithTag(2, value.product_id) +
                    SystemCondition.ADAPTER.encodedSizeWithTag(3, value.system_condition) +
                    customParamsAdapter.encodedSizeWithTag(4, value.custom_params) +
                    value.unknownFields().size
            }
        }
    }
}
