/*
 * Classifies files and MIME types through MediaFile. Each of the four path checks first looks up a
 * file-type record for the path, answers false when none is found, and otherwise tests the
 * record's fileType. The MIME checks and getMimeType pass their argument straight to MediaFile.
 */
package com.oplus.backuprestore.compat.media

import com.oplus.media.MediaFile

open class MediaFileCompatV113 : IMediaFileCompat {

    /**
     * The lookup runs anew in every path check, so asking about several categories for one path
     * repeats the same getFileType call.
     */
    override fun isAudioFileType(path: String): Boolean {
        val fileInfo = MediaFile.getFileType(path)
        return if (fileInfo == null) {
            false
        } else {
            MediaFile.isAudioFileType(fileInfo.fileType)
        }
    }

    override fun isVideoFileType(path: String): Boolean {
        val fileInfo = MediaFile.getFileType(path)
        return if (fileInfo == null) {
            false
        } else {
            MediaFile.isVideoFileType(fileInfo.fileType)
        }
    }

    override fun isImageFileType(path: String): Boolean {
        val fileInfo = MediaFile.getFileType(path)
        return if (fileInfo == null) {
            false
        } else {
            MediaFile.isImageFileType(fileInfo.fileType)
        }
    }

    override fun isDocFileType(path: String): Boolean {
        val fileInfo = MediaFile.getFileType(path)
        return if (fileInfo == null) {
            false
        } else {
            MediaFile.isDocFileType(fileInfo.fileType)
        }
    }

    override fun isAudioMimeType(mimeType: String): Boolean {
        return MediaFile.isAudioMimeType(mimeType)
    }

    override fun isVideoMimeType(mimeType: String): Boolean {
        return MediaFile.isVideoMimeType(mimeType)
    }

    override fun isImageMimeType(mimeType: String): Boolean {
        return MediaFile.isImageMimeType(mimeType)
    }

    /**
     * defaultType is passed through unchanged, so its meaning and the returned fallback are
     * decided entirely by MediaFile.
     */
    override fun getMimeType(fileName: String, defaultType: Int): String {
        return MediaFile.getMimeType(fileName, defaultType)
    }
}
