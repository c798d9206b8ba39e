package jpeg.olive

import motionphoto.MotionPhotoInfo
import mpf.MpfInfo

/** Writes a photo file's motion photo metadata: the XMP and the MPF index. Each returns false when nothing was written. */
interface MetadataWriter {

    fun writeXmpMeta(xmpInfo: MotionPhotoInfo): Boolean

    fun writeMpfInfo(mpfInfo: MpfInfo): Boolean
}
