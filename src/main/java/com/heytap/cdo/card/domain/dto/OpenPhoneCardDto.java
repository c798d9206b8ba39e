/*
 * A card holding a resource list, a description and an image URL under @FieldIndex 101 to 103,
 * with plain getters and setters.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class OpenPhoneCardDto extends CardDto {

    @FieldIndex(101)
    private List<ResourceDto> apps;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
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

    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String toString() {
        // Labelled "OpenPhoneDto" and omits imgUrl, so for equal apps and desc it prints the same
        // text as OpenPhoneDto.
        return "OpenPhoneDto{" +
                "apps=" + apps +
                ", desc='" + desc + '\'' +
                '}';
    }
}
