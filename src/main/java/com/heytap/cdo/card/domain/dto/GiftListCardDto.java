/*
 * Card holding a title and a list of gifts of any BaseGiftDto subtype, under FieldIndex 101 and
 * 102.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.welfare.BaseGiftDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class GiftListCardDto extends CardDto {

    /**
     * The wildcard lets setGifts accept a List of any BaseGiftDto subclass. Code reading through
     * getGifts sees the elements as BaseGiftDto and cannot add to the list through this type,
     * except null.
     */
    @FieldIndex(101)
    private List<? extends BaseGiftDto> gifts;

    @FieldIndex(102)
    private String title;

    public GiftListCardDto() {
    }

    public List<? extends BaseGiftDto> getGifts() {
        return this.gifts;
    }

    public String getTitle() {
        return this.title;
    }

    public void setGifts(List<? extends BaseGiftDto> gifts) {
        this.gifts = gifts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toString() {
        return "GiftListCardDto{gifts=" + this.gifts + ", title='" + this.title + '\'' + '}';
    }
}
