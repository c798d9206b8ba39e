package com.oplus.backuprestore.compat.media

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * Callers reach this class through getInstance. The class wraps a proxy that is created by
 * reflection from its class name.
 */
class MediaFileScanCompat (private val proxy: IMediaFileScanCompat): IMediaFileScanCompat{
    companion object {

        /**
         * scan data type audio
         */
        const val TYPE_AUDIO = 1

        /**
         * scan data type image
         */
        const val TYPE_IMAGE = 2

        /**
         * scan data type video
         */
        const val TYPE_VIDEO = 3

        /**
         * scan data type document
         */
        const val TYPE_DOC = 4

        /**
         * scan data type playlist
         */
        const val TYPE_PLAYLIST = 5

        /**
         * scan data type other
         */
        const val TYPE_OTHER = 6

        /**
         * Returns the singleton instance of MediaFileScanCompat.
         *
         * @return The singleton instance of MediaFileScanCompat.
         */
        @JvmStatic
        fun getInstance(): MediaFileScanCompat {
            // The holder creates the instance lazily and only once. A reflection or cast failure
            // inside the holder makes every call throw.
            return InstanceHolder.getInstance()
        }

        private object InstanceHolder {
            private val proxy: IMediaFileScanCompat =
                (ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.media.MediaFileScanCompatProxy") as IMediaFileScanCompat)

            private val instance = MediaFileScanCompat(proxy)

            fun getInstance(): MediaFileScanCompat {
                return instance
            }
            fun getProxy(): IMediaFileScanCompat {
                return proxy
            }
        }
    }

    /**
     * type should be one of the TYPE_ constants, from TYPE_AUDIO (1) to TYPE_OTHER (6). These
     * numbers differ from the FLAG_ bit values in MediaFileCompat: for example, video is 3 here
     * but 4 there.
     */
    override fun scanByType(type: Int) {
        proxy.scanByType(type)
    }

    /**
     * path is nullable here. What happens with null depends on the proxy implementation.
     */
    override fun scanPathWithType(path: String?, type: Int) {
        proxy.scanPathWithType(path, type)
    }

    override fun scanFile(path: String) {
        proxy.scanFile(path)
    }
}
