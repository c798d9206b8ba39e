/*
 * Lists the allowed colour keys; each constant carries the string that CommonColorDto.putColor
 * accepts as a map key.
 */
package com.heytap.cdo.card.domain.dto;

public enum ColorEnum {
    VIDEO_BOTTOM_COLOR_KEY("videoBottomColor"),
    VIDEO_BUTTON_COLOR_KEY("videoButtonColor"),
    VIDEO_BUTTON_TEXT_COLOR_KEY("buttonTextColor"),
    VIDEO_COVER_MAX_COLOR_KEY("coverMaxColor"),

    BOTTOM_RAIL_COLOR_KEY("bottomRailColor"),
    RAIL_BUTTON_COLOR_KEY("railButtonColor"),
    BUTTON_BG_COLOR_KEY("buttonBgColor"),
    INSTALL_BUTTON_COLOR("installButtonColor"),

    HEADER_BACK_GROUP_COLOR("headerBackgroundColor"),
    INSTALL_FONT_COLOR("installFontColor"),
    DISCUSS_BUTTON_COLOR("discussButtonColor"),
    BACK_INSTALL_BUTTON_COLOR("blackInstallButtonColor"),

    BG_COLOR("bgColor");

    /**
     * Not final, and exposed through setColorKey; each constant is one shared instance, so
     * changing this value alters which key putColor accepts everywhere.
     */
    private String colorKey;

    ColorEnum(String colorKey) {
        this.colorKey = colorKey;
    }

    public String getColorKey() {
        return colorKey;
    }

    public void setColorKey(String colorKey) {
        this.colorKey = colorKey;
    }

    /**
     * Prints the key string rather than the constant name, while valueOf still expects the
     * constant name.
     */
    @Override
    public String toString() {
        return "ColorEnum{" +
                "colorKey='" + colorKey + '\'' +
                '}';
    }
}
