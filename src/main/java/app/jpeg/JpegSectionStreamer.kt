package app.jpeg

import java.io.IOException
import java.io.InputStream

/** Splits a JPEG stream into its segments (SOI is not kept; writers put it back first). */
object JpegSectionStreamer {

    private const val M_SOI = 0xD8
    private const val M_SOS = 0xDA
    private const val M_APP1 = 0xE1

    /**
     * Returns null when the stream is not a JPEG or ends inside a segment. With [readMetaOnly] only the APP1
     * segments (Exif, XMP) are kept and reading stops at SOS. With [readImageData] the SOS segment is kept with
     * everything that follows it (scan data, EOI and any data appended after the image) as one section of length -1.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun readSections(inputStream: InputStream, readMetaOnly: Boolean = false, readImageData: Boolean = true): MutableList<JpegSection>? {
        // Both SOI bytes are consumed here, so position starts at 2 and SOI itself is never
        // returned as a section.
        if (inputStream.read() != 0xFF || inputStream.read() != M_SOI) {
            return null
        }
        val sections = ArrayList<JpegSection>()
        var position = 2
        var c = inputStream.read()
        while (c != -1) {
            if (c != 0xFF) {
                return null
            }
            val start = position
            position++
            // fill bytes 0xFF may precede a marker
            c = inputStream.read()
            // Fill bytes still advance position, so a section's position is the offset of its
            // first 0xFF, not of the marker.
            while (c == 0xFF) {
                c = inputStream.read()
                position++
            }
            if (c == -1) {
                return null
            }
            // For example, a segment at offset 2 with no fill: start 2, position now 4, and a
            // length of 16 moves it to 20.
            position++
            val marker = c
            if (marker == M_SOS) {
                // SOS stops parsing in every mode. Only the full read keeps the rest, reading the
                // stream to its end.
                if (!readMetaOnly && readImageData) {
                    val section = JpegSection()
                    section.marker = marker
                    section.length = -1
                    section.data = inputStream.readBytes()
                    section.position = start
                    sections.add(section)
                }
                return sections
            }
            val lh = inputStream.read()
            val ll = inputStream.read()
            if (lh == -1 || ll == -1) {
                return null
            }
            val length = lh shl 8 or ll
            // The length counts its own two bytes, so a value under 2 would give a negative data
            // size.
            if (length < 2) {
                return null
            }
            position += length
            // In meta-only mode non-APP1 segments are skipped, not buffered. A short skip means
            // the stream ended inside the segment.
            if (!readMetaOnly || marker == M_APP1) {
                val data = ByteArray(length - 2)
                if (!readFully(inputStream, data)) {
                    return null
                }
                val section = JpegSection()
                section.marker = marker
                section.length = length
                section.data = data
                section.position = start
                sections.add(section)
            } else if (!skipFully(inputStream, length - 2L)) {
                return null
            }
            // A clean end of stream after a whole segment returns what was found, even without
            // SOS.
            c = inputStream.read()
        }
        return sections
    }

    /**
     * read may return fewer bytes than asked, so this loops; false means the stream ended first.
     */
    private fun readFully(inputStream: InputStream, buffer: ByteArray): Boolean {
        var read = 0
        while (read < buffer.size) {
            val count = inputStream.read(buffer, read, buffer.size - read)
            if (count < 0) {
                return false
            }
            read += count
        }
        return true
    }

    private fun skipFully(inputStream: InputStream, count: Long): Boolean {
        var left = count
        while (left > 0) {
            // skip may return 0 before the end, so one byte is read to tell a stall from end of
            // stream.
            val skipped = inputStream.skip(left)
            if (skipped > 0) {
                left -= skipped
            } else if (inputStream.read() == -1) {
                return false
            } else {
                left--
            }
        }
        return true
    }
}
