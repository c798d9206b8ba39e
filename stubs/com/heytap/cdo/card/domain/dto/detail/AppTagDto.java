// Stand-in for the market SDK's app tag DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.detail;

public class AppTagDto {
}
