/*
 * Models a Wire protobuf message with an optional int32 result code in field 1 and an optional
 * string description in field 2, and keeps the bytes of undeclared fields as unknown fields.
 * ADAPTER decodes by setting Builder fields per tag and building at end of input. It encodes by
 * writing each present field followed by the unknown bytes, and encodedSize reports the same
 * total. newBuilder copies an instance back into a Builder for changes, and redact goes through it
 * to drop only the unknown fields. RSUResponse carries one of these in its field 1 through this
 * ADAPTER.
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

class ResultStatus @JvmOverloads constructor(resultCode: Int?, resultDesc: String?, unknownFields: ByteString? = ByteString.EMPTY) : Message<ResultStatus, ResultStatus.Builder>(ADAPTER, unknownFields) {
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    val resultCode: Int? = resultCode

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    val resultDesc: String? = resultDesc
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.resultCode = resultCode
        builder.resultDesc = resultDesc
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
        // Internal.equals counts two nulls as equal, so an absent resultCode matches another
        // absent one but not 0.
        return (unknownFields() == other.unknownFields() && Internal.equals(resultCode, other.resultCode) && Internal.equals(resultDesc, other.resultDesc))
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            // The code is used directly as its own hash, so an absent code and a code of 0 both
            // add 0. They hash alike even though equals tells them apart. With unknown-field hash
            // 0, code 5 and no description, the result is 5*37 + 0 = 185.
            result = unknownFields().hashCode() * 37 + (resultCode ?: 0)
            result = result * 37 + (resultDesc?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        resultCode?.let {
            builder.append(", resultCode=")
            builder.append(resultCode)
        }
        resultDesc?.let {
            builder.append(", resultDesc=")
            builder.append(resultDesc)
        }
        // This uses the same trick as RSUResponse: the first ", " is replaced by the prefix. With
        // both fields null the buffer is empty, and the result is "ResultStatus{}".
        return builder.replace(0, 2, "ResultStatus{").append('}').toString()
    }

    class Builder : Message.Builder<ResultStatus, Builder>() {
        var resultCode: Int? = null

        var resultDesc: String? = null
        /**
         * Sets the value for resultCode. Will be assigned to the constructed message.
         */
        fun setResultCode(resultCode: Int?): Builder {
            this.resultCode = resultCode
            return this
        }

        /**
         * Sets the value for resultDesc. Will be assigned to the constructed message.
         */
        fun setResultDesc(resultDesc: String?): Builder {
            this.resultDesc = resultDesc
            return this
        }

        override fun build(): ResultStatus {
            return ResultStatus(resultCode, resultDesc, buildUnknownFields())
        }
    }

    companion object {
        const val HASH_MULTIPLIER: Int = 37
        const val TAG_RESULTCODE: Int = 1
        const val TAG_RESULTDESC: Int = 2
        val ADAPTER: ProtoAdapter<ResultStatus> = object : ProtoAdapter<ResultStatus>(
            FieldEncoding.LENGTH_DELIMITED, ResultStatus::class.java
        ) {
            override fun encodedSize(value: ResultStatus?): Int {
                // Every term is guarded, so a null value or a message with no fields and no
                // unknown bytes sizes to 0.
                return (if (value != null && value.resultCode != null) ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode) else 0) + (if (value != null && value.resultDesc != null) ProtoAdapter.STRING.encodedSizeWithTag(
                    2,
                    value.resultDesc) else 0) + (value?.unknownFields()?.size ?: 0)
            }
            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter?, value: ResultStatus?) {
                // Absent fields are written as nothing, so decoding the bytes gives null back
                // rather than 0 or an empty string.
                if (value != null && value.resultCode != null) {
                    ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode)
                }
                if (value != null && value.resultDesc != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.resultDesc)
                }
                writer?.writeBytes(value?.unknownFields())
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): ResultStatus {
                val builder = Builder()
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> {
                            reader.endMessage(token)
                            return builder.build()
                        }

                        // If tag 1 or tag 2 appears more than once, each setter call overwrites
                        // the last, so the final occurrence on the wire is kept.
                        1 -> builder.setResultCode(ProtoAdapter.INT32.decode(reader))
                        2 -> builder.setResultDesc(ProtoAdapter.STRING.decode(reader))
                        else -> {
                            // Fields this message doesn't declare are kept as unknown fields
                            val fieldEncoding = reader.peekFieldEncoding()
                            val fieldValue = fieldEncoding.rawProtoAdapter().decode(reader)
                            builder.addUnknownField(tag, fieldEncoding, fieldValue)
                        }
                    }
                }
            }

            override fun redact(value: ResultStatus?): ResultStatus? {
                // No declared field is redacted here, so only the unknown fields are removed. A
                // null input gives null.
                val builder = value?.newBuilder()
                builder?.clearUnknownFields()
                return builder?.build()
            }
        }
        private const val serialVersionUID: Long = 0
    }
}
