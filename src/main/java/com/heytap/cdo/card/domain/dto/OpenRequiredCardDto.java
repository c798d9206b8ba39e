/*
 * A card with a title, description, resource list and a list of integer positions, numbered
 * @FieldIndex 101 to 104, with no logic beyond getters and setters.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class OpenRequiredCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private List<ResourceDto> apps;

    /**
     * Nothing here ties these integers to indexes in apps or checks their range or duplicates; any
     * such rule is left to the code that fills the card.
     */
    @FieldIndex(104)
    private List<Integer> checkedPos;

    public List<ResourceDto> getApps() {
        return apps;
    }

    public List<Integer> getCheckedPos() {
        return checkedPos;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public void setApps(List<ResourceDto> apps) {
        this.apps = apps;
    }

    public void setCheckedPos(List<Integer> checkedPos) {
        this.checkedPos = checkedPos;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
