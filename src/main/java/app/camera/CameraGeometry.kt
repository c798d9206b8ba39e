/*
 * Stateless sizing helpers for the camera: distance and centroid of points, comparing sizes by
 * diagonal length, keeping picture sizes near a preview's height-to-width ratio, and deriving a
 * size of equal diagonal with a chosen ratio.
 */
package app.camera

import android.graphics.Point
import android.util.Size
import common.util.MutablePoint
import kotlin.math.abs
import kotlin.math.sqrt

object CameraGeometry {
    fun distance(point1: MutablePoint, point2: MutablePoint): Float {
        return sqrt((point1.x - point2.x) * (point1.x - point2.x) + (point1.y - point2.y) * (point1.y - point2.y))
    }

    fun centroid(points: Array<Point>): Point {
        var sumX = 0
        var sumY = 0
        for (p: Point in points) {
            sumX += p.x
            sumY += p.y
        }
        // Requires a non-empty array, or the division by zero throws; integer division truncates,
        // so x values 1 and 2 give 1.
        return Point(sumX / points.size, sumY / points.size)
    }

    /**
     * Compares diagonals, not areas: 3x4 against 6x8 gives 10 / 5 = 2.0.
     */
    fun areaRatio(size1: Size, size2: Size): Float {
        val area1 = sqrt((size1.width * size1.width
                + size1.height * size1.height).toDouble())
        val area2 = sqrt((size2.width * size2.width
                + size2.height * size2.height).toDouble())
        return (area2 / area1).toFloat()
    }

    fun filterByAspectRatio(
        pictureSizes: Array<Size>,
        previewSize: Size,
        expectedAspectRatioInterval: Float
    ): Array<Size> {
        val sizes = mutableListOf<Size>()
        val expectedAspectRatio = previewSize.height.toFloat() / previewSize.width
        for (size in pictureSizes) {
            val actualAspectRatio = size.height.toFloat() / size.width
            val aspectRatioInterval = abs(actualAspectRatio - expectedAspectRatio)
            // Ratios are height over width, so a 1920x1080 preview gives 0.5625. A 640x480 size
            // (0.75, off by 0.1875) is kept only if the interval exceeds 0.1875, while exact
            // matches are kept even with a zero interval.
            if (aspectRatioInterval == 0F || aspectRatioInterval < expectedAspectRatioInterval) {
                sizes.add(size)
            }
        }
        return sizes.toTypedArray()
    }

    // Size [a, b] with the same diagonal as origin [w, h] and b = slop * a:
    //     a^2 + b^2 = w^2 + h^2
    //     a = sqrt( (w^2 + h^2) / (slop^2 + 1) )
    fun deriveSize(origin: Size, slop: Float): Size {
        val a = sqrt((origin.width * origin.width + origin.height * origin.height) / (slop * slop + 1))
        val b = a * slop
        // Both sides are truncated: origin 3x4 with slop 1 gives a of about 3.54, hence 3x3.
        return Size(a.toInt(), b.toInt())
    }
}
