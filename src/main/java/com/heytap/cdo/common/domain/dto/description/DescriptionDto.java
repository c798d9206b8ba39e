/*
 * Wraps a DescriptionInfo list; Lombok @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.heytap.cdo.common.domain.dto.description;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.Data;

@Data
public class DescriptionDto {
    @FieldIndex(1)
    private List<DescriptionInfo> descriptionList;

    /**
     * Takes the place of Lombok's canEqual, which the generated equals consults.
     */
    public boolean canEqual(final Object other) {
        return other instanceof DescriptionDto;
    }
}
