// Stand-in for the market SDK's advertisement item DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.subject;

public class AdvertisementItemDto {
}
