/*
 * Receives each frame's bytes with its size and format; onFrame is required, while
 * onImageAvailable is optional.
 */
package camera.callback

import android.media.ImageReader
import android.util.Size

interface ImageFrameListener {
    /**
     * ImageReader 可用时回调
     */
    fun onImageAvailable(reader: ImageReader) {}

    /**
     * 该方法回调每一帧数据
     */
    fun onFrame(data: ByteArray, size: Size, format: Int)
}
