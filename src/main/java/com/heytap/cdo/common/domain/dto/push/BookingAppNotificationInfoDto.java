/*
 * Extends the base notification with start, end and permanent times, a permanent label and an
 * effect scene as fields at FieldIndex 101 to 105. Further booking data goes into the inherited
 * ext map. Each putX2Ext method turns its value into a string and passes it to putExt(key, value),
 * which creates the map on first use. Each getXByExt method reads the same key back through
 * getOrNullByExt.
 */
package com.heytap.cdo.common.domain.dto.push;

import com.heytap.market.app_dist.FieldIndex;

public class BookingAppNotificationInfoDto extends BaseAppNotificationInfoDto {
    @FieldIndex(105)
    private int effectScene;
    @FieldIndex(104)
    private long endTime;
    @FieldIndex(101)
    private int permanentLabel;
    @FieldIndex(102)
    private long permanentTime;
    @FieldIndex(103)
    private long startTime;

    public BookingAppNotificationInfoDto() {
    }

    /**
     * Returns null both when ext is null and when the key is absent, so callers cannot tell the
     * two cases apart.
     */
    private String getOrNullByExt(String key) {
        return this.getExt() == null ? null : this.getExt().get(key);
    }

    public String getAppIconByExt() {
        return this.getOrNullByExt("appIcon");
    }

    public String getAppIdByExt() {
        return this.getOrNullByExt("appId");
    }

    public Long getCalendarDurationByExt() {
        String value = this.getOrNullByExt("calendarDuration");
        // Parses the stored string: after putCalendarDuration2Ext(600) this returns 600L. A
        // non-numeric value throws NumberFormatException.
        return value != null?Long.valueOf(Long.parseLong(value)):null;
    }

    public Long getCalendarEndTimeByExt() {
        String value = this.getOrNullByExt("calendarEndTime");
        return value != null?Long.valueOf(Long.parseLong(value)):null;
    }

    public Long getCalendarStartTimeByExt() {
        String value = this.getOrNullByExt("calendarStartTime");
        return value != null?Long.valueOf(Long.parseLong(value)):null;
    }

    public int getEffectScene() {
        return this.effectScene;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getNoticeWayByExt() {
        // noticeWay is written from an int but read back as the raw string, so 2 comes back as
        // "2".
        return this.getOrNullByExt("noticeWay");
    }

    public int getPermanentLabel() {
        return this.permanentLabel;
    }

    public long getPermanentTime() {
        return this.permanentTime;
    }

    public String getPkgNameByExt() {
        return this.getOrNullByExt("pkgName");
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void putAppIcon2Ext(String appIcon) {
        // A null appIcon is still stored under its key, and getAppIconByExt then returns null as
        // if it had never been set.
        this.putExt("appIcon", appIcon);
    }

    public void putAppId2Ext(String appId) {
        this.putExt("appId", appId);
    }

    public void putCalendarDuration2Ext(long calendarDuration) {
        this.putExt("calendarDuration", String.valueOf(calendarDuration));
    }

    public void putCalendarEndTime2Ext(long calendarEndTime) {
        this.putExt("calendarEndTime", String.valueOf(calendarEndTime));
    }

    public void putCalendarStartTime2Ext(long calendarStartTime) {
        this.putExt("calendarStartTime", String.valueOf(calendarStartTime));
    }

    public void putNoticeWay2Ext(int noticeWay) {
        this.putExt("noticeWay", String.valueOf(noticeWay));
    }

    public void putPkgName2Ext(String pkgName) {
        this.putExt("pkgName", pkgName);
    }

    public void setEffectScene(int effectScene) {
        this.effectScene = effectScene;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPermanentLabel(int permanentLabel) {
        this.permanentLabel = permanentLabel;
    }

    public void setPermanentTime(long permanentTime) {
        this.permanentTime = permanentTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // Prints only the five booking fields. Base fields such as title and ext do not appear.
        return "BookingAppNotificationInfoDto{permanentLabel=" + this.permanentLabel + ", permanentTime=" + this.permanentTime + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", effectScene=" + this.effectScene + "}";
    }
}
