/*
 * Plain data holder for a country-targeted message: country code and name, ticker, icon, short
 * title, content and a target path, each a String with a getter and setter. Each field carries a
 * distinct FieldIndex number, 1 to 7 in declaration order. Besides the plain accessors no behavior
 * is attached, and every field starts null.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AbroadMsgDto {

    /**
     * countryCode
     */
    @FieldIndex(1)
    private String countryCode;

    /**
     * countryName
     */
    @FieldIndex(2)
    private String countryName;

    /**
     * msgTicker 标题
     */
    @FieldIndex(3)
    private String msgTicker;

    /**
     * msgIcon,主推icon
     */
    @FieldIndex(4)
    private String msgIcon;

    /**
     * 精简文字
     */
    @FieldIndex(5)
    private String msgTitle;

    /**
     * msgContent
     */
    @FieldIndex(6)
    private String msgContent;

    /**
     * 跳转地址
     */
    @FieldIndex(7)
    private String targetPath;

    /**
     * Getters return fields exactly as stored, null until set; setters do no validation or
     * trimming.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgIcon() {
        return msgIcon;
    }

    public String getMsgTicker() {
        return msgTicker;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgIcon(String msgIcon) {
        this.msgIcon = msgIcon;
    }

    public void setMsgTicker(String msgTicker) {
        this.msgTicker = msgTicker;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
