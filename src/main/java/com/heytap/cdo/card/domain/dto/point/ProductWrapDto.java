/*
 * Groups a list of ProductDto items under one title and one jump URL for the group as a whole. It
 * uses FieldIndex 1 to 3 and plain accessors.
 */
package com.heytap.cdo.card.domain.dto.point;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ProductWrapDto {
    @FieldIndex(value = 1)
    private String title;

    @FieldIndex(value = 2)
    private String jumpUrl;

    @FieldIndex(value = 3)
    private List<ProductDto> dataList;

    public List<ProductDto> getDataList() {
        return this.dataList;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDataList(List<ProductDto> dataList) {
        this.dataList = dataList;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * dataList prints through the list's own toString. For the common JDK lists, that calls each
     * ProductDto.toString inside brackets, and it prints null if dataList was never set.
     */
    public String toString() {
        return "ProductWrapDto{title='" + this.title + '\'' + ", jumpUrl='" + this.jumpUrl + '\'' + ", dataList=" + this.dataList + '}';
    }
}
