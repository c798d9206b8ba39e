/*
 * Carries one ad's data: a long id, a position string, and URL lists for expose begin, expose end
 * and click. It also holds a content string, a string map and an integer-keyed map of URL lists,
 * numbered FieldIndex 1 to 8. There is no equals or hashCode, so instances compare by reference.
 * Getters return the stored lists and maps themselves, so a caller that mutates them changes this
 * object.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class AdInfoDto {
    /**
     * adId is a primitive long, so it reads 0 when never set; every other field defaults to null.
     */
    @FieldIndex(1)
    private long adId;
    @FieldIndex(2)
    private String adPos;
    @FieldIndex(3)
    private List<String> exposeBeginUrls;
    @FieldIndex(4)
    private List<String> exposeEndUrls;
    @FieldIndex(5)
    private List<String> clickUrls;
    @FieldIndex(6)
    private String adContent;
    @FieldIndex(7)
    private Map<String,String> ext;
    /**
     * Same Map<Integer, List<String>> shape as AdTransDto.trackLinks, so the value can be passed
     * across directly.
     */
    @FieldIndex(8)
    private Map<Integer, List<String>> trackLinks;

    public String getAdContent() {
        return adContent;
    }

    public long getAdId() {
        return adId;
    }

    public String getAdPos() {
        return adPos;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public Map<Integer, List<String>> getTrackLinks() {
        return trackLinks;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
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

    public void setTrackLinks(Map<Integer, List<String>> trackLinks) {
        this.trackLinks = trackLinks;
    }

    @Override
    public String toString() {
        // Only adPos and adContent are quoted; lists and maps print through their own toString.
        return "AdInfoDto{" +
                "adId=" + adId +
                ", adPos='" + adPos + '\'' +
                ", exposeBeginUrls=" + exposeBeginUrls +
                ", exposeEndUrls=" + exposeEndUrls +
                ", clickUrls=" + clickUrls +
                ", adContent='" + adContent + '\'' +
                ", ext=" + ext +
                ", trackLinks=" + trackLinks +
                '}';
    }
}
