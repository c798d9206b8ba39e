/*
 * Defines how a JPEG photo is turned into a live photo by adding XMP metadata, MPF data and video
 * bytes. The create factory chooses the implementation from the file path.
 */
package com.oplus.gallery.olive_editor

import android.content.Context

import com.oplus.gallery.olive_editor.creator.JpegOliveCreator
import com.oplus.gallery.olive_editor.utils.AppLog
import com.oplus.gallery.olive_editor.utils.ImageTypes

import mpf.MpfInfo

import motionphoto.MotionPhotoInfo

import java.io.IOException
import java.io.InputStream

/**
 *  This class creates a live photo by writing video and metadata into a photo
 */
interface OLiveCreator {
    companion object {
        private const val TAG = "OLIVE.OLiveCreator"

        /**
         * Only a JPEG extension is accepted. Any other path is logged and returns null, so callers
         * must handle a null creator.
         */
        @JvmStatic
        fun create(context: Context, filePath: String): OLiveCreator? {
            if (ImageTypes.hasJpegExtension(filePath)) return JpegOliveCreator(context, filePath)
            AppLog.debug(TAG, "do not support this mime type")
            return null
        }
    }

    fun writeXmpData(xmpMotionPhotoInfo: MotionPhotoInfo): Boolean

    fun writeMpfData(mpfData: MpfInfo): Boolean

    /**
     * When not given, videoSize is -1, the mime type is MP4 and the MPF tag is "oplus". The Int
     * result is defined by the implementation.
     */
    @Throws(IOException::class)
    fun setVideoData(inputStream: InputStream, videoSize: Long = -1, videoMimeType: String = "video/mp4", videoMpfTag: String = "oplus"): Int

}
