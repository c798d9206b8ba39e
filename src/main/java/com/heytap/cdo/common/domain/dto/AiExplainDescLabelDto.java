/*
 * Describes a label with a font colour, a background colour and text, plus an explanation text and
 * its type, all held as settable fields with a toString. The colours are plain strings, and their
 * format is not checked here.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AiExplainDescLabelDto {
    @FieldIndex(1)
    private String tagFontColor;
    @FieldIndex(2)
    private String tagBackgroundColor;
    @FieldIndex(3)
    private String tagText;
    @FieldIndex(4)
    private String explainDesc;
    /**
     * explainDescType is a boxed Integer, so unlike an int field it reads null until set. Unboxing
     * it into an int without a null check would throw NullPointerException.
     */
    @FieldIndex(5)
    private Integer explainDescType;

    public AiExplainDescLabelDto() {
    }

    public String getExplainDesc() {
        return explainDesc;
    }

    public Integer getExplainDescType() {
        return explainDescType;
    }

    public String getTagBackgroundColor() {
        return tagBackgroundColor;
    }

    public String getTagFontColor() {
        return tagFontColor;
    }

    public String getTagText() {
        return tagText;
    }

    public void setExplainDesc(String explainDesc) {
        this.explainDesc = explainDesc;
    }

    public void setExplainDescType(Integer explainDescType) {
        this.explainDescType = explainDescType;
    }

    public void setTagBackgroundColor(String tagBackgroundColor) {
        this.tagBackgroundColor = tagBackgroundColor;
    }

    public void setTagFontColor(String tagFontColor) {
        this.tagFontColor = tagFontColor;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    @Override
    public String toString() {
        // Strings print quoted and the Integer prints bare, so a fresh instance ends with
        // explainDesc='null', explainDescType=null.
        return "AiExplainDescLabelDto{" +
                "tagFontColor='" + tagFontColor + '\'' +
                ", tagBackgroundColor='" + tagBackgroundColor + '\'' +
                ", tagText='" + tagText + '\'' +
                ", explainDesc='" + explainDesc + '\'' +
                ", explainDescType=" + explainDescType +
                '}';
    }
}
