// Stand-in for the market SDK's paid app DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto.pay;

public class AppDto {
}
