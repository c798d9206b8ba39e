/*
 * Where a watermark can be anchored: four corners, the center, or the bottom edge.
 */
package com.oplus.multimedia.olive.common.watermark;

public enum WatermarkPosition {
    LEFT_TOP,
    LEFT_BOTTOM,
    CENTER, // 中点
    BOTTOM, // 正下边
    RIGHT_TOP,
    RIGHT_BOTTOM
}
