/*
 * QR code error correction levels, from lowest to highest.
 */
package com.oplus.barcode.qrcode

enum class ErrorLevel {
    L, M, Q, H
}
