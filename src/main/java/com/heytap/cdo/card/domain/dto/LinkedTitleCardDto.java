/*
 * A card with a title, subtitle, background image, two colour strings, a URL and a type string,
 * numbered @FieldIndex 101 to 107. All values are plain Strings that are neither parsed nor
 * checked.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class LinkedTitleCardDto extends CardDto {

    public LinkedTitleCardDto() {
    }

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String subTitle;

    @FieldIndex(103)
    private String bgImageUrl;

    @FieldIndex(104)
    private String titleColor;

    @FieldIndex(105)
    private String subTitleColor;

    @FieldIndex(106)
    private String url;

    @FieldIndex(107)
    private String type;

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overrides the getter of the same name in CardDto, so code that reads the title colour
     * through a CardDto reference gets this class's own field.
     */
    @Override
    public String getTitleColor() {
        return titleColor;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Also overrides the parent setter, so a value set through a CardDto reference is written to
     * this class's field.
     */
    @Override
    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Quotes every string field, so an unset value prints as 'null' inside quotes.
        return "LinkedTitleCardDto{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", subTitleColor='" + subTitleColor + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
