package com.oplus.melsaren.file.transfer

import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * Sorts a sent file by its path into the media groups the transfer counts separately: image (32),
 * video (96), audio (64) and app package (128); anything else has no group.
 */
object PathTypeUtil {
    const val TYPE_NONE = 0
    const val TYPE_IMAGE = 32
    const val TYPE_AUDIO = 64
    const val TYPE_VIDEO = 96
    const val TYPE_APK = 128

    class PathInfo(@JvmField val path: String, @JvmField val type: Int)

    @JvmStatic
    fun parse(path: String?): PathInfo? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val dot = path.lastIndexOf('.')
        /**
         * No dot, a trailing dot, or a dot only in a folder name ("a.b/c") gives no group.
         */
        if (dot < 0 || dot == path.length - 1 || path.indexOf('/', dot) >= 0) {
            return PathInfo(path, TYPE_NONE)
        }
        val suffix = path.substring(dot + 1).lowercase(Locale.ROOT)
        /**
         * Checked before MimeTypeMap, which decides the other groups. The suffix is lowercased
         * first, so "IMG.JPG" is looked up as "jpg".
         */
        if (suffix == "apk") {
            return PathInfo(path, TYPE_APK)
        }
        /**
         * An unknown extension gives no MIME type and so no group.
         */
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix) ?: ""
        val type = when {
            mimeType.startsWith("image/") -> TYPE_IMAGE
            mimeType.startsWith("video/") -> TYPE_VIDEO
            mimeType.startsWith("audio/") -> TYPE_AUDIO
            else -> TYPE_NONE
        }
        return PathInfo(path, type)
    }

    /** Audio. */
    @JvmStatic
    fun isPropertiesPath(type: Int): Boolean = type == TYPE_AUDIO

    /** Image. */
    @JvmStatic
    fun isApplicationPath(type: Int): Boolean = type == TYPE_IMAGE

    /** Video. */
    @JvmStatic
    fun isThumbnailPath(type: Int): Boolean = type == TYPE_VIDEO

    /** App package. */
    @JvmStatic
    fun isZipPackagePath(type: Int): Boolean = type == TYPE_APK
}
