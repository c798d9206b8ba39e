// Stand-in for the market SDK's activity DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class ActDto {
}
