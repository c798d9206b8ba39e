/*
 * Card payload carrying a list of app list cards.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class RankTopSlideCardDto extends CardDto {

    /**
     * The field is public, so code may assign it directly as well as through the setter.
     */
    @FieldIndex(101)
    public List<AppListCardDto> appListCardDtoList;

    public List<AppListCardDto> getAppListCardDtoList() {
        return this.appListCardDtoList;
    }

    public void setAppListCardDtoList(List<AppListCardDto> appListCardDto) {
        this.appListCardDtoList = appListCardDto;
    }
}
