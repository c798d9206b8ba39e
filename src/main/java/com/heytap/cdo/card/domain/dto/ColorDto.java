/*
 * Holds six colour values as strings (highlight, mask, normal, light, button and text) under
 * FieldIndex numbers 1 to 6, with plain accessors and a toString that quotes each value. Nothing
 * parses or checks the strings, so any text, including null, is stored as given. Unlike
 * CommonColorDto, which checks its keys against ColorEnum, this type fixes the set of colours in
 * named fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class ColorDto {
    @FieldIndex(1)
    private String highLightColor;
    @FieldIndex(2)
    private String maskColor;
    @FieldIndex(3)
    private String normalColor;
    @FieldIndex(4)
    private String lightColor;
    @FieldIndex(5)
    private String buttonColor;
    @FieldIndex(6)
    private String textColor;

    public String getButtonColor() {
        return buttonColor;
    }

    public String getHighLightColor() {
        return highLightColor;
    }

    public String getLightColor() {
        return lightColor;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setHighLightColor(String highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public void setMaskColor(String maskColor) {
        this.maskColor = maskColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "ColorDto{" +
                "highLightColor='" + highLightColor + '\'' +
                ", maskColor='" + maskColor + '\'' +
                ", normalColor='" + normalColor + '\'' +
                ", lightColor='" + lightColor + '\'' +
                ", buttonColor='" + buttonColor + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }
}
