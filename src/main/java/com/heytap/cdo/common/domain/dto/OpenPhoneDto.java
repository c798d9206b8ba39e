/*
 * Groups a list of ResourceDto apps with a description and an image url; OpenPhoneWrapDto holds a
 * list of these entries.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class OpenPhoneDto {

    @FieldIndex(value = 1)
    private List<ResourceDto> apps;
    /**
     * 描述
     */
    @FieldIndex(value = 2)
    private String desc;
    @FieldIndex(value = 3)
    private String imgUrl;

    public List<ResourceDto> getApps() {
        return apps;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getApps.
     */
    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Prints apps and desc only; imgUrl is not part of the output.
     */
    @Override
    public String toString() {
        return "OpenPhoneDto{" +
                "apps=" + apps +
                ", desc='" + desc + '\'' +
                '}';
    }
}
