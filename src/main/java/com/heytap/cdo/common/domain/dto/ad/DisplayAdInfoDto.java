/*
 * Holds in one flat object the ad fields spread across the Bd subclasses: expose and click URLs,
 * transparent, visibleTrack, trackInfos, creativeId and retCode. Alongside them sit an adId, a
 * position id and a string ext map, at FieldIndex 1 to 11. There is no equals or hashCode, and
 * getters hand out the stored lists and map themselves.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class DisplayAdInfoDto {
    @FieldIndex(1)
    private long adId;
    /**
     * Named posId here, where AdInfoDto calls the same kind of value adPos.
     */
    @FieldIndex(2)
    private String posId;
    @FieldIndex(3)
    private List<String> exposeBeginUrls;
    @FieldIndex(4)
    private List<String> exposeEndUrls;
    @FieldIndex(5)
    private List<String> clickUrls;
    @FieldIndex(6)
    private String transparent;
    /**
     * Primitive int, as in the Bd subclasses, so an unset value reads 0.
     */
    @FieldIndex(7)
    private int visibleTrack;
    @FieldIndex(8)
    private List<TrackingDto> trackInfos;
    /**
     * Boxed Integer, so an unset retCode stays null and can be told apart from 0. By contrast,
     * adId, visibleTrack and creativeId are primitives that read 0 when never set.
     */
    @FieldIndex(9)
    private Integer retCode;
    /**
     * Primitive long, like BdShowDto.creativeId, so copying it from there needs no conversion.
     */
    @FieldIndex(10)
    private long creativeId;
    @FieldIndex(11)
    private Map<String, String> ext;

    public DisplayAdInfoDto() {
    }


    public long getAdId() {
        return adId;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    public Map<String, String> getExt() {
        return this.ext;
    }

    public String getPosId() {
        return posId;
    }

    public Integer getRetCode() {
        return retCode;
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


    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setCreativeId(long creativeId) {
        this.creativeId = creativeId;
    }

    public void setExposeBeginUrls(List<String> exposeBeginUrls) {
        this.exposeBeginUrls = exposeBeginUrls;
    }

    public void setExposeEndUrls(List<String> exposeEndUrls) {
        this.exposeEndUrls = exposeEndUrls;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setRetCode(Integer retCode) {
        this.retCode = retCode;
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
        // Only posId and transparent are quoted. retCode prints as null when never set, while the
        // primitive fields print as 0.
        return "DisplayAdInfoDto{" +
                "adId=" + adId +
                ", posId='" + posId + '\'' +
                ", exposeBeginUrls=" + exposeBeginUrls +
                ", exposeEndUrls=" + exposeEndUrls +
                ", clickUrls=" + clickUrls +
                ", transparent='" + transparent + '\'' +
                ", visibleTrack=" + visibleTrack +
                ", trackInfos=" + trackInfos +
                ", retCode=" + retCode +
                ", creativeId=" + creativeId +
                ", ext=" + ext +
                '}';
    }
}
