/*
 * Collects an app's gifts, activities and assignments into one CardDto, pairing each list with a
 * separate int total. FieldIndex numbers run from 101 to 109 and toString follows them. The lists
 * start as null, while extMap starts as an empty HashMap, so a fresh card can take extMap entries
 * without any setter call.
 */
package com.heytap.cdo.card.domain.dto.detail;

import com.heytap.cdo.card.domain.dto.CardDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameWelfareCardDto extends CardDto {
    @FieldIndex(105)
    private List<WelfareActivityDto> activities;
    @FieldIndex(101)
    private long appId;
    @FieldIndex(107)
    private List<WelfareAssignmentDto> assignments;
    @FieldIndex(103)
    private List<WelfareGiftDto> gifts;
    @FieldIndex(108)
    private String oapUrl;
    /**
     * Each total is set on its own, and nothing here keeps totalActivities equal to
     * activities.size(). A card may therefore carry, for example, totalGifts 12 alongside a gifts
     * list holding three entries.
     */
    @FieldIndex(104)
    private int totalActivities;
    @FieldIndex(106)
    private int totalAssignments;
    @FieldIndex(102)
    private int totalGifts;
    /**
     * The map is created per instance, so two cards never share one by default. setExtMap replaces
     * it with the caller's map, which may be null, after which getExtMap returns null.
     */
    @FieldIndex(109)
    private Map<String, String> extMap = new HashMap();

    public List<WelfareActivityDto> getActivities() {
        return this.activities;
    }

    public long getAppId() {
        return this.appId;
    }

    public List<WelfareAssignmentDto> getAssignments() {
        return this.assignments;
    }

    public Map<String, String> getExtMap() {
        return this.extMap;
    }

    public List<WelfareGiftDto> getGifts() {
        return this.gifts;
    }

    public String getOapUrl() {
        return this.oapUrl;
    }

    public int getTotalActivities() {
        return this.totalActivities;
    }

    public int getTotalAssignments() {
        return this.totalAssignments;
    }

    public int getTotalGifts() {
        return this.totalGifts;
    }

    public void setActivities(List<WelfareActivityDto> list) {
        this.activities = list;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAssignments(List<WelfareAssignmentDto> list) {
        this.assignments = list;
    }

    public void setExtMap(Map<String, String> map) {
        this.extMap = map;
    }

    public void setGifts(List<WelfareGiftDto> list) {
        this.gifts = list;
    }

    public void setOapUrl(String oapUrl) {
        this.oapUrl = oapUrl;
    }

    public void setTotalActivities(int totalActivities) {
        this.totalActivities = totalActivities;
    }

    public void setTotalAssignments(int totalAssignments) {
        this.totalAssignments = totalAssignments;
    }

    public void setTotalGifts(int totalGifts) {
        this.totalGifts = totalGifts;
    }

    public String toString() {
        return "GameWelfareCardDto{appId=" + this.appId + ", totalGifts=" + this.totalGifts + ", gifts=" + this.gifts + ", totalActivities=" + this.totalActivities + ", activities=" + this.activities + ", totalAssignments=" + this.totalAssignments + ", assignments=" + this.assignments + ", oapUrl='" + this.oapUrl + '\'' + ", extMap=" + this.extMap + '}';
    }
}
