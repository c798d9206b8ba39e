// Stand-in for the market SDK's forum board detail DTO (the DTOs here only hold it)
package com.heytap.cdo.tribe.domain.dto;

public class BoardDetailDto {
}
