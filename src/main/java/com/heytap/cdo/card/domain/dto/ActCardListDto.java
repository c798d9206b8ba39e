/*
 * Extends ActCardDto with a list of ActDto at index 110 and a title at 111, so an instance carries
 * both the single inherited act and the list.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ActCardListDto extends ActCardDto {

    /**
     * 活动列表数据
     */
    @FieldIndex(110)
    private List<ActDto> actList;

    @FieldIndex(111)
    private String Title;

    public ActCardListDto() {
        super();
    }


    public List<ActDto> getActList() {
        return actList;
    }

    public String getTitle() {
        return Title;
    }

    public void setActList(List<ActDto> actList) {
        this.actList = actList;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Lists actList and Title but not the inherited act.
     */
    @Override
    public String toString() {
        return "ActCardListDto{" +
                "actList=" + actList +
                ", Title='" + Title + '\'' +
                '}';
    }
}
