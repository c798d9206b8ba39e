// Stand-in for the market SDK's search item DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.search;

public class SearchItemDto {
}
