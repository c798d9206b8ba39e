/*
 * Enumerates three watermark text sizes, from small to large.
 */
package com.oplus.multimedia.live.common.watermark;

public enum WatermarkTextSize {
    SMALL,
    MEDIUM,
    LARGE,
}
