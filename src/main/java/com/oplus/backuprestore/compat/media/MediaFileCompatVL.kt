/*
 * Implements the media-type queries on the static MediaFile helpers from com.oppo.media.
 * createMediaFileCompat returns this class when none of the newer version checks match. MIME
 * queries pass the string straight through. Path queries take two steps: they resolve the path to
 * a file-type record, then test that record's fileType code against one category.
 */
package com.oplus.backuprestore.compat.media

import com.oppo.media.MediaFile
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Every call is wrapped in catch (Throwable), so a missing or incompatible MediaFile class is
 * logged and never propagates. A failure returns false, or an empty string from getMimeType.
 */
open class MediaFileCompatVL : IMediaFileCompat {
    companion object {
        const val TAG = "MediaFileCompatVL"
    }

    override fun isAudioMimeType(mimeType: String): Boolean {
        return try {
            MediaFile.isAudioMimeType(mimeType)
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getMimeType exception:$e")
            false
        }
    }

    override fun isImageFileType(path: String): Boolean {
        return try {
            // When getFileType gives null, the ?. skips the category test and ?: false answers
            // false, so a path with no record counts as not an image rather than an error.
            MediaFile.getFileType(path)?.let {file->
               MediaFile.isImageFileType(file.fileType)
            } ?: false
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isImageFileType exception:$e")
            false
        }
    }

    override fun isImageMimeType(mimeType: String): Boolean {
        return try {
            MediaFile.isImageMimeType(mimeType)
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isImageMimeType exception:$e")
            false
        }
    }

    override fun isVideoMimeType(mimeType: String): Boolean {
        return try {
            MediaFile.isVideoMimeType(mimeType)
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isVideoMimeType exception:$e")
            false
        }
    }

    /**
     * On failure this returns an empty string, which callers cannot tell apart from an empty MIME
     * type returned by MediaFile itself.
     */
    override fun getMimeType(fileName: String, fileType: Int): String {
        return try {
            MediaFile.getMimeType(fileName, fileType)
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "getMimeType exception:$e")
            ""
        }
    }

    /**
     * Uses the same lookup and null-to-false rule as isImageFileType; only the category test
     * differs.
     */
    override fun isVideoFileType(path: String): Boolean {
        return try {
            MediaFile.getFileType(path)?.let {file->
                MediaFile.isVideoFileType(file.fileType)
            } ?: false
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isVideoFileType exception:$e")
            false
        }
    }

    override fun isAudioFileType(path: String): Boolean {
        return try {
            MediaFile.getFileType(path)?.let {file->
                MediaFile.isAudioFileType(file.fileType)
            } ?: false
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isAudioFileType exception:$e")
            false
        }
    }

    /**
     * Follows the same pattern for the document category: a null record or any Throwable gives
     * false.
     */
    override fun isDocFileType(path: String): Boolean {
        return try {
            MediaFile.getFileType(path)?.let {file->
                MediaFile.isDocFileType(file.fileType)
            } ?: false
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "isImageFileType exception:$e")
            false
        }
    }
}
