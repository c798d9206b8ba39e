/*
 * Defines edits on an existing JPEG live photo: its XMP and MPF metadata, cover image, video trim
 * range and whether the live effect is on. create returns the JPEG editor for a JPEG extension,
 * and null for any other path.
 */
package com.oplus.gallery.olive_editor

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.olive_editor.editor.JpegOLiveEditor
import com.oplus.gallery.olive_editor.utils.AppLog
import com.oplus.gallery.olive_editor.utils.ImageTypes

import mpf.MpfInfo

import motionphoto.MotionPhotoInfo

import java.io.IOException

interface OLiveEditor {
    companion object {
        private const val TAG = "OLIVE.OLiveEditor"

        @JvmStatic
        fun create(context: Context, filePath: String): OLiveEditor? {
            if (ImageTypes.hasJpegExtension(filePath)) {
                return JpegOLiveEditor(context, filePath)
            }
            AppLog.debug(TAG, "do not support this mime type")
            return null
        }
    }
    fun writeXmpData(xmpMotionPhotoInfo: MotionPhotoInfo): Boolean

    fun getXmpData(): MotionPhotoInfo?

    fun writeMpfData(mpfData: MpfInfo): Boolean

    /**
     * The bitmap is stored along with a timestamp. Both cover methods may throw IOException and
     * return an Int status defined by the implementation.
     */
    @Throws(IOException::class)
    fun setCover(cover: Bitmap, timeStamp: Long): Int

    @Throws(IOException::class)
    fun restoreOriginalCover(): Int

    /**
     * Takes the begin and end of the video part to keep, and reports success as a Boolean.
     */
    fun setVideoTrimRange(videoBegin: Long, videoEnd: Long): Boolean

    fun setOLiveEnable(enable: Boolean): Boolean
}
