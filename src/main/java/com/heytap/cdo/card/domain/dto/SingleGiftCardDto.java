/*
 * Card payload holding one BaseGiftDto at FieldIndex 101; toString prints only that gift and none
 * of the inherited card fields.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.welfare.BaseGiftDto;
import com.heytap.market.app_dist.FieldIndex;

public class SingleGiftCardDto extends CardDto{

    @FieldIndex(101)
    private BaseGiftDto giftDto;

    public BaseGiftDto getGiftDto() {
        return giftDto;
    }

    public void setGiftDto(BaseGiftDto giftDto) {
        this.giftDto = giftDto;
    }

    @Override
    public String toString() {
        return "SingleGiftCardDto{" +
                "giftDto=" + giftDto +
                '}';
    }
}
