/*
 * Groups gift descriptions under one title, such as a usage-notes heading, by holding that title
 * and a list of GiftDescDto entries.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@Builder
@AllArgsConstructor
public class AppGiftDescWrap {

    /**
     * 说明的标题，例如：【使用说明】
     */
    @FieldIndex(1)
    private String title;

    /**
     * 福利说明列表
     */
    @FieldIndex(2)
    private List<GiftDescDto> descList;

    /**
     * Lombok's generated equals calls this on the other object, so equality holds only against
     * AppGiftDescWrap instances.
     */
    public boolean canEqual(final Object other) {
        return other instanceof AppGiftDescWrap;
    }
}
