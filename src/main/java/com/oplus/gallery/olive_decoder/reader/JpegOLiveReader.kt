/*
 * Reads a JPEG source to tell whether it is a motion photo and to fetch its MPF and XMP data.
 * isOLive parses only the first section and caches the XMP pair it finds. The other lookups share
 * one lazily read list of all sections, and getPair returns the cached pair when isOLive ran
 * first.
 */
package com.oplus.gallery.olive_decoder.reader

import com.oplus.gallery.olive_decoder.source.DataSource2

import app.jpeg.JpegSection
import app.jpeg.JpegSectionStreamer
import app.jpeg.JpegXmpParser

import mpf.MpfInfo
import mpf.MpfParser

import motionphoto.MotionPhotoInfo

import com.adobe.xmp.XMPMeta

class JpegOLiveReader(private val readerSource: DataSource2) : OLiveReader {

    /**
     * Set only by isOLive. It stays null until then, or when the first section has no parseable
     * XMP.
     */
    private var cachedPair: Pair<XMPMeta, MotionPhotoInfo>? = null

    override fun isOLive(): Boolean {
        readerSource.getInputStream()?.use {
            val tSection = JpegSectionStreamer.readSections(it, true, false)?.getOrNull(0)
            tSection?.let { jpegSection ->
                val pair = JpegXmpParser.parseJpegXmp(jpegSection)
                cachedPair = pair
                return pair?.second?.isMotionPhoto() == true
            }
        }
        return false
    }

    /**
     * Read once, on first use. A null stream or read result leaves this null, so the scans below
     * find nothing.
     */
    private val jpegSections: List<JpegSection>? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        readerSource.getInputStream()?.use { inputStream ->
            JpegSectionStreamer.readSections(inputStream)
        }
    }

    override fun findMpfData(): MpfInfo? {
        jpegSections?.forEach { jSection ->
            MpfParser.parse(jSection.data)?.apply { return this }
        }
        return null
    }

    override fun getXmpData(): MotionPhotoInfo? = getPair()?.second

    /**
     * The last matching section wins: two MPF APP2 sections give the second one's length plus 8,
     * and none gives 0.
     */
    fun getApp1Length(): Int {
        var length = 0
        jpegSections
            // APP2 (0xE2) section holding MPF data
            ?.filter { section -> section.marker == 0xE2 && MpfParser.isMpfSection(section.data) }
            ?.forEach { section ->
            length = section.length + 8
        }
        return length
    }

    fun getPair(): Pair<XMPMeta, MotionPhotoInfo>? {
        cachedPair?.let { return it }
        jpegSections?.forEach {
            JpegXmpParser.parseJpegXmp(it)?.apply { return this }
        }
        return null
    }

    fun getSections(): List<JpegSection>? = jpegSections

}
