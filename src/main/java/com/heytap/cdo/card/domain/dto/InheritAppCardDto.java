/*
 * Card with a title, a description and one AppInheritDto, under FieldIndex 101 to 103. It is read
 * and written through direct accessors and declares no toString.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

public class InheritAppCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    /**
     * The field is named inheritAppDto while its type is AppInheritDto, so the accessors are
     * getInheritAppDto and setInheritAppDto.
     */
    @FieldIndex(103)
    private AppInheritDto inheritAppDto;

    public InheritAppCardDto() {
    }

    public String getDesc() {
        return this.desc;
    }

    public AppInheritDto getInheritAppDto() {
        return this.inheritAppDto;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInheritAppDto(AppInheritDto inheritAppDto) {
        this.inheritAppDto = inheritAppDto;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
