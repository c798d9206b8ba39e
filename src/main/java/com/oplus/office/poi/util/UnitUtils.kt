/*
 * Converts lengths between centimetres, points, twips and pixels, using 1440 twips per inch and 20
 * twips per point. Pixel results come from POI's Units.pointsToPixel.
 */
package com.oplus.office.poi.util

import java.util.Collections
import kotlin.jvm.JvmStatic
import org.apache.poi.util.Units

object UnitUtils {
    /**
     * 计算每一列的宽度（均分）
     */
    @JvmStatic
    fun average(width: Int, col: Int): IntArray {
        // Integer division drops the remainder: width 100 over 3 columns gives [33, 33, 33]. A col
        // of 0 throws ArithmeticException.
        return Collections.nCopies(col, width / col).stream().mapToInt { it.toInt() }.toArray()
    }

    @JvmStatic
    fun cmToPixels(cm: Double): Int {
        return Units.pointsToPixel(cm / 2.54 * 1440 / 20.0)
    }

    @JvmStatic
    fun cmToTwips(cm: Double): Int {
        // 1厘米 = 1/2.54英寸，1英寸=1440缇
        return (cm / 2.54 * 1440).toInt()
    }

    @JvmStatic
    fun pointsToTwips(pt: Double): Int {
        // 1磅(pt)=20缇(twip)
        return (pt * 20).toInt()
    }

    @JvmStatic
    fun twipsToPixels(twips: Int): Int {
        // twips / 20 is integer division, so 30 twips become 1 point before the pixel conversion.
        return Units.pointsToPixel((twips / 20).toDouble())
    }

    @JvmStatic
    fun twipsToPoints(twips: Int): Double {
        return twips / 20.0
    }

}
