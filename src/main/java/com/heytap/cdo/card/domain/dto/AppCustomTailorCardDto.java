/*
 * Carries the data for a card that pairs a title and description with a single app, one banner and
 * one text link, as plain getters and setters added to CardDto. Nothing is checked or copied: each
 * field starts null and holds whatever reference its setter received.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class AppCustomTailorCardDto extends CardDto {

    /**
     * The index numbers run from 101 to 105 across this card's own fields.
     */
    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private ResourceDto app;

    @FieldIndex(104)
    private BannerDto banner;

    @FieldIndex(105)
    private TextLinkDto textLink;

    public ResourceDto getApp() {
        return app;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public String getDesc() {
        return desc;
    }

    public TextLinkDto getTextLink() {
        return textLink;
    }

    public String getTitle() {
        return title;
    }

    public void setApp(ResourceDto app) {
        this.app = app;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTextLink(TextLinkDto textLink) {
        this.textLink = textLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
