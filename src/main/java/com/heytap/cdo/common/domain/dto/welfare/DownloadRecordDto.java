/*
 * Carries the IDs of downloaded applications as a single list tagged with field index 1. Lombok
 * supplies the getter and setter, and toString prints the list, or null when none is set.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DownloadRecordDto {
    /**
     * 下载的应用ID集合
     */
    @FieldIndex(1)
    private List<Long> record;

    @Override
    public String toString() {
        return "DownloadRecordDto{record=" + record + "}";
    }
}
