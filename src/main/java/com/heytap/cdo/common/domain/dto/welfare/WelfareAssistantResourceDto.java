/*
 * Describes one welfare assistant entry: an ID, a linked ResourceDto, a title, subtitle, icon,
 * deep link, a sort value, and a start and end time, indexed 1 to 9. The accessors are plain gets
 * and sets with no checks. Nothing requires endTime to come after startTime or the strings to be
 * non-null.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.cdo.common.domain.dto.ResourceDto;
import com.heytap.market.app_dist.FieldIndex;

/**
 * 福利助手活动相关信息
 */
public class WelfareAssistantResourceDto {

    @FieldIndex(1)
    private long id;

    /**
     * The resource is held by reference: getResource and setResource pass the same ResourceDto
     * object to and from callers.
     */
    @FieldIndex(2)
    private ResourceDto resource;

    @FieldIndex(3)
    private String title;

    @FieldIndex(4)
    private String subTitle;

    @FieldIndex(5)
    private String icon;

    @FieldIndex(6)
    private String deepLink;

    /**
     * The sort value is stored as given. This class neither orders entries by it nor limits its
     * range.
     */
    @FieldIndex(7)
    private int sort;
    /**
     * 开始时间
     */
    @FieldIndex(8)
    private long startTime;

    /**
     * 结束时间
     */
    @FieldIndex(9)
    private long endTime;

    public String getDeepLink() {
        return deepLink;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public ResourceDto getResource() {
        return resource;
    }

    public int getSort() {
        return sort;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setResource(ResourceDto resource) {
        this.resource = resource;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints all nine fields, wrapping the string fields in quotes so null appears as 'null' and
     * empty as ''. The nested resource is printed through ResourceDto's own toString.
     */
    @Override
    public String toString() {
        return "WelfareAssistantActivityDto{" +
                "id=" + id +
                ", resource=" + resource +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", icon='" + icon + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", sort=" + sort +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
