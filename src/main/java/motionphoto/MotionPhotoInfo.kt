package motionphoto

/**
 * Motion photo metadata of a JPEG's XMP (GCamera / OpCamera tags and the Container:Directory items): what
 * JpegXmpParser reads and JpegOLiveWriter writes.
 */
class MotionPhotoInfo {

    /** One Container:Directory item; a length or padding of -1 is not written. */
    data class ContainerItem(
        var mime: String = "",
        var semantic: String = "",
        var length: Int = -1,
        var padding: Int = -1,
    )

    /** TYPE_MOTION_PHOTO when parsed from a motion photo XMP. */
    var type: Int = 0

    /** GCamera:MotionPhoto, 1 for a motion photo. */
    var motionPhoto: Int = 0
    var motionPhotoVersion: Int = 0
    var motionPhotoPresentationTimestampUs: Long = 0L

    /** Presentation time of the cover frame; -1 when not known. */
    var motionPhotoPrimaryPresentationTimestampUs: Long = -1L
    var motionPhotoOwner: String? = null
    var motionPhotoEnable: Boolean? = null
    var motionPhotoVideoStart: Long? = null
    var motionPhotoVideoEnd: Long? = null
    /**
     * Starts as an empty string, not null like the other optional fields.
     */
    var hdrVersion: String? = ""
    var oLivePhotoVersion: Int = 0
    var videoLength: Long = 0L

    /** GCamera:MicroVideoOffset: the video's distance from the end of the file. */
    var videoOffset: Long = 0L
    var containerVersion: Int = 0
    var items: MutableList<ContainerItem>? = null

    /** Whether the directory lists a video item. */
    val hasVideo: Boolean
        get() = items?.any { it.mime.startsWith("video/") } == true

    /**
     * Both must hold: the type set by parsing and GCamera:MotionPhoto 1.
     */
    fun isMotionPhoto(): Boolean = type == TYPE_MOTION_PHOTO && motionPhoto == 1

    companion object {
        const val TYPE_MOTION_PHOTO = 2

        /** A new motion photo (GCamera:MotionPhoto 1, version 1) with the cover at [coverTime] microseconds. */
        @JvmStatic
        fun create(coverTime: Long, containerItems: MutableList<ContainerItem>): MotionPhotoInfo {
            // type stays 0 here, so isMotionPhoto is false on a created info until type is set.
            return MotionPhotoInfo().also {
                it.motionPhoto = 1
                it.motionPhotoVersion = 1
                it.motionPhotoPrimaryPresentationTimestampUs = coverTime
                // The list itself is stored, so later changes to it show in this info.
                it.items = containerItems
            }
        }
    }
}
