/*
 * Defines an optional-field protobuf message, built on the Wire runtime, that describes a device
 * and an app: identity and version strings, a package name, two integer codes, a language, a
 * timestamp and an APK hash. Instances never change once built; new ones come from RequestBuilder,
 * either filled by hand or filled tag by tag in RSURequestAdapter.decode, which then calls build.
 * RSURequestAdapter.encode and encodedSize walk the same fields in tag order and skip nulls, so
 * both must change together when a field is added. Tags this class does not know are kept as
 * unknown fields on decode and written back unchanged on encode, while redact drops them.
 */
package com.oplus.backuprestore.update_self.update

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Each constructor property maps to one protobuf field, and the tag in its WireField annotation
 * must equal the matching TAG_ constant in the companion, because the adapter reads and writes by
 * those constants. A null property means the field is absent and is not written at all.
 * unknownFields holds the raw bytes of fields with other tags and goes to Message together with
 * ADAPTER.
 */
class RSURequest(
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val imei: String?, //IMEI号码

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val otaVersion: String?,//Ota版本号

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val productName: String?,//产品型号

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val colorOSVersion: String?,//ColorOS的版本号

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val androidVersion: String?,//安卓版本

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val romVersion: String?,//rom版本号

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val versionCode: String?,

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val packageName: String?,//app的包名

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val mode: Int?,

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val type: Int?,

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val language: String?,//语言

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    val time: Long?,//时间戳

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val apkHash: String?,//apk的哈希码

    unknownFields: ByteString? = ByteString.EMPTY
) : Message<RSURequest, RSURequest.RequestBuilder>(ADAPTER, unknownFields) {

    // Copies every field into a fresh builder through the Unit-returning setters, so a caller can
    // change a few fields and build a new message while this one stays as it is.
    override fun newBuilder(): RequestBuilder = RequestBuilder().apply {
        setImei(this@RSURequest.imei)
        setOtaVersion(this@RSURequest.otaVersion)
        setProductName(this@RSURequest.productName)
        setColorOSVersion(this@RSURequest.colorOSVersion)
        setAndroidVersion(this@RSURequest.androidVersion)
        setRomVersion(this@RSURequest.romVersion)
        setVersionCode(this@RSURequest.versionCode)
        setPackageName(this@RSURequest.packageName)
        setMode(this@RSURequest.mode)
        setType(this@RSURequest.type)
        setLanguage(this@RSURequest.language)
        setTime(this@RSURequest.time)
        setApkHash(this@RSURequest.apkHash)
        // Unknown fields are carried over too, so a message decoded from data with extra tags
        // keeps them when rebuilt.
        addUnknownFields(unknownFields())
    }


    // Equal only when all thirteen fields and the raw unknown-field bytes match, so two messages
    // that differ only in unknown fields are not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RSURequest) return false
        return unknownFields() == other.unknownFields()
                && imei == other.imei
                && otaVersion == other.otaVersion
                && productName == other.productName
                && colorOSVersion == other.colorOSVersion
                && androidVersion == other.androidVersion
                && romVersion == other.romVersion
                && versionCode == other.versionCode
                && packageName == other.packageName
                && mode == other.mode
                && type == other.type
                && language == other.language
                && apkHash == other.apkHash
                && time == other.time
    }

    // Cached in the hashCode field inherited from Message
    override fun hashCode(): Int {
        // The inherited hashCode field starts at 0 and doubles as the not-yet-computed flag, so a
        // message whose combined hash really is 0 recomputes it on every call; the answer is the
        // same each time because the fields cannot change.
        var result = hashCode
        if (result == 0) {
            result = unknownFields().hashCode()
            // Each step multiplies by 37 and adds the next field's hash, using 0 for null. If only
            // imei is set, with hash i, and the unknown fields hash to u, the result is (u*37 + i)
            // multiplied by 37 twelve more times, wrapping on Int overflow.
            result = result * 37 + (imei?.hashCode() ?: 0)
            result = result * 37 + (otaVersion?.hashCode() ?: 0)
            result = result * 37 + (productName?.hashCode() ?: 0)
            result = result * 37 + (colorOSVersion?.hashCode() ?: 0)
            result = result * 37 + (androidVersion?.hashCode() ?: 0)
            result = result * 37 + (romVersion?.hashCode() ?: 0)
            result = result * 37 + (versionCode?.hashCode() ?: 0)
            result = result * 37 + (packageName?.hashCode() ?: 0)
            result = result * 37 + (mode?.hashCode() ?: 0)
            result = result * 37 + (type?.hashCode() ?: 0)
            result = result * 37 + (language?.hashCode() ?: 0)
            result = result * 37 + (apkHash?.hashCode() ?: 0)
            result = result * 37 + (time?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    // Appends ", name=value" for each non-null field, then replaces the first two characters, the
    // leading comma and space, with the class prefix. With imei "a" and mode 1 the buffer ",
    // imei=a, mode=1" becomes "RSURequest{imei=a, mode=1}". If every field is null the buffer is
    // empty, StringBuilder.replace clamps the end to length 0, and the result is "RSURequest{}".
    override fun toString(): String = StringBuilder().apply {
        if (imei != null) append(", imei=").append(imei)
        if (otaVersion != null) append(", otaVersion=").append(otaVersion)
        if (productName != null) append(", productName=").append(productName)
        if (colorOSVersion != null) append(", colorOSVersion=").append(colorOSVersion)
        if (androidVersion != null) append(", androidVersion=").append(androidVersion)
        if (romVersion != null) append(", romVersion=").append(romVersion)
        if (versionCode != null) append(", versionCode=").append(versionCode)
        if (packageName != null) append(", packageName=").append(packageName)
        if (mode != null) append(", mode=").append(mode)
        if (type != null) append(", type=").append(type)
        if (language != null) append(", language=").append(language)
        if (time != null) append(", time=").append(time)
        if (apkHash != null) append(", apkHash=").append(apkHash)
    }.replace(0, 2, "RSURequest{").append('}').toString()

    // Mutable holder used by newBuilder and by decode; JvmField exposes its properties to Java as
    // plain public fields. Nothing is validated, and build accepts any mix of nulls.
    class RequestBuilder : Message.Builder<RSURequest, RequestBuilder>() {
        @JvmField
        var imei: String? = null

        @JvmField
        var otaVersion: String? = null

        @JvmField
        var productName: String? = null

        @JvmField
        var colorOSVersion: String? = null

        @JvmField
        var androidVersion: String? = null

        @JvmField
        var romVersion: String? = null

        @JvmField
        var versionCode: String? = null

        @JvmField
        var packageName: String? = null

        @JvmField
        var mode: Int? = null

        @JvmField
        var type: Int? = null

        @JvmField
        var language: String? = null

        @JvmField
        var time: Long? = null

        @JvmField
        var apkHash: String? = null

        // The with methods return the builder itself so calls can be chained, as decode does
        // inside apply.
        fun withImei(imei: String?) = apply {
            this.imei = imei
        }

        fun withOtaVersion(otaVersion: String?) = apply {
            this.otaVersion = otaVersion
        }

        fun withProductName(productName: String?) = apply {
            this.productName = productName
        }

        fun withColorOSVersion(colorOSVersion: String?) = apply {
            this.colorOSVersion = colorOSVersion
        }

        fun withAndroidVersion(androidVersion: String?) = apply {
            this.androidVersion = androidVersion
        }

        fun withRomVersion(romVersion: String?) = apply {
            this.romVersion = romVersion
        }

        fun withVersionCode(versionCode: String?) = apply {
            this.versionCode = versionCode
        }

        fun withPackageName(packageName: String?) = apply {
            this.packageName = packageName
        }

        fun withMode(mode: Int?) = apply {
            this.mode = mode
        }

        fun withType(type: Int?) = apply {
            this.type = type
        }

        fun withLanguage(language: String?) = apply {
            this.language = language
        }

        fun withTime(time: Long?) = apply {
            this.time = time
        }

        fun withApkHash(apkHash: String?) = apply {
            this.apkHash = apkHash
        }

        // Java-style setters used by newBuilder; they assign the same fields as the with methods
        // but return Unit, so they cannot be chained.
        fun setImei(imei: String?) {
            this.imei = imei
        }

        fun setOtaVersion(otaVersion: String?) {
            this.otaVersion = otaVersion
        }

        fun setProductName(productName: String?) {
            this.productName = productName
        }

        fun setColorOSVersion(colorOSVersion: String?) {
            this.colorOSVersion = colorOSVersion
        }

        fun setAndroidVersion(androidVersion: String?) {
            this.androidVersion = androidVersion
        }

        fun setRomVersion(romVersion: String?) {
            this.romVersion = romVersion
        }

        fun setVersionCode(versionCode: String?) {
            this.versionCode = versionCode
        }

        fun setPackageName(packageName: String?) {
            this.packageName = packageName
        }

        fun setMode(mode: Int?) {
            this.mode = mode
        }

        fun setType(type: Int?) {
            this.type = type
        }

        fun setLanguage(language: String?) {
            this.language = language
        }

        fun setTime(time: Long?) {
            this.time = time
        }

        fun setApkHash(apkHash: String?) {
            this.apkHash = apkHash
        }

        // Plain getters that return the same values as reading the public fields directly.
        fun getImei(): String? = imei
        fun getOtaVersion(): String? = otaVersion
        fun getProductName(): String? = productName
        fun getColorOSVersion(): String? = colorOSVersion
        fun getAndroidVersion(): String? = androidVersion
        fun getRomVersion(): String? = romVersion
        fun getVersionCode(): String? = versionCode
        fun getPackageName(): String? = packageName
        fun getMode(): Int? = mode
        fun getType(): Int? = type

        fun getLanguage(): String? = language
        fun getTime(): Long? = time
        fun getApkHash(): String? = apkHash

        // Creates the message from the current values plus whatever unknown fields were added
        // through addUnknownField or addUnknownFields; the builder keeps its state and can build
        // again.
        override fun build(): RSURequest = RSURequest(
            imei,
            otaVersion,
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

        // Debug text listing the builder fields from otaVersion onward in declaration order; a
        // null appears as the word null, wrapped in quotes for string fields.
        override fun toString(): String =
            "Builder{" +
                    ", otaVersion='" + otaVersion + '\'' +
                    ", productName='" + productName + '\'' +
                    ", colorOSVersion='" + colorOSVersion + '\'' +
                    ", androidVersion='" + androidVersion + '\'' +
                    ", romVersion='" + romVersion + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", mode=" + mode +
                    ", type=" + type +
                    ", language='" + language + '\'' +
                    ", time=" + time +
                    ", apkHash=" + apkHash +
                    '}'
    }

    // Declared LENGTH_DELIMITED because a message nested inside another is written as a length
    // prefix followed by its bytes; that prefix comes from encodedSize, so encodedSize and encode
    // must agree byte for byte.
    class RSURequestAdapter : ProtoAdapter<RSURequest>(
        FieldEncoding.LENGTH_DELIMITED,
        RSURequest::class.java
    ) {
        /**
         * Sums, for each non-null field, the size of its tag key plus its encoded value, then adds
         * the raw unknown-field bytes; a null message has size 0. For imei "abc", tag 1 needs one
         * key byte, one length byte and three UTF-8 bytes, giving 5. INT32 values are varints, so
         * a negative mode or type costs ten value bytes.
         */
        override fun encodedSize(value: RSURequest?): Int {
            return ((if (value?.imei != null) ProtoAdapter.STRING.encodedSizeWithTag(TAG_IMEI, value.imei) else 0)
                    + (if (value?.otaVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_OTA_VERSION,
                value.otaVersion
            ) else 0)
                    + (if (value?.productName != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_PRODUCT_NAME,
                value.productName
            ) else 0)
                    + (if (value?.colorOSVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_COLOR_OS_VERSION,
                value.colorOSVersion
            ) else 0)
                    + (if (value?.androidVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_ANDROID_VERSION,
                value.androidVersion
            ) else 0)
                    + (if (value?.romVersion != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_ROM_VERSION,
                value.romVersion
            ) else 0)
                    + (if (value?.versionCode != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_VERSION_CODE,
                value.versionCode
            ) else 0)
                    + (if (value?.packageName != null) ProtoAdapter.STRING.encodedSizeWithTag(
                TAG_PACKAGE_NAME,
                value.packageName
            ) else 0)
                    + (if (value?.mode != null) ProtoAdapter.INT32.encodedSizeWithTag(TAG_MODE, value.mode) else 0)
                    + (if (value?.type != null) ProtoAdapter.INT32.encodedSizeWithTag(TAG_TYPE, value.type) else 0)
                    + (if (value?.language != null) ProtoAdapter.STRING.encodedSizeWithTag(TAG_LANGUAGE, value.language) else 0)
                    + (if (value?.time != null) ProtoAdapter.INT64.encodedSizeWithTag(TAG_TIME, value.time) else 0)
                    + (if (value?.apkHash != null) ProtoAdapter.STRING.encodedSizeWithTag(TAG_APK_HASH, value.apkHash) else 0)
                    + (value?.unknownFields()?.size ?: 0))
        }

        /**
         * Writes non-null fields in ascending tag order, mirroring encodedSize; a null value
         * writes nothing.
         */
        override fun encode(writer: ProtoWriter?, value: RSURequest?) {
            if (value == null) return
            if (value.imei != null) ProtoAdapter.STRING.encodeWithTag(writer, TAG_IMEI, value.imei)
            if (value.otaVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_OTA_VERSION,
                value.otaVersion
            )
            if (value.productName != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_PRODUCT_NAME,
                value.productName
            )
            if (value.colorOSVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_COLOR_OS_VERSION,
                value.colorOSVersion
            )
            if (value.androidVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_ANDROID_VERSION,
                value.androidVersion
            )
            if (value.romVersion != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_ROM_VERSION,
                value.romVersion
            )
            if (value.versionCode != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_VERSION_CODE,
                value.versionCode
            )
            if (value.packageName != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_PACKAGE_NAME,
                value.packageName
            )
            if (value.mode != null) ProtoAdapter.INT32.encodeWithTag(writer, TAG_MODE, value.mode)
            if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, TAG_TYPE, value.type)
            if (value.language != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_LANGUAGE,
                value.language
            )
            if (value.time != null) ProtoAdapter.INT64.encodeWithTag(writer, TAG_TIME, value.time)
            if (value.apkHash != null) ProtoAdapter.STRING.encodeWithTag(
                writer,
                TAG_APK_HASH,
                value.apkHash
            )
            // Unknown fields go last, so on the wire they follow all known fields whatever their
            // own tag numbers are.
            writer?.writeBytes(value.unknownFields())
        }

        /**
         * Reads until nextTag returns -1, which marks the end of the span opened by beginMessage;
         * endMessage must then get the same token so the reader moves back to the enclosing
         * message.
         */
        override fun decode(reader: ProtoReader): RSURequest {
            val builder = RequestBuilder().apply {
                val token = reader.beginMessage()
                var nextTag: Int
                while (reader.nextTag().also { nextTag = it } != -1) {
                    // If a tag appears more than once, the later value replaces the earlier one,
                    // because each branch simply overwrites the builder field.
                    when (nextTag) {
                        TAG_IMEI -> withImei(ProtoAdapter.STRING.decode(reader))
                        TAG_OTA_VERSION -> withOtaVersion(ProtoAdapter.STRING.decode(reader))
                        TAG_PRODUCT_NAME -> withProductName(ProtoAdapter.STRING.decode(reader))
                        TAG_COLOR_OS_VERSION -> withColorOSVersion(
                            ProtoAdapter.STRING.decode(
                                reader
                            )
                        )

                        TAG_ANDROID_VERSION -> withAndroidVersion(ProtoAdapter.STRING.decode(reader))
                        TAG_ROM_VERSION -> withRomVersion(ProtoAdapter.STRING.decode(reader))
                        TAG_VERSION_CODE -> withVersionCode(ProtoAdapter.STRING.decode(reader))
                        TAG_PACKAGE_NAME -> withPackageName(ProtoAdapter.STRING.decode(reader))
                        TAG_MODE -> withMode(ProtoAdapter.INT32.decode(reader))
                        TAG_TYPE -> withType(ProtoAdapter.INT32.decode(reader))
                        TAG_LANGUAGE -> withLanguage(ProtoAdapter.STRING.decode(reader))
                        TAG_TIME -> withTime(ProtoAdapter.INT64.decode(reader))
                        TAG_APK_HASH -> withApkHash(ProtoAdapter.STRING.decode(reader))
                        else -> {
                            // Keep fields this version does not know as unknown fields
                            val fieldEncoding: FieldEncoding = reader.peekFieldEncoding()
                            // The raw adapter for the peeked encoding consumes the value, which
                            // keeps the reader aligned with the next tag, and the value is stored
                            // so encode can write it back.
                            val value: Any = fieldEncoding.rawProtoAdapter().decode(reader)
                            addUnknownField(nextTag, fieldEncoding, value)
                        }
                    }
                }
                reader.endMessage(token)
            }
            return builder.build()
        }

        /**
         * Returns a copy with the unknown fields removed and every known field kept as it is,
         * since no field is cleared here; a null input stays null.
         */
        override fun redact(value: RSURequest?): RSURequest? = value?.newBuilder()?.apply {
            clearUnknownFields()
        }?.build()
    }

    // The TAG_ constants must equal the WireField tags above, because decode switches on them and
    // encode writes with them; renumbering one side alone would read values into the wrong fields.
    companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * Same value as the 37 written out in hashCode.
         */
        const val HASH_MULTIPLIER: Int = 37

        const val TAG_IMEI = 1;

        const val TAG_OTA_VERSION = 2;

        const val TAG_PRODUCT_NAME = 3;

        const val TAG_COLOR_OS_VERSION = 4;

        const val TAG_ANDROID_VERSION = 5;

        const val TAG_ROM_VERSION = 6;

        const val TAG_VERSION_CODE = 7;

        const val TAG_PACKAGE_NAME = 8;

        const val TAG_MODE = 9;

        const val TAG_TYPE = 10;

        const val TAG_LANGUAGE = 11;

        const val TAG_TIME = 12;

        const val TAG_APK_HASH = 13;

        /**
         * One shared adapter that every instance passes to the Message constructor; getAdapter
         * returns it, and JvmStatic makes that a static method for Java callers.
         */
        @JvmField
        val ADAPTER: RSURequestAdapter = RSURequestAdapter()

        @JvmStatic
        fun getAdapter(): RSURequestAdapter = ADAPTER
    }
}
