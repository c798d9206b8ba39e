/*
 * Holds a stage name, a nullable Long time and a string map under FieldIndex 1 to 3. Lombok's Data
 * generates the accessors, equals, hashCode and toString, and canEqual is a public instanceof
 * check.
 */
package com.heytap.cdo.common.domain.dto.monitor;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

import lombok.Data;

@Data
public class TimeMonitor {

    @FieldIndex(value = 1)
    private String stage;

    @FieldIndex(value = 2)
    private Long time;

    @FieldIndex(value = 3)
    private Map<String, String> extMap;

    public boolean canEqual(final Object other) {
        return other instanceof TimeMonitor;
    }
}
