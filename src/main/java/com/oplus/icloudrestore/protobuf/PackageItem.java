/*
 * Defines an immutable protobuf message with nine optional fields, encoded and decoded with the
 * Wire library. Values are set on the mutable PackageItemBuilder and frozen by build, while
 * newBuilder goes the other way to make copies. PackageItemAdapter, exposed as ADAPTER and passed
 * to the Message base, sizes, writes and reads the wire form. Any field tag it doesn't know is
 * kept as unknown-field bytes that travel through newBuilder, equals and re-encoding. A null field
 * means the field is absent and is skipped everywhere.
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

public final class PackageItem extends Message<PackageItem, PackageItem.PackageItemBuilder> {
    /**
     * Shared by every instance through the Message base constructor. encodedSize and encode below
     * must stay in step, since one predicts the bytes the other writes.
     */
    public static final ProtoAdapter<PackageItem> ADAPTER = new PackageItemAdapter();
    private static final long serialVersionUID = 0;
    /**
     * Fields are declared in alphabetical order, not tag order. The tag in each annotation is what
     * goes on the wire, and changing one breaks compatibility with already-encoded data.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String backupFsUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String fileMD5;
    /**
     * INT32 caps the size at 2147483647, and a negative value is written as a ten-byte varint.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    public final Integer fileSize;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String fsUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String intro;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String name;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String newVerCode;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String newVerName;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    public final Integer type;

    /**
     * Mutable staging object: fields are public and every setter returns this for chaining. Any
     * field left null stays absent in the built message.
     */
    public static final class PackageItemBuilder extends Message.Builder<PackageItem, PackageItemBuilder> {
        public String backupFsUrl;
        public String fileMD5;
        public Integer fileSize;
        public String fsUrl;
        public String intro;
        public String name;
        public String newVerCode;
        public String newVerName;
        public Integer type;

        public PackageItemBuilder setBackupFsUrl(String backupFsUrl) {
            this.backupFsUrl = backupFsUrl;
            return this;
        }

        public PackageItemBuilder setFileMD5(String fileMD5) {
            this.fileMD5 = fileMD5;
            return this;
        }

        public PackageItemBuilder setFileSize(Integer fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public PackageItemBuilder setFsUrl(String fsUrl) {
            this.fsUrl = fsUrl;
            return this;
        }

        public PackageItemBuilder setIntro(String intro) {
            this.intro = intro;
            return this;
        }

        public PackageItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PackageItemBuilder setNewVerCode(String newVerCode) {
            this.newVerCode = newVerCode;
            return this;
        }

        public PackageItemBuilder setNewVerName(String newVerName) {
            this.newVerName = newVerName;
            return this;
        }

        public PackageItemBuilder setType(Integer type) {
            this.type = type;
            return this;
        }

        @Override // com.squareup.wire.Message.Builder
        public PackageItem build() {
            // Unknown fields gathered by addUnknownField or addUnknownFields are carried into the
            // message.
            return new PackageItem(this.type, this.newVerCode, this.newVerName, this.intro, this.fileMD5, this.fileSize, this.name, this.fsUrl, this.backupFsUrl, super.buildUnknownFields());
        }
    }

    public static final class PackageItemAdapter extends ProtoAdapter<PackageItem> {
        public PackageItemAdapter() {
            // Length-delimited because a message embedded in another is written as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, PackageItem.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(PackageItem value) {
            // Adds the tag-plus-value size of each non-null field and the raw unknown bytes. For
            // example, type=1 and name="ab" give 2 bytes for tag 1 (one key byte, one varint byte)
            // plus 4 bytes for tag 7 (key, length, two characters), so 6 in all.
            int backupFsUrlSize = 0;
            Integer type = value.type;
            int encodedSizeWithTag = (type != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, type) : 0) + (value.newVerCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.newVerCode) : 0) + (value.newVerName != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.newVerName) : 0) + (value.intro != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.intro) : 0) + (value.fileMD5 != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.fileMD5) : 0);
            Integer fileSize = value.fileSize;
            int encodedSizeWithTag2 = encodedSizeWithTag + (fileSize != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, fileSize) : 0) + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.name) : 0) + (value.fsUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.fsUrl) : 0);
            if (value.backupFsUrl != null) {
                backupFsUrlSize = ProtoAdapter.STRING.encodedSizeWithTag(9, value.backupFsUrl);
            }
            // Unknown fields count at their stored byte length because encode writes them back
            // verbatim.
            return encodedSizeWithTag2 + backupFsUrlSize + value.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public PackageItem redact(PackageItem value) {
            // No field carries a redaction mark, so all nine values survive and only the unknown
            // fields are dropped.
            PackageItemBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public PackageItem decode(ProtoReader reader) throws IOException {
            PackageItemBuilder builder = new PackageItemBuilder();
            // The token from beginMessage is handed back to endMessage after the loop, which
            // closes this nested read before build.
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 once this message's bytes are used up.
                int tag = reader.nextTag();
                if (tag == -1) {
                    break;
                }
                // A tag seen twice keeps its last value because each setter overwrites. A tag
                // never seen leaves its field null.
                switch (tag) {
                    case 1:
                        builder.setType(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.setNewVerCode(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setNewVerName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setIntro(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setFileMD5(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.setFileSize(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 7:
                        builder.setName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.setFsUrl(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.setBackupFsUrl(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read by their wire encoding and stored raw, so
                        // they are written back unchanged on re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter writer, PackageItem value) throws IOException {
            // Fields go out in tag order 1 to 9, each only when non-null, and the unknown bytes
            // are appended last. Decoded unknown fields therefore end up after all known ones.
            Integer type = value.type;
            if (type != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, type);
            }
            if (value.newVerCode != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.newVerCode);
            }
            if (value.newVerName != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.newVerName);
            }
            if (value.intro != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.intro);
            }
            if (value.fileMD5 != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.fileMD5);
            }
            Integer fileSize = value.fileSize;
            if (fileSize != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 6, fileSize);
            }
            if (value.name != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.name);
            }
            if (value.fsUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.fsUrl);
            }
            if (value.backupFsUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.backupFsUrl);
            }
            writer.writeBytes(value.unknownFields());
        }
    }

    /**
     * Takes values in tag order. The builder's build is the usual way in, passing its collected
     * unknown fields.
     */
    public PackageItem(Integer type, String newVerCode, String newVerName, String intro, String fileMD5, Integer fileSize, String name, String fsUrl, String backupFsUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.newVerCode = newVerCode;
        this.newVerName = newVerName;
        this.intro = intro;
        this.fileMD5 = fileMD5;
        this.fileSize = fileSize;
        this.name = name;
        this.fsUrl = fsUrl;
        this.backupFsUrl = backupFsUrl;
    }

    @Override // com.squareup.wire.Message
    public PackageItemBuilder newBuilder() {
        // Copies all nine values and the unknown fields, so building straight away yields a
        // message equal to this one.
        PackageItemBuilder builder = new PackageItemBuilder();
        builder.type = this.type;
        builder.newVerCode = this.newVerCode;
        builder.newVerName = this.newVerName;
        builder.intro = this.intro;
        builder.fileMD5 = this.fileMD5;
        builder.fileSize = this.fileSize;
        builder.name = this.name;
        builder.fsUrl = this.fsUrl;
        builder.backupFsUrl = this.backupFsUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override // com.squareup.wire.Message
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PackageItem)) {
            return false;
        }
        PackageItem o = (PackageItem) other;
        // Unknown fields take part, so two items with identical known fields but different extra
        // data are unequal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.type, o.type) && Internal.equals(this.newVerCode, o.newVerCode) && Internal.equals(this.newVerName, o.newVerName) && Internal.equals(this.intro, o.intro) && Internal.equals(this.fileMD5, o.fileMD5) && Internal.equals(this.fileSize, o.fileSize) && Internal.equals(this.name, o.name) && Internal.equals(this.fsUrl, o.fsUrl) && Internal.equals(this.backupFsUrl, o.backupFsUrl);
    }

    @Override // com.squareup.wire.Message
    public int hashCode() {
        // Caches in the inherited hashCode field, where 0 means not yet computed. A hash that
        // really is 0 is therefore recomputed on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // Starts from the unknown-field hash. Then, for each field in tag order, it multiplies by
        // 37 and adds that field's hash, using 0 for null.
        int result = unknownFields().hashCode();
        int result2 = 0;
        int result3 = ((result * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37;
        int result5 = ((result3 + (this.newVerCode != null ? this.newVerCode.hashCode() : 0)) * 37) + (this.newVerName != null ? this.newVerName.hashCode() : 0);
        int result6 = result5 * 37;
        int result8 = ((result6 + (this.intro != null ? this.intro.hashCode() : 0)) * 37) + (this.fileMD5 != null ? this.fileMD5.hashCode() : 0);
        int result9 = result8 * 37;
        int result11 = ((result9 + (this.fileSize != null ? this.fileSize.hashCode() : 0)) * 37) + (this.name != null ? this.name.hashCode() : 0);
        int result12 = result11 * 37;
        int result14 = result12 + (this.fsUrl != null ? this.fsUrl.hashCode() : 0);
        int result15 = result14 * 37;
        if (this.backupFsUrl != null) {
            result2 = this.backupFsUrl.hashCode();
        }
        int hashCode = result15 + result2;
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.type != null) {
            builder.append(", type=");
            builder.append(this.type);
        }
        if (this.newVerCode != null) {
            builder.append(", newVerCode=");
            builder.append(this.newVerCode);
        }
        if (this.newVerName != null) {
            builder.append(", newVerName=");
            builder.append(this.newVerName);
        }
        if (this.intro != null) {
            builder.append(", intro=");
            builder.append(this.intro);
        }
        if (this.fileMD5 != null) {
            builder.append(", fileMD5=");
            builder.append(this.fileMD5);
        }
        if (this.fileSize != null) {
            builder.append(", fileSize=");
            builder.append(this.fileSize);
        }
        if (this.name != null) {
            builder.append(", name=");
            builder.append(this.name);
        }
        if (this.fsUrl != null) {
            builder.append(", fsUrl=");
            builder.append(this.fsUrl);
        }
        if (this.backupFsUrl != null) {
            builder.append(", backupFsUrl=");
            builder.append(this.backupFsUrl);
        }
        // Each present field was appended with a leading ", ", and replacing the first two
        // characters turns that into the header. For example, type=1 and name=a give ", type=1,
        // name=a" and then "PackageItem{type=1, name=a}". With every field null, replace clamps to
        // the empty buffer and the result is "PackageItem{}".
        StringBuilder replace = builder.replace(0, 2, "PackageItem{");
        replace.append('}');
        return replace.toString();
    }
}
