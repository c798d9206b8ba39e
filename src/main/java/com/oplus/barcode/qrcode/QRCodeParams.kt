/*
 * Holds the settings for generating a QR code, created only through a Builder whose defaults fill
 * any field the caller leaves unset. The companion build function runs the caller's block on a
 * fresh Builder and returns the built result.
 */
package com.oplus.barcode.qrcode

import android.graphics.Bitmap
import android.graphics.Color

/**
 * 生成二维码的参数
 */
class QRCodeParams private constructor(
    var text: String, // 生成二维码的字符串
    var width: Int, // 生成二维码的宽
    var height: Int, // 生成二维码的高
    var foreColor: Int,
    var backColor: Int,
    var errorLevel: ErrorLevel, // 错误纠正等级
    var logo: Bitmap?, // 嵌入二维码的logo
    var scale: Float// logo 缩放比率
) {

    /**
     * Not set by the constructor or Builder, so every instance starts at 1 and can only be changed
     * after building.
     */
    var margin: Int = 1 // 边框宽度

    companion object {

        fun build(block: Builder.() -> Unit): QRCodeParams {
            return Builder().apply {
                block()
            }.build()
        }
    }

    class Builder {

        var text: String = "Barcode"
        var width: Int = 200
        var height: Int = 200
        var foreColor: Int = Color.BLACK
        var backColor: Int = Color.WHITE
        var errorLevel: ErrorLevel = ErrorLevel.Q
        var logo: Bitmap? = null
        var scale: Float = 0F

        fun build(): QRCodeParams {
            return QRCodeParams(text, width, height, foreColor, backColor, errorLevel, logo, scale)
        }
    }

    /**
     * Leaves out colors, logo, scale and margin.
     */
    override fun toString(): String {
        return "QRCodeParams[text: $text, size: ($width,$height), errLevel: $errorLevel]"
    }
}
