/*
 * Wraps a list of AppInformDto notices as its only field, under FieldIndex 1. The list is stored
 * and returned by reference, and toString prints it through each element's own toString.
 */
package com.heytap.cdo.common.domain.dto.inform;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class AppInformWrapDto {

    @FieldIndex(value = 1)
    private List<AppInformDto> informDtos;

    public List<AppInformDto> getInformDtos() {
        return informDtos;
    }

    public void setInformDtos(List<AppInformDto> informDtos) {
        this.informDtos = informDtos;
    }

    @Override
    public String toString() {
        return "AppInformWrapDto{" +
                "informDtos=" + informDtos +
                '}';
    }
}
