/*
 * Defines a two-field protobuf message, a config code string under tag 1 and an int32 version
 * under tag 2, with its companion ADAPTER. Decoding walks the reader's tags into locals, then
 * builds one new instance. Encoding writes each field with its tag and then appends any
 * unknown-field bytes kept from decoding.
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

class CheckUpdateConfigItem(
    @field:WireField(
        tag = 1,
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val config_code: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#INT32"
    )
    val version: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Unknown fields take part in equality, so two items with the same code and version differ
        // if only one kept extra decoded bytes.
        return unknownFields() == other.unknownFields()
                && config_code == other.config_code
                && version == other.version
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, with 0 meaning not yet computed; e.g. null code and
        // version 5 give 0*37+0=0, then 0*37+5=5, which is stored. A result that works out to 0 is
        // recomputed on every call. Unknown fields are left out of the hash.
        var result = super.hashCode
        if (result == 0) {
            result = result * 37 + (config_code?.hashCode() ?: 0)
            result = result * 37 + (version?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        // Null fields are skipped, so an item holding only version 3 prints as
        // CheckUpdateConfigItem{version=3}.
        if (config_code != null) result += "config_code=$config_code"
        if (version != null) result += "version=$version"
        return result.joinToString(
            separator = ", ",
            prefix = "CheckUpdateConfigItem{",
            postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
            FieldEncoding.LENGTH_DELIMITED,
            CheckUpdateConfigItem.javaClass
        ) {
            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                var configCode: String? = null
                var version: Int? = null
                // The lambda runs once per field tag, and forEachTag's result becomes
                // unknownFields; if a tag appears twice, the later value overwrites the earlier
                // one.
                val unknownFields = ProtoReaders.forEachTag(reader) { tag ->
                    when (tag) {
                        1 -> configCode = STRING.decode(reader)
                        2 -> version = INT32.decode(reader)
                        else -> ProtoReaders.readUnknownField(reader, tag)
                    }
                }
                return CheckUpdateConfigItem(
                    config_code = configCode,
                    version = version,
                    unknownFields = unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                STRING.encodeWithTag(writer, 1, value.config_code)
                INT32.encodeWithTag(writer, 2, value.version)
                // Unknown bytes go last, after the known tags, so data kept from decoding is
                // written back out.
                writer.writeBytes(value.unknownFields())
            }

            // Must equal exactly what encode writes: the same two tagged fields plus the
            // unknown-field byte count.
            override fun encodedSize(value: CheckUpdateConfigItem): Int =
                STRING.encodedSizeWithTag(1, value.config_code) +
                INT32.encodedSizeWithTag(2, value.version) +
                value.unknownFields().size
        }
    }
}
