/*
 * Card pairing one gift with its app. It holds a title, a description, a BannerDto, a GiftDto and
 * the app's ResourceDto, tagged FieldIndex 101 to 105. Accessors read and write each field
 * directly, and the class declares no toString of its own.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.cdo.game.common.domain.dto.GiftDto;
import com.heytap.market.app_dist.FieldIndex;

public class GiftCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private BannerDto banner;

    @FieldIndex(104)
    private GiftDto gift;

    /**
     * The app resource is exposed as getApp and setApp, following the field name rather than its
     * ResourceDto type.
     */
    @FieldIndex(105)
    private ResourceDto app;

    public GiftCardDto() {
    }

    public ResourceDto getApp() {
        return this.app;
    }

    public BannerDto getBanner() {
        return this.banner;
    }

    public String getDesc() {
        return this.desc;
    }

    public GiftDto getGift() {
        return this.gift;
    }

    public String getTitle() {
        return this.title;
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

    public void setGift(GiftDto gift) {
        this.gift = gift;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
