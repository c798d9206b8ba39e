/*
 * Holds the data for one splash item: two ids, title and desc, what to show (showType, showUrl and
 * two md5 strings) and for how long (showTime), a jumpUrl, a start/end window with a timeSet
 * string, a skip flag, and url lists for expose begin, expose end and clicks. The 19 fields carry
 * @FieldIndex numbers 1 to 19 without gaps, and toString prints them in that index order rather
 * than in declaration order.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class SplashDto {

    /**
     * The long adId is separate from the int id at index 19; the two are stored and read
     * independently.
     */
    @FieldIndex(value = 1)
    private long adId;

    @FieldIndex(value = 18)
    private String adPos;
    /**
     * All three url lists (clickUrls, exposeBeginUrls, exposeEndUrls) are null until set. Their
     * setters keep the caller's list reference, so later edits to that list show through the
     * getters.
     */
    @FieldIndex(value = 16)
    private List<String> clickUrls;
    /**
     * 描述
     */
    @FieldIndex(value = 3)
    private String desc;

    /**
     * startTime and endTime are plain longs, both 0 on a fresh object, and nothing here compares
     * them.
     */
    @FieldIndex(value = 9)
    private long endTime;

    @FieldIndex(value = 14)
    private List<String> exposeBeginUrls;

    @FieldIndex(value = 15)
    private List<String> exposeEndUrls;

    @FieldIndex(value = 19)
    private int id;

    @FieldIndex(value = 7)
    private String jumpUrl;

    /**
     * 展示内容Md5
     */
    @FieldIndex(value = 12)
    private String showContentMd5;

    @FieldIndex(value = 6)
    private int showTime;

    @FieldIndex(value = 4)
    private String showType;

    @FieldIndex(value = 5)
    private String showUrl;

    /**
     * showUrlMd5 and showContentMd5 are stored as given; nothing here computes them or checks them
     * against showUrl.
     */
    @FieldIndex(value = 13)
    private String showUrlMd5;
    @FieldIndex(value = 8)
    private long startTime;

    /**
     * timeSet is a free string kept beside startTime and endTime, and nothing here parses it or
     * relates it to them.
     */
    @FieldIndex(value = 10)
    private String timeSet;

    @FieldIndex(value = 2)
    private String title;

    @FieldIndex(value = 17)
    private String transparent;

    /**
     * Because the field is named isSkip, its accessor is isSkip() and its setter is
     * setSkip(boolean); the value is false until set.
     */
    @FieldIndex(value = 11)
    private boolean isSkip;

    public long getAdId( ) {
        return adId;
    }

    public String getAdPos( ) {
        return adPos;
    }

    public List<String> getClickUrls( ) {
        return clickUrls;
    }

    public String getDesc( ) {
        return desc;
    }

    public long getEndTime( ) {
        return endTime;
    }

    public List<String> getExposeBeginUrls( ) {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls( ) {
        return exposeEndUrls;
    }

    public int getId( ) {
        return id;
    }

    public String getJumpUrl( ) {
        return jumpUrl;
    }

    public String getShowContentMd5( ) {
        return showContentMd5;
    }

    public int getShowTime( ) {
        return showTime;
    }

    public String getShowType( ) {
        return showType;
    }

    public String getShowUrl( ) {
        return showUrl;
    }

    public String getShowUrlMd5( ) {
        return showUrlMd5;
    }

    public long getStartTime( ) {
        return startTime;
    }

    public String getTimeSet( ) {
        return timeSet;
    }

    public String getTitle( ) {
        return title;
    }

    public String getTransparent( ) {
        return transparent;
    }

    public boolean isSkip( ) {
        return isSkip;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExposeBeginUrls(List<String> exposeBeginUrls) {
        this.exposeBeginUrls = exposeBeginUrls;
    }

    public void setExposeEndUrls(List<String> exposeEndUrls) {
        this.exposeEndUrls = exposeEndUrls;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setShowContentMd5(String showContentMd5) {
        this.showContentMd5 = showContentMd5;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setShowUrlMd5(String showUrlMd5) {
        this.showUrlMd5 = showUrlMd5;
    }

    public void setSkip(boolean skip) {
        isSkip = skip;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeSet(String timeSet) {
        this.timeSet = timeSet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }

    /**
     * Lists fields from adId at index 1 to id at index 19, printing lists through List.toString
     * and unset strings as 'null'. For example, a fresh object shows adId=0, title='null',
     * isSkip=false.
     */
    @Override
    public String toString() {
        return "SplashDto{" +
                "adId=" + adId +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", showType='" + showType + '\'' +
                ", showUrl='" + showUrl + '\'' +
                ", showTime=" + showTime +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", timeSet='" + timeSet + '\'' +
                ", isSkip=" + isSkip +
                ", showContentMd5='" + showContentMd5 + '\'' +
                ", showUrlMd5='" + showUrlMd5 + '\'' +
                ", exposeBeginUrls=" + exposeBeginUrls +
                ", exposeEndUrls=" + exposeEndUrls +
                ", clickUrls=" + clickUrls +
                ", transparent='" + transparent + '\'' +
                ", adPos='" + adPos + '\'' +
                ", id=" + id +
                '}';
    }
}
