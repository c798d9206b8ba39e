// Stand-in for the market SDK's gift description DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto.welfare;

public class GiftDescDto {
}
