/*
 * Describes the reply to a feedback submission: an action parameter, a message text, a button
 * label, and whether the feedback was submitted.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class FeedbackResponseDto {
    @FieldIndex(1)
    private String actionParam;
    @FieldIndex(2)
    private String text;
    @FieldIndex(3)
    private String buttonText;
    /**
     * submitted is a primitive boolean, so it is false unless a constructor or setSubmitted sets
     * it.
     */
    @FieldIndex(4)
    private boolean submitted;

    public FeedbackResponseDto() {
    }

    public String getActionParam() {
        return actionParam;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getText() {
        return text;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "FeedbackResponseDto{" +
                "actionParam='" + actionParam + '\'' +
                ", text='" + text + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", submitted=" + submitted +
                '}';
    }

    /**
     * Sets all four fields at once; the no-argument constructor followed by the four setters
     * reaches the same state.
     */
    public FeedbackResponseDto(String actionParam, String text, String buttonText, boolean submitted) {
        this.actionParam = actionParam;
        this.text = text;
        this.buttonText = buttonText;
        this.submitted = submitted;
    }

    /**
     * This form leaves buttonText null, so toString prints buttonText='null' and any caller
     * reading it must handle null.
     */
    public FeedbackResponseDto(String actionParam, String text, boolean submitted) {
        this.actionParam = actionParam;
        this.text = text;
        this.submitted = submitted;
    }
}
