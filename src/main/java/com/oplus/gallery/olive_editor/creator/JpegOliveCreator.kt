/*
 * Turns the JPEG at filePath into a motion photo by rewriting that file. setVideoData first moves
 * the XMP segment ahead of the MPF segment when needed and strips any extension data trailing the
 * image. It then writes a motion-photo XMP block and rewrites the MPF index for the grown header.
 * Finally it appends the video, followed by the saved extension data. All file access goes through
 * one lazily built JpegOLiveWriter whose sections list is shared state, so checkSectionOrder and
 * extractImageExtraData must run before the XMP and MPF builders read that list.
 */
package com.oplus.gallery.olive_editor.creator

import android.content.Context
import app.jpeg.JpegSection
import app.jpeg.JpegSectionStreamer
import app.jpeg.JpegXmpParser
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.olive_editor.OLiveCreator
import com.oplus.gallery.olive_editor.utils.AppLog
import com.oplus.gallery.olive_editor.utils.FileUtils2
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import media.io.MotionPhotoParser
import motionphoto.MotionPhotoInfo
import jpeg.olive.JpegOLiveWriter
import mpf.MpfInfo
import mpf.MpfItem
import mpf.MpfParser

/**
 * JPEG format concrete implementation class for creating or editing Olive files
 */
class JpegOliveCreator(private val context: Context, private val filePath: String) : OLiveCreator {
    companion object {
        private const val TAG = "OLIVE.JpegOLiveCreatorImpl"
    }

    /**
     * Bytes that followed the original image data in an extended file, or null when there were
     * none; they are re-appended after the video so they stay at the end of the result.
     */
    private var extraData: ByteArray? = null

    /**
     * Created on first access; its sections list is read and replaced by several methods here, so
     * all of them see the same parsed JPEG segments.
     */
    private val editor by lazy {
        JpegOLiveWriter(context, filePath)
    }

    /**
     * Copies the existing MPF entries, or makes one entry spanning the whole file when there are
     * none. diffMpfInfoLength is how much longer the new MPF block is than the old one, or its
     * full length if there was no old block. With several entries, the primary image (offset 0)
     * also shifts by xmpFileOffset, the bytes the XMP write added. For example, diff 10, XMP
     * growth 200 and size 5000 give 5210, and a secondary offset 6000 becomes 6010.
     */
    private fun buildMpfInfo(sections: List<JpegSection>, xmpFileOffset: Long): MpfInfo? {
        val mpfInfo = MotionPhotoParser.findFirstMetadata(sections)
        val items = ArrayList<MpfItem>()
        mpfInfo?.ifd?.entries?.forEach {
            items.add(MpfItem(offset = it.offset, size = it.size))
        }
        if (items.size == 0) {
            items.add(0, MpfItem(offset = 0, size = FileUtils2.fileSize(filePath).toInt()))
        }
        val newMpfInfo = MpfInfo.build(items)
        val diffMpfInfoLength = (newMpfInfo?.toByteArray()?.size ?: 0) - (mpfInfo?.toByteArray()?.size ?: 0)
        if (items.size > 1) {
            newMpfInfo?.ifd?.entries?.forEach {
                if (it.offset == 0) {
                    it.setAbsoluteOffset((diffMpfInfoLength + xmpFileOffset).toInt() + it.size)
                } else {
                    it.setRelativeOffset(diffMpfInfoLength + it.offset)
                }
            }
        } else {
            // The single entry's offset depends only on the MPF growth, the 4 header bytes and its
            // size.
            newMpfInfo?.ifd?.entries?.get(0)?.let {
                // +4 is the length of the APP2 marker and length field
                it.setAbsoluteOffset(4 + diffMpfInfoLength + it.size)
            }
        }
        AppLog.info(TAG, "olive mpf items size=${items.size}, exclude video")
        return newMpfInfo
    }

    /**
     * An existing motion-photo XMP is reused and only gets its flags, timestamps and an added
     * video item. Otherwise a new record lists a primary JPEG item and the video item. Both paths
     * set container version 2 and the owner.
     */
    private fun buildPrimaryXmp(
        sections: List<JpegSection>,
        videoSize: Int,
        videoMimeType: String,
        coverTimeUs: Long,
        owner: String,
    ): MotionPhotoInfo {
        val videoContainerItem = MotionPhotoInfo.ContainerItem(
            mime = videoMimeType, // Use provided video mime type
            semantic = "MotionPhoto", // Represents the motion photo video
            length = videoSize,
        )
        var primaryXmpInfo: MotionPhotoInfo?
        val xmpInfo = MotionPhotoParser.findFirstDataPair(sections)
        if (xmpInfo != null) {
            primaryXmpInfo = xmpInfo.second
            primaryXmpInfo.motionPhoto = 1
            primaryXmpInfo.motionPhotoVersion = 1
            primaryXmpInfo.type = 1
            primaryXmpInfo.motionPhotoPrimaryPresentationTimestampUs = coverTimeUs // Cover image presentation time
            primaryXmpInfo.motionPhotoPresentationTimestampUs = coverTimeUs

            // If container description exists, add new video item; otherwise create new container item list
            if (primaryXmpInfo.items?.add(videoContainerItem) != true) {
                // containerItems being null indicates container item list not initialized, create default container item list
                primaryXmpInfo.items = mutableListOf(videoContainerItem)
            }
        } else {
            // If no motion photo xmp is parsed, create default container item list
            val imageContainerItem = MotionPhotoInfo.ContainerItem(
                mime = "image/jpeg", // MIME type for cover image
                semantic = "Primary", // Represents the primary still image
            )
            primaryXmpInfo = MotionPhotoInfo.create(
                // Create xmp info object
                coverTime = coverTimeUs,
                containerItems = mutableListOf(imageContainerItem, videoContainerItem),
            ).also {
                it.motionPhotoPresentationTimestampUs = coverTimeUs
            }
        }

        primaryXmpInfo.containerVersion = 2
        primaryXmpInfo.motionPhotoOwner = owner
        return primaryXmpInfo
    }

    /**
     * Keeps the last APP2 MPF index and the last APP1 XMP index. If XMP already comes first, or
     * either segment is missing, nothing changes. Otherwise it adjusts the MPF offsets, swaps the
     * two segments in the list and rewrites the whole file from that list.
     */
    private fun checkSectionOrder() {
        val picSections = editor.sections ?: run {
            AppLog.warn(TAG, "checkSectionOrder: pic sections is null")
            return
        }
        var mpfPosition = -1
        var xmpPosition = -1
        picSections.forEachIndexed { index, section ->
            if (section.marker == 0xE2 && MpfParser.isMpfSection(section.data)) {
                mpfPosition = index
            }
            if (section.marker == 0xE1 && JpegXmpParser.isXmpSection(section.data)) {
                xmpPosition = index
            }
        }
        // This also returns when only MPF exists, since xmpPosition is then -1; the next check
        // handles a missing MPF.
        if (xmpPosition < mpfPosition) {
            AppLog.info(TAG, "checkSectionOrder: no need to adjust order")
            return
        }
        if (xmpPosition == -1 || mpfPosition == -1) {
            return
        }
        AppLog.info(TAG, "checkSectionOrder:  need to adjust order, mpfPosition=$mpfPosition xmpPosition=$xmpPosition")
        val mpfInfo = MpfParser.parse(picSections[mpfPosition].data) ?: return
        // Each segment length adds 4 for the marker and length field.
        val mpfLength = picSections[mpfPosition].data.size + 4
        val xmpLength = picSections[xmpPosition].data.size + 4

        mpfInfo.ifd?.entries?.forEach {
            if (it.offset != 0) {
                // After xmp marker is moved backward, the relative offset must decrease by (xmpOffset - mpfOffset - mpfLength + xmpLength)
                it.setRelativeOffset(it.offset - (picSections[xmpPosition].position - picSections[mpfPosition].position - mpfLength + xmpLength))
                AppLog.info(TAG, "checkSectionOrder imageDataOffset=${it.offset}")
            }
        }
        // The re-encoded MPF is stored before the swap, so the moved segment carries the adjusted
        // offsets.
        picSections[mpfPosition].data = mpfInfo.toByteArray()
        val temp = picSections[mpfPosition]
        picSections[mpfPosition] = picSections[xmpPosition]
        picSections[xmpPosition] = temp
        FileOutputStream(filePath).use {
            editor.writeSections(it, picSections)
        }
    }

    /**
     * Runs only for files FileExtendedContainer reports as extended. It reads every byte past the
     * original data length into extraData, then erases the extension from the file. If the erase
     * succeeds, it re-parses the sections so later steps work on the truncated JPEG. The early
     * return inside use still closes the container.
     */
    private fun extractImageExtraData() {
        FileExtendedContainer().use { fileContainer ->
            fileContainer.setDataSource(filePath, OpenFileMode.MODE_READ_AND_WRITE)
            if (!fileContainer.isExtendFileType()) {
                AppLog.error(TAG, "image file is not a extend file")
                return
            }
            editor.openInputStream().use {
                // Skip all image data, remaining are extended data
                it.skip(fileContainer.getOriginalDataLength().toLong())
                extraData = it.readBytes()
            }
            if (FileExtendedContainer.eraseExtensionData(filePath)) {
                // After erasing extended data, update picSections based on current file's jpeg section information
                editor.openInputStream().use { inputStream ->
                    editor.sections = JpegSectionStreamer.readSections(inputStream)
                }
            }
            AppLog.info(TAG, "extractImageExtraData: ${extraData?.size}")
        }
    }

    /**
     * Returns 7 for a missing file, 6 for an existing Olive, 1 for no parsed sections, 3, 4 and 5
     * for failed XMP, MPF and video writes, and 0 on success. The length is sampled right before
     * the XMP write, so buildMpfInfo receives exactly how many bytes the XMP added.
     */
    override fun setVideoData(inputStream: InputStream, coverTimeUs: Long, videoMimeType: String, owner: String): Int {
        // Check if file exists
        if (!File(filePath).exists()) {
            AppLog.warn(TAG, "source file not exist")
            return 7
        }
        // Check if already an Olive file
        if (editor.reader.isOLive()) {
            AppLog.warn(TAG, "already olive, don't need to create")
            return 6
        }
        checkSectionOrder()
        extractImageExtraData()
        val picSections = editor.sections ?: run {
            AppLog.error(TAG, "setVideoData, parse jpeg section error")
            return 1
        }
        val lengthBeforeWriteXmp = File(filePath).length()
        val videoData = inputStream.readBytes()
        // The container length includes the extension bytes because they are appended right after
        // the video, while videoLength records the video alone.
        val xmpInfo = buildPrimaryXmp(picSections, videoData.size + (extraData?.size ?: 0), videoMimeType, coverTimeUs, owner)
        xmpInfo.videoLength = videoData.size.toLong()

        // 1. Write xmp data
        if (!editor.writeXmpMeta(xmpInfo)) {
            AppLog.error(TAG, "setVideoData, write xmp data error")
            return 3
        }

        // 2. Write mpf data
        val mpfInfo = buildMpfInfo(picSections, File(filePath).length() - lengthBeforeWriteXmp)
        // A null MPF result skips this write without failing.
        if (mpfInfo != null && !editor.writeMpfInfo(mpfInfo)) {
            AppLog.error(TAG, "setVideoData, write mpf data error")
            return 4
        }

        // 3. Append video data
        if (!FileUtils2.copyStream(editor.openOutputStream(true), videoData.inputStream())) {
            AppLog.error(TAG, "setVideoData, append video data error")
            return 5
        }

        // 4. Append extra data
        extraData?.let {
            editor.openOutputStream(true).use { outputStream ->
                outputStream.write(it)
            }
        }
        return 0
    }

    /**
     * Both overrides pass straight to the writer, without the reordering or offset recalculation
     * that setVideoData performs.
     */
    override fun writeMpfData(mpfInfo: MpfInfo) = editor.writeMpfInfo(mpfInfo)

    override fun writeXmpData(primaryXmpInfo: MotionPhotoInfo) = editor.writeXmpMeta(primaryXmpInfo)
}
