/*
 * Holds a request id, a string map and a long timestamp under FieldIndex 1 to 3. Lombok's Data
 * generates the accessors, equals, hashCode and toString, and canEqual is a public instanceof
 * check.
 */
package com.heytap.cdo.common.domain.dto.monitor;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

import lombok.Data;

@Data
public class CdoMonitorData {
    @FieldIndex(value = 1)
    private String reqId;

    @FieldIndex(value = 2)
    private Map<String, String> objMap;

    @FieldIndex(value = 3)
    private long timeStamp;

    public boolean canEqual(final Object other) {
        return other instanceof CdoMonitorData;
    }
}
