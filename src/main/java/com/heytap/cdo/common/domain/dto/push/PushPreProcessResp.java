/*
 * Wraps a map from Integer keys to PushCheckResp values under @FieldIndex 1; the map reference is
 * stored and returned as is, and toString shows each value through PushCheckResp.toString.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

public class PushPreProcessResp {
    @FieldIndex(1)
    private Map<Integer, PushCheckResp> pushCheckResps;

    public Map<Integer, PushCheckResp> getPushCheckResps() {
        return this.pushCheckResps;
    }

    public void setPushCheckResps(Map<Integer, PushCheckResp> pushCheckResps) {
        this.pushCheckResps = pushCheckResps;
    }

    public String toString() {
        return "PushPreProcessResp{pushCheckResps=" + this.pushCheckResps + "}";
    }
}
