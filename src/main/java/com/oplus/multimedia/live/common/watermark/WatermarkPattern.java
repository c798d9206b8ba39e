/*
 * Enumerates the watermark styles: normal, frame, street, privacy, none, solid colour and festival
 * variants.
 */
package com.oplus.multimedia.live.common.watermark;

public enum WatermarkPattern {
    /**
     * 常规水印
     */
    PATTERN_NORMAL,

    /**
     * 画框水印
     */
    PATTERN_FRAME,

    /**
     * 街拍水印
     */
    PATTERN_STREET,

    PATTERN_LONELY_PLANET,

    /**
     * 隐私水印（用于隐私保护）
     */
    PATTERN_PRIVACY,

    /**
     * 无水印
     */
    PATTERN_NO_WATERMARK,

    /**
     * 纯色
     */
    PATTERN_COLOR,

    /**
     * 春节水印
     */
    PATTERN_SPRING_FESTIVAL,
}
