// Stand-in for the market SDK's screenshot DTO (the DTOs here only hold it)
package com.heytap.cdo.card.domain.dto.detail;

public class ScreenshotDto {
}
