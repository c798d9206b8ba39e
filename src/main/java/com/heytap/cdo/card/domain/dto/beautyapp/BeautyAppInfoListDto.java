/*
 * Wraps a list of BeautyAppInfoDto in a single field at index 1, so a batch of article lookups
 * travels as one object. The list is stored and returned by reference, and toString prints each
 * element through its own toString.
 */
package com.heytap.cdo.card.domain.dto.beautyapp;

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

    @Override
    public String toString() {
        return "BeautyAppInfoListDto{" +
                "beautyAppInfoDtoList=" + beautyAppInfoDtoList +
                '}';
    }
}
