/*
 * Defines an immutable protobuf message with twelve optional scalar fields, tags 1 to 12, together
 * with its Wire adapter and builder. Instances come from the builder's build() or from
 * RSURequestAdapter.decode, which fills a builder one tag at a time. encode and encodedSize walk
 * the same fields in tag order, skip nulls, and then append the raw unknown bytes so that
 * unrecognised tags survive a round trip. newBuilder turns a message back into a builder for
 * editing, and equals, hashCode and toString all treat a null field as absent.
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

public final class RSURequest extends Message<RSURequest, RSURequest.RSURequestBuilder> {
    /**
     * One adapter instance is shared by every message of this type, and the constructor hands it
     * to the Message base class.
     */
    public static final ProtoAdapter<RSURequest> ADAPTER = new RSURequestAdapter();
    private static final long serialVersionUID = 0;
    /**
     * A field's tag is its identity on the wire. encode, encodedSize and decode each hard-code the
     * same numbers as these annotations, so a tag change must be made in all four places together.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String imei;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 2
    )
    public final String otaVersion;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String productName;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String colorOSVersion;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 5
    )
    public final String androidVersion;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 6
    )
    public final String romVersion;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 7
    )
    public final String versionCode;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 8
    )
    public final String packageName;
    /**
     * mode and type are INT32 varints. Under the protobuf standard, a small non-negative value
     * takes one byte but a negative value takes ten.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 9
    )
    public final Integer mode;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 10
    )
    public final Integer type;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 11
    )
    public final String language;
    /**
     * time is written as an INT64 varint exactly as set; this class converts no units.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 12
    )
    public final Long time;

    /**
     * The constructor checks no argument, so any field may be null, which means absent.
     * unknownFields holds the raw bytes of tags this class does not model, and the base class
     * keeps them for re-encoding.
     */
    public RSURequest(String imei, String otaVersion, String productName, String colorOSVersion, String androidVersion, String romVersion, String versionCode, String packageName, Integer mode, Integer type, String language, Long time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imei = imei;
        this.otaVersion = otaVersion;
        this.productName = productName;
        this.colorOSVersion = colorOSVersion;
        this.androidVersion = androidVersion;
        this.romVersion = romVersion;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.mode = mode;
        this.type = type;
        this.language = language;
        this.time = time;
    }

    @Override
    public RSURequest.RSURequestBuilder newBuilder() {
        // Every named field and the unknown bytes are copied, so build() on an unchanged builder
        // gives a message equal to this one.
        RSURequest.RSURequestBuilder builder = new RSURequest.RSURequestBuilder();
        builder.imei = this.imei;
        builder.otaVersion = this.otaVersion;
        builder.productName = this.productName;
        builder.colorOSVersion = this.colorOSVersion;
        builder.androidVersion = this.androidVersion;
        builder.romVersion = this.romVersion;
        builder.versionCode = this.versionCode;
        builder.packageName = this.packageName;
        builder.mode = this.mode;
        builder.type = this.type;
        builder.language = this.language;
        builder.time = this.time;
        // Without this step, an edit-and-rebuild would lose tags that decode read but that this
        // class does not name.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof RSURequest)) {
            return false;
        } else {
            RSURequest o = (RSURequest) other;
            // Unknown bytes are compared first, so two messages with identical named fields but
            // different unknown bytes are unequal. Internal.equals counts two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.imei, o.imei) && Internal.equals(this.otaVersion, o.otaVersion) && Internal.equals(this.productName, o.productName) && Internal.equals(this.colorOSVersion, o.colorOSVersion) && Internal.equals(this.androidVersion, o.androidVersion) && Internal.equals(this.romVersion, o.romVersion) && Internal.equals(this.versionCode, o.versionCode) && Internal.equals(this.packageName, o.packageName) && Internal.equals(this.mode, o.mode) && Internal.equals(this.type, o.type) && Internal.equals(this.language, o.language) && Internal.equals(this.time, o.time);
        }
    }

    @Override
    public int hashCode() {
        // hashCode is the cache field inherited from Message, and 0 means not yet computed. A hash
        // that really is 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            // The hash starts from the unknown-bytes hash h0, then multiplies by 37 and adds each
            // field's hash (0 for null) in tag order. For example, with only imei set and hashing
            // to 5, the result is (h0*37+5)*37^11, wrapping as an int.
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.imei != null ? this.imei.hashCode() : 0);
            result = result * 37 + (this.otaVersion != null ? this.otaVersion.hashCode() : 0);
            result = result * 37 + (this.productName != null ? this.productName.hashCode() : 0);
            result = result * 37 + (this.colorOSVersion != null ? this.colorOSVersion.hashCode() : 0);
            result = result * 37 + (this.androidVersion != null ? this.androidVersion.hashCode() : 0);
            result = result * 37 + (this.romVersion != null ? this.romVersion.hashCode() : 0);
            result = result * 37 + (this.versionCode != null ? this.versionCode.hashCode() : 0);
            result = result * 37 + (this.packageName != null ? this.packageName.hashCode() : 0);
            result = result * 37 + (this.mode != null ? this.mode.hashCode() : 0);
            result = result * 37 + (this.type != null ? this.type.hashCode() : 0);
            result = result * 37 + (this.language != null ? this.language.hashCode() : 0);
            result = result * 37 + (this.time != null ? this.time.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        // Each non-null field is appended with a leading ", ", and replace(0, 2, ...) then swaps
        // the first separator for the prefix. For example, otaVersion "A" and mode 3 give ",
        // otaVersion=A, mode=3", which becomes "RSURequest{otaVersion=A, mode=3}". If every field
        // is null the buffer is empty, the end index clamps to 0, and the result is
        // "RSURequest{}".
        StringBuilder builder = new StringBuilder();
        if (this.imei != null) {
            builder.append(", imei=").append(this.imei);
        }

        if (this.otaVersion != null) {
            builder.append(", otaVersion=").append(this.otaVersion);
        }

        if (this.productName != null) {
            builder.append(", productName=").append(this.productName);
        }

        if (this.colorOSVersion != null) {
            builder.append(", colorOSVersion=").append(this.colorOSVersion);
        }

        if (this.androidVersion != null) {
            builder.append(", androidVersion=").append(this.androidVersion);
        }

        if (this.romVersion != null) {
            builder.append(", romVersion=").append(this.romVersion);
        }

        if (this.versionCode != null) {
            builder.append(", versionCode=").append(this.versionCode);
        }

        if (this.packageName != null) {
            builder.append(", packageName=").append(this.packageName);
        }

        if (this.mode != null) {
            builder.append(", mode=").append(this.mode);
        }

        if (this.type != null) {
            builder.append(", type=").append(this.type);
        }

        if (this.language != null) {
            builder.append(", language=").append(this.language);
        }

        if (this.time != null) {
            builder.append(", time=").append(this.time);
        }

        return builder.replace(0, 2, "RSURequest{").append('}').toString();
    }

    /**
     * LENGTH_DELIMITED tells Wire to write this message as a length-prefixed block when it is
     * nested inside another message.
     */
    public static final class RSURequestAdapter extends ProtoAdapter<RSURequest> {
        public RSURequestAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, RSURequest.class);
        }

        @Override
        public int encodedSize(RSURequest value) {
            // The size is the tagged size of each non-null field plus the raw unknown bytes. It
            // must count exactly what encode writes, because the length prefix of an embedded
            // message is taken from this number.
            return (value.imei != null ? STRING.encodedSizeWithTag(1, value.imei) : 0) + (value.otaVersion != null ? STRING.encodedSizeWithTag(2, value.otaVersion) : 0) + (value.productName != null ? STRING.encodedSizeWithTag(3, value.productName) : 0) + (value.colorOSVersion != null ? STRING.encodedSizeWithTag(4, value.colorOSVersion) : 0) + (value.androidVersion != null ? STRING.encodedSizeWithTag(5, value.androidVersion) : 0) + (value.romVersion != null ? STRING.encodedSizeWithTag(6, value.romVersion) : 0) + (value.versionCode != null ? STRING.encodedSizeWithTag(7, value.versionCode) : 0) + (value.packageName != null ? STRING.encodedSizeWithTag(8, value.packageName) : 0) + (value.mode != null ? INT32.encodedSizeWithTag(9, value.mode) : 0) + (value.type != null ? INT32.encodedSizeWithTag(10, value.type) : 0) + (value.language != null ? STRING.encodedSizeWithTag(11, value.language) : 0) + (value.time != null ? INT64.encodedSizeWithTag(12, value.time) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RSURequest value) throws IOException {
            // Fields go out in ascending tag order, and null fields are skipped so that absent
            // fields cost no bytes.
            if (value.imei != null) {
                STRING.encodeWithTag(writer, 1, value.imei);
            }

            if (value.otaVersion != null) {
                STRING.encodeWithTag(writer, 2, value.otaVersion);
            }

            if (value.productName != null) {
                STRING.encodeWithTag(writer, 3, value.productName);
            }

            if (value.colorOSVersion != null) {
                STRING.encodeWithTag(writer, 4, value.colorOSVersion);
            }

            if (value.androidVersion != null) {
                STRING.encodeWithTag(writer, 5, value.androidVersion);
            }

            if (value.romVersion != null) {
                STRING.encodeWithTag(writer, 6, value.romVersion);
            }

            if (value.versionCode != null) {
                STRING.encodeWithTag(writer, 7, value.versionCode);
            }

            if (value.packageName != null) {
                STRING.encodeWithTag(writer, 8, value.packageName);
            }

            if (value.mode != null) {
                INT32.encodeWithTag(writer, 9, value.mode);
            }

            if (value.type != null) {
                INT32.encodeWithTag(writer, 10, value.type);
            }

            if (value.language != null) {
                STRING.encodeWithTag(writer, 11, value.language);
            }

            if (value.time != null) {
                INT64.encodeWithTag(writer, 12, value.time);
            }

            // Unknown bytes are appended last and unmodified, after all twelve named fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RSURequest decode(ProtoReader reader) throws IOException {
            RSURequest.RSURequestBuilder builder = new RSURequest.RSURequestBuilder();
            // The token from beginMessage must be passed back to endMessage to close this
            // message's scope in the reader.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // nextTag returns -1 once the current message's bytes are used up, which is the
                // only way out of the loop.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // Each case only calls a setter, so if a tag appears twice the later value
                // overwrites the earlier one.
                switch (tag) {
                    case 1:
                        builder.setImei(STRING.decode(reader));
                        break;
                    case 2:
                        builder.setOtaVersion(STRING.decode(reader));
                        break;
                    case 3:
                        builder.setProductName(STRING.decode(reader));
                        break;
                    case 4:
                        builder.setColorOSVersion(STRING.decode(reader));
                        break;
                    case 5:
                        builder.setAndroidVersion(STRING.decode(reader));
                        break;
                    case 6:
                        builder.setRomVersion(STRING.decode(reader));
                        break;
                    case 7:
                        builder.setVersionCode(STRING.decode(reader));
                        break;
                    case 8:
                        builder.setPackageName(STRING.decode(reader));
                        break;
                    case 9:
                        builder.setMode(INT32.decode(reader));
                        break;
                    case 10:
                        builder.setType(INT32.decode(reader));
                        break;
                    case 11:
                        builder.setLanguage(STRING.decode(reader));
                        break;
                    case 12:
                        builder.setTime(INT64.decode(reader));
                        break;
                    default:
                        // For an unrecognised tag, its wire encoding is peeked to pick a raw
                        // adapter that consumes the value. The value is then kept as an unknown
                        // field, which encode writes back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public RSURequest redact(RSURequest value) {
            // No field here is marked redacted, so redaction only drops the unknown bytes and
            // keeps all twelve named fields.
            RSURequest.RSURequestBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The builder's fields are public and can be assigned directly or through the chaining
     * setters, each of which returns this.
     */
    public static final class RSURequestBuilder extends Builder<RSURequest, RSURequest.RSURequestBuilder> {
        public String imei;
        public String otaVersion;
        public String productName;
        public String colorOSVersion;
        public String androidVersion;
        public String romVersion;
        public String versionCode;
        public String packageName;
        public Integer mode;
        public Integer type;
        public String language;
        public Long time;

        public RSURequest.RSURequestBuilder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public RSURequest.RSURequestBuilder setOtaVersion(String otaVersion) {
            this.otaVersion = otaVersion;
            return this;
        }

        public RSURequest.RSURequestBuilder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public RSURequest.RSURequestBuilder setColorOSVersion(String colorOSVersion) {
            this.colorOSVersion = colorOSVersion;
            return this;
        }

        public RSURequest.RSURequestBuilder setAndroidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        public RSURequest.RSURequestBuilder setRomVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        public RSURequest.RSURequestBuilder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public RSURequest.RSURequestBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RSURequest.RSURequestBuilder setMode(Integer mode) {
            this.mode = mode;
            return this;
        }

        public RSURequest.RSURequestBuilder setType(Integer type) {
            this.type = type;
            return this;
        }

        public RSURequest.RSURequestBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public RSURequest.RSURequestBuilder setTime(Long time) {
            this.time = time;
            return this;
        }

        @Override
        public RSURequest build() {
            // The current values and the accumulated unknown bytes go to the constructor, and the
            // builder stays usable afterwards.
            return new RSURequest(this.imei, this.otaVersion, this.productName, this.colorOSVersion, this.androidVersion, this.romVersion, this.versionCode, this.packageName, this.mode, this.type, this.language, this.time, this.buildUnknownFields());
        }
    }
}
