/*
 * Carries recommendation copy as three strings: a label, the label's colour and the body text,
 * with accessors and a toString that quotes each string.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

/**
 * 描述：推荐文案
 */
public class AppRecTextDto {
    @FieldIndex(1)
    private String label;
    /**
     * labelColour is a free-form string; nothing here checks its format, or checks that label is
     * set when it is.
     */
    @FieldIndex(2)
    private String labelColour;
    @FieldIndex(3)
    private String text;

    public AppRecTextDto() {

    }

    public String getLabel() {
        return label;
    }

    public String getLabelColour() {
        return labelColour;
    }

    public String getText() {
        return text;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColour(String labelColour) {
        this.labelColour = labelColour;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "AppRecTextDto{" +
                "label='" + label + '\'' +
                ", labelColour='" + labelColour + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
