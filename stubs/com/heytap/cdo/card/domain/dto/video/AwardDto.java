// Stand-in for the market SDK's award DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.video;

public class AwardDto {
}
