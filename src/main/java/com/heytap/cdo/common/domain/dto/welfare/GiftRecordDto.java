/*
 * Records one redemption code issued for a gift: its own ID, the code, a creation timestamp and
 * the gift ID, indexed 1 to 4, with plain hand-written accessors. GameGiftDetailDto carries a list
 * of these records.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

/**
 * There is no equals or hashCode override, so two records with identical fields still count as
 * different objects in sets and comparisons.
 */
public class GiftRecordDto {
    @FieldIndex(1)
    private long id;
    @FieldIndex(2)
    private String redemptionCode;
    @FieldIndex(3)
    private long createTime;
    @FieldIndex(4)
    private long giftId;

    public long getCreateTime() {
        return createTime;
    }

    public long getGiftId() {
        return giftId;
    }

    public long getId() {
        return id;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    @Override
    public String toString() {
        // redemptionCode is wrapped in quotes, so an empty code prints as '' and a missing one as
        // 'null'. The numeric fields print as raw numbers.
        return "GiftRecordDto{" +
                "id=" + id +
                ", redemptionCode='" + redemptionCode + '\'' +
                ", createTime=" + createTime +
                ", giftId=" + giftId +
                '}';
    }
}
