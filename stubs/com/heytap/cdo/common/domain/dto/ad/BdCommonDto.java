// Stand-in for the market SDK's base of ad tracking DTOs (the type its subclasses set)
package com.heytap.cdo.common.domain.dto.ad;

public class BdCommonDto {
    protected Integer type;
}
