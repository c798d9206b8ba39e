// Stand-in for the market SDK's instant app DTO (the DTOs here only hold it)
package com.heytap.cdo.common.domain.dto;

public class InstantDto {
}
