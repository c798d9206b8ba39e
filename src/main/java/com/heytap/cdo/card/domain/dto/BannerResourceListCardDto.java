/*
 * A card made of a title, a description, an action parameter, one BannerDto and a list of
 * AppInheritDto resources, tagged 101 to 105. All accessors are plain stores and reads.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BannerResourceListCardDto extends CardDto {

    @FieldIndex(101)
    private String title;

    @FieldIndex(102)
    private String desc;

    @FieldIndex(103)
    private String actionParam;

    @FieldIndex(104)
    private BannerDto banner;

    @FieldIndex(105)
    private List<AppInheritDto> resources;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Overrides the CardDto accessor. Calls on this class read and write the field tagged 103
     * declared here, not whatever state CardDto keeps for it.
     */
    @Override
    public String getActionParam() {
        return actionParam;
    }

    @Override
    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public BannerDto getBanner() {
        return banner;
    }

    public void setBanner(BannerDto banner) {
        this.banner = banner;
    }

    public List<AppInheritDto> getResources() {
        return resources;
    }

    public void setResources(List<AppInheritDto> resources) {
        this.resources = resources;
    }

}
