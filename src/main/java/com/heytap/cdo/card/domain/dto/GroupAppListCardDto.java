/*
 * Card that groups several AppListCardDto cards under one title, FieldIndex 101 and 102, so cards
 * nest inside this one as a list.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class GroupAppListCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private List<AppListCardDto> appListCardDtos;

    public GroupAppListCardDto() {
    }

    public List<AppListCardDto> getAppListCardDtos() {
        return this.appListCardDtos;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAppListCardDtos(List<AppListCardDto> appListCardDtos) {
        this.appListCardDtos = appListCardDtos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Nested cards print through their own toString inside List.toString, and the title is quoted.
     */
    public String toString() {
        return "GroupAppListCardDto{title='" + this.title + '\'' + ", appListCardDtos=" + this.appListCardDtos + '}';
    }
}
