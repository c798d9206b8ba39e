/*
 * List counterpart of the single booking card, with the same title and description at 101 and 102.
 * Index 103 holds a list of ResourceBookingDto and the banner moves to 104.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppBookingListCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    /**
     * The setter stores the given list reference itself; the field starts null, not empty.
     */
    @FieldIndex(103)
    private List<ResourceBookingDto> apps;

    @FieldIndex(104)
    private BannerDto banner;

    public AppBookingListCardDto() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<ResourceBookingDto> getApps() {
        return apps;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setApps(List<ResourceBookingDto> apps) {
        this.apps = apps;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    /**
     * Prints only this class's fields, leaving out those inherited from CardDto.
     */
    @Override
    public String toString() {
        return "AppBookingListCardDto{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", apps=" + apps +
                ", banner=" + banner +
                '}';
    }
}
