/*
 * A card that pairs one BannerDto with one ResourceBookingDto app, under FieldIndex tags 101 and
 * 102. It has plain accessors and no derived values.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class BannerResourceDto extends CardDto {

    @FieldIndex(101)
    private BannerDto banner;

    @FieldIndex(102)
    private ResourceBookingDto app;

    public BannerDto getBanner() {
        return banner;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public ResourceBookingDto getApp() {
        return app;
    }

    public void setApp(ResourceBookingDto app) {
        this.app = app;
    }

}
