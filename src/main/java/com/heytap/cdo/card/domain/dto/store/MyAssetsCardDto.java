/*
 * Groups a titled card with its ordered list of MyAssetsBannerDto entries; MyAssetsPageDto holds a
 * list of these cards.
 */
package com.heytap.cdo.card.domain.dto.store;

import com.heytap.market.app_dist.FieldIndex;

import java.util.ArrayList;
import java.util.List;

public class MyAssetsCardDto {

    @FieldIndex(1)
    private String title;
    /**
     * Starts as an empty ArrayList so getBanners on a new object returns a usable list; setBanners
     * replaces the reference and can set it to null.
     */
    @FieldIndex(2)
    private List<MyAssetsBannerDto> banners = new ArrayList<>();

    public List<MyAssetsBannerDto> getBanners() {
        return banners;
    }

    public String getTitle() {
        return title;
    }

    public void setBanners(List<MyAssetsBannerDto> banners) {
        this.banners = banners;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
