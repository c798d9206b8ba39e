/*
 * Holds one award entry for a video install activity as plain mutable state: an activity id, a
 * title and subtitle, an integer status, and four description texts. Callers create it with the
 * no-argument constructor and fill it through setters, and toString prints every field. Nothing
 * here checks the fields or links them to each other.
 */
package com.heytap.cdo.card.domain.dto.video;

import com.heytap.market.app_dist.FieldIndex;

public class VideoInstallAwardDto {
    /**
     * Each field carries its own FieldIndex number, running from 1 to 8 with no number repeated.
     */
    @FieldIndex(1)
    private long actId;
    @FieldIndex(2)
    private String title;
    @FieldIndex(3)
    private String subTitle;
    /**
     * status is a bare int that reads 0 until it is set, and no values are defined here. What it
     * means, and which of the four description texts applies, is decided by callers.
     */
    @FieldIndex(4)
    private int status;
    @FieldIndex(5)
    private String unInstallDesc;
    @FieldIndex(6)
    private String unOpenDesc;
    @FieldIndex(7)
    private String unReceiveDesc;
    @FieldIndex(8)
    private String hasGotDesc;

    public VideoInstallAwardDto() {
    }

    public long getActId() {
        return actId;
    }

    public String getHasGotDesc() {
        return hasGotDesc;
    }

    public int getStatus() {
        return status;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUnInstallDesc() {
        return unInstallDesc;
    }

    public String getUnOpenDesc() {
        return unOpenDesc;
    }

    public String getUnReceiveDesc() {
        return unReceiveDesc;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setHasGotDesc(String hasGotDesc) {
        this.hasGotDesc = hasGotDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnInstallDesc(String unInstallDesc) {
        this.unInstallDesc = unInstallDesc;
    }

    public void setUnOpenDesc(String unOpenDesc) {
        this.unOpenDesc = unOpenDesc;
    }

    public void setUnReceiveDesc(String unReceiveDesc) {
        this.unReceiveDesc = unReceiveDesc;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes even when null, so a fresh instance prints actId=0,
        // title='null' and status=0.
        return "VideoInstallAwardDto{" +
                "actId=" + actId +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", status=" + status +
                ", unInstallDesc='" + unInstallDesc + '\'' +
                ", unOpenDesc='" + unOpenDesc + '\'' +
                ", unReceiveDesc='" + unReceiveDesc + '\'' +
                ", hasGotDesc='" + hasGotDesc + '\'' +
                '}';
    }
}
