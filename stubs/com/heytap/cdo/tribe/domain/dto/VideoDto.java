// Stand-in for the market SDK's forum video DTO (the DTOs here only hold it)
package com.heytap.cdo.tribe.domain.dto;

public class VideoDto {
}
