/*
 * Enumerates where a watermark can be placed: four corners, the centre or the bottom.
 */
package com.oplus.multimedia.live.common.watermark;

public enum WatermarkPosition {
    LEFT_TOP,
    LEFT_BOTTOM,
    CENTER,
    BOTTOM,
    RIGHT_TOP,
    RIGHT_BOTTOM,
}
