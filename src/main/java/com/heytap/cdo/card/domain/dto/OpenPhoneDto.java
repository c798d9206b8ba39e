/*
 * Holds a resource list and a description under @FieldIndex 1 and 2, the same pair
 * OpenPhoneCardDto stores at 101 and 102 on top of the card base.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class OpenPhoneDto {

    /**
     * Stored by reference, with no null or empty checks.
     */
    @FieldIndex(1)
    private List<ResourceDto> apps;

    @FieldIndex(2)
    private String desc;

    public List<ResourceDto> getApps() {
        return apps;
    }

    public String getDesc() {
        return desc;
    }

    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "OpenPhoneDto{" +
                "apps=" + apps +
                ", desc='" + desc + '\'' +
                '}';
    }
}
