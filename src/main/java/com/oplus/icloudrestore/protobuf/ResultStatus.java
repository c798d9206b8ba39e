/*
 * Defines a protobuf message with an optional 32-bit result code (field 1) and an optional text
 * description (field 2), using the Wire runtime. Messages are immutable. The nested Builder
 * collects values, and build() copies them, along with any unknown fields, into a new message. The
 * nested adapter converts between the message and its wire form. decode reads tags into a Builder.
 * encode and encodedSize cover only non-null fields, followed by the preserved unknown fields.
 * redact drops those unknown fields.
 */
package com.oplus.icloudrestore.protobuf;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ResultStatus extends Message<ResultStatus, ResultStatus.Builder> {
    /**
     * One shared adapter is handed to the superclass by every instance, and encoding, decoding and
     * redaction all go through it.
     */
    public static final ProtoAdapter<ResultStatus> ADAPTER = new ProtoAdapter_ResultStatus();
    private static final long serialVersionUID = 0;
    /**
     * Either field may be null, meaning it was absent on the wire; encode, encodedSize and
     * toString all skip null fields.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer resultCode;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String resultDesc;

    public ResultStatus(Integer resultCode, String resultDesc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    @Override
    public ResultStatus.Builder newBuilder() {
        ResultStatus.Builder builder = new ResultStatus.Builder();
        builder.resultCode = this.resultCode;
        builder.resultDesc = this.resultDesc;
        // Unknown fields are carried over so a builder round trip keeps data from tags this class
        // does not declare.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ResultStatus)) {
            return false;
        } else {
            ResultStatus o = (ResultStatus)other;
            // Unknown fields take part in equality, so two messages with the same code and
            // description but different unrecognized data are not equal.
            if (!this.unknownFields().equals(o.unknownFields())) {
                return false;
            } else {
                return Internal.equals(this.resultCode, o.resultCode) && Internal.equals(this.resultDesc, o.resultDesc);
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, where 0 means not yet computed, so a real
        // hash of 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies the running value by 37 before adding the next field's hash,
            // and a null field adds 0.
            result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
            result = result * 37 + (this.resultDesc != null ? this.resultDesc.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.resultCode != null) {
            builder.append(", resultCode=").append(this.resultCode);
        }

        if (this.resultDesc != null) {
            builder.append(", resultDesc=").append(this.resultDesc);
        }

        // Every appended part starts with ", ", so replacing the first two characters swaps that
        // leading separator for the class prefix. Code 5 with no description gives
        // ResultStatus{resultCode=5}. With both fields null the builder is empty and the result is
        // ResultStatus{}.
        return builder.replace(0, 2, "ResultStatus{").append('}').toString();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ResultStatus, ResultStatus.Builder> {
        public Integer resultCode;
        public String resultDesc;

        public Builder() {
        }

        public ResultStatus.Builder setResultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public ResultStatus.Builder setResultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
            return this;
        }

        @Override
        public ResultStatus build() {
            return new ResultStatus(this.resultCode, this.resultDesc, super.buildUnknownFields());
        }
    }

    public static final class ProtoAdapter_ResultStatus extends ProtoAdapter<ResultStatus> {
        public ProtoAdapter_ResultStatus() {
            super(FieldEncoding.LENGTH_DELIMITED, ResultStatus.class);
        }

        @Override
        public int encodedSize(ResultStatus value) {
            // This must match what encode writes: the tagged size of each non-null field plus the
            // raw byte length of the unknown fields.
            return (value.resultCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode) : 0) + (value.resultDesc != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.resultDesc) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ResultStatus value) throws IOException {
            if (value.resultCode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode);
            }

            if (value.resultDesc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.resultDesc);
            }

            // Unknown fields are written last, as the raw bytes that were collected.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ResultStatus decode(ProtoReader reader) throws IOException {
            ResultStatus.Builder builder = new ResultStatus.Builder();
            // The token from beginMessage must be passed to endMessage after the loop so the
            // reader returns to the enclosing message's bounds.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the bytes of the current message are used up.
                if (tag == -1) {
                    break;
                }

                switch (tag) {
                    case 1:
                        builder.setResultCode(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setResultDesc(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the encoding the reader reports and
                        // stored on the builder, so re-encoding writes it back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ResultStatus redact(ResultStatus value) {
            // Redaction keeps both declared fields as they are and only strips unknown fields.
            ResultStatus.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
