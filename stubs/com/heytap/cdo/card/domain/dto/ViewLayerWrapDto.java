// Stand-in for the market SDK's page view layer DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class ViewLayerWrapDto {
}
