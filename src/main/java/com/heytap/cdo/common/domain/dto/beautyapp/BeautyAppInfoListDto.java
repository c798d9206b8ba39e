/*
 * Wraps a list of BeautyAppInfoDto under index 1 so the list can be passed as one object.
 */
package com.heytap.cdo.common.domain.dto.beautyapp;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class BeautyAppInfoListDto {

    @FieldIndex(1)
    private List<BeautyAppInfoDto> beautyAppInfoDtoList;

    public List<BeautyAppInfoDto> getBeautyAppInfoDtoList() {
        return beautyAppInfoDtoList;
    }

    public void setBeautyAppInfoDtoList(List<BeautyAppInfoDto> beautyAppInfoDtoList) {
        this.beautyAppInfoDtoList = beautyAppInfoDtoList;
    }


    /**
     * Prints the list through its own toString, which calls each element's toString in turn.
     */
    @Override
    public String toString() {
        return "BeautyAppInfoListDto{beautyAppInfoDtoList=" + this.beautyAppInfoDtoList + '}';
    }

}
