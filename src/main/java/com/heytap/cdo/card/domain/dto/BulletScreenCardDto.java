/*
 * A card holding a title and a list of BulletScreenWrapDto entries, tagged 101 and 102.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BulletScreenCardDto extends CardDto {
    @FieldIndex(101)
    private String title;
    @FieldIndex(102)
    private List<BulletScreenWrapDto> list;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public List<BulletScreenWrapDto> getList() { return list; }

    public void setList(List<BulletScreenWrapDto> list) { this.list = list; }

    /**
     * Appends CardDto's toString inside the braces, after the title and list.
     */
    @Override
    public String toString() {
        return "BulletScreenCardDto{" +
                "title='" + title + '\'' +
                ", list=" + list +
                "," + super.toString() +
                '}';
    }
}
