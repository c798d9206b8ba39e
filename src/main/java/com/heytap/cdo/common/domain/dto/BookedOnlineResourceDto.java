/*
 * Bundles three lists, of resource bookings, resources and app mappings. Each setter stores the
 * list it receives, and each getter returns that same list.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.cdo.card.domain.dto.ResourceBookingDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * No constructor or toString is declared, so all three lists start null. Nothing here ties an
 * entry in one list to an entry in another by position.
 */
public class BookedOnlineResourceDto {
    @FieldIndex(1)
    private List<ResourceBookingDto> resourceBookingDtoList;

    @FieldIndex(2)
    private List<ResourceDto> resourceDtoList;

    @FieldIndex(3)
    private List<AppMapperDto>  mapperDtos;

    public List<AppMapperDto> getMapperDtos() {
        return mapperDtos;
    }

    public List<ResourceBookingDto> getResourceBookingDtoList() {
        return resourceBookingDtoList;
    }

    public List<ResourceDto> getResourceDtoList() {
        return resourceDtoList;
    }

    public void setMapperDtos(List<AppMapperDto> mapperDtos) {
        this.mapperDtos = mapperDtos;
    }

    public void setResourceBookingDtoList(List<ResourceBookingDto> resourceBookingDtoList) {
        this.resourceBookingDtoList = resourceBookingDtoList;
    }

    public void setResourceDtoList(List<ResourceDto> resourceDtoList) {
        this.resourceDtoList = resourceDtoList;
    }
}
