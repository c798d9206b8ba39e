/*
 * Holds an Integer category and an Integer reasonId with value equality over both. It uses the
 * same canEqual, equals and hashCode scheme as UserRelatedDisplayDto. Either field may be null,
 * and two nulls count as a match.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

public class AdNegativeReasonReportParam {

    @FieldIndex(1)
    private Integer category;

    @FieldIndex(2)
    private Integer reasonId;

    public AdNegativeReasonReportParam() {
    }

    public boolean canEqual(final Object other) {
        return other instanceof AdNegativeReasonReportParam;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AdNegativeReasonReportParam)) return false;
        final AdNegativeReasonReportParam other = (AdNegativeReasonReportParam) o;
        if (!other.canEqual(this)) return false;
        final Object this$category = this.getCategory();
        final Object other$category = other.getCategory();
        // Integer.equals compares values. Two separately boxed 300s therefore match here, even
        // though == would fail for values outside the small-integer cache.
        if (this$category == null ? other$category != null : !this$category.equals(other$category)) return false;
        final Object this$reasonId = this.getReasonId();
        final Object other$reasonId = other.getReasonId();
        if (this$reasonId == null ? other$reasonId != null : !this$reasonId.equals(other$reasonId)) return false;
        return true;
    }

    public Integer getCategory() {
        return this.category;
    }

    public Integer getReasonId() {
        return this.reasonId;
    }

    @Override
    public int hashCode() {
        // For category 1 and reasonId 2, result goes 1*59+1 = 60, then 60*59+2 = 3542. With both
        // fields null it goes 102, then 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $category = this.getCategory();
        result = result * PRIME + ($category == null ? 43 : $category.hashCode());
        final Object $reasonId = this.getReasonId();
        result = result * PRIME + ($reasonId == null ? 43 : $reasonId.hashCode());
        return result;
    }

    public void setCategory(final Integer category) {
        this.category = category;
    }

    public void setReasonId(final Integer reasonId) {
        this.reasonId = reasonId;
    }

    @Override
    public String toString() {
        // Reads through the getters and uses parentheses, unlike the brace format of the other
        // DTOs here.
        return "AdNegativeReasonReportParam(category=" + this.getCategory() + ", reasonId=" + this.getReasonId() + ")";
    }
}
