/*
 * Holds a search result list with a total count, start and end values, the SearchItemDto list, and
 * two strings, recList and searchTip. It extends AbstractResourceDto and uses FieldIndex 1 to 6
 * with plain accessors that do no checks.
 */
package com.heytap.cdo.card.domain.dto.search;

import com.heytap.cdo.card.domain.dto.AbstractResourceDto;
import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class SearchResultListDto extends AbstractResourceDto{
    /**
     * total, start and end are primitive ints, so all three read 0 until set. Nothing here checks
     * that start does not exceed end, or that end does not exceed total.
     */
    @FieldIndex(value = 1)
    private int total;

    @FieldIndex(value = 2)
    private int start;

    @FieldIndex(value = 3)
    private int end;

    @FieldIndex(value = 4)
    private List<SearchItemDto> appList;

    @FieldIndex(value = 5)
    private String recList;

    @FieldIndex(value = 6)
    private String searchTip;

    public List<SearchItemDto> getAppList() {
        return this.appList;
    }

    public int getEnd() {
        return this.end;
    }

    public String getRecList() {
        return this.recList;
    }

    public String getSearchTip() {
        return this.searchTip;
    }

    public int getStart() {
        return this.start;
    }

    public int getTotal() {
        return this.total;
    }

    public void setAppList(List<SearchItemDto> appList) {
        this.appList = appList;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setRecList(String recList) {
        this.recList = recList;
    }

    public void setSearchTip(String searchTip) {
        this.searchTip = searchTip;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints only total, start, end and recList; appList and searchTip do not appear in the text.
     */
    public String toString() {
        return "SearchResultListDto{total=" + this.total + ", start=" + this.start + ", end=" + this.end + ", recList='" + this.recList + '\'' + '}';
    }
}
