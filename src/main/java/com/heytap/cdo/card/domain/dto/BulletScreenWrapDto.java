/*
 * Holds the data for one bullet-screen item: a resource, the list of bullet-screen strings, an
 * image URL, a colour set, a second category, an action parameter and an AppInheritDto. Each is
 * reached through a plain getter and setter. The fields carry FieldIndex numbers 1 to 7 in
 * declaration order, and toString prints them all in that same order. No method checks or copies
 * its input, so nulls pass through unchanged.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BulletScreenWrapDto {

    @FieldIndex(1)
    private ResourceDto resource;

    @FieldIndex(2)
    private List<String> bulletScreenList;

    @FieldIndex(3)
    private String imgUrl;

    @FieldIndex(4)
    private CommonColorDto commonColorDto;

    /**
     * Unlike the other fields this one is public, so callers can read or set it directly as well
     * as through getSecondCat and setSecondCat.
     */
    @FieldIndex(5)
    public String secondCat;

    @FieldIndex(6)
    private String actionParam;

    @FieldIndex(7)
    private AppInheritDto appInheritDto;

    public String getActionParam() {
        return actionParam;
    }

    public AppInheritDto getAppInheritDto() {
        return appInheritDto;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public List<String> getBulletScreenList() {
        return bulletScreenList;
    }

    public CommonColorDto getCommonColorDto() {
        return commonColorDto;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ResourceDto getResource() {
        return resource;
    }

    public String getSecondCat() {
        return secondCat;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setAppInheritDto(AppInheritDto appInheritDto) {
        this.appInheritDto = appInheritDto;
    }

    public void setBulletScreenList(List<String> bulletScreenList) {
        this.bulletScreenList = bulletScreenList;
    }

    public void setCommonColorDto(CommonColorDto commonColorDto) {
        this.commonColorDto = commonColorDto;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setResource(ResourceDto resource) {
        this.resource = resource;
    }

    public void setSecondCat(String secondCat) {
        this.secondCat = secondCat;
    }

    @Override
    public String toString() {
        return "BulletScreenWrapDto{" +
                "resource=" + resource +
                ", bulletScreenList=" + bulletScreenList +
                ", imgUrl='" + imgUrl + '\'' +
                ", commonColorDto=" + commonColorDto +
                ", secondCat='" + secondCat + '\'' +
                ", actionParam='" + actionParam + '\'' +
                ", appInheritDto=" + appInheritDto +
                '}';
    }
}
