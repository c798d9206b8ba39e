// Stand-in for the market SDK's welfare gift DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.detail;

public class WelfareGiftDto {
}
