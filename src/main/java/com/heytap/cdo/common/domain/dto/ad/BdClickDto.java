/*
 * Click variant of BdCommonDto. The constructor sets the inherited type to
 * AdConstants.BD_COMMON_CLICK. The class adds visibleTrack, transparent and a click URL list at
 * FieldIndex 5 to 7.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.AdConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BdClickDto extends BdCommonDto {
    @FieldIndex(5)
    private int visibleTrack;

    @FieldIndex(6)
    private String transparent;

    @FieldIndex(7)
    private List<String> clickUrls;

    /**
     * type is assigned in the constructor, so every instance made through it is already tagged
     * before any setter runs.
     */
    public BdClickDto() {
        type = AdConstants.BD_COMMON_CLICK;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getTransparent() {
        return transparent;
    }

    public int getVisibleTrack() {
        return visibleTrack;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setVisibleTrack(int visibleTrack) {
        this.visibleTrack = visibleTrack;
    }

    @Override
    public String toString() {
        // The inherited type is left out, and the clickUrls list is printed inside single quotes
        // like a string.
        return "BdClickDto{" +
                "visibleTrack=" + visibleTrack +
                ", transparent='" + transparent + '\'' +
                ", clickUrls='" + clickUrls + '\'' +
                '}';
    }
}
