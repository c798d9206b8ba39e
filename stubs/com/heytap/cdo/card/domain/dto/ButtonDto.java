// Stand-in for the market SDK's button DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class ButtonDto {
}
