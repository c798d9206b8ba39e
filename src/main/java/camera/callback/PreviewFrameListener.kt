/*
 * Same contract as ImageFrameListener, but for preview frames: onFrame is required and
 * onImageAvailable defaults to doing nothing.
 */
package camera.callback

import android.media.ImageReader
import android.util.Size

interface PreviewFrameListener {
    /**
     * ImageReader 可用时回调
     */
    fun onImageAvailable(reader: ImageReader) {}

    /**
     * 该方法回调每一帧数据
     */
    fun onFrame(data: ByteArray, size: Size, format: Int)
}
