/*
 * Card DTO for a single app resource plus display settings: title, description, a ResourceDto,
 * animation background, download button color, image URL, a delay in seconds, an exposure
 * frequency, effective and invalid dates, and a CommonColorDto. These fields are tagged FieldIndex
 * 101 to 111. Every field is an object type, so each reads null until set, including the two
 * Integer fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Date;

public class AppCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private ResourceDto app;

    @FieldIndex(104)
    private String cardAnimBg;

    @FieldIndex(105)
    private String downButtonColor;

    @FieldIndex(106)
    private String imageUrl;

    /**
     * Boxed Integer, so code unboxing it to int must check for null first or get a
     * NullPointerException.
     */
    @FieldIndex(107)
    private Integer delaySeconds;

    @FieldIndex(108)
    private Integer exposeFrequency;

    /**
     * The setters and getters keep the Date object itself, so changing a Date after setting it
     * also changes this DTO's value.
     */
    @FieldIndex(109)
    private Date effectiveDate;

    @FieldIndex(110)
    private Date invalidDate;

    @FieldIndex(111)
    private CommonColorDto commonColorDto;

    public AppCardDto() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public ResourceDto getApp() {
        return app;
    }

    public String getCardAnimBg() {
        return cardAnimBg;
    }

    public String getDownButtonColor() {
        return downButtonColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getDelaySeconds() {
        return delaySeconds;
    }

    public Integer getExposeFrequency() {
        return exposeFrequency;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public Date getInvalidDate() {
        return invalidDate;
    }

    public CommonColorDto getCommonColorDto() {
        return commonColorDto;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setApp(ResourceDto app) {
        this.app = app;
    }

    public void setCardAnimBg(String cardAnimBg) {
        this.cardAnimBg = cardAnimBg;
    }

    public void setDownButtonColor(String downButtonColor) {
        this.downButtonColor = downButtonColor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDelaySeconds(Integer delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public void setExposeFrequency(Integer exposeFrequency) {
        this.exposeFrequency = exposeFrequency;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setInvalidDate(Date invalidDate) {
        this.invalidDate = invalidDate;
    }

    public void setCommonColorDto(CommonColorDto commonColorDto) {
        this.commonColorDto = commonColorDto;
    }
}
