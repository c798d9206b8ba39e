/*
 * Show variant of BdCommonDto. The constructor sets the inherited type to
 * AdConstants.BD_COMMON_SHOW. Unlike the other variants, it carries no visibleTrack, transparent
 * or URL list; it holds a creative id, a request id and a return code instead.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.AdConstants;
import com.heytap.market.app_dist.FieldIndex;

public class BdShowDto extends BdCommonDto {

    @FieldIndex(5)
    private long creativeId;

    @FieldIndex(6)
    private String requestId;

    /**
     * Kept as a String here, while DisplayAdInfoDto holds retCode as an Integer, so copying
     * between the two needs a conversion.
     */
    @FieldIndex(7)
    private String retCode;

    public BdShowDto() {
        type = AdConstants.BD_COMMON_SHOW;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setCreativeId(long creativeId) {
        this.creativeId = creativeId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        // The inherited type is omitted. creativeId prints as 0 when never set.
        return "BdShowDto{" +
                "creativeId=" + creativeId +
                ", requestId='" + requestId + '\'' +
                ", retCode='" + retCode + '\'' +
                '}';
    }
}
