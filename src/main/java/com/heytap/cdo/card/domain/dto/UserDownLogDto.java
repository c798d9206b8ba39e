/*
 * Wraps a user's list of downloaded resources at field index 1. Unlike the card classes, it
 * extends no base type.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class UserDownLogDto {

    @FieldIndex(1)
    private List<ResourceDto> downLogs;

    /**
     * Returns the stored list itself, which stays null until setDownLogs is called.
     */
    public List<ResourceDto> getDownLogs() {
        return downLogs;
    }

    public void setDownLogs(List<ResourceDto> downLogs) {
        this.downLogs = downLogs;
    }

}
