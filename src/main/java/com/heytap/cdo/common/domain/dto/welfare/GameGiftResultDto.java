/*
 * Adds to ResultDto a gift ID, a redemption code and a canExchange int under indexes 101 to 103.
 * Its getters and setters are written by hand, and there is no equals or hashCode override.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.market.app_dist.FieldIndex;

public class GameGiftResultDto extends ResultDto {

    /**
     * 游戏礼包
     */
    @FieldIndex(101)
    private long giftId;

    /**
     * 兑换码
     */
    @FieldIndex(102)
    private String redemptionCode;

    /**
     * 是否可兑换
     */
    @FieldIndex(103)
    private int canExchange;

    public int getCanExchange() {
        return canExchange;
    }

    public void setCanExchange(int canExchange) {
        this.canExchange = canExchange;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getRedemptionCode() {
        return redemptionCode;
    }

    public void setRedemptionCode(String redemptionCode) {
        this.redemptionCode = redemptionCode;
    }

    /**
     * Prints only the three fields declared here, not those inherited from ResultDto.
     * redemptionCode is wrapped in quotes, so a null code shows as 'null'.
     */
    @Override
    public String toString() {
        return "GameGiftResultDto{giftId=" + giftId + ", redemptionCode='" + redemptionCode + "', canExchange=" + canExchange + '}';
    }
}
