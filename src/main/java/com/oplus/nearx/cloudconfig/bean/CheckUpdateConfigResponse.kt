/*
 * Models the reply to a config update check as a protobuf message holding an error code, a
 * repeated list of UpdateConfigItem entries, a product id and a product max version, each bound by
 * @WireField to its tag and adapter. The companion ADAPTER turns wire bytes into an instance and
 * back. decode gathers each tag into a local and builds the object once at the end, while encode
 * and encodedSize visit the same four tags in the same order and then add the kept unknown bytes.
 * equals, hashCode and toString read the same four fields, so a new field must be added to each of
 * them and to the adapter.
 */
package com.oplus.nearx.cloudconfig.bean

import com.oplus.nearx.protobuff.wire.FieldEncoding
import com.oplus.nearx.protobuff.wire.Message
import com.oplus.nearx.protobuff.wire.ProtoAdapter
import com.oplus.nearx.protobuff.wire.ProtoReader
import com.oplus.nearx.protobuff.wire.ProtoWriter
import com.oplus.nearx.protobuff.wire.WireField
import kotlin.jvm.JvmField
import okio.ByteString
import proto.forEachTag
import proto.readUnknownField

/**
 * Fields absent on the wire stay null and item_list stays empty; unknownFields keeps the bytes of
 * tags this class does not know, so they can be written back out.
 */
class CheckUpdateConfigResponse(
        @field:WireField(tag = 1, adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#INT32")
        val error_code: Int? = null,
        @field:WireField(tag = 2, adapter = "com.oplus.nearx.cloudconfig.bean.UpdateConfigItem#ADAPTER", label = WireField.Label.REPEATED)
        val item_list: List<UpdateConfigItem> = listOf(),
        @field:WireField(tag = 3, adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING")
        val product_id: String? = null,
        @field:WireField(tag = 4, adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#INT32")
        val product_max_version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Unknown bytes are compared here even though hashCode leaves them out, and equal objects
        // still get equal hashes.
        return (other is CheckUpdateConfigResponse)
                && unknownFields() == other.unknownFields()
                && error_code == other.error_code
                && item_list == other.item_list
                && product_id == other.product_id
                && product_max_version == other.product_max_version
    }

    override fun hashCode(): Int {
        // The hash is cached in the Message field; unknown fields are not part of it.
        var result = super.hashCode
        // 0 means not yet computed. With every field null and item_list empty, the steps give 0,
        // then 0*37+1=1 (the empty list's hash), then 37, then 1369.
        if (result == 0) {
            result = error_code?.hashCode() ?: 0
            result = result * 37 + item_list.hashCode()
            result = result * 37 + (product_id?.hashCode() ?: 0)
            result = result * 37 + (product_max_version?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (error_code != null) result += """error_code=$error_code"""
        // Null fields and an empty list are skipped, so a response with only error_code 0 prints
        // CheckUpdateConfigResponse{error_code=0}.
        if (item_list.isNotEmpty()) result += """item_list=$item_list"""
        if (product_id != null) result += """product_id=$product_id"""
        if (product_max_version != null) result += """product_max_version=$product_max_version"""
        return result.joinToString(prefix = "CheckUpdateConfigResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                javaClass) {
            override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                var error_code: Int? = null
                val item_list = mutableListOf<UpdateConfigItem>()
                var product_id: String? = null
                var product_max_version: Int? = null
                // Tags may arrive in any order. A repeated scalar tag overwrites the earlier
                // value, while each occurrence of tag 2 appends one more item.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> error_code = INT32.decode(reader)
                        2 -> item_list.add(UpdateConfigItem.ADAPTER.decode(reader))
                        3 -> product_id = STRING.decode(reader)
                        4 -> product_max_version = INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return CheckUpdateConfigResponse(
                        error_code,
                        item_list,
                        product_id,
                        product_max_version,
                        unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                INT32.encodeWithTag(writer, 1, value.error_code)
                UpdateConfigItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.item_list)
                STRING.encodeWithTag(writer, 3, value.product_id)
                INT32.encodeWithTag(writer, 4, value.product_max_version)
                // Unknown bytes always go last, after the known tags, wherever they sat in the
                // input.
                writer.writeBytes(value.unknownFields())
            }

            // Must add up exactly what encode writes, tag for tag, or a length prefix built from
            // it will not match the bytes written.
            override fun encodedSize(value: CheckUpdateConfigResponse) = (INT32.encodedSizeWithTag(1, value.error_code)
                    + UpdateConfigItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.item_list)
                    + STRING.encodedSizeWithTag(3, value.product_id)
                    + INT32.encodedSizeWithTag(4, value.product_max_version)
                    + value.unknownFields().size)
        }
    }
}
