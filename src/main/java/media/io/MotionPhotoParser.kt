/*
 * Scans a JPEG's sections in order and stops at the first whose metadata parses, returning null
 * for a null list or when no section matches. Two methods use MpfParser, one returning only the
 * info and one also the section it came from; the third uses JpegXmpParser, whose result is
 * already the XMP and motion photo pair.
 */
package media.io

import app.jpeg.JpegSection
import app.jpeg.JpegXmpParser
import motionphoto.MotionPhotoInfo
import mpf.MpfInfo
import mpf.MpfParser
import com.adobe.xmp.XMPMeta

/** Finds the first JPEG section that carries MPF or XMP motion photo metadata. */
object MotionPhotoParser {

    @JvmStatic
    fun findFirstMetadata(jpegSections: List<JpegSection>?): MpfInfo? {
        var result: MpfInfo? = null
        if (jpegSections != null) {
            val it = jpegSections.iterator()
            while (it.hasNext()) {
                val mpfInfo = MpfParser.parse((it.next() as JpegSection).data)
                // result is overwritten on each pass, so after a full scan with no hit it holds
                // the last parse, which is null.
                result = mpfInfo
                if (mpfInfo != null) {
                    break
                }
            }
        }
        return result
    }

    @JvmStatic
    fun findFirstMetadataPair(jpegSections: List<JpegSection>?): Pair<JpegSection, MpfInfo>? {
        var result: Pair<JpegSection, MpfInfo>? = null
        if (jpegSections != null) {
            for (section in jpegSections) {
                val info = MpfParser.parse(section.data)
                if (info != null) {
                    result = Pair(section, info)
                    break
                }
            }
        }
        return result
    }

    @JvmStatic
    fun findFirstDataPair(jpegSections: List<JpegSection>?): Pair<XMPMeta, MotionPhotoInfo>? {
        var result: Pair<XMPMeta, MotionPhotoInfo>? = null
        if (jpegSections != null) {
            for (section in jpegSections) {
                val parsed = JpegXmpParser.parseJpegXmp(section)
                if (parsed != null) {
                    result = parsed
                    break
                }
            }
        }
        return result
    }
}
