// Stand-in for the market SDK's tag category DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class TagCategoryDto {
}
