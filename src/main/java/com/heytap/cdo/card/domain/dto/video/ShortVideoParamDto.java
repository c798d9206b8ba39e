/*
 * Holds request parameters for liking a short video: the target video id and whether the like is
 * being cancelled.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.market.app_dist.FieldIndex;

public class ShortVideoParamDto extends AbstractResourceDto {
    /**
     * 视频ID
     */
    @FieldIndex(1)
    private long videoId;

    /**
     * 是否取消赞
     */
    @FieldIndex(2)
    private boolean cancel;

    public long getVideoId() {
        return videoId;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * cancel defaults to false, so a new object reports no cancellation until setCancel(true) is
     * called.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
