/*
 * Declares the media-type queries that the facade, the proxy and the versioned implementations all
 * share: classify a MIME type or a file path, or look up a MIME type.
 */
package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IMediaFileCompat : ReflectClassNameInstance {
    fun isAudioMimeType(mimeType: String): Boolean
    fun isImageFileType(path: String): Boolean
    fun isImageMimeType(mimeType: String): Boolean
    fun isVideoMimeType(mimeType: String): Boolean
    fun getMimeType(fileName: String, fileType: Int): String
    fun isVideoFileType(path: String): Boolean
    fun isAudioFileType(path: String): Boolean
    fun isDocFileType(path: String): Boolean

}
