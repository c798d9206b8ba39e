/*
 * Wraps a list of OpenPhoneDto entries under a single result field at index 1. Having no toString
 * of its own, it prints in Object's default class-and-hash form.
 */
package com.heytap.cdo.common.domain.dto;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class OpenPhoneWrapDto {

    @FieldIndex(value = 1)
    private List<OpenPhoneDto> result;

    public List<OpenPhoneDto> getResult() {
        return result;
    }

    public void setResult(List<OpenPhoneDto> result) {
        this.result = result;
    }
}
