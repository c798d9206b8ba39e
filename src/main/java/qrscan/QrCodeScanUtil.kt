/*
 * Maps QR corner points from camera-frame coordinates onto preview coordinates, then uses them
 * either to place marker views or to vet where the code sits. calculateNewPoint is the shared
 * step. createMaskView centers a square marker on the mapped point, and isQrCodePositionValid
 * checks every mapped corner. Both take the same rotation, scale and camera resolution, so callers
 * must pass values that match the frame the points came from.
 */
package qrscan

import android.content.Context
import android.graphics.Point
import android.util.Size
import android.widget.FrameLayout
import android.widget.ImageView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.file.transfer.TransferDebugFlags

object QrCodeScanUtil {
    const val TAG = "QrCodeScanUtil"
    const val ROTATION_90 = 90

    /**
     * 计算二维码在预览上的坐标
     *
     * @param point 分析结果坐标
     * @param rotation 相机图片默认的屏幕方向
     * @param scale 预览屏幕缩放比例
     * @param cameraResolution 相机分辨率
     */
    @JvmStatic
    fun calculateNewPoint(point: Point, rotation: Int, scale: Float, cameraResolution: Size): Point {
        val newPoint = Point(point.x, point.y)
        // Only 90 is remapped: x becomes height minus y, and y becomes the old x. For example,
        // (100, 300) in a frame 1080 high becomes (780, 100). Any other rotation leaves the point
        // as it is.
        if (rotation == ROTATION_90) {
            newPoint.x = cameraResolution.height - point.y
            newPoint.y = point.x
        }
        // Scaling truncates toward zero, so with scale 1.5 the point (780, 100) becomes (1170,
        // 150).
        newPoint.x = (newPoint.x * scale).toInt()
        newPoint.y = (newPoint.y * scale).toInt()
        if (TransferDebugFlags.generalLogEnabled) {
            BackupLogger.debug(TAG, "calculateNewPoint newPoint : $newPoint")
        }
        return newPoint
    }

    /**
     * 创建二维码角点位置遮罩
     *
     * @param context 上下文
     * @param point 分析结果坐标
     * @param rotation 相机图片默认的屏幕方向
     * @param scale 预览屏幕缩放比例
     * @param cameraResolution 相机分辨率
     */
    @JvmStatic
    fun createMaskView(context: Context?, point: Point, rotation: Int, scale: Float, cameraResolution: Size): ImageView {
        val previewWidth = cameraResolution.width
        val previewHeight = cameraResolution.height
        BackupLogger.debug(TAG, "drawMask: $point $rotation $scale $previewWidth $previewHeight")
        val newPoint = calculateNewPoint(point, rotation, scale, cameraResolution)
        val maskView = ImageView(context).apply {
            // With a null context, no drawable is set and the size below is 0.
            setImageDrawable(context?.getDrawable(R.drawable.capture_point_mask))
        }
        // 掩码图标正方形边长
        val size = context?.resources?.getDimension(R.dimen.capture_point_size)?.toInt() ?: 0
        // 掩码图标正方形中心位置刚好和检测点重合
        val params = FrameLayout.LayoutParams(size, size).apply {
            // The margins go negative when the point is closer to the edge than half the marker
            // size.
            marginStart = newPoint.x - (size / 2)
            topMargin = newPoint.y - (size / 2)
        }
        maskView.layoutParams = params
        BackupLogger.debug(TAG, "drawMask result: $newPoint")
        return maskView
    }

    /**
     * 判断当前二维码位置是是否合适。
     *
     * @param qrCodePoints 二维码角点坐标集合
     * @param rotation 相机图片默认的屏幕方向
     * @param scale 预览屏幕缩放比例
     * @param cameraResolution 相机分辨率
     * @param threshold 识别二维码有效阈值（px）
     *
     * @return true 二维码坐标合理， false 二维码坐标不合理
     */
    @JvmStatic
    fun isQrCodePositionValid(qrCodePoints: Array<Point>, rotation: Int, scale: Float, cameraResolution: Size, threshold: Int): Boolean {
        for (point in qrCodePoints) {
            val newPoint = calculateNewPoint(point, rotation, scale, cameraResolution)
            // The y range check is inclusive at both ends, and x is never tested. One bad corner
            // fails the whole check, while an empty array returns true.
            if (newPoint.y !in 0..threshold) {
                if (TransferDebugFlags.generalLogEnabled) {
                    BackupLogger.debug(TAG, "isQrCodePositionValid $newPoint invalid")
                }
                return false
            }
        }
        return true
    }
}
