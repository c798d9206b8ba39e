/*
 * Expose variant of BdCommonDto. The constructor sets the inherited type to
 * AdConstants.BD_COMMON_EXPOSE. Beyond visibleTrack and transparent, it keeps separate URL lists
 * for the start and end of an exposure, at FieldIndex 7 and 8.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.AdConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BdExposeDto extends BdCommonDto {
    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    @FieldIndex(5)
    private int visibleTrack;
    @FieldIndex(6)
    private String transparent;
    @FieldIndex(7)
    private List<String> exposeBeginUrls;
    @FieldIndex(8)
    private List<String> exposeEndUrls;

    public BdExposeDto() {
        // type is assigned before any setter can run, so the tag holds from construction onward.
        type = AdConstants.BD_COMMON_EXPOSE;
    }

    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    public String getTransparent() {
        return transparent;
    }

    public int getVisibleTrack() {
        return visibleTrack;
    }

    public void setExposeBeginUrls(List<String> exposeBeginUrls) {
        this.exposeBeginUrls = exposeBeginUrls;
    }

    public void setExposeEndUrls(List<String> exposeEndUrls) {
        this.exposeEndUrls = exposeEndUrls;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setVisibleTrack(int visibleTrack) {
        this.visibleTrack = visibleTrack;
    }

    @Override
    public String toString() {
        // The only Bd subclass here whose toString prints the inherited type. It is also the only
        // one with a fourth own field, at FieldIndex 8.
        return "BdExposeDto{" +
                "type=" + type +
                ", visibleTrack=" + visibleTrack +
                ", transparent='" + transparent + '\'' +
                ", exposeBeginUrls=" + exposeBeginUrls +
                ", exposeEndUrls=" + exposeEndUrls +
                '}';
    }
}
