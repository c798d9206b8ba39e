/*
 * Holds one plain splash entry: an id, image and jump URLs, a start and end time, a skip flag and
 * a timestamp. FieldIndex numbers 1 to 7 are in declaration order. Unlike AdSplashDto, it has no
 * reporting URLs or checksums.
 */
package com.heytap.cdo.common.domain.dto.config;

import com.heytap.market.app_dist.FieldIndex;

public class SplashDto {

    @FieldIndex(1)
    private int id;
    /**
     * 图片地址
     */
    @FieldIndex(2)
    private String imageUrl;


    /**
     * 跳转地址
     */
    @FieldIndex(3)
    private String jumpUrl;

    /**
     * 开始时间
     */
    @FieldIndex(4)
    private long startTime;

    /**
     * 结束时间
     */
    @FieldIndex(5)
    private long endTime;

    /**
     * 是否可跳过
     */
    @FieldIndex(6)
    private boolean isSkip;

    /**
     * 时间戳
     */
    @FieldIndex(7)
    private long timestamp;

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Under JavaBeans naming, the getIsSkip and setIsSkip pair exposes a property named isSkip,
     * whereas AdSplashDto's isSkip and setSkip give one named skip.
     */
    public boolean getIsSkip() {
        return isSkip;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
