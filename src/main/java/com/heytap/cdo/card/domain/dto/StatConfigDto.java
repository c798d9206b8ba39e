/*
 * Config holding a single int exposure switch at FieldIndex 1, which is 0 until set.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class StatConfigDto {
    @FieldIndex(1)
    private int exposureSwitch = 0;

    public int getExposureSwitch() {
        return exposureSwitch;
    }

    public void setExposureSwitch(int exposureSwitch) {
        this.exposureSwitch = exposureSwitch;
    }
}
