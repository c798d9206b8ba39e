/*
 * Extends the base card with a title, a description and a list of activities, tagged with
 * FieldIndex numbers 101 to 103. It adds no behaviour: setters store the references as given, so a
 * null or empty activity list is kept as is.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class WelfareCardDto extends CardDto {
    @FieldIndex(103)
    private List<ActivityDto> actList;
    @FieldIndex(102)
    private String desc;
    @FieldIndex(101)
    private String title;

    public List<ActivityDto> getActList() {
        return this.actList;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getTitle() {
        return this.title;
    }

    public void setActList(List<ActivityDto> actList) {
        this.actList = actList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
