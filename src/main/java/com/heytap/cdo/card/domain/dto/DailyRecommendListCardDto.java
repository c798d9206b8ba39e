/*
 * Wraps a list of DailyRecommendDto items as a card, adding the list under FieldIndex 101
 * alongside whatever CardDto holds.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class DailyRecommendListCardDto extends CardDto {

    @FieldIndex(101)
    private List<DailyRecommendDto> dailyRecommendDtoList;

    public DailyRecommendListCardDto() {
    }

    public List<DailyRecommendDto> getDailyRecommendDtoList() {
        return this.dailyRecommendDtoList;
    }

    /**
     * Stores the given list reference as is, so later edits to that list are seen by
     * getDailyRecommendDtoList() and toString.
     */
    public void setDailyRecommendDtoList(List<DailyRecommendDto> dailyRecommendDtoList) {
        this.dailyRecommendDtoList = dailyRecommendDtoList;
    }

    public String toString() {
        return "DailyRecommendListCardDto{dailyRecommendDtoList=" + this.dailyRecommendDtoList + '}';
    }
}
