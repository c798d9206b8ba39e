/*
 * Holds an optional integer result code and an optional text description, and converts them to and
 * from protocol buffer bytes through a Wire adapter. ResultStatusAdapter.decode fills a Builder
 * from a reader and then calls build. encodedSize and encode walk the two fields in tag order and
 * then append any preserved unknown-field bytes. newBuilder copies a message back into a Builder,
 * and redact uses that Builder to produce a copy stripped of unknown fields. RSUResponse uses the
 * same adapter for its nested status field.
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
 * JvmOverloads lets Java callers leave out unknownFields, which then defaults to empty bytes.
 */
class ResultStatus @JvmOverloads constructor(
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
    )
    private val resultCode: Int?,
    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
    )
    private val resultDesc: String?,
    unknownFields: ByteString? = ByteString.EMPTY,
) : Message<ResultStatus, ResultStatus.Builder>(ADAPTER, unknownFields) {
    fun getResultCode(): Int? {
        return resultCode
    }

    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.setResultCodeInternal(this.resultCode)
        builder.setResultDescInternal(this.resultDesc)
        builder.addUnknownFields(unknownFields())
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is ResultStatus) {
            return false
        }
        // Two statuses are equal only when the code, the description and the preserved unknown
        // bytes all match. A null code equals only another null code.
        return unknownFields() == other.unknownFields()
                && Internal.equals(resultCode, other.resultCode)
                && Internal.equals(resultDesc, other.resultDesc)
    }

    fun getResultDesc(): String? {
        return resultDesc
    }

    override fun hashCode(): Int {
        // Cached in the base class field under the same rule that 0 means not yet computed. The
        // fold is (unknown * 37 + code) * 37 + desc, with 0 used for a missing field.
        var result = hashCode
        if (result == 0) {
            result = unknownFields().hashCode()
            result = result * HASH_MULTIPLIER + (resultCode?.hashCode() ?: 0)
            result = result * HASH_MULTIPLIER + (resultDesc?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val sb = java.lang.StringBuilder()
        if (resultCode != null) sb.append(", resultCode=").append(resultCode)
        if (resultDesc != null) sb.append(", resultDesc=").append(resultDesc)
        // With code 5 and no description the builder holds ", resultCode=5", which becomes
        // "ResultStatus{resultCode=5}".
        return sb.replace(0, 2, "ResultStatus{").append('}').toString()
    }

    class Builder : Message.Builder<ResultStatus, Builder>() {
        private var resultCode: Int? = null

        private var resultDesc: String? = null

        fun getResultCode(): Int? {
            return resultCode
        }

        fun setResultCodeInternal(resultCode: Int?) {
            this.resultCode = resultCode
        }

        fun setResultCode(resultCode: Int?): Builder {
            this.resultCode = resultCode
            return this
        }

        fun getResultDesc(): String? {
            return resultDesc
        }

        fun setResultDescInternal(resultDesc: String?) {
            this.resultDesc = resultDesc
        }

        fun setResultDesc(resultDesc: String?): Builder {
            this.resultDesc = resultDesc
            return this
        }

        override fun build(): ResultStatus {
            return ResultStatus(
                resultCode,
                resultDesc,
                super.buildUnknownFields()
            )
        }
    }

    class ResultStatusAdapter : ProtoAdapter<ResultStatus>(FieldEncoding.LENGTH_DELIMITED, ResultStatus::class.java) {
        /**
         * A missing field adds nothing. For code 5 and description "ok", tag 1 takes 2 bytes (one
         * key byte and one varint byte) and tag 2 takes 4 (key, length and two characters), so the
         * total is 6 plus any unknown bytes. Under protobuf int32 encoding, a negative code takes
         * ten value bytes.
         */
        override fun encodedSize(value: ResultStatus?): Int {
            var size = 0
            value?.let {
                value.resultCode?.let {
                    size += ProtoAdapter.INT32.encodedSizeWithTag(
                        1,
                        it
                    )
                }
            }
            value?.let {
                value.resultDesc?.let {
                    size += ProtoAdapter.STRING.encodedSizeWithTag(
                        2,
                        it
                    )
                }
            }
            value?.let {
                size += it.unknownFields().size
            }
            return size
        }

        override fun encode(
            writer: ProtoWriter?,
            value: ResultStatus?
        ) {
            // Writes tag 1 before tag 2, matching the order encodedSize counts them in, and then
            // the preserved unknown bytes.
            value?.let {
                value.resultCode?.let {
                    ProtoAdapter.INT32.encodeWithTag(writer, 1,
                        it
                    )
                }
            }
            value?.let {
                value.resultDesc?.let {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2,
                        it
                    )
                }
            }
            writer?.writeBytes(value?.unknownFields())
        }

        override fun decode(reader: ProtoReader): ResultStatus {
            val builder = Builder()
            val token = reader.beginMessage()
            var tag = reader.nextTag()
            while (tag != -1) {
                when (tag) {
                    // A field that appears more than once keeps its last value, because each
                    // occurrence calls the setter again.
                    1 -> builder.setResultCode(
                        ProtoAdapter.INT32.decode(reader)
                    )
                    2 -> builder.setResultDesc(
                        ProtoAdapter.STRING.decode(reader)
                    )
                    else -> {
                        // Unknown tags are decoded by their wire encoding and kept, so fields that
                        // this class does not define survive a decode followed by a re-encode.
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
            // Closes the length-delimited region that beginMessage opened; it must receive the
            // token that beginMessage returned.
            reader.endMessage(token)
            return builder.build()
        }

        override fun redact(value: ResultStatus?): ResultStatus? {
            // Neither known field is changed; only the unknown bytes are cleared. A null input
            // gives null.
            return value?.newBuilder()?.apply {
                clearUnknownFields()
            }?.build()
        }
    }

    companion object {
        /**
         * A shared adapter that is passed to the Message constructor and that RSUResponse also
         * uses to size, write, read and redact nested statuses.
         */
        val ADAPTER: ResultStatusAdapter = ResultStatusAdapter()

        private const val serialVersionUID: Long = 0

        const val RESULT_CODE_TAG = 1

        const val RESULT_DESC_TAG = 2

        const val HASH_MULTIPLIER: Int = 37
    }
}
