/*
 * Decides file categories by first turning the path into a MIME type with the inherited
 * getMimeType, using defaultType 100, and then testing that MIME type. The audio, video and image
 * tests reuse the inherited MIME checks. The document test uses isDocMimeType defined here, which
 * accepts any text/ type plus a fixed list of office, OpenDocument, StarOffice, Sun XML, EPUB and
 * RTF types.
 */
package com.oplus.backuprestore.compat.media

import android.annotation.TargetApi
import android.os.Build
import java.util.Locale

@TargetApi(Build.VERSION_CODES.Q)
open class MediaFileCompatVQ : MediaFileCompatVL() {

    /**
     * Every path check passes the same 100 as defaultType. If the value is changed in one override
     * but not the others, the categories could disagree for files whose type is not recognised.
     */
    override fun isAudioFileType(path: String): Boolean {
        return isAudioMimeType(getMimeType(path, 100))
    }

    override fun isVideoFileType(path: String): Boolean {
        return isVideoMimeType(getMimeType(path, 100))
    }

    /**
     * The result depends only on the MIME string from getMimeType. A path whose extension maps to
     * a listed document type counts as a document whatever the file's contents are.
     */
    override fun isDocFileType(path: String): Boolean {
        return isDocMimeType(getMimeType(path, 100))
    }

    override fun isImageFileType(path: String): Boolean {
        return isImageMimeType(getMimeType(path, 100))
    }

    /**
     * A null MIME type gives false. The text/ prefix test runs on the raw string and is
     * case-sensitive, while the list lookup lowercases with Locale.ROOT first. So
     * "APPLICATION/PDF" matches, but "TEXT/plain" is rejected unless it is in the list, which it
     * is not. Locale.ROOT keeps the lowercasing independent of the device language. Every list
     * entry must be written in lowercase, because an entry with an uppercase letter could never
     * match the lowercased input.
     */
    fun isDocMimeType(mimeType: String?): Boolean {
        mimeType ?: return false
        return mimeType.startsWith("text/")
            || when (mimeType.lowercase(Locale.ROOT)) {
                "application/msword",
                "application/pdf",
                "application/vnd.ms-powerpoint",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
                "application/vnd.openxmlformats-officedocument.presentationml.template",
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                "application/vnd.ms-word.document.macroenabled.12",
                "application/vnd.ms-word.template.macroenabled.12",
                "application/vnd.ms-excel.addin.macroenabled.12",
                "application/vnd.ms-excel.template.macroenabled.12",
                "application/vnd.ms-excel.sheet.macroenabled.12",
                "application/vnd.ms-excel.sheet.binary.macroenabled.12",
                "application/vnd.ms-powerpoint.addin.macroenabled.12",
                "application/vnd.ms-powerpoint.presentation.macroenabled.12",
                "application/vnd.ms-powerpoint.template.macroenabled.12",
                "application/vnd.ms-powerpoint.slideshow.macroenabled.12",
                "application/x-mspublisher",
                "application/vnd.oasis.opendocument.text",
                "application/vnd.oasis.opendocument.spreadsheet",
                "application/vnd.oasis.opendocument.presentation",
                "application/vnd.oasis.opendocument.graphics",
                "application/vnd.oasis.opendocument.chart",
                "application/vnd.oasis.opendocument.formula",
                "application/vnd.oasis.opendocument.database",
                "application/vnd.oasis.opendocument.text-master",
                "application/vnd.oasis.opendocument.text-web",
                "application/vnd.oasis.opendocument.text-template",
                "application/vnd.oasis.opendocument.graphics-template",
                "application/vnd.oasis.opendocument.presentation-template",
                "application/vnd.oasis.opendocument.spreadsheet-template",
                "application/vnd.stardivision.writer",
                "application/vnd.stardivision.impress",
                "application/vnd.stardivision.calc",
                "application/vnd.stardivision.draw",
                "application/vnd.stardivision.math",
                "application/vnd.stardivision.impress-packed",
                "application/vnd.stardivision.writer-global",
                "application/vnd.stardivision.mail",
                "application/vnd.stardivision.chart",
                "application/vnd.sun.xml.writer",
                "application/vnd.sun.xml.writer.global",
                "application/vnd.sun.xml.writer.template",
                "application/vnd.sun.xml.impress",
                "application/vnd.sun.xml.impress.template",
                "application/vnd.sun.xml.calc",
                "application/vnd.sun.xml.calc.template",
                "application/vnd.sun.xml.draw",
                "application/vnd.sun.xml.draw.template",
                "application/vnd.sun.xml.math",
                "application/epub+zip",
                "application/rtf" -> true
                else -> false
            }
    }

}
