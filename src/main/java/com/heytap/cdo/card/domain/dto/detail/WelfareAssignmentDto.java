/*
 * Describes one assignment in GameWelfareCardDto's assignments list: ids, name, link, a time
 * window, completion conditions as text, and an extension map. Its FieldIndex numbering differs
 * from WelfareActivityDto's, with appId at 1 and id at 2 here against 8 and 1 there, so the two
 * numberings do not line up field for field. toString follows index order.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.Map;

public class WelfareAssignmentDto {
    @FieldIndex(1)
    private long appId;
    /**
     * completeConditions is held as free text, and this class does not parse it.
     */
    @FieldIndex(7)
    private String completeConditions;
    @FieldIndex(4)
    private String detailUrl;
    @FieldIndex(6)
    private long endTime;
    /**
     * Starts as an empty HashMap per instance. getExtMap returns that live map, so a caller's put
     * changes this object.
     */
    @FieldIndex(8)
    private Map<String, String> extMap = new HashMap();
    @FieldIndex(2)
    private long id;
    @FieldIndex(3)
    private String name;
    @FieldIndex(5)
    private long startTime;

    public long getAppId() {
        return this.appId;
    }

    public String getCompleteConditions() {
        return this.completeConditions;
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

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setCompleteConditions(String completeConditions) {
        this.completeConditions = completeConditions;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExtMap(Map<String, String> map) {
        this.extMap = map;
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

    /**
     * extMap prints through the map's own toString, which gives {} when the map is empty.
     */
    public String toString() {
        return "WelfareAssignmentDto{appId=" + this.appId + ", id=" + this.id + ", name='" + this.name + '\'' + ", detailUrl='" + this.detailUrl + '\'' + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", completeConditions='" + this.completeConditions + '\'' + ", extMap=" + this.extMap + '}';
    }
}
