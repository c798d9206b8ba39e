/*
 * Adds an activity id, a long under @FieldIndex 201, to the app list card it extends.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class LotteryCardDto extends AppSpecListCardDto {
    /**
     * 活动的id
     */
    @FieldIndex(201)
    private long actId;

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }
}
