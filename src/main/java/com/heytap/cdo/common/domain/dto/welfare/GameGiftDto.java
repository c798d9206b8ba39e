/*
 * Holds a shorter form of a game gift than GameGiftDetailDto: action type, gift type, content, and
 * the start and end of the claim period. These fields take indexes 201 to 205 beside the
 * BaseGiftDto fields.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class GameGiftDto extends BaseGiftDto {
    @FieldIndex(201)
    private String actionType;

    /**
     * 礼包类型
     */
    @FieldIndex(202)
    private int type;

    /**
     * 领取截止日期
     */
    @FieldIndex(203)
    private long endTime;

    /**
     * 内容
     */
    @FieldIndex(204)
    private String content;

    /**
     * 开始领取时间
     */
    @FieldIndex(205)
    private long startTime;

    /**
     * Limits equality to GameGiftDto instances; equals and hashCode also compare the BaseGiftDto
     * part because callSuper is true.
     */
    @Override
    public boolean canEqual(final Object other) {
        return other instanceof GameGiftDto;
    }
}
