/*
 * Wraps a total count, the related app name and a list of gifts. The list is typed as any
 * BaseGiftDto subclass, so a list of GameGiftDto or of GameGiftDetailDto can be stored as it is.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class GiftListDto {
    /**
     * 当前礼包列表总数
     */
    @FieldIndex(101)
    private int total;

    /**
     * 相关APP名称
     */
    @FieldIndex(102)
    private String appName;

    /**
     * 游戏礼包列表
     */
    @FieldIndex(103)
    private List<? extends BaseGiftDto> gifts;

    public boolean canEqual(final Object other) {
        return other instanceof GiftListDto;
    }
}
