/*
 * A card that carries a list of InstantDto entries under @FieldIndex 101, built either empty or
 * from a list given to the constructor.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.InstantDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class InstantListCardDto extends CardDto {

    @FieldIndex(101)
    private List<InstantDto> instants;

    public InstantListCardDto() {
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * card.
     */
    public InstantListCardDto(List<InstantDto> instants) {
        this.instants = instants;
    }

    public List<InstantDto> getInstants() {
        return this.instants;
    }

    public void setInstants(List<InstantDto> instants) {
        this.instants = instants;
    }

    @Override
    public String toString() {
        return "InstantListCardDto{" +
                "instants=" + instants +
                '}';
    }
}
