/*
 * Defines a Wire protocol-buffer message with thirteen optional scalar fields (string, int32 and
 * int64), each null when absent, plus any unknown fields carried through as raw bytes. Instances
 * are immutable and are made through the Builder, either fresh or from newBuilder(), which copies
 * every field and the unknown bytes. The nested adapter, shared as ADAPTER, turns a message into
 * bytes in ascending tag order with the unknown bytes last, and rebuilds a message from bytes by
 * feeding each tag into a Builder. Equality and hashing cover all thirteen fields and the unknown
 * bytes, and the hash is cached after first use.
 */
package com.oplus.backuprestore.domestic.update_self.update

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import com.squareup.wire.internal.Internal
import java.io.IOException
import okio.ByteString

/**
 * Every property is a val set once in the constructor, so a message never changes after
 * construction; a modified copy has to go through newBuilder() and build().
 */
class RSURequest : Message<RSURequest, RSURequest.Builder> {
    /**
     * Each tag number here must stay in step with the adapter's encodedSize, encode and decode
     * branches and with the companion *_TAG constants; changing one of them alone alters the wire
     * format.
     */
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val imei: String?

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val otaVersion: String?

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val productName: String?

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val colorOSVersion: String?

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val androidVersion: String?

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val romVersion: String?

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val versionCode: String?

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val packageName: String?

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val mode: Int?

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val type: Int?

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val language: String?

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    val time: Long?
    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val apkHash: String?

    constructor(
        imei: String?,
        otaVersion: String?,
        productName: String?,
        colorOSVersion: String?,
        androidVersion: String?,
        romVersion: String?,
        versionCode: String?,
        packageName: String?,
        mode: Int?,
        type: Int?,
        language: String?,
        time: Long?,
        apkHash: String?,
        unknownFields: ByteString? = ByteString.EMPTY
    ) : super(ADAPTER, unknownFields) {
        // The super call has already stored unknownFields (ByteString.EMPTY when omitted), so only
        // the thirteen declared fields are assigned here.
        this.imei = imei
        this.otaVersion = otaVersion
        this.productName = productName
        this.colorOSVersion = colorOSVersion
        this.androidVersion = androidVersion
        this.romVersion = romVersion
        this.versionCode = versionCode
        this.packageName = packageName
        this.mode = mode
        this.type = type
        this.language = language
        this.time = time
        this.apkHash = apkHash
    }

    /**
     * Copies all thirteen fields and the unknown bytes, so calling build() on the result without
     * changes yields a message equal to this one; the builder's oTAVersion receives otaVersion.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.imei = imei
        builder.oTAVersion = otaVersion
        builder.productName = productName
        builder.colorOSVersion = colorOSVersion
        builder.androidVersion = androidVersion
        builder.romVersion = romVersion
        builder.versionCode = versionCode
        builder.packageName = packageName
        builder.mode = mode
        builder.type = type
        builder.language = language
        builder.time = time
        builder.apkHash = apkHash
        builder.addUnknownFields(unknownFields())
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RSURequest) return false
        // Two messages are equal only when their unknown bytes and every field match;
        // Internal.equals treats two nulls as equal, so an absent field matches an absent field
        // but not an empty string or zero.
        return unknownFields() == other.unknownFields() && Internal.equals(imei, other.imei) && Internal.equals(
            otaVersion,
            other.otaVersion
        ) && Internal.equals(
            productName, other.productName
        ) && Internal.equals(colorOSVersion, other.colorOSVersion) && Internal.equals(
            androidVersion,
            other.androidVersion
        ) && Internal.equals(romVersion, other.romVersion) && Internal.equals(
            versionCode,
            other.versionCode
        ) && Internal.equals(packageName, other.packageName) && Internal.equals(
            mode,
            other.mode
        ) && Internal.equals(type, other.type) && Internal.equals(
            language,
            other.language
        ) && Internal.equals(apkHash, other.apkHash) && Internal.equals(
            time,
            other.time
        )
    }

    override fun hashCode(): Int {
        // The computed value is cached in Message's hashCode field
        var result = hashCode
        // Zero means the hash has not been computed yet; a message whose hash really comes out as
        // 0 is recomputed on every call but still returns the same value.
        if (result != 0) return result
        result = unknownFields().hashCode()
        // Each step multiplies by 37 before adding, so a field's position matters and absent
        // fields add 0 yet still shift the earlier sum: with every field null the result is the
        // unknown-bytes hash times 37 to the 13th power, wrapping on Int overflow.
        result = result * 37 + if (imei != null) imei.hashCode() else 0
        result = result * 37 + if (otaVersion != null) otaVersion.hashCode() else 0
        result = result * 37 + if (productName != null) productName.hashCode() else 0
        result = result * 37 + if (colorOSVersion != null) colorOSVersion.hashCode() else 0
        result = result * 37 + if (androidVersion != null) androidVersion.hashCode() else 0
        result = result * 37 + if (romVersion != null) romVersion.hashCode() else 0
        result = result * 37 + if (versionCode != null) versionCode.hashCode() else 0
        result = result * 37 + if (packageName != null) packageName.hashCode() else 0
        result = result * 37 + if (mode != null) mode.hashCode() else 0
        result = result * 37 + if (type != null) type.hashCode() else 0
        result = result * 37 + if (language != null) language.hashCode() else 0
        result = result * 37 + if (apkHash != null) apkHash.hashCode() else 0
        result = result * 37 + if (time != null) time.hashCode() else 0
        // Storing into the inherited field is what lets the early return above skip this work on
        // later calls.
        hashCode = result
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        // Every present field is prefixed with ", " so that the first two characters can be
        // swapped for the opening brace at the end.
        if (imei != null) builder.append(", imei=").append(imei)
        if (otaVersion != null) builder.append(", otaVersion=").append(otaVersion)
        if (productName != null) builder.append(", productName=").append(productName)
        if (colorOSVersion != null) builder.append(", colorOSVersion=").append(colorOSVersion)
        if (androidVersion != null) builder.append(", androidVersion=").append(androidVersion)
        if (romVersion != null) builder.append(", romVersion=").append(romVersion)
        if (versionCode != null) builder.append(", versionCode=").append(versionCode)
        if (packageName != null) builder.append(", packageName=").append(packageName)
        if (mode != null) builder.append(", mode=").append(mode)
        if (type != null) builder.append(", type=").append(type)
        if (language != null) builder.append(", language=").append(language)
        if (time != null) builder.append(", time=").append(time)
        if (apkHash != null) builder.append(", apkHash=").append(apkHash)
        // Example: with only imei="a" and mode=2 set the buffer is ", imei=a, mode=2", which
        // becomes "RSURequest{imei=a, mode=2}"; with nothing set the buffer is empty, replace
        // clamps the range to it, and the result is "RSURequest{}".
        return builder.replace(0, 2, "RSURequest{").append('}').toString()
    }

    /**
     * Mutable holder whose fields all start null; each setter returns the builder itself so calls
     * can be chained before build().
     */
    class Builder : Message.Builder<RSURequest, Builder>() {
        var imei: String? = null

        /**
         * Named oTAVersion here while the message property is otaVersion; newBuilder, build and
         * decode map between the two names.
         */
        var oTAVersion: String? = null

        var productName: String? = null

        var colorOSVersion: String? = null

        var androidVersion: String? = null

        var romVersion: String? = null

        var versionCode: String? = null

        var packageName: String? = null

        var mode: Int? = null

        var type: Int? = null

        var language: String? = null

        var time: Long? = null

        var apkHash: String? = null
        /**
         * Setters accept null, which leaves that field absent in the built message, so it is
         * skipped when encoding.
         */
        fun imei(imei: String?): Builder {
            this.imei = imei
            return this
        }

        fun oTAVersion(oTAVersion: String?): Builder {
            this.oTAVersion = oTAVersion
            return this
        }

        fun productName(productName: String?): Builder {
            this.productName = productName
            return this
        }

        fun colorOSVersion(colorOSVersion: String?): Builder {
            this.colorOSVersion = colorOSVersion
            return this
        }

        fun androidVersion(androidVersion: String?): Builder {
            this.androidVersion = androidVersion
            return this
        }

        fun romVersion(romVersion: String?): Builder {
            this.romVersion = romVersion
            return this
        }

        fun versionCode(versionCode: String?): Builder {
            this.versionCode = versionCode
            return this
        }

        fun packageName(packageName: String?): Builder {
            this.packageName = packageName
            return this
        }

        fun mode(mode: Int?): Builder {
            this.mode = mode
            return this
        }

        fun type(type: Int?): Builder {
            this.type = type
            return this
        }

        fun language(language: String?): Builder {
            this.language = language
            return this
        }

        fun time(time: Long?): Builder {
            this.time = time
            return this
        }

        fun apkHash(apkHash: String?): Builder {
            this.apkHash = apkHash
            return this
        }

        /**
         * Arguments are passed positionally in the constructor's parameter order, so any
         * reordering of that list must be mirrored here; buildUnknownFields supplies the unknown
         * bytes that decode or newBuilder added.
         */
        override fun build(): RSURequest {
            return RSURequest(
                imei,
                oTAVersion,
                productName,
                colorOSVersion,
                androidVersion,
                romVersion,
                versionCode,
                packageName,
                mode,
                type,
                language,
                time,
                apkHash,
                buildUnknownFields()
            )
        }

        override fun toString(): String {
            return "Builder{, otaVersion='$oTAVersion', productName='$productName', colorOSVersion='$colorOSVersion'" +
                    ", androidVersion='$androidVersion', romVersion='$romVersion', versionCode='$versionCode'" +
                    ", packageName='$packageName', mode=$mode, type=$type, language='$language', time=$time" +
                    ", apkHash=$apkHash}"
        }
    }

    /**
     * LENGTH_DELIMITED is the encoding used when this message is nested inside another message as
     * a field.
     */
    class RSURequestAdapter : ProtoAdapter<RSURequest>(
        FieldEncoding.LENGTH_DELIMITED,
        RSURequest::class.java
    ) {
        /**
         * Must agree byte for byte with encode, because an enclosing message writes this size as
         * the length prefix. Example: imei "abc" alone costs 1 key byte + 1 length byte + 3 bytes
         * = 5, while mode=-1 alone costs 1 + 10 = 11, since a negative int32 is sign-extended to a
         * 10-byte varint.
         */
        override fun encodedSize(value: RSURequest?): Int {
            if (value == null) return 0
            return (if (value.imei != null) ProtoAdapter.STRING.encodedSizeWithTag(1, value.imei) else 0) + (if (value.otaVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                2,
                value.otaVersion
            ) else 0) + (if (value.productName != null) ProtoAdapter.STRING.encodedSizeWithTag(
                3,
                value.productName
            ) else 0
                    ) + (if (value.colorOSVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                4,
                value.colorOSVersion
            ) else 0
                    )+ (if (value.androidVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                5,
                value.androidVersion
            ) else 0
                    )+ (if (value.romVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                6,
                value.romVersion
            ) else 0
                    ) + (if (value.versionCode != null) ProtoAdapter.STRING.encodedSizeWithTag(
                7,
                value.versionCode
            ) else 0
                    ) + (if (value.packageName != null) ProtoAdapter.STRING.encodedSizeWithTag(
                8,
                value.packageName
            ) else 0
                    ) + (if (value.mode != null) ProtoAdapter.INT32.encodedSizeWithTag(
                9,
                value.mode
            ) else 0
                    )+ (if (value.type != null) ProtoAdapter.INT32.encodedSizeWithTag(
                10,
                value.type
            ) else 0
                    )+ (if (value.language != null) ProtoAdapter.STRING.encodedSizeWithTag(
                11,
                value.language
            ) else 0
                    )+ (if (value.time != null) ProtoAdapter.INT64.encodedSizeWithTag(
                12,
                value.time
            ) else 0
                    ) + (if (value.apkHash != null) ProtoAdapter.STRING.encodedSizeWithTag(
                13,
                value.apkHash
            ) else 0
                    ) + value.unknownFields().size
        }

        @Throws(IOException::class)
        override fun encode(writer: ProtoWriter?, value: RSURequest?) {
            // A null value writes nothing, matching the 0 that encodedSize returns for null.
            if (value == null) return
            // Fields are written in ascending tag order and absent ones are skipped entirely, so a
            // message with every field null encodes to just its unknown bytes.
            if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.imei)
            if (value.otaVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                2,
                value.otaVersion
            )
            if (value.productName != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                3,
                value.productName
            )
            if (value.colorOSVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                4,
                value.colorOSVersion
            )
            if (value.androidVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                5,
                value.androidVersion
            )
            if (value.romVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                6,
                value.romVersion
            )
            if (value.versionCode != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                7,
                value.versionCode
            )
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                8,
                value.packageName
            )
            if (value.mode != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.mode)
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.type)
            if (value.language != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                11,
                value.language
            )
            if (value.time != null) ProtoAdapter.INT64.encodeWithTag(writer, 12, value.time)
            if (value.apkHash != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.apkHash)
            // Unknown fields kept from decoding are written back last, so fields this class does
            // not declare survive a decode-then-encode round trip.
            writer?.writeBytes(value.unknownFields())
        }

        @Throws(IOException::class)
        override fun decode(reader: ProtoReader): RSURequest {
            val builder = Builder()
            // beginMessage returns a token that endMessage must receive after the loop; nextTag
            // returns -1 once this message's bytes are used up.
            val token = reader.beginMessage()
            var tag: Int
            while (reader.nextTag().also { tag = it } != -1) {
                when (tag) {
                    // A tag seen twice calls its setter twice, so the last value read wins.
                    1 -> builder.imei(
                        ProtoAdapter.STRING.decode(
                            reader
                        )
                    )
                    2 -> builder.oTAVersion(ProtoAdapter.STRING.decode(reader))
                    3 -> builder.productName(ProtoAdapter.STRING.decode(reader))
                    4 -> builder.colorOSVersion(ProtoAdapter.STRING.decode(reader))
                    5 -> builder.androidVersion(ProtoAdapter.STRING.decode(reader))
                    6 -> builder.romVersion(ProtoAdapter.STRING.decode(reader))
                    7 -> builder.versionCode(ProtoAdapter.STRING.decode(reader))
                    8 -> builder.packageName(ProtoAdapter.STRING.decode(reader))
                    9 -> builder.mode(ProtoAdapter.INT32.decode(reader))
                    10 -> builder.type(ProtoAdapter.INT32.decode(reader))
                    11 -> builder.language(ProtoAdapter.STRING.decode(reader))
                    12 -> builder.time(ProtoAdapter.INT64.decode(reader))
                    13 -> builder.apkHash(ProtoAdapter.STRING.decode(reader))
                    else -> {
                        // Unrecognized tags are kept as unknown fields
                        val value = tag
                        // The value still has to be consumed here using its wire type, otherwise
                        // the next nextTag call would start reading in the middle of this field;
                        // it is then stored with its tag and encoding so encode can write it back.
                        val fieldEncoding: FieldEncoding = reader.peekFieldEncoding()
                        val decoded: Any = fieldEncoding.rawProtoAdapter().decode(reader)
                        builder.addUnknownField(value, fieldEncoding, decoded)
                    }
                }
            }
            reader.endMessage(token)
            // Fields never seen in the input stay null in the built message, because the builder
            // starts with every field null.
            return builder.build()
        }

        /**
         * Keeps all thirteen fields, since none is marked as redacted, and drops only the unknown
         * bytes; a null input gives null.
         */
        override fun redact(value: RSURequest?): RSURequest? {
            val builder = value?.newBuilder()
            builder?.clearUnknownFields()
            return builder?.build()
        }
    }

    companion object {
        const val IMEI_TAG: Int = 1
        const val OTA_VERSION_TAG: Int = 2
        const val PRODUCT_NAME_TAG: Int = 3
        const val COLOR_OS_VERSION_TAG: Int = 4
        const val ANDROID_VERSION_TAG: Int = 5
        const val ROM_VERSION_TAG: Int = 6
        const val VERSION_CODE_TAG: Int = 7
        const val PACKAGE_NAME_TAG: Int = 8
        const val MODE_TAG: Int = 9
        const val TYPE_TAG: Int = 10
        const val LANGUAGE_TAG: Int = 11
        const val TIME_TAG: Int = 12
        const val APK_HASH_TAG: Int = 13
        private val serialVersionUID: Long = 0
        /**
         * Single shared adapter instance; the constructor passes it to Message, so every instance
         * encodes and decodes through it.
         */
        val ADAPTER: RSURequestAdapter = RSURequestAdapter()
        const val HASH_MULTIPLIER = 37
    }
}
