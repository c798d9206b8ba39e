/*
 * Models a Wire protobuf message with an optional ResultStatus in field 1 and a repeated
 * PackageItem list in field 2, and keeps the bytes of any fields it does not declare as unknown
 * fields. The companion ADAPTER turns bytes into an instance by filling a Builder tag by tag and
 * then calling build. It turns an instance back into bytes through encodedSize and encode.
 * newBuilder copies an instance into a Builder so it can be changed and rebuilt, and redact uses
 * that path to strip unknown fields and redact nested values.
 */
package com.oplus.backuprestore.domestic.update_self.update

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import com.squareup.wire.internal.Internal
import okio.ByteString
import java.io.IOException

class RSUResponse(resultStatus: ResultStatus?, items: List<PackageItem>?, unknownFields: ByteString?) : Message<RSUResponse, RSUResponse.Builder>(ADAPTER, unknownFields) {
    @WireField(adapter = "com.coloros.phoneclonedownloader.protocol.ResultStatus#ADAPTER", tag = 1)
    val resultStatus: ResultStatus? = resultStatus

    @WireField(adapter = "com.coloros.phoneclonedownloader.protocol.PackageItem#ADAPTER", label = WireField.Label.REPEATED, tag = 2)
    val items: List<PackageItem> = Internal.immutableCopyOf("items", items)
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.resultStatus = resultStatus
        // The Builder gets a mutable copy, so adding to builder.items leaves this message's list
        // untouched.
        builder.items = Internal.copyOf("items", items)
        builder.addUnknownFields(unknownFields())
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is RSUResponse) {
            return false
        }
        // Internal.equals lets two absent resultStatus values match. Items are compared as lists,
        // so the same elements in a different order are not equal.
        return (unknownFields() == other.unknownFields() && Internal.equals(resultStatus, other.resultStatus) && items == other.items)
    }

    override fun hashCode(): Int {
        // The cached value 0 means "not computed yet", so a message whose hash really comes out as
        // 0 is recomputed on every call. With unknown-field hash U and no resultStatus, the result
        // is (U*37 + 0)*37 + items.hashCode().
        var result = hashCode
        if (result == 0) {
            result = unknownFields().hashCode() * 37 + (resultStatus?.hashCode() ?: 0)
            result = result * 37 + items.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        resultStatus?.let {
            builder.append(", resultStatus=")
            builder.append(resultStatus)
        }
        if (items.isNotEmpty()) {
            builder.append(", items=")
            builder.append(items)
        }
        // Each present part starts with ", ", and replace(0, 2, ...) swaps the first ", " for the
        // prefix. When resultStatus is null and items is empty, the buffer is empty, end is
        // clamped to 0, and the result is "RSUResponse{}".
        return builder.replace(0, 2, "RSUResponse{").append('}').toString()
    }

    class Builder : Message.Builder<RSUResponse, Builder>() {
        var resultStatus: ResultStatus? = null

        var items: MutableList<PackageItem> = Internal.newMutableList()
        @JvmName("setResultStatus")
        fun setResultStatus(resultStatus: ResultStatus?): Builder {
            this.resultStatus = resultStatus
            return this
        }

        @JvmName("setItems")
        fun setItems(items: MutableList<PackageItem>): Builder {
            // This throws if any element is null. The list is then kept by reference, so the
            // caller's later edits to it are seen by build.
            Internal.checkElementsNotNull(items)
            this.items = items
            return this
        }

        override fun build(): RSUResponse {
            return RSUResponse(
                resultStatus = resultStatus,
                items = items,
                unknownFields = buildUnknownFields())
        }
    }

    companion object {
        const val HASH_MULTIPLIER: Int = 37
        const val TAG_RESULTSTATUS: Int = 1
        const val TAG_ITEMS: Int = 2
        val ADAPTER: ProtoAdapter<RSUResponse> = object : ProtoAdapter<RSUResponse>(
            FieldEncoding.LENGTH_DELIMITED, RSUResponse::class.java
        ) {
            override fun encodedSize(value: RSUResponse?): Int {
                if (value == null) {
                    return 0
                }
                // A missing resultStatus adds nothing, and an empty items list adds 0 through the
                // repeated adapter. The raw unknown bytes are counted so the total matches exactly
                // what encode writes.
                return (if (value.resultStatus != null) ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) else 0) + PackageItem.ADAPTER.asRepeated().encodedSizeWithTag(
                    2, value.items) + value.unknownFields().size
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter?, value: RSUResponse?) {
                if (value == null) {
                    return
                }
                if (value.resultStatus != null) {
                    ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus)
                }
                // Each item is written as its own tag-2 entry, after field 1. The unknown bytes
                // are written last, unchanged.
                PackageItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.items)
                writer?.writeBytes(value.unknownFields())
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): RSUResponse {
                val builder = Builder()
                val token = reader.beginMessage()
                while (true) {
                    // nextTag returns -1 once this message's bytes are used up. endMessage(token)
                    // then closes the scope that beginMessage opened, before the message is built.
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return builder.build()
                        }

                        1 -> builder.setResultStatus(ResultStatus.ADAPTER.decode(reader))
                        // Each tag-2 entry appends one item, so the list keeps wire order. A
                        // repeated tag 1 replaces the earlier status, so the last one wins.
                        2 -> builder.items.add(PackageItem.ADAPTER.decode(reader))
                        else -> {
                            // Fields this message doesn't declare are kept as unknown fields
                            val fieldEncoding = reader.peekFieldEncoding()
                            // The value is decoded by its wire encoding alone, which is enough for
                            // addUnknownField to re-emit it later.
                            val fieldValue = fieldEncoding.rawProtoAdapter().decode(reader)
                            builder.addUnknownField(tag, fieldEncoding, fieldValue)
                        }
                    }
                }
            }

            override fun redact(value: RSUResponse?): RSUResponse? {
                if (value == null) {
                    return null
                }
                // Redaction works on a builder copy, so the original message stays unchanged.
                val builder = value.newBuilder()
                if (builder.resultStatus != null) {
                    builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus)
                }
                // Each item in the builder's copied list is replaced by its redacted form from
                // PackageItem.ADAPTER.
                Internal.redactElements(builder.items, PackageItem.ADAPTER)
                builder.clearUnknownFields()
                return builder.build()
            }
        }
        private const val serialVersionUID: Long = 0
    }
}
