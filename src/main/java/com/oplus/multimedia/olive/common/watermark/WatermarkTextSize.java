/*
 * Three relative text sizes for a watermark, from small to large.
 */
package com.oplus.multimedia.olive.common.watermark;

public enum WatermarkTextSize {
    SMALL,
    MEDIUM,
    LARGE
}
