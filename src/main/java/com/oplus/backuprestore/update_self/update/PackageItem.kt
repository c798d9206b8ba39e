/*
 * Defines a Wire protobuf message describing one upgrade package: a type, version code and name,
 * several intro strings, file MD5 and size, a name, fsUrl and backupFsUrl. The nested Adapter
 * decodes by reading tagged fields into a Builder and calling build(). It encodes by writing each
 * non-null property under its tag constant from the companion object, and encodedSize must count
 * exactly the bytes encode writes. Unrecognized tags are kept as unknown fields so they survive a
 * decode-then-encode round trip, while redact strips them. newBuilder goes the other way, copying
 * a message into an editable Builder.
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
 * 升级包信息
 * @see [PackageItem.Companion.ADAPTER]
 */
class PackageItem @JvmOverloads constructor(
    @WireField(
        tag = TYPE_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    val type: Int?,

    @WireField(
        tag = NEW_VER_CODE_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val newVerCode: String?,

    @WireField(
        tag = NEW_VER_NAME_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val newVerName: String?,

    @WireField(
        tag = INTRO_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val intro: String?,

    @WireField(
        tag = FILE_MD5_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val fileMD5: String?,

    @WireField(
        tag = FILE_SIZE_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    val fileSize: Int?,

    @WireField(
        tag = NAME_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val name: String?,

    @WireField(
        tag = FS_URL_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val fsUrl: String?,

    @WireField(
        tag = BACKUP_FS_URL_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val backupFsUrl: String?,

    @WireField(
        tag = INTRO_ZH_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val introZh: String?,
    @WireField(
        tag = INTRO_EN_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val introEn: String?,
    @WireField(
        tag = INTRO_ZH_HANT_TAG,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val introZhHant: String?,

    unknownFields: ByteString? = ByteString.EMPTY
) : Message<PackageItem, PackageItem.Builder>(ADAPTER, unknownFields) {


    // Copies each property, including the three intro language variants, and the unknown fields
    // into a fresh Builder, so calling build() on an untouched builder yields a message equal to
    // this one; setting values on the builder does not alter this instance.
    override fun newBuilder(): Builder {
        return Builder().apply {
            type = this@PackageItem.type
            newVerCode = this@PackageItem.newVerCode
            newVerName = this@PackageItem.newVerName
            intro = this@PackageItem.intro
            fileMD5 = this@PackageItem.fileMD5
            fileSize = this@PackageItem.fileSize
            name = this@PackageItem.name
            fsUrl = this@PackageItem.fsUrl
            backupFsUrl = this@PackageItem.backupFsUrl
            introZh = this@PackageItem.introZh
            introEn = this@PackageItem.introEn
            introZhHant = this@PackageItem.introZhHant
            addUnknownFields(unknownFields())
        }
    }

    // Unknown fields are compared first, then each listed property with Kotlin ==, under which two
    // nulls count as equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PackageItem) return false
        return unknownFields() == other.unknownFields() &&
                type == other.type &&
                newVerCode == other.newVerCode &&
                newVerName == other.newVerName &&
                intro == other.intro &&
                fileMD5 == other.fileMD5 &&
                fileSize == other.fileSize &&
                name == other.name &&
                fsUrl == other.fsUrl &&
                backupFsUrl == other.backupFsUrl
    }

    // Each step multiplies the running value by HASH_MULTIPLIER (37) and adds the next property's
    // hash, and a null property contributes 0; for example, with unknown-field hash u and type =
    // 1, the value after the type step is u * 37 + 1.
    override fun hashCode(): Int {
        var result = hashCode
        // The result is cached in the Message base class's hashCode field, where 0 means not yet
        // computed, so a message whose hash really is 0 is recomputed on every call.
        if (result == 0) {
            result = unknownFields().hashCode()
            result = result * HASH_MULTIPLIER + type.hashCode()
            result = result * HASH_MULTIPLIER + newVerCode.hashCode()
            result = result * HASH_MULTIPLIER + newVerName.hashCode()
            result = result * HASH_MULTIPLIER + intro.hashCode()
            result = result * HASH_MULTIPLIER + fileMD5.hashCode()
            result = result * HASH_MULTIPLIER + fileSize.hashCode()
            result = result * HASH_MULTIPLIER + name.hashCode()
            result = result * HASH_MULTIPLIER + fsUrl.hashCode()
            result = result * HASH_MULTIPLIER + backupFsUrl.hashCode()
            hashCode = result
        }
        return result
    }

    // Only non-null properties are printed, in the order below; for example, type = 1 and fileSize
    // = 20 with the rest null gives PackageItem{type=1, fileSize=20}.
    override fun toString(): String {
        val result = mutableListOf<String>()
        type?.let { result += """type=$it""" }
        newVerCode?.let { result += """newVerCode=$it""" }
        intro?.let { result += """intro=$it""" }
        fileMD5?.let { result += """fileMD5=$it""" }
        fileSize?.let { result += """fileSize=$it""" }
        name?.let { result += """name=$it""" }
        fsUrl?.let { result += """fsUrl=$it""" }
        backupFsUrl?.let { result += """backupFsUrl=$it""" }
        introZh?.let { result += """introZh=$it""" }
        introEn?.let { result += """introEn=$it""" }
        introZhHant?.let { result += """introZhHant=$it""" }
        return result.joinToString(prefix = "PackageItem{", separator = ", ", postfix = "}")
    }

    // Mutable holder that decode fills one tag at a time; every property starts null, so a field
    // absent from the input stays null in the built message.
    class Builder : Message.Builder<PackageItem, Builder>() {

        var type: Int? = null

        var newVerCode: String? = null

        var newVerName: String? = null

        var intro: String? = null

        var fileMD5: String? = null

        var fileSize: Int? = null

        var name: String? = null

        var fsUrl: String? = null

        var backupFsUrl: String? = null

        var introZh: String? = null

        var introEn: String? = null

        var introZhHant: String? = null

        /**
         * Each with-setter returns the same builder so calls can be chained, and passing null
         * clears a value that was set earlier.
         */
        fun withType(type: Int?): Builder = apply { this.type = type }

        fun withNewVerCode(newVerCode: String?): Builder = apply {
            this.newVerCode = newVerCode
        }

        fun withNewVerName(newVerName: String?): Builder = apply {
            this.newVerName = newVerName
        }

        fun withIntro(intro: String?): Builder = apply {
            this.intro = intro
        }

        fun withFileMD5(fileMD5: String?): Builder = apply {
            this.fileMD5 = fileMD5
        }

        fun withFileSize(fileSize: Int?): Builder = apply {
            this.fileSize = fileSize
        }

        fun withName(name: String?): Builder = apply {
            this.name = name
        }

        fun withFsUrl(fsUrl: String?): Builder = apply {
            this.fsUrl = fsUrl
        }

        fun withBackupFsUrl(backupFsUrl: String?): Builder = apply {
            this.backupFsUrl = backupFsUrl
        }

        fun withIntroZh(introZh: String?): Builder = apply {
            this.introZh = introZh
        }

        fun withIntroEn(introEn: String?): Builder = apply {
            this.introEn = introEn
        }

        fun withIntroZhHant(introZhHant: String?): Builder = apply {
            this.introZhHant = introZhHant
        }

        /**
         * Produces the immutable message from the builder's current properties plus the unknown
         * fields collected through addUnknownField or addUnknownFields.
         */
        override fun build(): PackageItem = PackageItem(
            type = type,
            newVerCode = newVerCode,
            newVerName = newVerName,
            intro = intro,
            fileMD5 = fileMD5,
            fileSize = fileSize,
            name = name,
            fsUrl = fsUrl,
            backupFsUrl = backupFsUrl,
            introZh = introZh,
            introEn = introEn,
            introZhHant = introZhHant,
            unknownFields = buildUnknownFields()
        )
    }

    // LENGTH_DELIMITED is the protobuf wire type for an embedded message, which is written as a
    // length prefix followed by its field bytes.
    class Adapter : ProtoAdapter<PackageItem>(
        FieldEncoding.LENGTH_DELIMITED,
        PackageItem::class.java
    ) {

        /**
         * Returns the encoded size of [value].
         */
        override fun encodedSize(value: PackageItem?): Int {
            // A null message takes zero bytes.
            if (value == null) return 0
            // Each present field costs its tag key plus its value bytes, and null fields cost
            // nothing, mirroring encode; for example, type = 1 alone is 2 bytes (one key byte, one
            // varint byte), and newVerCode = "10" adds 4 (key, length, two characters).
            return (value.type?.let { INT32.encodedSizeWithTag(TYPE_TAG, it) } ?: 0) +
                    (value.newVerCode?.let { STRING.encodedSizeWithTag(NEW_VER_CODE_TAG, it) }
                        ?: 0) +
                    (value.newVerName?.let { STRING.encodedSizeWithTag(NEW_VER_NAME_TAG, it) }
                        ?: 0) +
                    (value.intro?.let { STRING.encodedSizeWithTag(INTRO_TAG, it) } ?: 0) +
                    (value.fileMD5?.let { STRING.encodedSizeWithTag(FILE_MD5_TAG, it) } ?: 0) +
                    (value.fileSize?.let { INT32.encodedSizeWithTag(FILE_SIZE_TAG, it) } ?: 0) +
                    (value.name?.let { STRING.encodedSizeWithTag(NAME_TAG, it) } ?: 0) +
                    (value.fsUrl?.let { STRING.encodedSizeWithTag(FS_URL_TAG, it) } ?: 0) +
                    (value.backupFsUrl?.let { STRING.encodedSizeWithTag(BACKUP_FS_URL_TAG, it) }
                        ?: 0) +
                    (value.introZh?.let { STRING.encodedSizeWithTag(INTRO_ZH_TAG, it) } ?: 0) +
                    (value.introEn?.let { STRING.encodedSizeWithTag(INTRO_EN_TAG, it) } ?: 0) +
                    (value.introZhHant?.let {
                        STRING.encodedSizeWithTag(
                            INTRO_ZH_HANT_TAG,
                            it
                        )
                    } ?: 0) +
                    value.unknownFields().size
        }

        /**
         * Write the encoded bytes of [value] to [writer].
         */
        override fun encode(writer: ProtoWriter?, value: PackageItem?) {
            if (value != null) {
                // Fields are written in ascending tag order and null ones are skipped, which is
                // how protobuf marks an optional field as absent.
                value.type?.let { INT32.encodeWithTag(writer, TYPE_TAG, it) }
                value.newVerCode?.let { STRING.encodeWithTag(writer, NEW_VER_CODE_TAG, it) }
                value.newVerName?.let { STRING.encodeWithTag(writer, NEW_VER_NAME_TAG, it) }
                value.intro?.let { STRING.encodeWithTag(writer, INTRO_TAG, it) }
                value.fileMD5?.let { STRING.encodeWithTag(writer, FILE_MD5_TAG, it) }
                value.fileSize?.let { INT32.encodeWithTag(writer, FILE_SIZE_TAG, it) }
                value.name?.let { STRING.encodeWithTag(writer, NAME_TAG, it) }
                value.fsUrl?.let { STRING.encodeWithTag(writer, FS_URL_TAG, it) }
                value.backupFsUrl?.let { STRING.encodeWithTag(writer, BACKUP_FS_URL_TAG, it) }
                value.introZh?.let { STRING.encodeWithTag(writer, INTRO_ZH_TAG, it) }
                value.introEn?.let { STRING.encodeWithTag(writer, INTRO_EN_TAG, it) }
                value.introZhHant?.let { STRING.encodeWithTag(writer, INTRO_ZH_HANT_TAG, it) }
            }
            // Unknown fields kept from an earlier decode are appended after the known ones, so
            // tags this class does not declare are passed on unchanged.
            writer?.writeBytes(value?.unknownFields())
        }

        /**
         * Read a [PackageItem] from [reader].
         *
         * Implementations of this method should assume that the tag representing this message has
         * already been consumed from [reader]. It should return a model class containing the
         * decoded data.
         */
        override fun decode(reader: ProtoReader): PackageItem {
            val builder = Builder()
            // beginMessage limits reading to this message's length and returns a token that must
            // be handed back to endMessage once all fields are consumed.
            val token = reader.beginMessage()
            var tag = reader.nextTag()
            // nextTag returns -1 when the message's bytes are used up, which ends the loop.
            while (tag != -1) {
                // A tag that appears more than once simply overwrites the earlier value through
                // its setter, so the last occurrence wins.
                when (tag) {
                    TYPE_TAG -> builder.withType(INT32.decode(reader))
                    NEW_VER_CODE_TAG -> builder.withNewVerCode(STRING.decode(reader))
                    NEW_VER_NAME_TAG -> builder.withNewVerName(STRING.decode(reader))
                    INTRO_TAG -> builder.withIntro(STRING.decode(reader))
                    FILE_MD5_TAG -> builder.withFileMD5(STRING.decode(reader))
                    FILE_SIZE_TAG -> builder.withFileSize(INT32.decode(reader))
                    NAME_TAG -> builder.withName(STRING.decode(reader))
                    FS_URL_TAG -> builder.withFsUrl(STRING.decode(reader))
                    BACKUP_FS_URL_TAG -> builder.withBackupFsUrl(STRING.decode(reader))
                    INTRO_ZH_TAG -> builder.withIntroZh(STRING.decode(reader))
                    INTRO_EN_TAG -> builder.withIntroEn(STRING.decode(reader))
                    INTRO_ZH_HANT_TAG -> builder.withIntroZhHant(STRING.decode(reader))
                    else -> {
                        // An unrecognized tag is decoded with the raw adapter for its wire
                        // encoding and stored, not dropped, so that encode can write it back
                        // later.
                        val fieldEncoding: FieldEncoding = reader.peekFieldEncoding()
                        val value: Any = fieldEncoding.rawProtoAdapter().decode(reader)
                        builder.addUnknownField(tag, fieldEncoding, value)
                    }
                }
                tag = reader.nextTag()
            }
            reader.endMessage(token)
            // Any tag missing from the input leaves its property null in the result.
            return builder.build()
        }

        /**
         * Returns a copy of [value] without its unknown fields.
         */
        override fun redact(value: PackageItem?): PackageItem? {
            // A null input gives null, and otherwise the copy keeps every known property and loses
            // only the unknown fields.
            val builder = value?.newBuilder()
            builder?.clearUnknownFields()
            return builder?.build()
        }
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        /**
         * Shared adapter instance passed to the Message superclass constructor for this type.
         */
        val ADAPTER: Adapter = Adapter()

        const val HASH_MULTIPLIER: Int = 37

        /**
         * Tag numbers are the wire identity of each field and must stay unique; changing one makes
         * this class misread bytes written with the old number.
         */
        const val TYPE_TAG: Int = 1

        /**
         * 应用新版本号
         */
        const val NEW_VER_CODE_TAG : Int = 2

        const val NEW_VER_NAME_TAG: Int = 3

        const val INTRO_TAG: Int = 4

        const val FILE_MD5_TAG: Int = 5

        const val FILE_SIZE_TAG: Int = 6

        const val NAME_TAG: Int = 7

        const val FS_URL_TAG: Int = 8

        const val BACKUP_FS_URL_TAG: Int = 9

        /**
         * Tags 10 to 12 back introZh, introEn and introZhHant, and are handled like every other
         * string tag in the adapter.
         */
        const val INTRO_ZH_TAG: Int = 10

        const val INTRO_EN_TAG: Int = 11
        const val INTRO_ZH_HANT_TAG = 12
    }
}
