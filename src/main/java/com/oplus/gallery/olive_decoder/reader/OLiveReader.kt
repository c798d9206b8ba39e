package com.oplus.gallery.olive_decoder.reader

import mpf.MpfInfo

import motionphoto.MotionPhotoInfo

/**
 * Live Photo data from each file type implement this interface
 * */
interface OLiveReader {

    /**
     * Implementations decide from the file's own metadata, not from its name.
     */
    fun isOLive(): Boolean

    fun findMpfData(): MpfInfo?

    fun getXmpData(): MotionPhotoInfo?

}
