/*
 * Bundles a gift ID with a token, an IMEI, a biz string, an app ID and an extra string map under
 * indexes 1 to 6. Lombok generates accessors, equals, hashCode, toString and a builder.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GetGiftParam {

    /**
     * 游戏礼包ID
     */
    @FieldIndex(1)
    private long giftId;

    /**
     * Token
     */
    @FieldIndex(2)
    private String token;

    /**
     * Imei
     */
    @FieldIndex(3)
    private String imei;

    @FieldIndex(4)
    private String biz;

    @FieldIndex(5)
    private long appId;

    @FieldIndex(6)
    private Map<String,String> ext;

    public boolean canEqual(final Object other) {
        return other instanceof GetGiftParam;
    }
}
