/*
 * Extends ResultDto with a count and a gift id, numbered 101 and 102 with @FieldIndex, and set and
 * read through plain accessors.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.common.domain.dto.ResultDto;
import com.heytap.market.app_dist.FieldIndex;

public class AppGiftResultDto extends ResultDto {

    @FieldIndex(101)
    private long count;

    @FieldIndex(102)
    private long giftId;

    public long getCount() {
        return count;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    /**
     * Prints only count and giftId; the fields inherited from ResultDto do not appear.
     */
    @Override
    public String toString() {
        return "AppGiftResultDto{" +
                "count=" + count +
                ", giftId=" + giftId +
                '}';
    }
}
