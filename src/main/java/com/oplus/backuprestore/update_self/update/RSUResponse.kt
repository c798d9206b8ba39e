/*
 * Holds a response made of an optional result status and a list of package items, and converts it
 * to and from protocol buffer bytes through a Wire adapter. Decoding runs through
 * RSUResponseAdapter.decode, which fills a Builder one field at a time and then calls build to
 * produce an immutable message. Encoding and size calculation read the message's fields back in
 * tag order. newBuilder copies a message into a fresh Builder, and redact uses that Builder to
 * produce a copy without unknown fields. The status is its own message type, so
 * ResultStatus.ADAPTER sizes, writes, reads and redacts its bytes.
 */
package com.oplus.backuprestore.update_self.update

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import com.squareup.wire.internal.Internal
import okio.ByteString

/**
 * Tag 1 is the nested status and tag 2 is the repeated items. Fields with any other tag are kept
 * as raw bytes in unknownFields, so they survive a decode followed by a re-encode.
 */
class RSUResponse(

    @field:WireField(
        tag = 1,
        adapter = "com.coloros.phoneclonedownloader.protocol.ResultStatus#ADAPTER",
    )
    private val resultStatus: ResultStatus?,
    items: List<PackageItem>?,
    unknownFields: ByteString?,
) : Message<RSUResponse, RSUResponse.Builder>(ADAPTER, unknownFields) {
    @field:WireField(
        tag = 2,
        adapter = "com.coloros.phoneclonedownloader.protocol.PackageItem#ADAPTER",
        label = WireField.Label.REPEATED,
    )
    /**
     * Stored as an immutable copy, so later changes to the list that was passed in, or to a
     * Builder's list, do not alter this message.
     */
    val items: List<PackageItem> = Internal.immutableCopyOf("items", items) as List<PackageItem>

    fun getResultStatus(): ResultStatus? {
        return resultStatus
    }

    /**
     * The items go to the Builder as a mutable copy, so editing the builder leaves this message's
     * list unchanged.
     */
    public override fun newBuilder(): Builder {
        val builder = Builder()
        builder.setResultStatusInternal(this.resultStatus)
        builder.setItemsInternal(Internal.copyOf("items", this.items))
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
        return unknownFields() == other.unknownFields()
                && Internal.equals(resultStatus, other.resultStatus)
                && items == other.items
    }

    override fun hashCode(): Int {
        // The base class's hashCode field caches the result, and 0 means it has not been computed
        // yet. A hash that itself works out to 0 is therefore recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields().hashCode()
            result = result * HASH_MULTIPLIER + (resultStatus?.hashCode() ?: 0)
            result = result * HASH_MULTIPLIER + items.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val sb = java.lang.StringBuilder()
        if (resultStatus != null) sb.append(", resultStatus=").append(resultStatus)
        if (items.isNotEmpty()) sb.append(", items=").append(items)
        // Each present field is appended with a leading ", ", and the first two characters are
        // then replaced by the prefix. With status S and no items, ", resultStatus=S" becomes
        // "RSUResponse{resultStatus=S}". With nothing set, the result is "RSUResponse{}".
        return sb.replace(0, 2, "RSUResponse{").append('}').toString()
    }

    class Builder : Message.Builder<RSUResponse, Builder>() {
        private var resultStatus: ResultStatus? = null

        fun getResultStatus(): ResultStatus? {
            return resultStatus
        }

        fun setResultStatusInternal(resultStatus: ResultStatus?) {
            this.resultStatus = resultStatus
        }

        fun setResultStatus(resultStatus: ResultStatus?): Builder {
            this.resultStatus = resultStatus
            return this
        }


        private var items = Internal.newMutableList<PackageItem>()

        fun getItems(): MutableList<PackageItem> {
            return items
        }

        fun setItemsInternal(items: MutableList<PackageItem>) {
            this.items = items
        }

        /**
         * Unlike setItemsInternal, this fails on a list that contains a null element. It stores
         * the list itself, not a copy.
         */
        fun setItems(items: MutableList<PackageItem>): Builder {
            Internal.checkElementsNotNull(items)
            this.items = items
            return this
        }

        override fun build(): RSUResponse {
            return RSUResponse(
                resultStatus,
                items,
                super.buildUnknownFields()
            )
        }
    }

    class RSUResponseAdapter : ProtoAdapter<RSUResponse>(FieldEncoding.LENGTH_DELIMITED, RSUResponse::class.java) {
        override fun encodedSize(value: RSUResponse?): Int {
            if (value == null) {
                return 0
            }
            var size = 0
            value.resultStatus?.let {
                size += ResultStatus.ADAPTER.encodedSizeWithTag(
                    1,
                    it
                )
            }
            // Unlike the optional status, the items are always passed to the sizer. The repeated
            // adapter counts one tagged, length-prefixed record per item and nothing for an empty
            // list.
            size += PackageItem.ADAPTER.asRepeated().encodedSizeWithTag(
                2,
                value.items
            )
            size += value.unknownFields().size
            return size
        }

        override fun encode(
            writer: ProtoWriter?,
            value: RSUResponse?
        ) {
            if (value == null) {
                return
            }
            value.resultStatus?.let {
                ResultStatus.ADAPTER.encodeWithTag(
                    writer,
                    1,
                    it
                )
            }
            PackageItem.ADAPTER.asRepeated().encodeWithTag(writer, 2,
                value.items
            )
            // Unknown fields were kept as already-encoded bytes, so they are copied unchanged to
            // the end of the output.
            writer?.writeBytes(value.unknownFields())
        }

        override fun decode(reader: ProtoReader): RSUResponse {
            val builder = Builder()
            val token = reader.beginMessage()
            var tag = reader.nextTag()
            while (tag != -1) {
                when (tag) {
                    1 -> builder.setResultStatus(ResultStatus.ADAPTER.decode(reader))
                    // Each tag 2 record is one item appended to the builder's list, so items keep
                    // their wire order. A repeated tag 1 overwrites the status, so the last one
                    // wins.
                    2 -> builder.getItems().add(PackageItem.ADAPTER.decode(reader))
                    else -> {
                        // An unrecognized tag is read with the raw adapter for its wire encoding
                        // and stored. Reading it this way also moves the reader on to the next
                        // field.
                        val fieldEncoding = reader.peekFieldEncoding()
                        builder.addUnknownField(
                            tag,
                            fieldEncoding,
                            fieldEncoding.rawProtoAdapter().decode(reader)
                        )
                    }
                }
                tag = reader.nextTag()
            }
            reader.endMessage(token)
            return builder.build()
        }

        override fun redact(value: RSUResponse?): RSUResponse? {
            if (value == null) {
                return null
            }
            return value.newBuilder().apply {
                getResultStatus()?.let { setResultStatusInternal(ResultStatus.ADAPTER.redact(it)) }
                // Redacts each item in place in the builder's list. The next step then drops
                // unknown fields, so the redacted copy carries only known fields.
                Internal.redactElements(getItems(), PackageItem.ADAPTER)
                clearUnknownFields()
            }.build()
        }
    }

    companion object {
        /**
         * A single shared adapter that is passed to the Message constructor of every instance.
         */
        val ADAPTER: RSUResponseAdapter = RSUResponseAdapter()

        private const val serialVersionUID: Long = 0

        const val RESULT_STATUS_TAG = 1

        const val ITEMS_TAG = 2

        const val HASH_MULTIPLIER: Int = 37
    }
}
