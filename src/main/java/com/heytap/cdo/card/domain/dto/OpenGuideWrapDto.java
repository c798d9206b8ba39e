/*
 * Carries a list of resources, two flags, a page key string and a stat map, numbered @FieldIndex
 * 101 to 105. It can be built empty or from the resource list alone.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class OpenGuideWrapDto {

    public OpenGuideWrapDto() {
    }

    @FieldIndex(101)
    private List<ResourceDto> requires;

    /**
     * Both flags are false after either constructor until a setter changes them.
     */
    @FieldIndex(102)
    private boolean showGuide;

    @FieldIndex(103)
    private boolean checkedAgreement;

    /**
     * Kept as a String here, while JumpSelectDto and ModuleDto hold their page keys as int.
     */
    @FieldIndex(104)
    private String pageKey;

    @FieldIndex(105)
    private Map<String, String> stat;

    public String getPageKey() {
        return pageKey;
    }

    public List<ResourceDto> getRequires() {
        return requires;
    }

    public Map<String, String> getStat() {
        return stat;
    }

    public boolean isCheckedAgreement() {
        return checkedAgreement;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setCheckedAgreement(boolean checkedAgreement) {
        this.checkedAgreement = checkedAgreement;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setRequires(List<ResourceDto> requires) {
        this.requires = requires;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    /**
     * Sets only the resource list; the flags stay false and the other references null.
     */
    public OpenGuideWrapDto(List<ResourceDto> requires) {
        this.requires = requires;
    }
}
