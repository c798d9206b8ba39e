/*
 * Describes a plugin by name, md5, size and path as a protobuf message, with ADAPTER converting it
 * to and from wire bytes and copy producing altered instances. Decoding gathers each tag into a
 * local and calls the constructor once. encode and encodedSize step through tags 1 to 4 in the
 * same order and then append the retained unknown bytes. equals, hashCode and toString use the
 * same four fields, so a field added to the constructor needs matching changes in each of them and
 * in the adapter.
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
 * All four fields default to null; unknownFields holds the bytes of unrecognised tags so that
 * decoding and then encoding keeps them.
 */
class PluginInfo(
        @field:WireField(
                tag = 1,
                adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val pluginName: String? = null,
        @field:WireField(
                tag = 2,
                adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val md5: String? = null,
        @field:WireField(
                tag = 3,
                adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#UINT64"
        )
        val size: Long? = null,
        @field:WireField(
                tag = 4,
                adapter = "com.oplus.nearx.protobuff.wire.ProtoAdapter#STRING"
        )
        val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * Each parameter defaults to the current value, so copy(md5 = "x") changes only md5 and
     * carries over the other fields and the unknown bytes.
     */
    fun copy(
            pluginName: String? = this.pluginName,
            md5: String? = this.md5,
            size: Long? = this.size,
            path: String? = this.path,
            unknownFields: ByteString = this.unknownFields()
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        // Two instances that differ only in unknown bytes are unequal here yet share a hash, which
        // the hashCode contract allows.
        return (other is PluginInfo)
                && unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // The hash is cached in the Message field; unknown fields are not part of it.
        var result = super.hashCode
        // With all four fields null the result stays 0, so that case is never cached and is summed
        // again on each call.
        if (result == 0) {
            result = pluginName?.hashCode() ?: 0
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        // Only non-null fields are printed, so a PluginInfo with just md5 "x" gives
        // PluginInfo{md5=x}.
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                javaClass) {
            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // Tags are read in whatever order they arrive; if a tag repeats, the later value
                // replaces the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = STRING.decode(reader)
                        2 -> md5 = STRING.decode(reader)
                        3 -> size = UINT64.decode(reader)
                        4 -> path = STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginInfo(
                        pluginName,
                        md5,
                        size,
                        path,
                        unknownFields
                )
            }

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                STRING.encodeWithTag(writer, 1, value.pluginName)
                STRING.encodeWithTag(writer, 2, value.md5)
                UINT64.encodeWithTag(writer, 3, value.size)
                STRING.encodeWithTag(writer, 4, value.path)
                // Unknown bytes are written after tag 4, not where they appeared in the input.
                writer.writeBytes(value.unknownFields())
            }

            // Has to match encode field for field, because this length-delimited message is framed
            // by this size when it is nested in another.
            override fun encodedSize(value: PluginInfo) = (STRING.encodedSizeWithTag(1, value.pluginName)
                    + STRING.encodedSizeWithTag(2, value.md5)
                    + UINT64.encodedSizeWithTag(3, value.size)
                    + STRING.encodedSizeWithTag(4, value.path)
                    + value.unknownFields().size)
        }
    }
}
