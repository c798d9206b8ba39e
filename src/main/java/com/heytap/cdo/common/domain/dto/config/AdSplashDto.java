/*
 * Holds one splash advertisement as a mutable bean. It carries the ad's identity and text, the
 * image to show with two checksum strings, the display duration and time window, the tap target, a
 * skip flag and three lists of reporting addresses. Each field has a FieldIndex number, and 1 to
 * 17 are each used exactly once, in an order that differs from declaration order. There is no
 * logic beyond plain accessors, so any check on times, URLs or checksums has to happen in the code
 * that fills or reads the object.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

/**
 * Fields hold Java defaults until a setter runs: adId, showTime, startTime and endTime are 0,
 * isSkip is false, and every String and List is null. Readers must therefore handle null lists
 * rather than expect empty ones.
 */
public class AdSplashDto {
    /**
     * 广告Id
     */
    @FieldIndex(1)
    private long adId;

    /**
     * 广告描述
     */
    @FieldIndex(3)
    private String desc;

    /**
     * 广告名
     */
    @FieldIndex(2)
    private String title;

    /**
     * 开始曝光上报地址列表
     */
    @FieldIndex(13)
    private List<String> exposeBeginUrls;

    /**
     * 结束曝光上报地址列表
     */
    @FieldIndex(14)
    private List<String> exposeEndUrls;

    /**
     * 点击地址列表
     */
    @FieldIndex(15)
    private List<String> clickUrls;

    /**
     * 广告显示类型
     */
    @FieldIndex(4)
    private String showType;

    /**
     * 广告显示时长
     */
    @FieldIndex(6)
    private int showTime;

    /**
     * 广告图片url
     */
    @FieldIndex(5)
    private String showUrl;

    /**
     * 图片链接Md5
     */
    @FieldIndex(12)
    private String showUrlMd5;

    /**
     * 图片内容Md5
     */
    @FieldIndex(11)
    private String showContentMd5;

    /**
     * 广告跳转
     */
    @FieldIndex(7)
    private String jumpUrl;

    /**
     * 开始展示时间
     */
    @FieldIndex(8)
    private long startTime;

    /**
     * 结束展示时间
     */
    @FieldIndex(9)
    private long endTime;

    /**
     * 是否可以跳过
     */
    @FieldIndex(10)
    private boolean isSkip;

    /**
     * 透传字段
     */
    @FieldIndex(16)
    private String transparent;

    /**
     * 广告位
     */
    @FieldIndex(17)
    private String adPos;

    public long getAdId() {
        return adId;
    }

    public String getAdPos() {
        return adPos;
    }

    /**
     * Returns the stored list reference itself, not a copy, so a caller that adds to it changes
     * this object; both expose lists behave the same way.
     */
    public List<String> getClickUrls() {
        return clickUrls;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getExposeBeginUrls() {
        return exposeBeginUrls;
    }

    public List<String> getExposeEndUrls() {
        return exposeEndUrls;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getShowContentMd5() {
        return showContentMd5;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getShowType() {
        return showType;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getShowUrlMd5() {
        return showUrlMd5;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTransparent() {
        return transparent;
    }

    /**
     * Under JavaBeans naming, isSkip and setSkip expose a boolean property called skip, not
     * isSkip.
     */
    public boolean isSkip() {
        return isSkip;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through this
     * object; null is accepted.
     */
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

    public void setSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    /**
     * Nothing checks that startTime precedes endTime, and the two can be set in either order.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransparent(String transparent) {
        this.transparent = transparent;
    }
}
