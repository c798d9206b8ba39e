// Stand-in for the market SDK's game gift DTO (the DTOs here only hold it)
package com.heytap.cdo.game.common.domain.dto;

public class GiftDto {
}
