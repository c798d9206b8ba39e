/*
 * Play variant of BdCommonDto. The constructor sets the inherited type to
 * AdConstants.BD_COMMON_PLAY. The class adds visibleTrack and transparent, plus a list of
 * TrackingDto in place of the plain URL lists used by the click, download and expose variants.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.cdo.common.domain.dto.constants.AdConstants;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BdPlayDto extends BdCommonDto {
    @FieldIndex(5)
    private int visibleTrack;

    @FieldIndex(6)
    private String transparent;

    @FieldIndex(7)
    private List<TrackingDto> trackInfos;

    public BdPlayDto() {
        // Every instance made through this constructor is tagged as a play entry before its fields
        // are filled.
        type = AdConstants.BD_COMMON_PLAY;
    }

    public List<TrackingDto> getTrackInfos() {
        return trackInfos;
    }

    public String getTransparent() {
        return transparent;
    }

    public int getVisibleTrack() {
        return visibleTrack;
    }

    public void setTrackInfos(List<TrackingDto> trackInfos) {
        this.trackInfos = trackInfos;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    public void setVisibleTrack(int visibleTrack) {
        this.visibleTrack = visibleTrack;
    }

    @Override
    public String toString() {
        // trackInfos is printed inside single quotes, and the inherited type is omitted.
        return "BdPlayDto{" +
                "visibleTrack=" + visibleTrack +
                ", transparent='" + transparent + '\'' +
                ", trackInfos='" + trackInfos + '\'' +
                '}';
    }
}
