/*
 * Defines an immutable protobuf message with an optional ResultStatus at tag 1 and a repeated
 * PackageItem list at tag 2, together with its Wire adapter and builder. decode fills a builder
 * and appends one PackageItem for each tag-2 record in the order read. build() then hands that
 * list to the constructor, which stores it through Internal.immutableCopyOf. Nested values are
 * encoded and decoded by the ResultStatus and PackageItem adapters, so this class only frames them
 * with tags and keeps any unknown bytes.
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
import java.util.List;

import okio.ByteString;

public final class RSUResponse extends Message<RSUResponse, RSUResponse.RSUResponseBuilder> {
    public static final ProtoAdapter<RSUResponse> ADAPTER = new RSUResponseAdapter();
    private static final long serialVersionUID = 0;
    @WireField(
            adapter = "com.oplus.phoneclonedownloader.protocol.ResultStatus#ADAPTER",
            tag = 1
    )
    public final ResultStatus resultStatus;
    /**
     * An empty list means no tag-2 records: toString omits it and the repeated adapter writes
     * nothing for it.
     */
    @WireField(
            adapter = "com.oplus.phoneclonedownloader.protocol.PackageItem#ADAPTER",
            label = WireField.Label.REPEATED,
            tag = 2
    )
    public final List<PackageItem> items;

    public RSUResponse(ResultStatus resultStatus, List<PackageItem> items, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultStatus = resultStatus;
        this.items = Internal.immutableCopyOf("items", items);
    }

    @Override
    public RSUResponse.RSUResponseBuilder newBuilder() {
        // Status, items and unknown bytes are all carried over, so build() on an unchanged builder
        // gives an equal message.
        RSUResponse.RSUResponseBuilder builder = new RSUResponse.RSUResponseBuilder();
        builder.resultStatus = this.resultStatus;
        builder.items = Internal.copyOf("items", this.items);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RSUResponse)) {
            return false;
        } else {
            RSUResponse o = (RSUResponse) other;
            // items is compared with List.equals, so both element order and each PackageItem's
            // equals decide the result.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.resultStatus, o.resultStatus) && this.items.equals(o.items);
        }
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.resultStatus != null ? this.resultStatus.hashCode() : 0);
            // The list's hash depends on element order, so reordered items usually hash
            // differently.
            result = result * 37 + this.items.hashCode();
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.resultStatus != null) {
            builder.append(", resultStatus=").append(this.resultStatus);
        }

        // For example, with a status set and no items, the output is
        // "RSUResponse{resultStatus=...}".
        if (!this.items.isEmpty()) {
            builder.append(", items=").append(this.items);
        }

        return builder.replace(0, 2, "RSUResponse{").append('}').toString();
    }

    public static final class RSUResponseAdapter extends ProtoAdapter<RSUResponse> {
        public RSUResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RSUResponse.class);
        }

        @Override
        public int encodedSize(RSUResponse value) {
            // asRepeated counts one tagged entry per element, so an empty list adds 0.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0) + PackageItem.ADAPTER.asRepeated().encodedSizeWithTag(2, value.items) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RSUResponse value) throws IOException {
            if (value.resultStatus != null) {
                ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
            }

            // Each element is written with its own tag 2 in list order, after the status and
            // before the unknown bytes.
            PackageItem.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.items);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RSUResponse decode(ProtoReader reader) throws IOException {
            RSUResponse.RSUResponseBuilder builder = new RSUResponse.RSUResponseBuilder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.setResultStatus(ResultStatus.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // Each tag-2 record appends one element, so the list order follows the
                        // byte order. Tag 1, by contrast, keeps only its last occurrence.
                        builder.items.add(PackageItem.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public RSUResponse redact(RSUResponse value) {
            RSUResponse.RSUResponseBuilder builder = value.newBuilder();
            if (builder.resultStatus != null) {
                // The nested status is redacted through its own adapter rather than kept as-is.
                builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            }

            // Each element of builder.items is redacted in place before the unknown bytes are
            // cleared.
            Internal.redactElements(builder.items, PackageItem.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class RSUResponseBuilder extends Builder<RSUResponse, RSUResponse.RSUResponseBuilder> {
        public ResultStatus resultStatus;
        /**
         * The list starts out mutable so that decode can append to it. There is no setter for
         * items, so callers add to or replace this field directly.
         */
        public List<PackageItem> items = Internal.newMutableList();

        @Override
        public RSUResponse build() {
            return new RSUResponse(this.resultStatus, this.items, this.buildUnknownFields());
        }

        public RSUResponse.RSUResponseBuilder setResultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }
    }
}
