// Stand-in for the market SDK's ad negative reason DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto.ad;

public class AdNegativeReasonInfo {
}
