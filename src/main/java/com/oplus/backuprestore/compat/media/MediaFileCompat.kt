/*
 * Gives callers one shared object that passes each media-type query unchanged to a proxy built by
 * reflection from a class name. That class is MediaFileCompatProxy, which picks an OS- or
 * SDK-specific implementation. Callers reach the object through getInstance, and the companion
 * also holds the file-category flags.
 */
package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class MediaFileCompat(val proxy: IMediaFileCompat): IMediaFileCompat{
    companion object {

        /**
         * The values 1, 2, 4 and 8 are distinct single bits, so the flags can be combined with or.
         */
        const val FLAG_NONE = 0

        /**
         * Flag value for audio files.
         */
        const val FLAG_AUDIO = 1

        /**
         * Flag value for image files.
         */
        const val FLAG_IMAGE = 2

        /**
         * Flag value for video files.
         */
        const val FLAG_VIDEO = 4

        /**
         * Flag value for documents.
         */
        const val FLAG_DOC = 8


        /**
         * This hex literal equals 100 in decimal and is not a single bit like the flags above.
         */
        const val FLAG_LIMIT = 0x64

        /**
         * Returns the singleton instance of MediaFileCompat.
         *
         * @return The singleton instance of MediaFileCompat.
         */
        @JvmStatic
        fun getInstance(): MediaFileCompat {
            return InstanceHolder.getInstance()
        }

        /**
         * The object is initialised on first access, so the reflective creation and the cast run
         * once, on the first getInstance call. If the created object is not an IMediaFileCompat,
         * the cast throws at that point.
         */
        private object InstanceHolder {
            private val proxy: IMediaFileCompat =
                (ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.media.MediaFileCompatProxy") as IMediaFileCompat)

            private val instance = MediaFileCompat(proxy)

            fun getInstance(): MediaFileCompat {
                return instance
            }
            fun getProxy(): IMediaFileCompat {
                return proxy
            }
        }
    }

    /**
     * Each override passes its arguments to the proxy as given and returns the proxy's result,
     * with no checks or fallbacks.
     */
    override fun isAudioMimeType(mimeType: String): Boolean {
        return proxy.isAudioMimeType(mimeType)
    }

    override fun isImageFileType(path: String): Boolean {
        return proxy.isImageFileType(path)
    }

    override fun isImageMimeType(mimeType: String): Boolean {
        return proxy.isImageMimeType(mimeType)
    }

    override fun isVideoMimeType(mimeType: String): Boolean {
        return proxy.isVideoMimeType(mimeType)
    }

    override fun getMimeType(fileName: String, fileType: Int): String {
        return proxy.getMimeType(fileName, fileType)
    }

    override fun isVideoFileType(path: String): Boolean {
        return proxy.isVideoFileType(path)
    }

    override fun isAudioFileType(path: String): Boolean {
        return proxy.isAudioFileType(path)
    }

    override fun isDocFileType(path: String): Boolean {
        return proxy.isDocFileType(path)
    }
}
