/*
 * Pairs a list of ResourceDto entries with a separate int total at index 1.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ResourcesDto {

    /**
     * 资源总数
     */
    @FieldIndex(value = 1)
    private int total;

    /**
     * The total is set on its own and is never computed from this list, so a total of 50 alongside
     * 10 listed resources is possible.
     */
    @FieldIndex(value = 2)
    private List<ResourceDto> resources;

    public List<ResourceDto> getResources() {
        return resources;
    }

    public int getTotal() {
        return total;
    }

    public void setResources(List<ResourceDto> resources) {
        this.resources = resources;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
