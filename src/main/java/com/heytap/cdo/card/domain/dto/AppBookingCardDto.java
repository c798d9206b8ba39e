/*
 * Card DTO for one booking resource: title, description, banner, a ResourceBookingDto and an event
 * count, tagged FieldIndex 101 to 105.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class AppBookingCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private BannerDto banner;

    @FieldIndex(104)
    private ResourceBookingDto app;

    /**
     * Primitive int, so an unset count reads as 0 rather than null, unlike the object fields.
     */
    @FieldIndex(105)
    private int eventNum;

    public AppBookingCardDto() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public ResourceBookingDto getApp() {
        return app;
    }

    public int getEventNum() {
        return eventNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public void setApp(ResourceBookingDto app) {
        this.app = app;
    }

    public void setEventNum(int eventNum) {
        this.eventNum = eventNum;
    }

    /**
     * Prints only this class's fields; banner and app appear through their own toString, or as
     * null.
     */
    @Override
    public String toString() {
        return "AppBookingCardDto{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", banner=" + banner +
                ", app=" + app +
                ", eventNum=" + eventNum +
                '}';
    }
}
