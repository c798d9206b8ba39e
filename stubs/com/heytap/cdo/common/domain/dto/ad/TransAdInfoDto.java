// Stand-in for the market SDK's transferred ad info DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto.ad;

public class TransAdInfoDto {
}
