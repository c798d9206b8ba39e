/*
 * Describes one node of a game event as a flat bean of nineteen fields tagged FieldIndex 1 to 19.
 * It holds an id, a ResourceBookingDto, two pairs of long times, int customer and event codes,
 * image, video and jump URLs, an app id, four node texts, a state text and two colour strings.
 * GameNodeCardDto carries these nodes in a list. Every accessor reads or writes one field
 * directly, and no method relates fields to each other, so keeping start before end is left to
 * callers.
 */
package com.heytap.cdo.card.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

public class GameEventNodeDto {

    /**
     * The explicit 0 matches Java's default for a long, so a node never given an id reports 0
     * either way.
     */
    @FieldIndex(1)
    private long id = 0;

    @FieldIndex(2)
    private ResourceBookingDto resourceBookingDto;

    /**
     * There are two independent time pairs. activityEndTime and activityStartTime sit at
     * FieldIndex 3 and 4, with the end declared first, and startTime and endTime sit at 6 and 7.
     * Each is a separate long that reads 0 when unset.
     */
    @FieldIndex(3)
    private long activityEndTime;

    @FieldIndex(4)
    private long activityStartTime;

    @FieldIndex(5)
    private int customer;

    @FieldIndex(6)
    private long startTime;

    @FieldIndex(7)
    private long endTime;

    /**
     * A bare int code with no checks here, so an unset event reads as 0.
     */
    @FieldIndex(8)
    private int event;

    @FieldIndex(9)
    private String imgUrl;

    @FieldIndex(10)
    private String videoUrl;

    @FieldIndex(11)
    private String jumpUrl;

    @FieldIndex(12)
    private long newAppId;

    @FieldIndex(13)
    private String nodeName;

    @FieldIndex(14)
    private String nodeTag;

    @FieldIndex(15)
    private String nodeDesc;

    @FieldIndex(16)
    private String nodeContent;

    @FieldIndex(17)
    private String stateDesc;

    /**
     * Colours are kept as plain strings, and no colour format is parsed or validated in this
     * class.
     */
    @FieldIndex(18)
    private String maskBgColor;

    @FieldIndex(19)
    private String buttonBgColor;

    public GameEventNodeDto() {
    }

    /**
     * Accessors are sorted by property name, not by FieldIndex, so a new field's getter and setter
     * go in their alphabetical place.
     */
    public long getActivityEndTime() {
        return this.activityEndTime;
    }

    public long getActivityStartTime() {
        return this.activityStartTime;
    }

    public String getButtonBgColor() {
        return this.buttonBgColor;
    }

    public int getCustomer() {
        return this.customer;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getEvent() {
        return this.event;
    }

    public long getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getMaskBgColor() {
        return this.maskBgColor;
    }

    public long getNewAppId() {
        return this.newAppId;
    }

    public String getNodeContent() {
        return this.nodeContent;
    }

    public String getNodeDesc() {
        return this.nodeDesc;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public String getNodeTag() {
        return this.nodeTag;
    }

    public ResourceBookingDto getResourceBookingDto() {
        return this.resourceBookingDto;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getStateDesc() {
        return this.stateDesc;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public void setActivityStartTime(long activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setMaskBgColor(String maskBgColor) {
        this.maskBgColor = maskBgColor;
    }

    public void setNewAppId(long newAppId) {
        this.newAppId = newAppId;
    }

    public void setNodeContent(String nodeContent) {
        this.nodeContent = nodeContent;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeTag(String nodeTag) {
        this.nodeTag = nodeTag;
    }

    /**
     * Stores the given booking object by reference, so changes the caller makes to it afterwards
     * are visible through this node.
     */
    public void setResourceBookingDto(ResourceBookingDto resourceBookingDto) {
        this.resourceBookingDto = resourceBookingDto;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Prints all nineteen fields in declaration order, so activityEndTime comes before
     * activityStartTime. String fields are quoted, so a missing jumpUrl prints as jumpUrl='null'.
     */
    public String toString() {
        return "GameEventNodeDto{id=" + this.id + ", resourceBookingDto=" + this.resourceBookingDto + ", activityEndTime=" + this.activityEndTime + ", activityStartTime=" + this.activityStartTime + ", customer=" + this.customer + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", event=" + this.event + ", imgUrl='" + this.imgUrl + '\'' + ", videoUrl='" + this.videoUrl + '\'' + ", jumpUrl='" + this.jumpUrl + '\'' + ", newAppId=" + this.newAppId + ", nodeName='" + this.nodeName + '\'' + ", nodeTag='" + this.nodeTag + '\'' + ", nodeDesc='" + this.nodeDesc + '\'' + ", nodeContent='" + this.nodeContent + '\'' + ", stateDesc='" + this.stateDesc + '\'' + ", maskBgColor='" + this.maskBgColor + '\'' + ", buttonBgColor='" + this.buttonBgColor + '\'' + '}';
    }
}
