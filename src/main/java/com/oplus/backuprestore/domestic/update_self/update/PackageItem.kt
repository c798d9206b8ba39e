/*
 * Models an update package record as a Wire protobuf message with twelve optional fields, two
 * int32 and ten strings, under tags 1 to 12. PackageItemAdapter.decode reads the wire format into
 * a mutable Builder tag by tag, and build() turns it into an immutable PackageItem, with
 * unrecognized tags kept as unknown fields. encode writes each non-null field in tag order and
 * then the kept unknown bytes, and encodedSize must add up to exactly that many bytes. newBuilder
 * copies a message back into a Builder, which is the route redact takes to strip unknown fields.
 */
package com.oplus.backuprestore.domestic.update_self.update

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import okio.ByteString

/**
 * Every field is nullable: null means the tag was absent when decoded, and encode skips it.
 * unknownFields holds raw bytes for tags this class doesn't list, so a decode followed by an
 * encode keeps them; it defaults to empty for messages built in code.
 */
class PackageItem @JvmOverloads constructor(
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    val type: Int?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    val newVerCode: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    val newVerName: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    val intro: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    val fileMD5: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 6)
    val fileSize: Int?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    val name: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    val fsUrl: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    val backupFsUrl: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 10)
    val introZh: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 11)
    val introEn: String?,
    @field:WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 12)
    val introZhHant: String?,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PackageItem, PackageItem.Builder>(ADAPTER, unknownFields) {
    /**
     * Mutable staging area for one message. Each field has a chaining with* setter used by decode
     * and a Unit set* setter used by newBuilder. Both kinds only assign, so a later call for the
     * same field overwrites the earlier one.
     */
    class Builder : Message.Builder<PackageItem, Builder>() {
        @JvmField
        var type: Int? = null

        @JvmField
        var newVerCode: String? = null

        @JvmField
        var newVerName: String? = null

        @JvmField
        var intro: String? = null

        @JvmField
        var fileMD5: String? = null

        @JvmField
        var fileSize: Int? = null

        @JvmField
        var name: String? = null

        @JvmField
        var fsUrl: String? = null

        @JvmField
        var backupFsUrl: String? = null

        @JvmField
        var introZh: String? = null

        @JvmField
        var introEn: String? = null

        @JvmField
        var introZhHant: String? = null

        fun withType(type: Int?) = apply { this.type = type }

        fun withNewVerCode(newVerCode: String?) = apply { this.newVerCode = newVerCode }

        fun withNewVerName(newVerName: String?) = apply { this.newVerName = newVerName }

        fun withIntro(intro: String?) = apply { this.intro = intro }

        fun withFileMD5(fileMD5: String?) = apply { this.fileMD5 = fileMD5 }

        fun withFileSize(fileSize: Int?) = apply { this.fileSize = fileSize }

        fun withName(name: String?) = apply { this.name = name }

        fun withFsUrl(fsUrl: String?) = apply { this.fsUrl = fsUrl }

        fun withBackupFsUrl(backupFsUrl: String?) = apply { this.backupFsUrl = backupFsUrl }

        fun withIntroZh(introZh: String?) = apply { this.introZh = introZh }

        fun withIntroEn(introEn: String?) = apply { this.introEn = introEn }

        fun withIntroZhHant(introZhHant: String?) = apply { this.introZhHant = introZhHant }

        /**
         * Arguments are positional and ten of them are Strings, so the order here must follow the
         * constructor exactly. A wrong order would put values in the wrong field without a compile
         * error. Unknown fields come from those added through addUnknownField(s).
         */
        override fun build(): PackageItem = PackageItem(
            type, newVerCode, newVerName, intro, fileMD5, fileSize, name, fsUrl, backupFsUrl, introZh,
            introEn, introZhHant, buildUnknownFields()
        )

        fun setType(type: Int?) {
            this.type = type
        }

        fun setNewVerCode(newVerCode: String?) {
            this.newVerCode = newVerCode
        }

        fun setNewVerName(newVerName: String?) {
            this.newVerName = newVerName
        }

        fun setIntro(intro: String?) {
            this.intro = intro
        }

        fun setFileMD5(fileMD5: String?) {
            this.fileMD5 = fileMD5
        }

        fun setFileSize(fileSize: Int?) {
            this.fileSize = fileSize
        }

        fun setName(name: String?) {
            this.name = name
        }

        fun setFsUrl(fsUrl: String?) {
            this.fsUrl = fsUrl
        }

        fun setBackupFsUrl(backupFsUrl: String?) {
            this.backupFsUrl = backupFsUrl
        }

        fun setIntroZh(introZh: String?) {
            this.introZh = introZh
        }

        fun setIntroEn(introEn: String?) {
            this.introEn = introEn
        }

        fun setIntroZhHant(introZhHant: String?) {
            this.introZhHant = introZhHant
        }

        fun getType(): Int? = type

        fun getNewVerCode(): String? = newVerCode

        fun getNewVerName(): String? = newVerName

        fun getIntro(): String? = intro

        fun getFileMD5(): String? = fileMD5

        fun getFileSize(): Int? = fileSize

        fun getName(): String? = name

        fun getFsUrl(): String? = fsUrl

        fun getBackupFsUrl(): String? = backupFsUrl

        fun getIntroZh(): String? = introZh

        fun getIntroEn(): String? = introEn

        fun getIntroZhHant(): String? = introZhHant
    }

    /**
     * Copies every field and the unknown fields into a fresh Builder, so build() on it gives a
     * message equal to this one. Changing the Builder afterwards leaves this instance untouched
     * because its properties are vals.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.setType(type)
        builder.setNewVerCode(newVerCode)
        builder.setNewVerName(newVerName)
        builder.setIntro(intro)
        builder.setFileMD5(fileMD5)
        builder.setFileSize(fileSize)
        builder.setName(name)
        builder.setFsUrl(fsUrl)
        builder.setBackupFsUrl(backupFsUrl)
        builder.setIntroZh(introZh)
        builder.setIntroEn(introEn)
        builder.setIntroZhHant(introZhHant)
        // Without this step the copy would lose unknown tags; redact depends on them being added
        // here and then clears them.
        builder.addUnknownFields(unknownFields())
        return builder
    }

    /**
     * Identity is checked first as a shortcut, then the type. Kotlin == on nullable properties
     * treats two nulls as equal and null against a value as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PackageItem) {
            return false
        }
        return unknownFields() == other.unknownFields() &&
                type == (other).type &&
                newVerCode == (other).newVerCode &&
                newVerName == (other).newVerName &&
                intro == (other).intro &&
                fileMD5 == (other).fileMD5 &&
                fileSize == (other).fileSize &&
                name == (other).name &&
                fsUrl == (other).fsUrl &&
                backupFsUrl == (other).backupFsUrl
    }

    override fun hashCode(): Int {
        // Cached in Message.hashCode; 0 means it has not been computed yet
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields().hashCode()
            // Int fields add their raw value and null counts as 0. With a running result h and
            // type 2, this step gives h * 37 + 2, wrapping silently on Int overflow.
            result = (result * 37 + (type ?: 0))
            result = (result * 37 + (newVerCode?.hashCode() ?: 0))
            result = (result * 37 + (newVerName?.hashCode() ?: 0))
            result = (result * 37 + (intro?.hashCode() ?: 0))
            result = (result * 37 + (fileMD5?.hashCode() ?: 0))
            result = (result * 37 + (fileSize ?: 0))
            result = (result * 37 + (name?.hashCode() ?: 0))
            result = (result * 37 + (fsUrl?.hashCode() ?: 0))
            result = (result * 37 + (backupFsUrl?.hashCode() ?: 0))
            // Stored back into Message's cache. If the sum happens to be exactly 0, the cache
            // still reads as empty and the next call computes it again.
            super.hashCode = result
        }
        return result
    }

    /**
     * Each present field is appended with a leading ", " separator, and null fields are left out
     * entirely.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        type?.let { builder.append(", type=").append(it) }
        newVerCode?.let { builder.append(", newVerCode=").append(it) }
        intro?.let { builder.append(", intro=").append(it) }
        fileMD5?.let { builder.append(", fileMD5=").append(it) }
        fileSize?.let { builder.append(", fileSize=").append(it) }
        name?.let { builder.append(", name=").append(it) }
        fsUrl?.let { builder.append(", fsUrl=").append(it) }
        backupFsUrl?.let { builder.append(", backupFsUrl=").append(it) }
        introZh?.let { builder.append(", introZh=").append(it) }
        introEn?.let { builder.append(", introEn=").append(it) }
        introZhHant?.let { builder.append(", introZhHant=").append(it) }
        // The leading ", " is replaced by the class prefix. For example, type 1 and name "a" give
        // ", type=1, name=a", which becomes "PackageItem{type=1, name=a}". With no fields set the
        // builder is empty; replace clamps its end to the length, giving "PackageItem{}".
        return builder.replace(0, 2, "PackageItem{").append('}').toString()
    }

    companion object {
        /**
         * One shared adapter, which the Message constructor receives for every instance; it does
         * the reading, writing and sizing.
         */
        val ADAPTER: PackageItemAdapter = PackageItemAdapter()

        private const val serialVersionUID = 0L

        const val TYPE_TAG = 1

        const val NEW_VER_CODE_TAG = 2

        const val NEW_VER_NAME_TAG = 3

        const val INTRO_TAG = 4

        const val FILE_MD5_TAG = 5

        const val FILE_SIZE_TAG = 6

        const val NAME_TAG = 7

        const val FS_URL_TAG = 8

        const val BACKUP_FS_URL_TAG = 9

        const val INTRO_ZH_TAG = 10

        const val INTRO_EN_TAG = 11

        const val INTRO_ZH_HANT_TAG = 12

        const val HASH_MULTIPLIER = 37
    }

    /**
     * LENGTH_DELIMITED is the wire type of an embedded message, which is written as a byte length
     * followed by its encoded fields.
     */
    class PackageItemAdapter : ProtoAdapter<PackageItem>(FieldEncoding.LENGTH_DELIMITED, PackageItem::class.java) {
        /**
         * Runs until nextTag returns -1 at the end of this message. Tags may arrive in any order,
         * and a repeated tag leaves its last value in the Builder.
         */
        override fun decode(reader: ProtoReader): PackageItem {
            val builder = Builder()
            val token = reader.beginMessage()
            while (true) {
                when (val tag = reader.nextTag()) {
                    -1 -> break
                    1 -> builder.withType(INT32.decode(reader))
                    2 -> builder.withNewVerCode(STRING.decode(reader))
                    3 -> builder.withNewVerName(STRING.decode(reader))
                    4 -> builder.withIntro(STRING.decode(reader))
                    5 -> builder.withFileMD5(STRING.decode(reader))
                    6 -> builder.withFileSize(INT32.decode(reader))
                    7 -> builder.withName(STRING.decode(reader))
                    8 -> builder.withFsUrl(STRING.decode(reader))
                    9 -> builder.withBackupFsUrl(STRING.decode(reader))
                    10 -> builder.withIntroZh(STRING.decode(reader))
                    11 -> builder.withIntroEn(STRING.decode(reader))
                    12 -> builder.withIntroZhHant(STRING.decode(reader))
                    else -> {
                        // For an unlisted tag, the wire type is peeked and the value is read raw
                        // with the adapter for that type. It is then stored so encode can write it
                        // back unchanged.
                        val fieldEncoding: FieldEncoding = reader.peekFieldEncoding()
                        val value = fieldEncoding.rawProtoAdapter().decode(reader)
                        builder.addUnknownField(tag, fieldEncoding, value)
                    }
                }
            }
            // Must receive the token from beginMessage; this closes the nested read so the reader
            // continues in the enclosing message.
            reader.endMessage(token)
            return builder.build()
        }

        /**
         * Writes fields in tag order 1 to 12, whatever order they were decoded in, and then
         * appends the unknown-field bytes, so unknown tags always end up after the known ones.
         */
        override fun encode(writer: ProtoWriter?, value: PackageItem?) {
            if (value != null) {
                if (value.type != null) {
                    INT32.encodeWithTag(writer, 1, value.type)
                }
                if (value.newVerCode != null) {
                    STRING.encodeWithTag(writer, 2, value.newVerCode)
                }
                if (value.newVerName != null) {
                    STRING.encodeWithTag(writer, 3, value.newVerName)
                }
                if (value.intro != null) {
                    STRING.encodeWithTag(writer, 4, value.intro)
                }
                if (value.fileMD5 != null) {
                    STRING.encodeWithTag(writer, 5, value.fileMD5)
                }
                if (value.fileSize != null) {
                    INT32.encodeWithTag(writer, 6, value.fileSize)
                }
                if (value.name != null) {
                    STRING.encodeWithTag(writer, 7, value.name)
                }
                if (value.fsUrl != null) {
                    STRING.encodeWithTag(writer, 8, value.fsUrl)
                }
                if (value.backupFsUrl != null) {
                    STRING.encodeWithTag(writer, 9, value.backupFsUrl)
                }
                if (value.introZh != null) {
                    STRING.encodeWithTag(writer, 10, value.introZh)
                }
                if (value.introEn != null) {
                    STRING.encodeWithTag(writer, 11, value.introEn)
                }
                if (value.introZhHant != null) {
                    STRING.encodeWithTag(writer, 12, value.introZhHant)
                }
            }
            writer?.writeBytes(value?.unknownFields())
        }

        /**
         * Has to equal the byte count encode produces, because an embedded PackageItem's length
         * prefix comes from this sum. For example, type 1 costs a 1-byte key plus a 1-byte varint,
         * so 2 bytes. Name "ab" costs a key, a length and two bytes, so 4 bytes. Together that is
         * 6 bytes, plus the unknown bytes.
         */
        override fun encodedSize(value: PackageItem?): Int {
            if (value == null) {
                return 0
            }
            return (if (value.type != null) INT32.encodedSizeWithTag(1, value.type) else 0) +
                    (if (value.newVerCode != null) STRING.encodedSizeWithTag(2, value.newVerCode) else 0) +
                    (if (value.newVerName != null) STRING.encodedSizeWithTag(3, value.newVerName) else 0) +
                    (if (value.intro != null) STRING.encodedSizeWithTag(4, value.intro) else 0) +
                    (if (value.fileMD5 != null) STRING.encodedSizeWithTag(5, value.fileMD5) else 0) +
                    (if (value.fileSize != null) INT32.encodedSizeWithTag(6, value.fileSize) else 0) +
                    (if (value.name != null) STRING.encodedSizeWithTag(7, value.name) else 0) +
                    (if (value.fsUrl != null) STRING.encodedSizeWithTag(8, value.fsUrl) else 0) +
                    (if (value.backupFsUrl != null) STRING.encodedSizeWithTag(9, value.backupFsUrl) else 0) +
                    (if (value.introZh != null) STRING.encodedSizeWithTag(10, value.introZh) else 0) +
                    (if (value.introEn != null) STRING.encodedSizeWithTag(11, value.introEn) else 0) +
                    (if (value.introZhHant != null) STRING.encodedSizeWithTag(12, value.introZhHant) else 0) +
                    value.unknownFields().size
        }

        /**
         * A null input gives null. Otherwise every known field is kept and only the unknown fields
         * are dropped, since none of the twelve fields is marked redacted.
         */
        override fun redact(value: PackageItem?): PackageItem? {
            val builder: Builder? = value?.newBuilder()
            builder?.clearUnknownFields()
            return builder?.build()
        }
    }
}
