/*
 * Mutable holder for a switch-open time, a type and a switch-open source, each tagged with a
 * @FieldIndex number; all three are primitives, so an unset field reads 0 rather than null.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

public class PushCheckReq {
    @FieldIndex(1)
    private long openSwitchTime;
    @FieldIndex(3)
    private int switchOpenSource;
    @FieldIndex(2)
    private int type;

    public long getOpenSwitchTime() {
        return this.openSwitchTime;
    }

    public int getSwitchOpenSource() {
        return this.switchOpenSource;
    }

    public int getType() {
        return this.type;
    }

    public void setOpenSwitchTime(long openSwitchTime) {
        this.openSwitchTime = openSwitchTime;
    }

    public void setSwitchOpenSource(int switchOpenSource) {
        this.switchOpenSource = switchOpenSource;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints fields in index order (openSwitchTime, type, switchOpenSource), which differs from
     * declaration order.
     */
    public String toString() {
        return "PushCheckReq{openSwitchTime=" + this.openSwitchTime + ", type=" + this.type + ", switchOpenSource=" + this.switchOpenSource + "}";
    }
}
