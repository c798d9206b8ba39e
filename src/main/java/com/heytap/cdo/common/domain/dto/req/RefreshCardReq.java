/*
 * Mutable request holder for an app id, a list of exposed app ids and a refresh count, each tagged
 * with a @FieldIndex number.
 */
package com.heytap.cdo.common.domain.dto.req;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class RefreshCardReq {
    /**
     * appId and refreshTimes are boxed Long, so both start null, and unboxing either one without a
     * check throws NullPointerException.
     */
    @FieldIndex(3)
    private Long appId;
    @FieldIndex(1)
    private List<Long> exposedAppIds;
    @FieldIndex(2)
    private Long refreshTimes;

    public Long getAppId() {
        return this.appId;
    }

    public List<Long> getExposedAppIds() {
        return this.exposedAppIds;
    }

    public Long getRefreshTimes() {
        return this.refreshTimes;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setExposedAppIds(List<Long> exposedAppIds) {
        this.exposedAppIds = exposedAppIds;
    }

    public void setRefreshTimes(Long refreshTimes) {
        this.refreshTimes = refreshTimes;
    }
}
