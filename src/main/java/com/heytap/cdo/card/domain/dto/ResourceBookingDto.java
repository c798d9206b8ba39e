/*
 * Booking data for a resource, extending AppInheritDto with counts, timing, action, link and
 * styling fields, each tagged with a distinct FieldIndex from 1 to 19. Getters and setters pass
 * references straight through, except for the source key. The source key has no field of its own
 * and is kept as the "source_key" entry of the stat map. getSrcKey and setSrcKey therefore share
 * state with getStat and setStat, and toString prints every field in FieldIndex order.
 */
package com.heytap.cdo.card.domain.dto;

import com.google.common.collect.Maps;
import com.heytap.cdo.common.domain.dto.AppInheritDto;
import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;
import java.util.Map;

public class ResourceBookingDto extends AppInheritDto {
    @FieldIndex(6)
    private String actionParam;
    @FieldIndex(5)
    private String actionType;
    /**
     * betaType, bookingCount, bookingStatus, remindType and releaseTime are primitives that read 0
     * until set, so an unset value cannot be told apart from an explicit zero.
     */
    @FieldIndex(10)
    private int betaType;
    @FieldIndex(13)
    private String betaTypeDesc;
    @FieldIndex(16)
    private String bgImageUrl;
    @FieldIndex(11)
    private String boardUrl;
    @FieldIndex(2)
    private int bookingCount;
    @FieldIndex(12)
    private int bookingStatus;
    @FieldIndex(18)
    private List<TextLinkDto> gameCenterTextLink;
    @FieldIndex(17)
    private String maskColor;
    @FieldIndex(8)
    private String onlineDate;
    @FieldIndex(3)
    private long releaseTime;
    @FieldIndex(9)
    private int remindType;
    /**
     * reserveId and reserveType are boxed and stay null until set, so unboxing them into long or
     * int without a null check throws NullPointerException.
     */
    @FieldIndex(15)
    private Long reserveId;
    @FieldIndex(19)
    private Integer reserveType;
    @FieldIndex(1)
    private ResourceDto resource;
    /**
     * Backs getSrcKey and setSrcKey as well as getStat, so whatever map setStat installs is the
     * one that setSrcKey writes into.
     */
    @FieldIndex(14)
    private Map<String, String> stat;
    @FieldIndex(7)
    private List<TextLinkDto> textLinks;
    @FieldIndex(4)
    private String videoUrl;

    public String getActionParam() {
        return this.actionParam;
    }

    public String getActionType() {
        return this.actionType;
    }

    public int getBetaType() {
        return this.betaType;
    }

    public String getBetaTypeDesc() {
        return this.betaTypeDesc;
    }

    public String getBgImageUrl() {
        return this.bgImageUrl;
    }

    public String getBoardUrl() {
        return this.boardUrl;
    }

    public int getBookingCount() {
        return this.bookingCount;
    }

    public int getBookingStatus() {
        return this.bookingStatus;
    }

    public List<TextLinkDto> getGameCenterTextLink() {
        return this.gameCenterTextLink;
    }

    public String getMaskColor() {
        return this.maskColor;
    }

    public String getOnlineDate() {
        return this.onlineDate;
    }

    public long getReleaseTime() {
        return this.releaseTime;
    }

    public int getRemindType() {
        return this.remindType;
    }

    public Long getReserveId() {
        return this.reserveId;
    }

    public Integer getReserveType() {
        return this.reserveType;
    }

    public ResourceDto getResource() {
        return this.resource;
    }

    /**
     * Returns null both when stat is null and when it has no "source_key" entry, so callers cannot
     * tell a missing map from a missing key.
     */
    public String getSrcKey() {
        Map<String, String> map = this.stat;
        return map != null ? map.get("source_key") : null;
    }

    public Map<String, String> getStat() {
        return this.stat;
    }

    public List<TextLinkDto> getTextLinks() {
        return this.textLinks;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setBetaType(int betaType) {
        this.betaType = betaType;
    }

    public void setBetaTypeDesc(String betaTypeDesc) {
        this.betaTypeDesc = betaTypeDesc;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setBoardUrl(String boardUrl) {
        this.boardUrl = boardUrl;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    public void setBookingStatus(int bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public void setGameCenterTextLink(List<TextLinkDto> gameCenterTextLink) {
        this.gameCenterTextLink = gameCenterTextLink;
    }

    public void setMaskColor(String maskColor) {
        this.maskColor = maskColor;
    }

    public void setOnlineDate(String onlineDate) {
        this.onlineDate = onlineDate;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setReserveId(Long reserveId) {
        this.reserveId = reserveId;
    }

    public void setReserveType(Integer reserveType) {
        this.reserveType = reserveType;
    }

    public void setResource(ResourceDto resource) {
        this.resource = resource;
    }

    /**
     * Creates a Guava HashMap on first use so the key always has a map to go into. A later setStat
     * call replaces the whole map and drops the key set here: setSrcKey("a") followed by
     * setStat(null) makes getSrcKey return null.
     */
    public void setSrcKey(String srcKey) {
        if (this.stat == null) {
            this.stat = Maps.newHashMap();
        }
        // A null srcKey is stored as a null value, which getSrcKey then reports the same way as an
        // absent key.
        this.stat.put("source_key", srcKey);
    }

    public void setStat(Map<String, String> stat) {
        this.stat = stat;
    }

    public void setTextLinks(List<TextLinkDto> textLinks) {
        this.textLinks = textLinks;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Fields print in FieldIndex order, 1 to 19, and string fields are wrapped in single quotes,
     * so a null string shows as 'null'.
     */
    public String toString() {
        return "ResourceBookingDto{resource=" + this.resource + ", bookingCount=" + this.bookingCount + ", releaseTime=" + this.releaseTime + ", videoUrl='" + this.videoUrl + '\'' + ", actionType='" + this.actionType + '\'' + ", actionParam='" + this.actionParam + '\'' + ", textLinks=" + this.textLinks + ", onlineDate='" + this.onlineDate + '\'' + ", remindType=" + this.remindType + ", betaType=" + this.betaType + ", boardUrl='" + this.boardUrl + '\'' + ", bookingStatus=" + this.bookingStatus + ", betaTypeDesc='" + this.betaTypeDesc + '\'' + ", stat=" + this.stat + ", reserveId=" + this.reserveId + ", bgImageUrl='" + this.bgImageUrl + '\'' + ", maskColor='" + this.maskColor + '\'' + ", gameCenterTextLink=" + this.gameCenterTextLink + ", reserveType=" + this.reserveType + '}';
    }
}
