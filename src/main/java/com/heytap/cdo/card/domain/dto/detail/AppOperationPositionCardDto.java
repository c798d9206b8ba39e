/*
 * Groups an app's ad slots and its realm list into one card that extends CardDto, with FieldIndex
 * numbers 101 to 103 and toString in that order.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppOperationPositionCardDto extends CardDto {
    @FieldIndex(102)
    private List<AppAdSlotDto> appAdSlots;
    @FieldIndex(101)
    private long appId;
    @FieldIndex(103)
    private RealmListDto realms;

    public List<AppAdSlotDto> getAppAdSlots() {
        return this.appAdSlots;
    }

    public long getAppId() {
        return this.appId;
    }

    public RealmListDto getRealms() {
        return this.realms;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getAppAdSlots.
     */
    public void setAppAdSlots(List<AppAdSlotDto> list) {
        this.appAdSlots = list;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setRealms(RealmListDto realmListDto) {
        this.realms = realmListDto;
    }

    public String toString() {
        return "AppOperationPositionCardDto{appId=" + this.appId + ", appAdSlots=" + this.appAdSlots + ", realms=" + this.realms + '}';
    }
}
