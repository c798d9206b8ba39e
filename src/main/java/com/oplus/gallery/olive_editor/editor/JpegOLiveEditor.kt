/*
 * Edits an OLive JPEG in place: the live flag, trim range and raw XMP or MPF blocks are written to
 * the source through editorHelper, and a new cover can replace the leading image. setCover
 * compresses the bitmap into a temporary file and copies the source's XMP, MPF and Exif sections
 * into it. It then rewrites that file's XMP containers and MPF entries to fit the new layout,
 * appends source bytes and copies the result back over the source. On the first cover change the
 * whole source is appended and recorded as the "Original" container; later changes append only the
 * bytes from the current cover offset onward. restoreOriginalCover copies those bytes back over
 * the source, and every rewrite ends by reloading editorHelper's sections so later offset lookups
 * see the new layout.
 */
package com.oplus.gallery.olive_editor.editor

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import com.oplus.gallery.olive_editor.OLiveEditor
import com.oplus.gallery.olive_editor.utils.AppLog
import com.oplus.gallery.olive_editor.utils.FileUtils2
import app.jpeg.JpegSection
import jpeg.JpegSectionSize
import app.jpeg.JpegSectionStreamer
import app.jpeg.JpegXmpParser
import motionphoto.MotionPhotoInfo
import mpf.MpfInfo
import mpf.MpfItem
import mpf.MpfParser
import jpeg.olive.JpegOLiveWriter
import parser.MotionPhotoParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Cover methods return 0 on success and a fixed code otherwise: 1 when source sections are null, 3
 * when no cover writer exists, 4 when the file is not OLive, 6 when no cover offset is found, 7
 * when the source or its "Original" container is missing.
 */
class JpegOLiveEditor(
    private val context: Context,
    private val path: String,
) : OLiveEditor {

    /**
     * Works on the source file at path; getCoverOffset and the metadata setters read its cached
     * sections, so they must be refreshed with replaceSections after any byte-level rewrite.
     */
    private val editorHelper: JpegOLiveWriter by lazy { JpegOLiveWriter(context, path) }

    /**
     * Points at the temporary cover file once updateCover or restoreOriginalCover has run;
     * commitEdit returns 3 while it is null.
     */
    private var writer: JpegOLiveWriter? = null

    private val tempCoverPath: String by lazy { context.filesDir.absolutePath + File.separator + TMP_COVER_NAME }

    // Appends the source data to the cover file, writes the result back to the source and reloads its sections
    @Throws(IOException::class)
    private fun commitEdit(): Int {
        val coverWriter = writer ?: return 3
        // The cover output is opened with true, so the full source lands behind the cover image,
        // which is why firstSetCover expects the old primary image to start at the projected cover
        // length.
        FileUtils2.copyStream(coverWriter.openOutputStream(true), editorHelper.openInput())
        // The temporary file is deleted only when the copy back succeeded; otherwise it stays in
        // the files dir.
        if (FileUtils2.copyStream(editorHelper.openOutput(), coverWriter.openInput())) {
            File(tempCoverPath).delete()
        }
        editorHelper.openInput().use {
            editorHelper.replaceSections(JpegSectionStreamer.readSections(it))
        }
        return 0
    }

    /**
     * Used when the source already lists an "Original" container, so only the cover time and the
     * cover's MPF sizes change and the previous replacement cover is discarded.
     */
    @Throws(IOException::class)
    private fun writeCoverFromFile(path: String, coverTimeUs: Long): Int {
        AppLog.debug(TAG, "set olive image")
        filterSections(path)

        val originalXmp = MotionPhotoParser.findXmpPair(writer?.sections())
        originalXmp?.second?.apply {
            setCoverTimeUs(coverTimeUs)
            setVideoPath("")
            writer?.writeXmp(this)
        }

        val mpfInfo = MotionPhotoParser.findMpfInfo(writer?.sections())

        val coverSegmentLength = File(path).length()
        // 226 (0xE2) is the APP2 marker
        val app2 = writer?.sections()?.firstOrNull {
            it.marker() == 226 && MpfParser.isMpfSection(it.data())
        }
        // Entry 0 is the new cover and entry 1 starts right behind it, e.g. a 40000-byte cover
        // with a 120-byte MPF section gives offset 40000 - 120 - 8 = 39872, which getCoverOffset
        // maps back to 40000; later entries are chained from the updated previous offset plus
        // size.
        mpfInfo?.ifd()?.entries()?.forEachIndexed { index, item ->
            when (index) {
                0 -> item.setSize(coverSegmentLength.toInt())
                1 -> item.setOffset((coverSegmentLength - (app2?.length() ?: 0) - 8).toInt())
                else -> (index - 1).takeIf { it > 0 }?.let {
                    val prev = mpfInfo.ifd()?.entries()?.get(it)
                    item.setOffset((prev?.offset() ?: 0) + (prev?.size() ?: 0))
                }
            }
        }

        mpfInfo?.let { writer?.writeMpf(it) }

        // The source is skipped up to its current "Original" image, so the replacement cover
        // before it is dropped and only the original image and what follows are appended.
        val inputStream = editorHelper.openInput()
        val coverOffset = getCoverOffset()
        if (coverOffset == -1L) {
            return 6
        }
        inputStream.skip(coverOffset)
        FileUtils2.copyStream(FileOutputStream(path, true), inputStream)
        FileUtils2.copyStream(editorHelper.openOutput(), FileInputStream(path))
        File(path).delete()

        editorHelper.openInput().use { input ->
            editorHelper.replaceSections(JpegSectionStreamer.readSections(input))
        }
        return 0
    }

    /**
     * Used on the first cover change: the old primary image is kept as a new "Original" container
     * and MPF entry, and the whole source is appended behind the cover by commitEdit.
     */
    @Throws(IOException::class)
    private fun firstSetCover(sections: List<JpegSection>?, path: String, coverTimeUs: Long): Int {
        AppLog.debug(TAG, "first set olive image")

        if (sections == null) {
            return 1
        }

        filterSections(path)
        val originalMpfInfo = MotionPhotoParser.findMpfInfo(writer?.sections())

        val originalXmp = MotionPhotoParser.findXmpPair(writer?.sections())

        // The size of MPF entry 0 is used only as a fallback when the source MPF cannot give a
        // cover offset.
        val videoOffset = originalMpfInfo?.ifd()?.entries()?.get(0)?.size()?.toLong() ?: 0L
        val coverOffset = computeCoverOffset(videoOffset)

        originalXmp?.second?.apply {
            setVideoOffset(getVideoOffset())
            setCoverTimeUs(coverTimeUs)
            containers()?.firstOrNull { it.semantic() == "GainMap" }?.setMime(
                "image/png"
            )
            setVideoPath("")
            // Index 1 places the old primary image, coverOffset bytes long, right after the new
            // primary in the container list.
            containers()?.add(
                1,
                MotionPhotoInfo.ContainerItem(
                    "image/jpeg", "Original", coverOffset.toInt()
                )
            )
            writer?.writeXmp(this)
        }

        // Read again after writeXmp so its length matches the MPF now in the cover file.
        val originalMpf = MotionPhotoParser.findMpfInfo(writer?.sections())
        val originalMpfLength = originalMpf?.toByteArray()?.size ?: 0

        val originEntries = mutableListOf<MpfItem>()
        originalMpf?.ifd()?.entries()?.forEach {
            originEntries.add(MpfItem(offset = it.offset(), size = it.size()))
        }
        // New leading entry for the cover; its size and the old entries' offsets are patched
        // below.
        val newMpf = MpfItem(offset = 0, size = coverOffset.toInt())
        originEntries.add(0, newMpf)
        val newMpfInfo = MpfInfo.create(originEntries).apply {
            this?.header()?.setImageCount(originEntries.size)
        }

        val originCoverLength = File(path).length()

        val newMpfLength = newMpfInfo?.toByteArray()?.size ?: 0
        // delta is how much the cover grows once the larger MPF is written: with a 50000-byte
        // cover and MPF data of 100 bytes before and 116 after, mpfLength is 50016, where the
        // appended source will begin.
        val delta = newMpfLength - originalMpfLength
        val mpfLength = originCoverLength + delta

        // 226 (0xE2) is the APP2 marker
        val app2 = writer?.sections()?.firstOrNull {
            it.marker() == 226 && MpfParser.isMpfSection(it.data())
        }
        // Entry 1 becomes the old primary image: its offset reverses getCoverOffset's conversion
        // using the MPF section found before writeMpf, and its size is coverOffset; entries from
        // index 2 follow it contiguously.
        newMpfInfo?.ifd()?.entries()?.forEachIndexed { index, item ->
            when (index) {
                0 -> item.setSize(mpfLength.toInt())
                1 -> {
                    val mpfOffset = (mpfLength - (app2?.length() ?: 0) - 8).toInt()
                    item.setOffset(mpfOffset)
                    item.setSize(coverOffset.toInt())
                }

                else -> (index - 1).takeIf { it > 0 }?.let {
                    val prev = newMpfInfo.ifd()?.entries()?.get(it)
                    item.setOffset((prev?.offset() ?: 0) + (prev?.size() ?: 0))
                }
            }
        }
        newMpfInfo?.let { writer?.writeMpf(it) }

        return commitEdit()
    }

    override fun getXmpData(): MotionPhotoInfo? {
        return MotionPhotoParser.findXmpPair(editorHelper.sections())?.second
    }

    /**
     * Entry 1's offset is relative to the MPF data, so the MPF section length plus 8 is added,
     * e.g. 49888 + 120 + 8 = 50016; fewer than two entries or no MPF gives -1.
     */
    fun getCoverOffset(): Long {
        val sections = editorHelper.sections()
        val mpfPair = MotionPhotoParser.findMpfPair(sections)
        val mpfInfo = mpfPair?.second
        return if ((mpfInfo?.ifd()?.entries()?.size ?: 0) > 1) {
            val entries = mpfInfo?.ifd()?.entries()
            ((entries?.get(1)?.offset() ?: 0) + (mpfPair?.first?.length() ?: 0) + 8).toLong()
        } else {
            AppLog.error(TAG, "set cover error, original file do not have cover")
            -1L
        }
    }

    /**
     * When the MPF gives no offset, an SOS section in the source lets JpegSectionSize.coverSize
     * derive one from videoOffset; without SOS, videoOffset itself is returned.
     */
    private fun computeCoverOffset(videoOffset: Long): Long {
        val coverOffset = getCoverOffset()
        if (coverOffset != -1L) {
            return coverOffset
        }

        // 218 (0xDA) is the SOS marker
        val part0Qt = editorHelper.sections()?.firstOrNull {
            it.marker() == 218
        }
        var offset = videoOffset
        if (part0Qt != null) {
            offset = JpegSectionSize.coverSize(part0Qt, videoOffset)
        }
        return offset
    }

    /**
     * Drops the cover file's own XMP, MPF and Exif sections, puts the source's ones at the front
     * in source order and rewrites the file through writer; nothing is written if either section
     * list is null.
     */
    @Throws(IOException::class)
    private fun filterSections(path: String) {
        FileInputStream(path).use { inputStream ->
            val sections = JpegSectionStreamer.readSections(inputStream)
            sections?.removeAll {
                isExtraSection(it)
            }
            editorHelper.sections()?.let { srcSections ->
                srcSections.filter {
                    isExtraSection(it)
                }.toList().let { extraSections ->
                    sections?.addAll(0, extraSections)
                    if (sections != null) {
                        FileOutputStream(path).apply {
                            writer?.writeSections(this, sections)
                        }
                    }
                }
            }
        }
    }


    private fun isExtraSection(section: JpegSection): Boolean {
        return JpegXmpParser.isXmpSection(section.data()) || MpfParser.isMpfSection(section.data()) ||
            isExifSection(section.data())
    }

    /**
     * Data shorter than four bytes is rejected before the copy, so arraycopy never reads past the
     * array.
     */
    private fun isExifSection(data: ByteArray): Boolean {
        return data.size >= 4 && try {
            val header = ByteArray(4)
            System.arraycopy(data, 0, header, 0, header.size)
            String(header, Charset.forName("UTF-8")) == "Exif"
        } catch (error: UnsupportedEncodingException) {
            AppLog.logError("isExifSection error, $error")
            false
        }
    }

    /**
     * Sources without XMP or without an "Original" container take the first-cover path; the writer
     * is pointed at the cover file first because both paths write through it.
     */
    @Throws(IOException::class)
    private fun updateCover(path: String, coverTimeUs: Long): Int {
        val sections = editorHelper.sections()
        writer = JpegOLiveWriter(context, path)

        return MotionPhotoParser.findXmpPair(sections)?.second?.containers()
            ?.firstOrNull { it.semantic() == "Original" }?.let {
                writeCoverFromFile(path, coverTimeUs)
            } ?: firstSetCover(sections, path, coverTimeUs)
    }

    override fun setOLiveEnable(enable: Boolean): Boolean {
        val xmpOpt = MotionPhotoParser.findXmpPair(editorHelper.sections())
        val xmp = xmpOpt?.second ?: return false
        xmp.setLiveEnabled(enable)
        return editorHelper.writeXmp(xmp)
    }

    override fun setVideoTrimRange(startUs: Long, endUs: Long): Boolean {
        // A start equal to the end passes; only negative values or a reversed range are rejected.
        if (startUs < 0 || endUs < 0 || startUs > endUs) {
            AppLog.error(TAG, "[setVideoTrimRange] startUs or endUs not valid. startUs=$startUs, endUs=$endUs")
            return false
        }
        val xmpOpt = MotionPhotoParser.findXmpPair(editorHelper.sections())
        val xmp = xmpOpt?.second ?: return false
        xmp.setTrimStart(startUs)
        xmp.setTrimEnd(endUs)
        return editorHelper.writeXmp(xmp)
    }

    override fun writeMpfData(mpfInfo: MpfInfo): Boolean {
        return editorHelper.writeMpf(mpfInfo)
    }

    override fun writeXmpData(primaryXmpInfo: MotionPhotoInfo): Boolean {
        return editorHelper.writeXmp(primaryXmpInfo)
    }

    /**
     * Everything from the cover offset to the end, i.e. the original image and the data after it,
     * is copied to the temporary file and then back over the source, so the replacement cover
     * disappears.
     */
    @Throws(IOException::class)
    override fun restoreOriginalCover(): Int {
        if (path.isEmpty() || !File(path).exists()) {
            AppLog.error(TAG, "source file not exist")
            return 7
        }
        if (!editorHelper.liveProbe().isOLive) {
            AppLog.error(TAG, "current file is not olive, can't setCover")
            return 4
        }

        val sections = editorHelper.sections()
        writer = JpegOLiveWriter(context, tempCoverPath)
        // Only files whose cover was changed before have this container; other OLive files return
        // 7 here.
        MotionPhotoParser.findXmpPair(sections)?.second?.containers()
            ?.firstOrNull { it.semantic() == "Original" } ?: run {
            AppLog.error(TAG, "current file is not olive, can't setCover")
            return 7
        }

        writer?.let { writer ->
            val originMpfInfo = MotionPhotoParser.findMpfInfo(editorHelper.sections())
            val videoOffset = originMpfInfo?.ifd()?.entries()?.get(0)?.size()?.toLong() ?: 0L
            val coverOffset = computeCoverOffset(videoOffset)
            editorHelper.openInput().apply {
                this.skip(coverOffset)
                FileUtils2.copyStream(writer.openOutput(), this)
            }

            if (FileUtils2.copyStream(editorHelper.openOutput(), writer.openInput())) {
                File(tempCoverPath).delete()
            }
            // Reload so later edits compute offsets from the restored layout.
            editorHelper.openInput().use { input ->
                editorHelper.replaceSections(JpegSectionStreamer.readSections(input))
            }
            return 0
        } ?: run {
            return 3
        }
    }

    /**
     * The bitmap is compressed at JPEG_QUALITY into the temporary cover file, overwriting any
     * earlier one, before updateCover merges it with the source.
     */
    @WorkerThread
    @Throws(IOException::class)
    override fun setCover(bitmap: Bitmap, coverTimeUs: Long): Int {
        if (path == null || !File(path).exists()) {
            AppLog.error(TAG, "source file not exist")
            return 7
        }
        if (!editorHelper.liveProbe().isOLive) {
            AppLog.error(TAG, "current file is not olive, can't setCover")
            return 4
        }
        FileOutputStream(tempCoverPath).use { outputStream ->
            val byteStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, byteStream)
            outputStream.write(byteStream.toByteArray())
            byteStream.close()
        }
        return updateCover(tempCoverPath, coverTimeUs)
    }

    companion object {
        const val TAG = "OLIVE.JpegOLiveEditorImpl"

        const val JPEG_QUALITY = 100
        const val TMP_COVER_NAME = "tmp_cover"
        const val KEY_CONFUSE_EXTEND_DATA = "key_olive_confuse_file_extend_data"
    }
}
