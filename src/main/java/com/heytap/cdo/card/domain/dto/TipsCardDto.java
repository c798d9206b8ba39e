/*
 * Tips card that holds click and expose counts, an identifier string and a list of banners, each
 * set and read directly.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class TipsCardDto extends CardDto {
    /**
     * Field indexes here start at 201 rather than the 101 used by the other cards in this package.
     */
    @FieldIndex(201)
    private int clickCount;

    @FieldIndex(202)
    private int exposeCount;

    @FieldIndex(203)
    private String identifier;

    /**
     * The list is returned by reference, so changes made by callers are shared with this card.
     */
    @FieldIndex(204)
    private List<BannerDto> banners;

    public List<BannerDto> getBanners() {
        return banners;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getExposeCount() {
        return exposeCount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setBanners(List<BannerDto> banners) {
        this.banners = banners;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setExposeCount(int exposeCount) {
        this.exposeCount = exposeCount;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
