/*
 * Extends the base gift record with a detail view: a nested AppGiftDto, a list of titled
 * description groups and a claim status. Its own indices start at 201, above the 100 to 108 used
 * by BaseGiftDto, so the two sets of numbers never overlap.
 */
package com.heytap.cdo.common.domain.dto.welfare;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppGiftDetailDto extends BaseGiftDto {

    /**
     * 其他属性
     */
    @FieldIndex(201)
    private AppGiftDto appGiftDto;

    /**
     * 描述信息
     */
    @FieldIndex(202)
    private List<AppGiftDescWrap> descWrapList;

    /**
     * 领取状态
     */
    @FieldIndex(203)
    private int status;

    /**
     * status starts at 0, and both references start at null.
     */
    public AppGiftDetailDto() {
    }

    public AppGiftDto getAppGiftDto() {
        return appGiftDto;
    }

    public List<AppGiftDescWrap> getDescWrapList() {
        return descWrapList;
    }

    public int getStatus() {
        return status;
    }

    public void setAppGiftDto(AppGiftDto appGiftDto) {
        this.appGiftDto = appGiftDto;
    }

    public void setDescWrapList(List<AppGiftDescWrap> descWrapList) {
        this.descWrapList = descWrapList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints only the three fields declared here; the inherited gift fields do not appear.
     */
    @Override
    public String toString() {
        return "AppGiftDetailDto{" +
                "appGiftDto=" + appGiftDto +
                ", descWrapList=" + descWrapList +
                ", status=" + status +
                '}';
    }
}
