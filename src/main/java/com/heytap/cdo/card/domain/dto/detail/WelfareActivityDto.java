/*
 * Describes one welfare activity, the element type of GameWelfareCardDto's activities list: ids,
 * name, type, links, a start and end time, and an open extension map. FieldIndex numbers run from
 * 1 to 9 and toString follows that order. extMap starts as an empty HashMap, unlike the other
 * reference fields, which start as null.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class WelfareActivityDto {
    @FieldIndex(8)
    private long appId;
    @FieldIndex(4)
    private String detailUrl;
    /**
     * startTime and endTime are primitive longs with no check that start precedes end, and both
     * read 0 when unset.
     */
    @FieldIndex(7)
    private long endTime;
    @FieldIndex(9)
    private Map<String, String> extMap = new HashMap();
    @FieldIndex(5)
    private String icon;
    /**
     * id and appId are primitive, unlike AppAdSlotDto's boxed id, so an unset id reads as 0.
     */
    @FieldIndex(1)
    private long id;
    @FieldIndex(2)
    private String name;
    @FieldIndex(6)
    private long startTime;
    @FieldIndex(3)
    private int type;

    public long getAppId() {
        return this.appId;
    }

    public String getDetailUrl() {
        return this.detailUrl;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public Map<String, String> getExtMap() {
        return this.extMap;
    }

    public String getIcon() {
        return this.icon;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getType() {
        return this.type;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Replaces the map outright, so any entries already put into the default map are dropped.
     */
    public void setExtMap(Map<String, String> map) {
        this.extMap = map;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String toString() {
        return "WelfareActivityDto{id=" + this.id + ", name='" + this.name + '\'' + ", type=" + this.type + ", detailUrl='" + this.detailUrl + '\'' + ", icon='" + this.icon + '\'' + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", appId=" + this.appId + ", extMap=" + this.extMap + '}';
    }
}
