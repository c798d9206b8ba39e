/*
 * Mutable holder for an int pointSwitch and a list of app ids, each tagged with a @FieldIndex
 * number; the list reference is stored and returned unchanged, and toString prints both in index
 * order.
 */
package com.heytap.cdo.common.domain.dto.reserve;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ReserveRedPointDto {
    @FieldIndex(2)
    private List<Long> appIds;
    @FieldIndex(1)
    private int pointSwitch;

    public List<Long> getAppIds() {
        return this.appIds;
    }

    public int getPointSwitch() {
        return this.pointSwitch;
    }

    public void setAppIds(List<Long> appIds) {
        this.appIds = appIds;
    }

    public void setPointSwitch(int pointSwitch) {
        this.pointSwitch = pointSwitch;
    }

    public String toString() {
        return "ReserveRedPointDto{pointSwitch=" + this.pointSwitch + ", appIds=" + this.appIds + "}";
    }
}
