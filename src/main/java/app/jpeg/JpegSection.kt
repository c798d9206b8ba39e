package app.jpeg

/**
 * One JPEG segment: its marker byte (0xE1 for APP1 ...), the length field as stored (data size + 2; -1 for the
 * image data that follows SOS, which has no length field), the bytes after the length field, and the file
 * position of the segment's 0xFF marker byte.
 */
class JpegSection {
    var marker: Int = 0
    /**
     * A segment with 16 data bytes stores 18, so data.size is length - 2.
     */
    var length: Int = 0
    var data: ByteArray = ByteArray(0)
    /**
     * The first segment after SOI starts at 2.
     */
    var position: Int = 0
}
