/*
 * Holds one page's priority configuration: an id, page code, page id and an ordered list of
 * priority strings, each field tagged with a FieldIndex position. Callers fill it through a
 * constructor or the setters, then call validVerify. That check passes only when the id is
 * positive and the priority list is non-empty with no repeated entries. Validation reads the
 * fields and changes nothing.
 */
package com.heytap.cdo.common.domain.dto.frecontrol;

import com.google.common.collect.Lists;
import com.heytap.market.app_dist.FieldIndex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 页面方针控制实体
 *
 */
public class PagePriorityDto {

    @FieldIndex(1)
    private Long id;

    /**
     * 页面编码
     */
    @FieldIndex(2)
    private String pageCode;

    /**
     * 页面id
     */
    @FieldIndex(3)
    private String pageId;

    /**
     * 优先级设置列表
     */
    @FieldIndex(4)
    private List<String> priorityList = Lists.newArrayList();

    /**
     * Leaves pageCode and pageId null; the list passed in replaces the default empty list, so a
     * null argument makes validVerify fail.
     */
    public PagePriorityDto(Long id, List<String> priorityList) {
        this.id = id;
        this.priorityList = priorityList;
    }

    public PagePriorityDto(Long id, String pageCode, String pageId, List<String> priorityList) {
        this.id = id;
        this.pageCode = pageCode;
        this.pageId = pageId;
        this.priorityList = priorityList;
    }

    public PagePriorityDto() {

    }

    private boolean checkId() {
        return this.id != null && this.id > 0;
    }

    /**
     * Duplicates are found by comparing the list size with the size of a HashSet built from it:
     * ["a","b","a"] gives 3 against 2, so false; a null element counts like any other value.
     */
    private boolean checkPriorityList() {
        if (this.priorityList == null || this.priorityList.size() == 0) {
            return false;
        }
        Set<String> priorities = new HashSet<>();
        for (String type : priorityList) {
            priorities.add(type);
        }
        return priorityList.size() == priorities.size();
    }


    public Long getId() {
        return id;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPageId() {
        return pageId;
    }

    public List<String> getPriorityList() {
        return priorityList;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPriorityList(List<String> priorityList) {
        this.priorityList = priorityList;
    }

    @Override
    public String toString() {
        return "PagePriorityDto{" +
                "id=" + id +
                ", priorityList=" + priorityList +
                '}';
    }

    public boolean validVerify() {
        if (checkId() && checkPriorityList()) {
            return true;
        }
        return false;

    }
}
