/*
 * Groups a list of AdNegativeReasonInfo entries under an Integer category. Both fields are
 * nullable and stored and returned by reference, and equality is by identity only.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AdNegativeReasonDto {

    @FieldIndex(1)
    private Integer category;

    @FieldIndex(2)
    private List<AdNegativeReasonInfo> adNegativeReasons;

    public AdNegativeReasonDto() {

    }

    public List<AdNegativeReasonInfo> getAdNegativeReasons() {
        return adNegativeReasons;
    }

    public Integer getCategory() {
        return category;
    }

    public void setAdNegativeReasons(List<AdNegativeReasonInfo> adNegativeReasons) {
        this.adNegativeReasons = adNegativeReasons;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Output takes the form AdNegativeReasonDto{, category='3', adNegativeReasons=[...]}. The
        // category is quoted even though it is an Integer, so a null one prints as 'null'.
        return "AdNegativeReasonDto{" +
                ", category='" + category + '\'' +
                ", adNegativeReasons=" + adNegativeReasons +
                '}';
    }
}
