/*
 * Holds MIME type strings as compile-time constants, grouped as a match-all wildcard, per-family
 * wildcards, concrete image types and concrete video types.
 */
package media.io

object MimeTypes {
    const val ANY_MIME = "*/*"

    const val IMAGE_WILDCARD = "image/*"
    const val VIDEO_WILDCARD = "video/*"
    const val AUDIO_WILDCARD = "audio/*"

    const val IMAGE_JPEG = "image/jpeg"
    const val IMAGE_PNG = "image/png"
    const val IMAGE_WEBP = "image/webp"
    const val IMAGE_GIF = "image/gif"

    const val IMAGE_HEIF = "image/heif"
    const val IMAGE_HEIC = "image/heic"

    const val IMAGE_DNG = "image/x-adobe-dng"
    const val IMAGE_ICON = "image/x-icon"
    const val IMAGE_BMP = "image/bmp"
    /**
     * The two BMP spellings are separate constants, so comparing against one string will not match
     * the other.
     */
    const val IMAGE_MS_BMP = "image/x-ms-bmp"
    const val IMAGE_TIFF = "image/tiff"

    const val IMAGE_AVIF = "image/avif"

    const val VIDEO_MP4 = "video/mp4"
    const val VIDEO_AVI = "video/avi"
    const val VIDEO_QUICKTIME = "video/quicktime"
    const val VIDEO_MATROSKA = "video/x-matroska"
    const val VIDEO_MPEG = "video/mpeg"
    const val VIDEO_3GPP = "video/3gpp"
    const val VIDEO_FLV = "video/x-flv"
    const val VIDEO_WEBM = "video/webm"
}
