// Stand-in for the market SDK's app list card DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class AppListCardDto {
}
