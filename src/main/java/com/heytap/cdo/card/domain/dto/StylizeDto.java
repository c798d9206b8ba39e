/*
 * Style settings carried as plain strings. They hold colors for the highlight, page background,
 * title, subtitle, app name and description. They also hold image references for the title arrow,
 * the video background, the video frame and a daily recommendation icon. Nothing here parses or
 * validates these strings, so each field is null until set and keeps whatever text it is given.
 * FieldIndex values 1 to 10 are each used once, and toString prints the fields in that order.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class StylizeDto {


    /**
     * Fields are declared alphabetically, so their FieldIndex numbers, 5, 6, 1, 2, 10 and so on,
     * do not follow declaration order.
     */
    @FieldIndex(5)
    private String appNameColor;

    @FieldIndex(6)
    private String descColor;

    @FieldIndex(1)
    private String highLightColor;

    @FieldIndex(2)
    private String pageBgColor;

    /**
     * Index 10 comes last in the toString output, even though this field is declared fifth.
     */
    @FieldIndex(10)
    private String recommendedDailyIcon;

    @FieldIndex(4)
    private String subTitleColor;

    /**
     * 标题箭头
     */
    @FieldIndex(7)
    private String titleArrowIcon;

    @FieldIndex(3)
    private String titleColor;

    @FieldIndex(8)
    private String videoBackground;

    /**
     * 图片框
     */
    @FieldIndex(9)
    private String videoTemplateBox;

    public String getAppNameColor() {
        return appNameColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public String getHighLightColor() {
        return highLightColor;
    }

    public String getPageBgColor() {
        return pageBgColor;
    }

    public String getRecommendedDailyIcon() {
        return recommendedDailyIcon;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getTitleArrowIcon() {
        return titleArrowIcon;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getVideoBackground() {
        return videoBackground;
    }

    public String getVideoTemplateBox() {
        return videoTemplateBox;
    }

    public void setAppNameColor(String appNameColor) {
        this.appNameColor = appNameColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }

    public void setHighLightColor(String highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setPageBgColor(String pageBgColor) {
        this.pageBgColor = pageBgColor;
    }

    public void setRecommendedDailyIcon(String recommendedDailyIcon) {
        this.recommendedDailyIcon = recommendedDailyIcon;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setTitleArrowIcon(String titleArrowIcon) {
        this.titleArrowIcon = titleArrowIcon;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setVideoBackground(String videoBackground) {
        this.videoBackground = videoBackground;
    }

    public void setVideoTemplateBox(String videoTemplateBox) {
        this.videoTemplateBox = videoTemplateBox;
    }

    @Override
    public String toString() {
        // The printed label reads IndividuationDto rather than StylizeDto, so log output from this
        // class appears under that name; the fields follow FieldIndex order, 1 to 10.
        return "IndividuationDto{" +
                "highLightColor='" + highLightColor + '\'' +
                ", pageBgColor='" + pageBgColor + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", subTitleColor='" + subTitleColor + '\'' +
                ", appNameColor='" + appNameColor + '\'' +
                ", descColor='" + descColor + '\'' +
                ", titleArrowIcon='" + titleArrowIcon + '\'' +
                ", videoBackground='" + videoBackground + '\'' +
                ", videoTemplateBox='" + videoTemplateBox + '\'' +
                ", recommendedDailyIcon='" + recommendedDailyIcon + '\'' +
                '}';
    }
}
