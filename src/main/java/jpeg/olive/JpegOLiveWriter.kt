/*
 * Rewrites a JPEG file in place with motion-photo XMP properties or an MPF segment. At
 * construction it parses the file at path into the mutable segment list sections. writeXmpMeta
 * fills an existing or new XMPMeta and passes it to persistXmp, while writeMpfInfo builds an MPF
 * payload. Both splice a new APP segment into the list, or replace the matching one, and hand the
 * list to writeSections. writeSections truncates and rewrites the file, then parses it again into
 * sections, so each later write starts from what is on disk.
 */
package jpeg.olive

import android.content.Context
import app.jpeg.JpegSection
import app.jpeg.JpegSectionStreamer
import app.jpeg.JpegXmpParser
import com.adobe.xmp.XMPException
import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import com.adobe.xmp.options.PropertyOptions
import com.adobe.xmp.options.SerializeOptions
import com.oplus.gallery.olive_decoder.reader.JpegOLiveReader
import com.oplus.gallery.olive_decoder.source.FilePathSourceImpl
import com.oplus.gallery.olive_editor.utils.AppLog
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import motionphoto.MotionPhotoInfo
import motionphoto.XmpPathFactory
import mpf.MpfInfo
import mpf.MpfParser
import media.io.MotionPhotoParser

/**
 * @Desc olive jpeg文件,写xmp数据和mpf数据的逻辑
 **/

class JpegOLiveWriter(var context: Context, private val path: String) :
    MetadataWriter {

    companion object {
        const val TAG = "OLIVE.JpegOLiveWriter"
    }

    /**
     * The file is parsed once here; sections is null when the reader yields no sections, and the
     * write methods then return false.
     */
    val reader = JpegOLiveReader(FilePathSourceImpl(path))
    /**
     * Shared working copy of the file's segments; each writeSections call replaces it with a fresh
     * parse of the rewritten file.
     */
    var sections: MutableList<JpegSection>? = reader.getSections()?.toMutableList()

    init {
        // Registers the prefixes used in the property names below with the library-wide schema
        // registry; a failure is only logged.
        try {
            XMPMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")
            XMPMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")
            XMPMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")
            XMPMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm")
        } catch (e: XMPException) {
            AppLog.warn(TAG, "[init] failed xmp registerNamespace")
        }
    }

    /**
     * Stores mpfInfo in an APP2 segment and rewrites the file; returns false on an empty list, a
     * failed insert or any exception thrown while writing.
     */
    override fun writeMpfInfo(mpfInfo: MpfInfo): Boolean {
        val rawSections = sections
        if (rawSections.isNullOrEmpty()) {
            AppLog.warn(TAG, "[writeMpfInfo] jpeg file sections is empty")
            return false
        }
        // runCatching is inline, so the return false inside exits writeMpfInfo directly; the
        // insert result is stored in sections before that check, even when it is null.
        val runCatching = runCatching {
            sections = insertMpfSection(rawSections, mpfInfo)
            val useSections = sections
            if (useSections.isNullOrEmpty()) {
                return false
            }
            writeSections(openOutputStream(), useSections)
        }
        val ex = runCatching.exceptionOrNull()
        if (ex != null) {
            AppLog.error(TAG, "[writeXMPMeta] failed:", ex)
            return false
        }
        return true
    }

    fun openInputStream(): InputStream {
        return FileInputStream(path)
    }

    /**
     * append defaults to false, so the file is truncated before writeSections writes the SOI
     * marker.
     */
    fun openOutputStream(append: Boolean = false): OutputStream {
        return FileOutputStream(path, append)
    }

    /**
     * Reuses the XMPMeta from the first data pair found in sections when there is one; otherwise
     * it starts from an empty XMPMeta.
     */
    override fun writeXmpMeta(xmpInfo: MotionPhotoInfo): Boolean {
        val pair = MotionPhotoParser.findFirstDataPair(sections)
        val xmpMeta = pair?.first ?: XMPMetaFactory.create()
        val jpegDataItem = pair?.second
        if (sections.isNullOrEmpty()) {
            AppLog.warn(TAG, "jpeg sections is empty, not valid jpeg data.")
            return false
        }
        // Motion-photo properties are written unless the pair exists and reports hasVideo; in that
        // case the micro-video properties are written instead.
        if (null == jpegDataItem || !jpegDataItem.hasVideo) {
            // motionPhoto
            writeMotionPhotoXmp(xmpMeta, xmpInfo)
        } else {
            // microVideo
            writeMicroVideoXmp(xmpMeta, xmpInfo)
        }
        return persistXmp(xmpMeta)
    }

    /**
     * Follows the same insert-then-rewrite flow as writeMpfInfo, with the XMP packet in an APP1
     * segment; a null insert result or any thrown exception gives false.
     */
    private fun persistXmp(xmpMeta: XMPMeta): Boolean {
        val useSections = sections
        if (!useSections.isNullOrEmpty()) {
            val runCatching = runCatching {
                // insert xmp info
                sections = insertXmpSection(useSections, xmpMeta)
                val usesSections = sections
                if (usesSections.isNullOrEmpty()) {
                    return false
                }
                writeSections(openOutputStream(), usesSections)
            }
            val ex = runCatching.exceptionOrNull()
            if (ex != null) {
                AppLog.error(TAG, "[writeXMPMeta] failed:", ex)
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Sets the GCamera and OpCamera motion-photo properties, skipping optional ones whose value is
     * -1 or null, and rebuilds Container:Directory from xmpInfo.items.
     */
    private fun writeMotionPhotoXmp(xmpMeta: XMPMeta, xmpInfo: MotionPhotoInfo) {
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MotionPhoto",
            xmpInfo.motionPhoto
        )
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MotionPhotoVersion",
            xmpInfo.motionPhotoVersion
        )
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MotionPhotoPresentationTimestampUs",
            xmpInfo.motionPhotoPresentationTimestampUs
        )
        if (xmpInfo.motionPhotoPrimaryPresentationTimestampUs != -1L) {
            xmpMeta.setProperty(
                "http://ns.oplus.com/photos/1.0/camera/",
                "OpCamera:MotionPhotoPrimaryPresentationTimestampUs",
                xmpInfo.motionPhotoPrimaryPresentationTimestampUs
            )
        }
        if (xmpInfo.motionPhotoVideoStart != null) {
            xmpMeta.setProperty(
                "http://ns.oplus.com/photos/1.0/camera/",
                "OpCamera:MotionPhotoVideoStart",
                xmpInfo.motionPhotoVideoStart
            )
        }
        if (xmpInfo.motionPhotoVideoEnd != null) {
            xmpMeta.setProperty(
                "http://ns.oplus.com/photos/1.0/camera/",
                "OpCamera:MotionPhotoVideoEnd",
                xmpInfo.motionPhotoVideoEnd
            )
        }
        if (xmpInfo.motionPhotoEnable != null) {
            xmpMeta.setProperty(
                "http://ns.oplus.com/photos/1.0/camera/",
                "OpCamera:MotionPhotoEnable",
                xmpInfo.motionPhotoEnable
            )
        }
        xmpMeta.setProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoOwner",
            xmpInfo.motionPhotoOwner
        )
        xmpMeta.setProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:OLivePhotoVersion",
            xmpInfo.oLivePhotoVersion
        )
        xmpMeta.setProperty(
            "http://ns.oplus.com/photos/1.0/camera/", "OpCamera:VideoLength",
            xmpInfo.videoLength
        )

        // When the info's hdrVersion is empty and the file already has hdrgm:Version, that value
        // moves to OpCamera:hdrVersion and the hdrgm property is removed.
        if (xmpInfo.hdrVersion == "" && xmpMeta.doesPropertyExist(
                "http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version"
            )
        ) {
            val property =
                xmpMeta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")
            xmpMeta.setProperty("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:hdrVersion", property?.value)
            xmpMeta.deleteProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")
        }
        // Deleting the directory and recreating it as an empty ordered array drops entries from
        // any earlier directory, so the indexes below start from an empty array.
        xmpMeta.deleteProperty(
            "http://ns.google.com/photos/1.0/container/",
            "Container:Directory"
        )

        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/container/",
            "Container:Directory",
            null,
            PropertyOptions().setArrayOrdered(true)
        )

        // Each item is first appended as an empty struct, then its fields are set through the path
        // built from the same index; a null items list leaves the directory empty.
        xmpInfo.items?.forEachIndexed { index, item ->
            xmpMeta.appendArrayItem(
                "http://ns.google.com/photos/1.0/container/",
                "Container:Directory",
                null,
                null,
                PropertyOptions().setStruct(true)
            )
            xmpMeta.setStructField(
                "http://ns.google.com/photos/1.0/container/",
                XmpPathFactory.containerItemPath(index),
                "http://ns.google.com/photos/1.0/container/item/",
                "Item:Mime",
                item.mime
            )
            xmpMeta.setStructField(
                "http://ns.google.com/photos/1.0/container/",
                XmpPathFactory.containerItemPath(index),
                "http://ns.google.com/photos/1.0/container/item/",
                "Item:Semantic",
                item.semantic
            )
            if (item.length != -1) {
                xmpMeta.setStructField(
                    "http://ns.google.com/photos/1.0/container/",
                    XmpPathFactory.containerItemPath(index),
                    "http://ns.google.com/photos/1.0/container/item/",
                    "Item:Length",
                    item.length.toString()
                )
            }
            if (item.padding != -1) {
                xmpMeta.setStructField(
                    "http://ns.google.com/photos/1.0/container/",
                    XmpPathFactory.containerItemPath(index),
                    "http://ns.google.com/photos/1.0/container/item/",
                    "Item:Padding",
                    item.padding.toString()
                )
            }
        }
    }

    /**
     * Writes only four GCamera micro-video properties, reusing motionPhotoVersion, motionPhoto and
     * motionPhotoPresentationTimestampUs, plus videoOffset.
     */
    private fun writeMicroVideoXmp(xmpMeta: XMPMeta, xmpInfo: MotionPhotoInfo) {
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MicroVideoVersion",
            xmpInfo.motionPhotoVersion
        )
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MicroVideo",
            xmpInfo.motionPhoto
        )
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MicroVideoPresentationTimestampUs",
            xmpInfo.motionPhotoPresentationTimestampUs
        )
        xmpMeta.setProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MicroVideoOffset",
            xmpInfo.videoOffset
        )
    }

    /**
     * A new XMP segment takes the index of the last APP1 (225) segment, or else the last APP0
     * (224) segment, or else index 0.
     */
    private fun findXmpInsertIndex(jpegSections: List<JpegSection>): Int {
        var index = findLastMarkerIndex(jpegSections, 225)
        if (index == -1) {
            index = findLastMarkerIndex(jpegSections, 224)
        }
        if (index == -1) {
            index = 0
        }
        return index
    }

    /**
     * Scans the whole list and returns the index of the last section with this marker, or -1 when
     * none match.
     */
    private fun findLastMarkerIndex(jpegSections: List<JpegSection>, marker: Int): Int {
        var index = -1
        for (i in jpegSections.indices) {
            if (jpegSections[i].marker == marker) {
                index = i
            }
        }
        return index
    }

    /**
     * Replaces the first existing XMP segment in place or inserts a new one; returns null for a
     * list of one section or fewer, a serialization error or an oversized packet.
     */
    private fun insertXmpSection(sections: MutableList<JpegSection>, xmpMeta: XMPMeta): MutableList<JpegSection>? {
        if (sections.size <= 1) {
            return null
        }
        var buffer: ByteArray
        try {
            // The compact format without the packet wrapper keeps the payload smaller.
            val options = SerializeOptions()
            options.setUseCompactFormat(true)
            options.setOmitPacketWrapper(true)
            buffer = XMPMetaFactory.serializeToBuffer(xmpMeta, options)
        } catch (e: XMPException) {
            return null
        }
        // too large for a single APP1 segment
        if (buffer.size > 65502) {
            // With the 65502 cap, the largest length field is 65502 + 29 + 2 = 65533, which fits
            // in the two length bytes that writeSections emits.
            return null
        }
        // Example: a 1000-byte packet gives bufferLength 1029, namely the 29-byte XMP namespace
        // signature with its NUL terminator plus the packet. The length field is 1031, because a
        // JPEG segment length counts its own two bytes.
        val bufferLength = buffer.size + 29
        val bufferWithHeader = ByteArray(bufferLength)
        System.arraycopy(
            "http://ns.adobe.com/xap/1.0/\u0000".toByteArray(Charsets.UTF_8),
            0,
            bufferWithHeader,
            0,
            29
        )
        System.arraycopy(
            buffer,
            0,
            bufferWithHeader,
            29,
            buffer.size
        )
        val xmpSection = JpegSection()
        xmpSection.marker = 225
        xmpSection.length = bufferLength + 2
        xmpSection.data = bufferWithHeader
        var xmpSectionIndex = -1
        // Only the first APP1 segment that JpegXmpParser recognises as XMP is replaced; other APP1
        // segments stay as they are.
        for (i in sections.indices) {
            if (sections[i].marker == 225 && JpegXmpParser.isXmpSection(sections[i].data)) {
                xmpSectionIndex = i
                break
            }
        }
        // Example: markers [E0, E1, DB, C0, DA] with no XMP give insertIndex 1 and the list [E0,
        // XMP, E1, DB, C0, DA]. This branch leaves the input list unchanged, while the replace
        // branch mutates the input list and returns it.
        return if (xmpSectionIndex == -1) {
            val newSections = ArrayList<JpegSection>()
            val insertIndex = findXmpInsertIndex(sections)
            newSections.addAll(sections.subList(0, insertIndex))
            newSections.add(xmpSection)
            newSections.addAll(sections.subList(insertIndex, sections.size))
            newSections
        } else {
            sections[xmpSectionIndex] = xmpSection
            sections
        }
    }

    /**
     * A new MPF segment is placed at the last APP2 (226) segment, else the last APP1, else the
     * last APP0, else the front.
     */
    private fun findMpfInsertIndex(jpegSections: List<JpegSection>): Int {
        var index = findLastMarkerIndex(jpegSections, 226)
        if (index == -1) {
            index = findLastMarkerIndex(jpegSections, 225)
        }
        if (index == -1) {
            index = findLastMarkerIndex(jpegSections, 224)
        }
        if (index == -1) {
            index = 0
        }
        return index
    }

    /**
     * Uses the bytes from mpfInfo.toByteArray as the segment data with no header added here; it
     * replaces the first APP2 that MpfParser recognises or inserts a new segment, and returns null
     * for a list of one section or fewer.
     */
    private fun insertMpfSection(sections: MutableList<JpegSection>, mpfInfo: MpfInfo): MutableList<JpegSection>? {
        if (sections.size <= 1) {
            return null
        }
        val buffer = mpfInfo.toByteArray()
        val mpfSection = JpegSection()
        mpfSection.marker = 226
        mpfSection.length = buffer.size + 2
        mpfSection.data = buffer
        var mpfSectionIndex = -1
        for (i in sections.indices) {
            if (sections[i].marker == 226 && MpfParser.isMpfSection(sections[i].data)) {
                mpfSectionIndex = i
                break
            }
        }
        return if (mpfSectionIndex == -1) {
            val newSections = ArrayList<JpegSection>()
            val insertIndex = findMpfInsertIndex(sections)
            newSections.addAll(sections.subList(0, insertIndex))
            newSections.add(mpfSection)
            newSections.addAll(sections.subList(insertIndex, sections.size))
            newSections
        } else {
            sections[mpfSectionIndex] = mpfSection
            sections
        }
    }

    /**
     * Writes SOI, then for each section 0xFF, its marker, a big-endian two-byte length and its raw
     * data; for example, length 1031 is written as 0x04 then 0x07. Exceptions propagate to the
     * callers' runCatching.
     */
    @Throws(IOException::class)
    fun writeSections(os: OutputStream, sections: List<JpegSection>) {
        os.use {
            // SOI marker
            os.write(0xFF)
            os.write(0xD8)
            for (section in sections) {
                os.write(0xFF)
                os.write(section.marker)
                // A length of zero or less suppresses the two length bytes, but the marker and
                // data are still written.
                if (section.length > 0) {
                    os.write(section.length shr 8)
                    os.write(section.length and 0x0000FF)
                }
                os.write(section.data)
            }
        }
        // Parsing the file again after use has closed the output keeps sections in step with the
        // bytes actually on disk.
        openInputStream().use {
            this.sections = JpegSectionStreamer.readSections(it)
        }
    }
}
