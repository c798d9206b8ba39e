// Stand-in for the market SDK's sub-tab DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class SubTabDto {
}
