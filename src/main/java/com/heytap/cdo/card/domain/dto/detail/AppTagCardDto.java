/*
 * Wraps a single list of AppTagDto as a CardDto tagged FieldIndex 101. The setter keeps the
 * caller's list reference, and toString prints that list, or null when it is unset.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppTagCardDto extends CardDto {
    @FieldIndex(101)
    private List<AppTagDto> appTags;

    public List<AppTagDto> getAppTags() {
        return this.appTags;
    }

    public void setAppTags(List<AppTagDto> list) {
        this.appTags = list;
    }

    public String toString() {
        return "AppTagCardDto{appTags=" + this.appTags + '}';
    }
}
