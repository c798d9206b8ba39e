/*
 * Extends the shared resource record with four install-related values, tagged @FieldIndex 101 to
 * 104. It holds no logic, so each getter returns the field as last set and each setter overwrites
 * it.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class InstallResourceDto extends ResourceDto {

    /**
     *  激活时间
     */
    @FieldIndex(101)
    private String activeTime;
    /**
     * 是否领取积分了
     */
    @FieldIndex(102)
    private boolean hasGotPoint;

    /**
     *  剩余天数
     */
    @FieldIndex(103)
    private int remainDay;

    /**
     * 安装量
     */
    @FieldIndex(104)
    private long installCount;

    /**
     * The activation time is kept as a String, so any date format or parsing is left to the
     * caller.
     */
    public String getActiveTime() {
        return activeTime;
    }

    public long getInstallCount() {
        return installCount;
    }

    public int getRemainDay() {
        return remainDay;
    }

    public boolean isHasGotPoint() {
        return hasGotPoint;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setHasGotPoint(boolean hasGotPoint) {
        this.hasGotPoint = hasGotPoint;
    }

    public void setInstallCount(long installCount) {
        this.installCount = installCount;
    }

    public void setRemainDay(int remainDay) {
        this.remainDay = remainDay;
    }
}
