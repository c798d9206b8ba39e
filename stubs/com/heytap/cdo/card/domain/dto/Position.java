// Stand-in for the market SDK's element position DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto;

public class Position {
}
