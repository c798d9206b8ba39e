/*
 * Wraps one list declared as BdCommonDto, which can hold click, download, expose, play and show
 * entries side by side. Each element keeps the type its constructor assigned.
 */
package com.heytap.cdo.common.domain.dto.ad;

import com.heytap.market.app_dist.FieldIndex;

import java.util.List;

public class ContractAdInfoDto {
    @FieldIndex(1)
    private List<BdCommonDto> bdCommonDtos;

    public ContractAdInfoDto() {

    }

    public List<BdCommonDto> getBdCommonDtos() {
        return bdCommonDtos;
    }

    public void setBdCommonDtos(List<BdCommonDto> bdCommonDtos) {
        this.bdCommonDtos = bdCommonDtos;
    }

    @Override
    public String toString() {
        return "ContractAdInfoDto{" +
                "bdCommonDtos=" + bdCommonDtos +
                '}';
    }
}
