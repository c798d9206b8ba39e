package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat

/**
 * The default argument picks an implementation from createMediaFileCompat once, when the proxy is
 * constructed. Every call after that goes to that single instance.
 */
class MediaFileCompatProxy(private val compat: IMediaFileCompat = createMediaFileCompat()) :
    IMediaFileCompat {
    /**
     * These are pure delegations. Any difference between platforms is handled inside compat, never
     * here.
     */
    override fun isAudioMimeType(mimeType: String): Boolean {
        return compat.isAudioMimeType(mimeType)
    }

    override fun isImageFileType(path: String): Boolean {
        return compat.isImageFileType(path)
    }

    override fun isImageMimeType(mimeType: String): Boolean {
        return compat.isImageMimeType(mimeType)
    }

    override fun isVideoMimeType(mimeType: String): Boolean {
        return compat.isVideoMimeType(mimeType)
    }

    override fun getMimeType(fileName: String, fileType: Int): String {
        return compat.getMimeType(fileName, fileType)
    }

    override fun isVideoFileType(path: String): Boolean {
        return compat.isVideoFileType(path)
    }

    override fun isAudioFileType(path: String): Boolean {
        return compat.isAudioFileType(path)
    }

    override fun isDocFileType(path: String): Boolean {
        return compat.isDocFileType(path)
    }
}

/**
 * Newest first: the OS 11.3 version, then by Android release.
 */
internal fun createMediaFileCompat(): IMediaFileCompat = when {
    OSVersionCompat.getInstance().isOsVersion11_3() -> MediaFileCompatV113()
    SdkVersionUtils.isAndroid11OrLater() -> MediaFileCompatVR()
    SdkVersionUtils.isAndroid10OrLater() -> MediaFileCompatVQ()
    else -> MediaFileCompatVL()
}
