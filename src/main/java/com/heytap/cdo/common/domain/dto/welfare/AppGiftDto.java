/*
 * Adds list-level gift data to BaseGiftDto: a subtitle, a remaining count, a minimum version, a
 * code validity value, a resource and start and end times, with indices from 201. Lombok builds
 * the accessors and toString, and equality also runs BaseGiftDto.equals because of callSuper.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class AppGiftDto extends BaseGiftDto {

    /**
     * 福利副标题
     */
    @FieldIndex(201)
    private String subTitle;

    /**
     * 	福利礼包的剩余数量
     */
    @FieldIndex(202)
    private long count;

    /**
     * 适用的最低版本
     */
    @FieldIndex(203)
    private int minVersion;

    /**
     * 福利的券码有效期
     */
    @FieldIndex(204)
    private long validTime;

    /**
     * 资源信息
     */
    @FieldIndex(205)
    private ResourceDto resource;

    /**
     * 开始时间
     */
    @FieldIndex(206)
    private Date startTime;

    /**
     * 结束时间
     */
    @FieldIndex(207)
    private Date endTime;

    /**
     * Makes a plain BaseGiftDto unequal to an AppGiftDto: base.equals(gift) calls
     * gift.canEqual(base), and that instanceof test fails.
     */
    @Override
    public boolean canEqual(final Object other) {
        return other instanceof AppGiftDto;
    }
}
