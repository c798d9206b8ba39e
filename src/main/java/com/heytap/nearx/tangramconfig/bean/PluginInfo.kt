/*
 * Describes a plugin entry (name, md5, size, path) as a protobuf message that can be serialized,
 * parsed and compared by value. The companion ADAPTER does all byte conversion and is also handed
 * to the Message base class, so encode, decode and size checks go through one object. decode keeps
 * tags it does not recognize as raw bytes and encode writes them back, so a parse and re-encode
 * round trip keeps fields this class does not model. redact and copy both build new instances, and
 * instances are never changed after construction.
 */
package com.heytap.nearx.tangramconfig.bean

import com.heytap.nearx.protobuff.wire.FieldEncoding
import com.heytap.nearx.protobuff.wire.Message
import com.heytap.nearx.protobuff.wire.ProtoAdapter
import com.heytap.nearx.protobuff.wire.ProtoReader
import com.heytap.nearx.protobuff.wire.ProtoWriter
import com.heytap.nearx.protobuff.wire.WireField
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every field is nullable, and a field absent from the input stays null after decode; size is read
 * through UINT64 into a signed Long.
 */
class PluginInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val pluginName: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val md5: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#UINT64"
    )
    val size: Long? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.heytap.nearx.protobuff.wire.ProtoAdapter#STRING"
    )
    val path: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PluginInfo, Nothing>(ADAPTER, unknownFields) {

    /**
     * Each parameter defaults to the current value, so copy(md5 = "x") keeps the other fields and
     * the unknown-field bytes.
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
        if (other !is PluginInfo) return false
        // unknownFields takes part in equality, so two messages with the same four fields but
        // different unknown bytes are not equal.
        return unknownFields() == other.unknownFields()
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, and 0 means "not yet computed"; with
        // all four fields null the result is 0, so it is recomputed on every call. Otherwise the
        // result is ((h1*37+h2)*37+h3)*37+h4 over the field hashes, where a null field hashes to
        // 0.
        var result = hashCode
        if (result == 0) {
            result = pluginName.hashCode()
            result = result * 37 + md5.hashCode()
            result = result * 37 + size.hashCode()
            result = result * 37 + path.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(
            separator = ", ",
            prefix = "PluginInfo{",
            postfix = "}"
        )
    }

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * The builder type is Nothing and calling this always throws, so copy is the way to derive a
     * changed instance.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        // JvmField exposes this as a static field to Java callers, and the class constructor
        // passes it to Message.
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> =
            object : ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                javaClass
            ) {
                // The total is the sum of each field's tagged size plus the raw unknown bytes, and
                // it has to match exactly what encode writes.
                override fun encodedSize(value: PluginInfo): Int = ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5) +
                    ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.path) +
                    value.unknownFields().size

                // Known fields are written in tag order 1 to 4, and then the saved unknown bytes
                // are appended unchanged.
                override fun encode(writer: ProtoWriter, value: PluginInfo) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                    ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                    writer.writeBytes(value.unknownFields())
                }

                override fun decode(reader: ProtoReader): PluginInfo {
                    var pluginName: String? = null
                    var md5: String? = null
                    var size: Long? = null
                    var path: String? = null
                    // If a tag appears more than once, the last value read wins because each
                    // branch simply reassigns; any other tag is collected into the returned
                    // unknown-field bytes.
                    val unknownFields = reader.forEachTag { tag ->
                        when (tag) {
                            1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                            2 -> md5 = ProtoAdapter.STRING.decode(reader)
                            3 -> size = ProtoAdapter.UINT64.decode(reader)
                            4 -> path = ProtoAdapter.STRING.decode(reader)
                            else -> reader.readUnknownField(tag)
                        }
                    }
                    return PluginInfo(
                        pluginName = pluginName,
                        md5 = md5,
                        size = size,
                        path = path,
                        unknownFields = unknownFields
                    )
                }

                // Only the unknown bytes are dropped; the four known fields are kept as they are.
                override fun redact(value: PluginInfo): PluginInfo = value.copy(
                    unknownFields = ByteString.EMPTY
                )
            }
    }
}
