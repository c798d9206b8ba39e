/*
 * Detects JPEG images by resolver MIME type or by path suffix.
 */
package com.oplus.gallery.olive_editor.utils

import android.content.Context
import android.net.Uri

object ImageTypes {
    @JvmStatic
    fun isJpegUri(context: Context, uri: Uri): Boolean {
        // A null type from the resolver returns false.
        val mimeType = context.contentResolver.getType(uri) ?: return false
        return "image/jpeg".endsWith(mimeType)
    }

    private val JPEG_EXTENSIONS = arrayListOf("jpeg", "jpg", "JPEG")

    /**
     * A plain suffix match with no dot and exact case, so "a.jpg" matches but "a.JPG" does not.
     */
    @JvmStatic
    fun hasJpegExtension(filePath: String): Boolean =
        JPEG_EXTENSIONS.any { filePath.endsWith(it) }
}
