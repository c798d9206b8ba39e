/*
 * Implements the same queries on the com.oplus.media MediaFile helpers. createMediaFileCompat
 * picks this class for Android 11 and later, unless the OS 11.3 check matches first. Unlike
 * MediaFileCompatVL, it catches nothing, so any exception from MediaFile reaches the caller.
 */
package com.oplus.backuprestore.compat.media

import com.oplus.media.MediaFile

class MediaFileCompatVR : IMediaFileCompat {
    override fun isAudioMimeType(mimeType: String): Boolean {
        return MediaFile.isAudioMimeType(mimeType)
    }

    override fun isImageFileType(path: String): Boolean {
        // If getFileType returns null, ?: turns it into false instead of testing a fileType code.
        return MediaFile.getFileType(path)?.let { file ->
            MediaFile.isImageFileType(file.fileType)
        } ?: false
    }

    override fun isImageMimeType(mimeType: String): Boolean {
        return MediaFile.isImageMimeType(mimeType)
    }

    override fun isVideoMimeType(mimeType: String): Boolean {
        return MediaFile.isVideoMimeType(mimeType)
    }

    override fun getMimeType(fileName: String, fileType: Int): String {
        return MediaFile.getMimeType(fileName, fileType)
    }

    override fun isVideoFileType(path: String): Boolean {
        return MediaFile.getFileType(path)?.let { file ->
            MediaFile.isVideoFileType(file.fileType)
        } ?: false
    }

    override fun isAudioFileType(path: String): Boolean {
        return MediaFile.getFileType(path)?.let { file ->
            MediaFile.isAudioFileType(file.fileType)
        } ?: false
    }

    /**
     * Follows the same null-to-false pattern as the other path queries, here for the document
     * category.
     */
    override fun isDocFileType(path: String): Boolean {
        return MediaFile.getFileType(path)?.let { file ->
            MediaFile.isDocFileType(file.fileType)
        } ?: false
    }

}
