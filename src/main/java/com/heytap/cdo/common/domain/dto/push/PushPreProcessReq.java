/*
 * Wraps a list of PushCheckReq entries under @FieldIndex 1 and passes the list reference through
 * unchanged; toString prints each entry through PushCheckReq.toString.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class PushPreProcessReq {
    @FieldIndex(1)
    private List<PushCheckReq> pushCheckReqs;

    public List<PushCheckReq> getPushCheckReqs() {
        return this.pushCheckReqs;
    }

    public void setPushCheckReqs(List<PushCheckReq> pushCheckReqs) {
        this.pushCheckReqs = pushCheckReqs;
    }

    public String toString() {
        return "PushPreProcessReq{pushCheckReqs=" + this.pushCheckReqs + "}";
    }
}
