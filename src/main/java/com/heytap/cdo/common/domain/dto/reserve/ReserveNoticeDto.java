/*
 * Extends BaseReserveDto with notice fields such as title, content, button, picture, times and app
 * data, numbered with @FieldIndex 101 to 113 so they stay apart from the base class's 1 to 7.
 * Three calendar values are not fields: the putCalendar...2Ext methods write them into the
 * inherited ext map as decimal strings, and the getCalendar... methods read them back and parse
 * them to Long. Writing and reading go through the same three key strings, so both sides must keep
 * them in step.
 */
package com.heytap.cdo.common.domain.dto.reserve;

import com.heytap.market.app_dist.FieldIndex;

public class ReserveNoticeDto extends BaseReserveDto {
    @FieldIndex(113)
    private String appIcon;
    /**
     * appId is a boxed Long and starts null, unlike the primitive time and priority fields, which
     * start at 0.
     */
    @FieldIndex(110)
    private Long appId;
    @FieldIndex(104)
    private String button;
    @FieldIndex(103)
    private String content;
    @FieldIndex(109)
    private long endTime;
    @FieldIndex(106)
    private String jumpLink;
    @FieldIndex(112)
    private int noticeWay;
    @FieldIndex(105)
    private String picture;
    @FieldIndex(111)
    private String pkgName;
    @FieldIndex(107)
    private int priority;
    @FieldIndex(108)
    private long startTime;
    @FieldIndex(102)
    private String title;
    @FieldIndex(101)
    private int type;

    public String getAppIcon() {
        return this.appIcon;
    }

    public Long getAppId() {
        return this.appId;
    }

    public String getButton() {
        return this.button;
    }

    /**
     * Returns null when ext is missing or has no calendarDuration entry; otherwise it parses the
     * stored string, so a value written by putCalendarDuration2Ext(90) comes back as 90L, while a
     * non-numeric string such as "abc" placed through setExt or putExt throws
     * NumberFormatException.
     */
    public Long getCalendarDuration() {
        if (getExt() == null) {
            return null;
        }
        String value = getExt().get("calendarDuration");
        if (value != null) {
            return Long.valueOf(Long.parseLong(value));
        }
        return null;
    }

    /**
     * Same lookup as getCalendarDuration under the calendarEndTime key; an entry mapped to a null
     * value also yields null.
     */
    public Long getCalendarEndTime() {
        if (getExt() == null) {
            return null;
        }
        String value = getExt().get("calendarEndTime");
        if (value != null) {
            return Long.valueOf(Long.parseLong(value));
        }
        return null;
    }

    /**
     * Same lookup under calendarStartTime; a value such as "-5" parses to -5L, since no range is
     * checked.
     */
    public Long getCalendarStartTime() {
        if (getExt() == null) {
            return null;
        }
        String value = getExt().get("calendarStartTime");
        if (value != null) {
            return Long.valueOf(Long.parseLong(value));
        }
        return null;
    }

    public String getContent() {
        return this.content;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getJumpLink() {
        return this.jumpLink;
    }

    public int getNoticeWay() {
        return this.noticeWay;
    }

    public String getPicture() {
        return this.picture;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Stores the number as its decimal string through putExt, creating ext if needed and replacing
     * any earlier duration.
     */
    public void putCalendarDuration2Ext(long calendarDuration) {
        putExt("calendarDuration", String.valueOf(calendarDuration));
    }

    public void putCalendarEndTime2Ext(long calendarEndTime) {
        putExt("calendarEndTime", String.valueOf(calendarEndTime));
    }

    public void putCalendarStartTime2Ext(long calendarStartTime) {
        putExt("calendarStartTime", String.valueOf(calendarStartTime));
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setNoticeWay(int noticeWay) {
        this.noticeWay = noticeWay;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints only this class's fields, in index order 101 to 113; inherited fields, including ext
     * with the calendar values, are not in the output.
     */
    public String toString() {
        return "ReserveNoticeDto{type=" + this.type + ", title='" + this.title + "', content='" + this.content + "', button='" + this.button + "', picture='" + this.picture + "', jumpLink='" + this.jumpLink + "', priority=" + this.priority + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", appId=" + this.appId + ", pkgName='" + this.pkgName + "', noticeWay=" + this.noticeWay + ", appIcon='" + this.appIcon + "'}";
    }
}
