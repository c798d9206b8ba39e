// Stand-in for the market SDK's five-picture DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.folder;

public class FiveFigureDto {
}
