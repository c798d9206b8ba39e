/*
 * Lists the watermark styles a caller can pick, including one that means no watermark.
 */
package com.oplus.multimedia.olive.common.watermark;

public enum WatermarkPattern {
    PATTERN_NORMAL,
    PATTERN_FRAME,
    PATTERN_STREET,
    PATTERN_LONELY_PLANET,
    PATTERN_PRIVACY,
    PATTERN_NO_WATERMARK,
    PATTERN_COLOR,
    PATTERN_SPRING_FESTIVAL
}
